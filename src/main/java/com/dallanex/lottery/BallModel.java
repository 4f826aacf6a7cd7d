/*
 * Holds one bet's numbers as two ordered string lists, red and blue, and can pad them in place.
 * The getters return the live lists, so padding through format is visible to anyone already
 * holding them.
 */
package com.dallanex.lottery;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一注号码: 红球 (或唯一的一组号码) 和蓝球
 */
public class BallModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<String> red = new ArrayList<String>();
	private ArrayList<String> blue = new ArrayList<String>();

	public ArrayList<String> getRed() {
		return red;
	}

	public void setRed(ArrayList<String> red) {
		this.red = red;
	}

	public ArrayList<String> getBlue() {
		return blue;
	}

	public void setBlue(ArrayList<String> blue) {
		this.blue = blue;
	}

	/**
	 * 数字格式自动补0: 一位数的号码补成两位, 如 "7" 成 "07"; 不是数字的保持原样
	 */
	public void format(boolean fillZero) {
		if (fillZero) {
			fillZero(red);
			fillZero(blue);
		}
	}

	/**
	 * Only one-character strings that are a digit change. For example, "7" becomes "07", while
	 * "10", "" and "a" are left as they are.
	 */
	private static void fillZero(ArrayList<String> balls) {
		for (int i = 0; i < balls.size(); i++) {
			String ball = balls.get(i);
			if (ball.length() == 1 && Character.isDigit(ball.charAt(0))) {
				balls.set(i, "0" + ball);
			}
		}
	}
}
