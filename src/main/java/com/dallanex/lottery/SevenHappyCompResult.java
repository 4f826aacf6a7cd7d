/*
 * Holds a list of tickets plus a bet multiple, and gives the bet count and cost of the first
 * ticket. A ticket comes either from the caller through add(BallModel) or from a randomly
 * generated single ticket through add(int). Callers must add a ticket before loadData or
 * getCathectic, because both read index 0.
 */
package com.dallanex.lottery;

import android.app.Activity;

import java.util.ArrayList;

//自动投注展示结果类
public class SevenHappyCompResult extends Activity{
	private int multiple = 1;// 投注倍数
	private ArrayList<BallModel> result = new ArrayList<BallModel>();// 投注的结果

	// 只有一个号码
	public BallModel loadData() {	
		return result.get(0);
	}

	// 清除号码
	public void clear() {
		result.clear();
	}

	// 生成一注含count个红球的随机号码
	public void add(int count) {
		// This replaces the whole list with one new random ticket, rather than appending to it.
		result = generateRandomSevenHappy(1, count);
	}

	// 增加一个自选结果
	public void add(BallModel ball) {
		result.add(ball);
	}

	public int getMultiple() {
		return multiple;
	}

	public void setMultiple(int betMultiple) {
		multiple = betMultiple;
	}

	// 获取自选的注数
	public int getCathectic() {
		int redSize = result.get(0).getRed().size();
		// The product is taken in long because it can pass the int range before the division. For
		// 30 reds, C(30,7) = 2035800, and times 5040 that is about 1.03e10.
		int cathectic = (int) ((long) (redSize - 1) * redSize * (redSize - 2)
				* (redSize - 3) * (redSize - 4) * (redSize - 5)
				* (redSize - 6) / 5040);
		return cathectic;
	}

	// 获取选N个红球的注数
	public static int getCathectic(int redNum) {
		int redSize = redNum;
		int cathectic = (int) ((long) (redSize - 1) * redSize * (redSize - 2) * (redSize - 3)
				* (redSize - 4) * (redSize - 5) * (redSize - 6) / 5040);
		return cathectic;
	}

	// 返回投注金额
	public int getAmount() {
		int total = this.getCathectic() * 2 * multiple;
		return total;
	}

	// 返回选N个红球的投注金额
	public int getAmount(int redNum) {
		int total = this.getCathectic(redNum) * 2;
		return total;
	}

	// 获取结果中的某一个
	public BallModel getResult(int index) {
		return result.get(index);
	}

	// 产生指定注数的随机号码
	private ArrayList<BallModel> generateRandomSevenHappy(int cathectic,
			int redNum) {
		ArrayList<BallModel> sevenhappyList = new ArrayList<BallModel>();
		for (int i = 0; i < cathectic; i++) {

			BallModel sevenhappy = new BallModel();
			// Each ticket's seed is the current time offset by i*13579, so tickets made in the
			// same millisecond get different seeds.
			sevenhappy.setRed(Utilities.generateRandom(redNum, 30,
					System.currentTimeMillis() + i * 13579));
			sevenhappy.format(true);
			sevenhappyList.add(sevenhappy);
		}
		return sevenhappyList;
	}

}
