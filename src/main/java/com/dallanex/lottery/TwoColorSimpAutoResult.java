/*
 * Keeps a list of randomly generated double-color bets plus a bet multiple, and turns them into
 * display rows. generateRandomTwoColor builds bets through Utilities.generateRandom; add, addFive,
 * reSelect, update and delete change the list. loadData maps bet i to title i, and getAmount
 * charges 2 per bet per multiple.
 */
package com.dallanex.lottery;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

/** 定义双色球自动投注Bean */
public class TwoColorSimpAutoResult extends Activity {

  private ArrayList<BallModel> result; // 投注的注数
  private int multiple = 1; // 默认1倍
  private String[] listTitle;

  /**
   * 通过双色球自由选择投注获得结果
   * 
   * @param listTitle
   */
  public TwoColorSimpAutoResult(String[] listTitle) {
    this.listTitle = listTitle;
    result = new ArrayList<BallModel>();
  }

  /**
   * Needs listTitle to be at least as long as the bet list, and each bet to hold at least six red
   * and one blue value, or the get calls throw. A new list is built on every call.
   */
  public ArrayList<HashMap<String, String>> loadData() {
    ArrayList<HashMap<String, String>> resultList = new ArrayList<HashMap<String, String>>();
    for (int i = 0; i < result.size(); i++) {
      HashMap<String, String> map = new HashMap<String, String>();
      map.put("ItemTitle", listTitle[i]);
      map.put("red1", result.get(i).getRed().get(0));
      map.put("red2", result.get(i).getRed().get(1));
      map.put("red3", result.get(i).getRed().get(2));
      map.put("red4", result.get(i).getRed().get(3));
      map.put("red5", result.get(i).getRed().get(4));
      map.put("red6", result.get(i).getRed().get(5));
      map.put("blue1", result.get(i).getBlue().get(0));
      resultList.add(map);
    }
    return resultList;
  }

  /**
   * 添加一注随机号
   */
  public void add() {
    result.add(generateRandomTwoColor(1, 6, 1).get(0));
  }

  /**
   * 以五注随机号码替换当前号码
   */
  public void addFive() {
    // Replaces the whole list, dropping earlier bets, instead of appending.
    result = generateRandomTwoColor(5, 6, 1);
  }

  /**
   * 删除一注双色球的方法
   * 
   * @param SelectedItemPosition
   *          当前操作的位置
   */
  public void delete(int SelectedItemPosition) {
    result.remove(SelectedItemPosition);
  }

  /**
   * 确认对一注双色球修改的方法
   * 
   * @param SelectedItemPosition
   *          当前操作位置
   * @param newTwoColor
   *          修改之后的实体模型
   */
  public void update(int SelectedItemPosition, BallModel newTwoColor) {
    result.set(SelectedItemPosition, newTwoColor);
  }

  /**
   * 对一注双色球重新选号
   * 
   * @param SelectedItemPosition
   *          当前操作的位置
   */
  public void reSelect(int SelectedItemPosition) {
    result.set(SelectedItemPosition, generateRandomTwoColor(1, 6, 1).get(0));
  }

  /**
   * 对投注倍数的处理
   * 
   * @return 返回当前投注倍数
   */
  public int getMultiple() {
    return this.multiple;
  }

  /**
   * 设置当前的投注倍数
   * 
   * @param betMultiple
   *          将要投注的倍数
   */
  public void setMultiple(int betMultiple) {
    this.multiple = betMultiple;
  }

  /** 清除所有 */
  public void clear() {
    // Clearing also resets the multiple to its default of 1.
    multiple = 1;
    result.clear();
  }

  /**
   * 返回投注的注数
   * 
   * @return 返回投注的注数
   */
  public int getCathectic() {
    int zhuNum = result.size();
    return zhuNum;
  }

  /**
   * 获取投注的总金额
   * 
   * @return 返回投注的总金额
   */
  public int getAmount() {
    // Example: 3 bets at multiple 4 cost 3 * 2 * 4 = 24.
    int total = getCathectic() * 2 * multiple;
    return total;
  }

  public BallModel getResult(int index) {
    return this.result.get(index);
  }

  /** 以下设置控制与Activity 同步 */
  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  /**
   * 生成指定次数的随机号码
   * 
   * @param cathectic
   *          生成的注数
   * @param redBallNum
   *          红球中要有多少个的球数
   * @param blueBallNum
   *          蓝球中要有多少个的球数
   */
  private ArrayList<BallModel> generateRandomTwoColor(int cathectic, int redBallNum, int blueBallNum) {
    ArrayList<BallModel> twoColorList = new ArrayList<BallModel>();
    for (int i = 0; i < cathectic; i++) {
      BallModel twoColor = new BallModel();
      // Each bet's seed adds i * 24680 for red and i * 13579 for blue to the current time, so bets
      // made in the same loop and the same millisecond get different seeds.
      twoColor.setRed(Utilities.generateRandom(redBallNum, 33, System.currentTimeMillis() + i * 24680));
      twoColor.setBlue(Utilities.generateRandom(blueBallNum, 16, System.currentTimeMillis() + i * 13579));
      twoColor.format(true);
      twoColorList.add(twoColor);
    }
    return twoColorList;
  }
}
