/*
 * Smallest reply shape, with only id, return code and message, preset to "0", 0 and the busy
 * message. id can be set but has no getter.
 */
package com.dallanex.lottery.flow.model;

/**
 * 通用应答 (TALOGOUT, TARECOMMEND, CLOSEAPP)
 */
public class GeneralRspModel {
	private String id;
	private int returnCode;
	private String returnMsg;

	public GeneralRspModel() {
		setId("0");
		setReturnCode(0);
		setReturnMsg("系统繁忙");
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
}
