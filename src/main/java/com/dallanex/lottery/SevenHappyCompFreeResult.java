/*
 * Keeps one hand-picked ticket and a bet multiple, and works out from them how many bets the
 * ticket holds and what they cost. loadData, update and getCathectic's count all read the first
 * entry, so add must run before them.
 */
package com.dallanex.lottery;

import java.util.ArrayList;

//自选号码展示结果类
public class SevenHappyCompFreeResult {
	private int multiple = 1;// 投注倍数
	private ArrayList<BallModel> result = new ArrayList<BallModel>();// 投注的结果

	// 只有一个号码
	public BallModel loadData() {
		return result.get(0);
	}

	// 增加一个结果
	public void add(BallModel ball) {
		result.add(ball);
	}

	// 更新结果
	public void update(BallModel newBall) {
		result.set(0, newBall);
	}

	// 获取结果中的某一个
	public BallModel getResult(int index) {
		return result.get(index);
	}

	public int getMultiple() {
		return multiple;
	}

	public void setMultiple(int betMultiple) {
		multiple = betMultiple;
	}

	public int getCathectic() {// 获取注数，即从所选红球中取7个的组合数
		int cathectic = 0;
		if (result != null && result.size() != 0) {
			int redSize = result.get(0).getRed().size();
			// Counts the ways to take 7 from n red balls as n(n-1)...(n-6)/7!. For example, 8 reds
			// give 40320/5040 = 8 bets, and 0 to 6 reds give 0 because one factor is zero.
			cathectic = (redSize - 1) * redSize * (redSize - 2)
					* (redSize - 3) * (redSize - 4) * (redSize - 5)
					* (redSize - 6) / 5040;
		}
		return cathectic;
	}

	public int getCathectic(int redNum) {// 获取选redNum个红球的注数
		int redSize = redNum;
		int cathectic = (redSize - 1) * redSize * (redSize - 2) * (redSize - 3)
				* (redSize - 4) * (redSize - 5) * (redSize - 6) / 5040;
		return cathectic;
	}

	public int getAmount() {// 返回投注金额
		// Each bet costs 2 per multiple, so 8 bets at multiple 3 cost 48.
		int total = this.getCathectic() * 2 * multiple;
		return total;
	}

	public int getAmount(int redNum) {// 返回投注金额
		int total = this.getCathectic(redNum) * 2;
		return total;
	}
}
