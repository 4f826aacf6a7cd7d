/*
 * Holds one bulletin entry as three strings (mode, title, step) and three lists of string maps for
 * text, a and IMG data. The constructor sets each string to "0" and gives each list its own empty
 * Vector, so the getters return null only after a setter is given null. Setters keep the passed
 * reference, so the caller and the model share the same list.
 */
package com.dallanex.lottery.flow.model;

import java.util.HashMap;
import java.util.Vector;

/**
 * 公告信息条目
 * 
 */
public class BulletinItemModel {
	/**
	 * mode 显示类型
	 */
	String mode;
	String title;
	String step;

	/** 存放text数据 **/
	private Vector<HashMap<String, String>> reserveText;

	/** 存放a数据 **/
	private Vector<HashMap<String, String>> reserveA;

	/** 存放IMG数据 **/
	private Vector<HashMap<String, String>> reserveIMG;

	public BulletinItemModel() {
		setMode("0");
		setTitle("0");
		setStep("0");

		// Empty lists rather than null let callers add entries to a fresh model without a null
		// check.
		setReserveText(new Vector<HashMap<String, String>>());
		setReserveA(new Vector<HashMap<String, String>>());
		setReserveIMG(new Vector<HashMap<String, String>>());
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public Vector<HashMap<String, String>> getReserveText() {
		return reserveText;
	}

	public void setReserveText(Vector<HashMap<String, String>> reserveText) {
		this.reserveText = reserveText;
	}

	public Vector<HashMap<String, String>> getReserveA() {
		return reserveA;
	}

	public void setReserveA(Vector<HashMap<String, String>> reserveA) {
		this.reserveA = reserveA;
	}

	public Vector<HashMap<String, String>> getReserveIMG() {
		return reserveIMG;
	}

	public void setReserveIMG(Vector<HashMap<String, String>> reserveIMG) {
		this.reserveIMG = reserveIMG;
	}

}
