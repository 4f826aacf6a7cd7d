/*
 * Holds one key entry as three strings: key index, modulus and public exponent. Each is preset to
 * "", so getters return non-null until null is set. The strings are stored as given, and turning
 * them into numbers is left to callers.
 */
package com.dallanex.lottery.flow.model;

/**
 * 公钥条目: 密钥索引 (KID), 模 (PM) 和指数 (PE)
 */
public class SecretKeyItemModel {
	private String keyIndex;
	private String modulus;
	private String publicExponent;

	public SecretKeyItemModel() {
		setKeyIndex("");
		setModulus("");
		setPublicExponent("");
	}

	public String getKeyIndex() {
		return keyIndex;
	}

	public void setKeyIndex(String keyIndex) {
		this.keyIndex = keyIndex;
	}

	public String getModulus() {
		return modulus;
	}

	public void setModulus(String modulus) {
		this.modulus = modulus;
	}

	public String getPublicExponent() {
		return publicExponent;
	}

	public void setPublicExponent(String publicExponent) {
		this.publicExponent = publicExponent;
	}
}
