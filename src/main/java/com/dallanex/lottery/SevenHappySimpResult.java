/*
 * Holds a list of seven-number picks and a bet multiple, builds display rows from them and
 * computes bet count and amount. Picks can be added, replaced, removed, cleared or generated at
 * random, and each random pick gets seven red numbers and no blue ones.
 */
package com.dallanex.lottery;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

public class SevenHappySimpResult extends Activity {

	private ArrayList<BallModel> result;

	private int multiple = 1;
	
	private String[] listTitle;

	public SevenHappySimpResult(){
		result = new ArrayList<BallModel>();
	}
	
	public SevenHappySimpResult(String[] listTitle){
		this.listTitle = listTitle;
		result = new ArrayList<BallModel>();
	}

	/*
	 * 载入数据
	 */
	public ArrayList<HashMap<String, String>> loadData() {
		// One map per pick, keyed ItemTitle and red1 to red7; row i takes listTitle[i], so the
		// title array needs an entry per pick and each pick needs at least seven red entries.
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
			map.put("red7", result.get(i).getRed().get(6));
			resultList.add(map);
		}
		return resultList;
	}

	/*
	 * 增加一注
	 */
	public void add() {
		result.add(generateRandomSevenHappy(1, 7, 0).get(0));
	}
	/*
	 * 增加指定的一注
	 */
	public void add(BallModel ball) {
		result.add(ball);
	}

	/*
	 * 随机生成五注
	 */
	public void addFive() {
		// Replaces the current picks instead of appending to them.
		result = generateRandomSevenHappy(5, 7, 0);
	}

	/*
	 * 获得投注倍数
	 */
	public int getMultiple() {
		return multiple;
	}

	/*
	 * 设置投注倍数
	 */
	public void setMultiple(int betMultiple) {
		this.multiple = betMultiple;
	}

	/*
	 * 删除注数
	 */
	public void delete(int SelectedItemPosition) {
		result.remove(SelectedItemPosition);
	}

	/*
	 * 修改注数
	 */
	public void update(int SelectedItemPosition, BallModel newSevenHappy) {
		result.set(SelectedItemPosition, newSevenHappy);
	}

	/*
	 * 重新选取
	 */
	public void reSelect(int SelectedItemPosition) {
		result.set(SelectedItemPosition,
				generateRandomSevenHappy(1, 7, 0).get(0));
	}

	/*
	 * 清空随机选择
	 */
	public void clear() {
		result.clear();
	}

	/*
	 * 返回注数
	 */
	public int getCathectic() {
		int zhuNum = result.size();

		return zhuNum;
	}

	/*
	 * 返回金额（每注2元）
	 */
	public int getAmount() {
		// Each bet costs 2, so 3 picks at multiple 5 give 3 * 2 * 5 = 30.
		int total = result.size() * 2 * multiple;
		return total;
	}
	
	/*
	 * 返回具体元素
	 */
	public BallModel getResult(int index){
		return result.get(index);
	}

	/*
	 * 生成一组7星彩
	 */
	private ArrayList<BallModel> generateRandomSevenHappy(int cathectic,
			int redNum, int blueNum) {
		ArrayList<BallModel> sevenHappyList = new ArrayList<BallModel>();
		for (int i = 0; i < cathectic; i++) {
			BallModel sevenHappy = new BallModel();
			// 获取红色球
			sevenHappy.setRed(Utilities.generateRandom(redNum, 30,
					System.currentTimeMillis() + i * 13579));
			// 获取蓝色球
			sevenHappy.setBlue(Utilities.generateRandom(blueNum, 0,
					System.currentTimeMillis() + i * 24680));
			// 数字格式自动补0
			sevenHappy.format(true);
			sevenHappyList.add(sevenHappy);
		}

		return sevenHappyList;
	}
}
