/*
 * Keeps a local key set as strings: modulus and exponent for a signing key and for a verifying
 * key. It also keeps a Vector of SecretKeyItemModel entries that getByKid searches by key index.
 * The constructor sets all four strings to empty and the list to an empty Vector.
 */
package com.dallanex.lottery.flow.model;

import java.util.Vector;

public class LocalSecretKeyModel {

	// 私钥模数
	private String signKeyModulus;
	// 私钥指数
	private String signKeyExponent;

	// 公钥模数
	private String verifyKeyModulus;
	// 公钥指数
	private String verifyKeyExponent;

	private Vector<SecretKeyItemModel> pubKey;

	public LocalSecretKeyModel() {
		setSignKeyExponent("");
		setSignKeyModulus("");

		setVerifyKeyExponent("");
		setVerifyKeyModulus("");

		setPubKey(new Vector<SecretKeyItemModel>());
	}

	public String getSignKeyModulus() {
		return signKeyModulus;
	}

	public void setSignKeyModulus(String signKeyModulus) {
		this.signKeyModulus = signKeyModulus;
	}

	public String getSignKeyExponent() {
		return signKeyExponent;
	}

	public void setSignKeyExponent(String signKeyExponent) {
		this.signKeyExponent = signKeyExponent;
	}

	public String getVerifyKeyModulus() {
		return verifyKeyModulus;
	}

	public void setVerifyKeyModulus(String verifyKeyModulus) {
		this.verifyKeyModulus = verifyKeyModulus;
	}

	public String getVerifyKeyExponent() {
		return verifyKeyExponent;
	}

	public void setVerifyKeyExponent(String verifyKeyExponent) {
		this.verifyKeyExponent = verifyKeyExponent;
	}

	public Vector<SecretKeyItemModel> getPubKey() {
		return pubKey;
	}

	public void setPubKey(Vector<SecretKeyItemModel> pubKey) {
		this.pubKey = pubKey;
	}

	/**
	 * Scans the whole list and parses each entry's key index as an int. Returns the matching
	 * entry, or null when none matches. A non-numeric index throws NumberFormatException.
	 */
	public SecretKeyItemModel getByKid(int kid) {
		SecretKeyItemModel rec = null;
		for (int i = 0; i < getPubKey().size(); i++) {
			if (Integer.parseInt(getPubKey().elementAt(i).getKeyIndex()) == kid) {
				// There is no break, so if two entries share an index, the later one is returned.
				rec = getPubKey().elementAt(i);
			}
		}
		return rec;
	}

}
