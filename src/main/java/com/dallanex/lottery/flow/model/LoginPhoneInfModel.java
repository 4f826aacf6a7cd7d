/*
 * Holds a phone-login reply: return code and message, then processID, userID, userType,
 * soufuRegisterState, mobile, provCode, areaCode, userName, certtype, certcode and reserveStr. The
 * constructor presets id "0", code 0 and the busy message, sets every other string to "", and
 * gives reserveStr an empty Vector. Setters store values with no checks. id, userID, provCode and
 * areaCode have setters only, so they can be filled but not read through this class. Every other
 * field has a getter.
 */
package com.dallanex.lottery.flow.model;

import java.util.HashMap;
import java.util.Vector;

/**
 * 手机号登录信息 (TAGETMOBILE, OPENAPP, GETLOTTERY) 应答
 */
public class LoginPhoneInfModel {
	private String id;
	private int returnCode;
	private String returnMsg;
	private String processID;
	private String userID;
	private String userType;
	private String soufuRegisterState;
	private String mobile;
	private String provCode;
	private String areaCode;
	private String userName;
	private String certtype;
	private String certcode;
	private Vector<HashMap<String, String>> reserveStr;

	public LoginPhoneInfModel() {
		setId("0");
		setReturnCode(0);
		setReturnMsg("系统繁忙");
		setProcessID("");
		setUserID("");
		setUserType("");
		setSoufuRegisterState("");
		setMobile("");
		setProvCode("");
		setAreaCode("");
		setUserName("");
		setCerttype("");
		setCertcode("");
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

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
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

	public void setProvCode(String provCode) {
		this.provCode = provCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCerttype() {
		return certtype;
	}

	public void setCerttype(String certtype) {
		this.certtype = certtype;
	}

	public String getCertcode() {
		return certcode;
	}

	public void setCertcode(String certcode) {
		this.certcode = certcode;
	}

	/**
	 * Returns the model's own Vector rather than a copy, so callers that add maps change this
	 * reply.
	 */
	public Vector<HashMap<String, String>> getReserveStr() {
		return reserveStr;
	}

	public void setReserveStr(Vector<HashMap<String, String>> reserveStr) {
		this.reserveStr = reserveStr;
	}
}
