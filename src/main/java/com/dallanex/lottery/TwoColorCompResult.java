package com.dallanex.lottery;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 双色球复式结果
 * 
 */
public class TwoColorCompResult extends Activity {
	/** 倍数 */
	private int multiple = 1;

	/** 选择或机选的双色球复式结果 */
	private ArrayList<BallModel> result = new ArrayList<BallModel>();

	public TwoColorCompResult() {

	}

	/**
	 * 加载数据
	 * 
	 * @return
	 */
	public BallModel loadData() {
		// Throws if empty, for example right after clear().
		return this.result.get(0);
	}

	/**
	 * 清空
	 */
	public void clear() {
		this.result.clear();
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
		// Replaces entry 0, so one must already exist.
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
		if (result != null && result.size() != 0) {
			int red = result.get(0).getRed().size();
			// Same C(n,6) count as the free result. 33 reds give 1,107,568; the product before
			// division, 797,448,960, still fits in an int.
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
		// Two per bet times the multiple. With no entry the amount is 0.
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
		int amount = getCathectic(red, blue) * 2;

		return amount;
	}

	/**
	 * 生成一个或多注机选双色球
	 * 
	 * @param count
	 *            生成注数
	 * @param red
	 *            红球个数
	 * @param blue
	 *            蓝球个数
	 * @return 双色球列表
	 */
	private ArrayList<BallModel> generateRandomTwoColor(int count, int red,
			int blue) {
		ArrayList<BallModel> twoColorList = new ArrayList<BallModel>();
		for (int i = 0; i < count; i++) {
			BallModel twoColor = new BallModel();
			// Reds are drawn from a pool of 33 and blues from 16. The third argument is offset by
			// i*1000 so each entry in one call gets a different value.
			twoColor.setRed(Utilities.generateRandom(red, 33, System
					.currentTimeMillis()
					+ (i * 1000)));
			twoColor.setBlue(Utilities.generateRandom(blue, 16, System
					.currentTimeMillis()
					+ (i * 1000)));
			twoColor.format(true);
			twoColorList.add(twoColor);
		}

		return twoColorList;
	}

	/** 添加一注机选双色球复式 */
	public void add(int red, int blue) {
		// Appends one random entry. loadData, update and the totals still read only entry 0, so it
		// is used only if the list was empty.
		this.result.add(generateRandomTwoColor(1, red, blue).get(0));
	}
}
