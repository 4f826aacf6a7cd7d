package com.dallanex.lottery;

import java.util.ArrayList;

/**
 * 双色球复式结果
 * 
 */
public class TwoColorCompFreeResult {
	/** 倍数 */
	private int multiple = 1;

	/** 选择或机选的双色球复式结果 */
	private ArrayList<BallModel> result = new ArrayList<BallModel>();

	public TwoColorCompFreeResult() {

	}

	/**
	 * 加载数据
	 * 
	 * @return
	 */
	public BallModel loadData() {
		// Throws if nothing has been added yet. Only entry 0 is ever used for display and totals.
		return result.get(0);
	}

	/**
	 * 添加一个复式
	 * 
	 * @param twoColor
	 */
	public void add(BallModel twoColor) {
		this.result.add(twoColor);
	}

	/**
	 * 更新
	 * 
	 * @param newTwoColor
	 */
	public void update(BallModel newTwoColor) {
		// Replaces entry 0, so an entry must already exist.
		this.result.set(0, newTwoColor);
	}

	/**
	 * 获得一个复式
	 * 
	 * @param index
	 *            编号
	 * @return
	 */
	public BallModel getResult(int index) {
		return this.result.get(index);
	}

	/**
	 * 获得注数
	 * 
	 * @return 注数
	 */
	// 注数：(n-1)*n*(n-2)*(n-3)*(n-4)*(n-5)/720*m
	public int getCathectic() {
		int cathectic = 0;
		// Only entry 0 counts. With no entry the count is 0.
		if (result != null && result.size() != 0) {
			int red = result.get(0).getRed().size();
			// Red combinations C(n,6): 7 reds give 7*6*5*4*3*2/720 = 7. Fewer than 6 reds give 0
			// because one factor is zero.
			int redCathectic = (red - 1) * red * (red - 2) * (red - 3)
					* (red - 4) * (red - 5) / 720;
			int blueCathectic = result.get(0).getBlue().size();
			cathectic = redCathectic * blueCathectic;
		}
		return cathectic;
	}

	/**
	 * 获得注数
	 * 
	 * @param red
	 *            红球个数
	 * @param blue
	 *            蓝球个数
	 * 
	 * @return 注数
	 */
	// 注数：(n-1)*n*(n-2)*(n-3)*(n-4)*(n-5)/720*m
	public static int getCathectic(int red, int blue) {
		int cathectic = 0;

		int redCathectic = (red - 1) * red * (red - 2) * (red - 3)
				* (red - 4) * (red - 5) / 720;
		int blueCathectic = blue;
		cathectic = redCathectic * blueCathectic;
		return cathectic;
	}

	/**
	 * 获得金额
	 * 
	 * @return 金额
	 */
	public int getAmount() {
		// Two per bet times the multiple: 7 reds and 2 blues at multiple 3 give 14*2*3 = 84.
		int amount = getCathectic() * 2 * multiple;
		return amount;
	}

	/**
	 * 倍数
	 * 
	 * @return
	 */
	public int getMultiple() {
		return multiple;
	}

	/**
	 * 设置倍数
	 * 
	 * @param multiple
	 */
	public void setMultiple(int multiple) {
		this.multiple = multiple;
	}

	/**
	 * 获得金额
	 * 
	 * @param red
	 *            红球个数
	 * @param blue
	 *            蓝球个数
	 * @return
	 */
	public static int getAmount(int red, int blue) {
		// Ignores the multiple, so this is the amount at multiple 1.
		int amount = getCathectic(red, blue) * 2;

		return amount;
	}
}
