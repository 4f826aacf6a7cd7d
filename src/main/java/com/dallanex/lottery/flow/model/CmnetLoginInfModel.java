/*
 * Holds a login reply: return code and message, then the account fields processID, userID,
 * userType, userState, soufuRegisterState, mobile, userName, identityType and identityCode, plus
 * reserveStr. The constructor sets id to "0", the code to 0 and the message to the busy text. It
 * sets every other string to "" and reserveStr to an empty Vector. Anything a filler leaves unset
 * therefore reads as those defaults rather than null. All fields are plain get/set pairs with no
 * checks, except id, which has a setter only.
 */
package com.dallanex.lottery.flow.model;

import java.util.HashMap;
import java.util.Vector;

/**
 * 用户登录 (TALOGIN, TALOGINWITHFEE) 应答
 */
public class CmnetLoginInfModel {
	private String id;
	private int returnCode;
	private String returnMsg;
	private String processID;
	private String userID;
	private String userType;
	private String userState;
	private String soufuRegisterState;
	private String mobile;
	private String userName;
	private String identityType;
	private String identityCode;
	/**
	 * getReserveStr returns this same Vector object, so maps added through it become part of the
	 * model. setReserveStr replaces it wholesale.
	 */
	private Vector<HashMap<String, String>> reserveStr;

	public CmnetLoginInfModel() {
		setId("0");
		setReturnCode(0);
		setReturnMsg("系统繁忙");
		setProcessID("");
		setUserID("");
		setUserType("");
		setUserState("");
		setSoufuRegisterState("");
		setMobile("");
		setUserName("");
		setIdentityType("");
		setIdentityCode("");
		setReserveStr(new Vector<HashMap<String, String>>());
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

	public String getProcessID() {
		return processID;
	}

	public void setProcessID(String processID) {
		this.processID = processID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getUserState() {
		return userState;
	}

	public void setUserState(String userState) {
		this.userState = userState;
	}

	public String getSoufuRegisterState() {
		return soufuRegisterState;
	}

	public void setSoufuRegisterState(String soufuRegisterState) {
		this.soufuRegisterState = soufuRegisterState;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getIdentityType() {
		return identityType;
	}

	public void setIdentityType(String identityType) {
		this.identityType = identityType;
	}

	public String getIdentityCode() {
		return identityCode;
	}

	public void setIdentityCode(String identityCode) {
		this.identityCode = identityCode;
	}

	public Vector<HashMap<String, String>> getReserveStr() {
		return reserveStr;
	}

	public void setReserveStr(Vector<HashMap<String, String>> reserveStr) {
		this.reserveStr = reserveStr;
	}
}
