/*
 * Holds a list of seven-number picks together with a bet multiple, and turns them into display
 * rows keyed "ItemTitle" and "red1" to "red7". Random picks are built through
 * Utilities.generateRandom, each seeded from the current time plus an offset based on the pick's
 * index.
 */
package com.dallanex.lottery;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

public class SevenHappySimpAutoResult extends Activity {

	// 保存所选的几注
	private ArrayList<BallModel> result;
	private String[] listTitle;
	// 投注倍数
	private int multiple = 1;

	// 构造函数
	public SevenHappySimpAutoResult(String[] listtitle) {
		listTitle = listtitle;
		result = new ArrayList<BallModel>();
	}

	// 随机添加一条数据
	public void add() {
		result.add(generateRandomSevenHappy(1, 7, 0).get(0));
	}

	// 随机生成五条数据，替换原有数据
	public void addFive() {
		// The existing picks are replaced, not appended to.
		result = generateRandomSevenHappy(5, 7, 0);

	}

	// 重新随机数
	public void reSelect(int index) {
		result.set(index, generateRandomSevenHappy(1, 7, 0).get(0));
	}

	// 更新数据
	public void update(int index, BallModel newBall) {
		result.set(index, newBall);
	}

	// 删除
	public void delete(int index) {
		result.remove(index);
	}

	// 清空
	public void clear() {
		result.clear();
		multiple = 1;
	}

	// 获取实际的数据来源,其中包括七乐彩每一注的结果和每一注的名称
	public ArrayList<HashMap<String, String>> loadData() {
		ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < result.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Row i takes listTitle[i] as its title, so the number of rows loaded cannot exceed
			// the number of titles.
			map.put("ItemTitle", listTitle[i]);
			map.put("red1", result.get(i).getRed().get(0));
			map.put("red2", result.get(i).getRed().get(1));
			map.put("red3", result.get(i).getRed().get(2));
			map.put("red4", result.get(i).getRed().get(3));
			map.put("red5", result.get(i).getRed().get(4));
			map.put("red6", result.get(i).getRed().get(5));
			map.put("red7", result.get(i).getRed().get(6));
			mylist.add(map);
		}
		return mylist;
	}

	// 调整倍数
	public void setMultiple(int betMultiple) {
		this.multiple = betMultiple;

	}

	// 返回倍数
	public int getMultiple() {
		return multiple;
	}

	// 返回七乐彩实际的交易注数
	public int getCathectic() {
		int zhuNum = result.size();
		return zhuNum;
	}

	// 返回七乐彩实际的交易金额，以元为单位。每注2元
	public int getAmount() {
		int total = result.size() * 2 * this.multiple;
		return total;
	}

	public BallModel getResult(int i) {
		return result.get(i);
	}

	/**
	 * 生成指定注数的随机号码
	 */
	private ArrayList<BallModel> generateRandomSevenHappy(int cathectic,
			int redNum, int blueNum) {
		ArrayList<BallModel> sevenHappyList = new ArrayList<BallModel>();
		for (int i = 0; i < cathectic; i++) {
			BallModel sevenHappy = new BallModel();
			// Adding i times 13579 to the time seed gives each pick in one batch a different seed.
			// Blue numbers use a different step and a count of 0.
			sevenHappy.setRed(Utilities.generateRandom(redNum, 30, System
					.currentTimeMillis()
					+ i * 13579));
			sevenHappy.setBlue(Utilities.generateRandom(blueNum, 0, System
					.currentTimeMillis()
					+ i * 24680));
			sevenHappy.format(true);
			sevenHappyList.add(sevenHappy);
		}
		return sevenHappyList;
	}
}
