/*
 * Holds one merchant order row as six strings: platDate, funcode, merName, goodsname, amount and
 * orderId. Unlike the reply models, the empty constructor presets nothing, so each field is null
 * until set. Serializable with a fixed serialVersionUID lets rows be written and read back while
 * the field layout stays the same.
 */
package com.dallanex.lottery.flow.model;

import java.io.Serializable;

/**
 * 商户订单条目 (DDCX)
 */
public class PaymentOrderItemModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String platDate;
	private String funcode;
	private String merName;
	private String goodsname;
	private String amount;
	private String orderId;

	public PaymentOrderItemModel() {
	}

	public String getPlatDate() {
		return platDate;
	}

	public void setPlatDate(String platDate) {
		this.platDate = platDate;
	}

	public String getFuncode() {
		return funcode;
	}

	public void setFuncode(String funcode) {
		this.funcode = funcode;
	}

	public String getMerName() {
		return merName;
	}

	public void setMerName(String merName) {
		this.merName = merName;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
