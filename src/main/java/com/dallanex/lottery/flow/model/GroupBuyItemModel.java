/*
 * Holds one group-buy entry as nineteen string fields, each preset to "" by the constructor, so no
 * getter returns null unless null is set. Only ten fields have getters: seq, site, title, image,
 * end, value, price, rebate, loc and content. The other nine are priority, city, desc, logo,
 * imStream, start, startDay, endDay and bought; they can be stored but not read back through this
 * class. Values are kept exactly as given with no parsing, so price, value and rebate stay text.
 */
package com.dallanex.lottery.flow.model;

/**
 * 团购条目 (GETTUANLIST 的 data)
 */
public class GroupBuyItemModel {
	private String seq;
	private String priority;
	private String site;
	private String city;
	private String title;
	private String desc;
	private String logo;
	private String image;
	private String imStream;
	/**
	 * start/startDay and end/endDay are independent strings, and nothing here keeps the pairs
	 * consistent with each other.
	 */
	private String start;
	private String startDay;
	private String end;
	private String endDay;
	private String value;
	private String price;
	private String rebate;
	private String bought;
	private String loc;
	private String content;

	public GroupBuyItemModel() {
		setSeq("");
		setPriority("");
		setSite("");
		setCity("");
		setTitle("");
		setDesc("");
		setLogo("");
		setImage("");
		setImStream("");
		setStart("");
		setStartDay("");
		setEnd("");
		setEndDay("");
		setValue("");
		setPrice("");
		setRebate("");
		setBought("");
		setLoc("");
		setContent("");
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setImStream(String imStream) {
		this.imStream = imStream;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public void setStartDay(String startDay) {
		this.startDay = startDay;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public void setEndDay(String endDay) {
		this.endDay = endDay;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRebate() {
		return rebate;
	}

	public void setRebate(String rebate) {
		this.rebate = rebate;
	}

	public void setBought(String bought) {
		this.bought = bought;
	}

	public String getLoc() {
		return loc;
	}

	public void setLoc(String loc) {
		this.loc = loc;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
