/*
 * Holds a version-update reply: return code, message, download URL and reserveStr, a Vector of
 * string maps. The constructor presets id "0", code 0, the busy message, an empty URL and an empty
 * Vector. Until a setter stores null, every getter therefore returns a value.
 */
package com.dallanex.lottery.flow.model;

import java.util.HashMap;
import java.util.Vector;

/**
 * 版本更新 (TAVERUPDATE) 应答
 */
public class ClientsVersionUpdateModel {
	private String id;
	private int returnCode;
	private String returnMsg;
	private String downloadUrl;
	private Vector<HashMap<String, String>> reserveStr;

	public ClientsVersionUpdateModel() {
		setId("0");
		setReturnCode(0);
		setReturnMsg("系统繁忙");
		setDownloadUrl("");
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

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public Vector<HashMap<String, String>> getReserveStr() {
		return reserveStr;
	}

	public void setReserveStr(Vector<HashMap<String, String>> reserveStr) {
		this.reserveStr = reserveStr;
	}
}
