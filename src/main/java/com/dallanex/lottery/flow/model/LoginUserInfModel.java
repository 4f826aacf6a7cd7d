/*
 * Holds a user login reply: return code and message, processID, mobile, userID, userName,
 * identityType, identityCode, soufuRegisterState, lastLoginTime and reserveStr. The constructor
 * presets id "0", code 0, the busy message, "" for every other string and an empty Vector. The
 * class has setters only, so no field can be read back through it. lastLoginTime is kept as the
 * raw string with no time parsing.
 */
package com.dallanex.lottery.flow.model;

import java.util.HashMap;
import java.util.Vector;

/**
 * 用户登录信息应答
 */
public class LoginUserInfModel {
	private String id;
	private int returnCode;
	private String returnMsg;
	private String processID;
	private String mobile;
	private String userID;
	private String userName;
	private String identityType;
	private String identityCode;
	private String soufuRegisterState;
	private String lastLoginTime;
	private Vector<HashMap<String, String>> reserveStr;

	public LoginUserInfModel() {
		setId("0");
		setReturnCode(0);
		setReturnMsg("系统繁忙");
		setProcessID("");
		setMobile("");
		setUserID("");
		setUserName("");
		setIdentityType("");
		setIdentityCode("");
		setSoufuRegisterState("");
		setLastLoginTime("");
		setReserveStr(new Vector<HashMap<String, String>>());
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}

	public void setProcessID(String processID) {
		this.processID = processID;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setIdentityType(String identityType) {
		this.identityType = identityType;
	}

	public void setIdentityCode(String identityCode) {
		this.identityCode = identityCode;
	}

	public void setSoufuRegisterState(String soufuRegisterState) {
		this.soufuRegisterState = soufuRegisterState;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public void setReserveStr(Vector<HashMap<String, String>> reserveStr) {
		this.reserveStr = reserveStr;
	}
}
