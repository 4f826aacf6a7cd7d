/*
 * Mutable holder for one circle member's numeric id, name and mobile. It does no checks, so an
 * unset id reads 0 and unset strings read null.
 */
package com.dallanex.lottery;

/**
 * 朋友圈成员
 */
public class FriendsCircleMember {
	private int id;
	private String name;
	private String mobile;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
