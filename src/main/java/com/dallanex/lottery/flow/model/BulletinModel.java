/*
 * Holds one bulletin reply: return code and message, the page fields and a Vector of
 * BulletinItemModel entries. The constructor presets id "0", code 0, the busy message and an empty
 * Vector, so a reply that never sets them still yields non-null values. currentPage and pageLength
 * have setters only and stay null until set.
 */
package com.dallanex.lottery.flow.model;

import java.util.Vector;

/**
 * 公告 (TAANNOUNCE, TABUSIUPDATE) 应答
 */
public class BulletinModel {
	private String id;
	private int returnCode;
	private String returnMsg;
	private String currentPage;
	private String pageLength;
	private Vector<BulletinItemModel> reserveStr;

	public BulletinModel() {
		setId("0");
		setReturnCode(0);
		setReturnMsg("系统繁忙");
		setReserveStr(new Vector<BulletinItemModel>());
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public void setPageLength(String pageLength) {
		this.pageLength = pageLength;
	}

	public Vector<BulletinItemModel> getReserveStr() {
		return reserveStr;
	}

	public void setReserveStr(Vector<BulletinItemModel> reserveStr) {
		this.reserveStr = reserveStr;
	}
}
