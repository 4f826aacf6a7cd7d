/*
 * Holds a key-update reply: id, return code, message and a Vector of SecretKeyItemModel. The
 * constructor presets "0", 0, the busy message and an empty Vector. getSecretKey returns that same
 * Vector, so entries added through it belong to this model.
 */
package com.dallanex.lottery.flow.model;

import java.util.Vector;

/**
 * 密钥更新 (TAUPDATEKEY) 应答
 */
public class SecretKeyModel {
	private String id;
	private int returnCode;
	private String returnMsg;
	private Vector<SecretKeyItemModel> secretKey;

	public SecretKeyModel() {
		setId("0");
		setReturnCode(0);
		setReturnMsg("系统繁忙");
		setSecretKey(new Vector<SecretKeyItemModel>());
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

	public Vector<SecretKeyItemModel> getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(Vector<SecretKeyItemModel> secretKey) {
		this.secretKey = secretKey;
	}
}
