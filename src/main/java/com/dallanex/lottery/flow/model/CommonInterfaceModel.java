/*
 * Carries the result of a common interface call: id, integer return code and message, process ID,
 * group issue and sum, a list of GroupBuyItemModel and a list of string-pair maps. The constructor
 * fills defaults of return code 0 with message "系统繁忙" (system busy), "0" for id, issue and sum,
 * and an empty process ID. Unlike the other models, it leaves both lists null, so readers must
 * null-check them.
 */
package com.dallanex.lottery.flow.model;

import java.util.HashMap;
import java.util.Vector;

public class CommonInterfaceModel {
	private String id;
	private int returnCode;
	private String returnMsg;
	private String processID;
	private String groupIssue;
	private String groupSum;
	private Vector<GroupBuyItemModel> groupBuyItemvec;

	private Vector<HashMap<String, String>> reserveStr; // 参数对

	public CommonInterfaceModel() {
		setId("0");
		setReturnCode(0);
		setReturnMsg("系统繁忙");
		setProcessID("");
		setGroupIssue("0");
		setGroupSum("0");
		setReserveStr(null);
		setPaymentOrderItemvec(null);
	}

	/**
	 * This getter and its setter are the only accessors of groupBuyItemvec, despite the different
	 * name.
	 */
	public Vector<GroupBuyItemModel> getPaymentOrderItemvec() {
		return groupBuyItemvec;
	}

	public void setPaymentOrderItemvec(Vector<GroupBuyItemModel> groupBuyItemvec) {
		this.groupBuyItemvec = groupBuyItemvec;
	}

	public String getGroupIssue() {
		return groupIssue;
	}

	public void setGroupIssue(String groupIssue) {
		this.groupIssue = groupIssue;
	}

	public String getGroupSum() {
		return groupSum;
	}

	public void setGroupSum(String groupSum) {
		this.groupSum = groupSum;
	}

	public String getProcessID() {
		return processID;
	}

	public void setProcessID(String processID) {
		this.processID = processID;
	}

	public String getId() {
		return id;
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

	public Vector<HashMap<String, String>> getReserveStr() {
		return reserveStr;
	}

	public void setReserveStr(Vector<HashMap<String, String>> reserveStr) {
		this.reserveStr = reserveStr;
	}
}
