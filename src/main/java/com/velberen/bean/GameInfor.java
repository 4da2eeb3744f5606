/*
 * Plain holder of game information that GameInforBiz fills from the server reply. Every field
 * stays zero or null until it is set.
 */
package com.velberen.bean;

/**
 * 游戏信息：登录页公告、充值兑换比例与货币名称
 */
public class GameInfor {
	/** 1：显示标题 title；其他：显示公告 notice */
	private int status;
	private String title;
	private String notice;
	/** 点击公告打开的地址 */
	private String url;
	/** 1元可兑换的游戏货币数量 */
	private int exchange;
	/** 游戏货币名称 */
	private String currency;

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getNotice() {
		return notice;
	}
	public void setNotice(String notice) {
		this.notice = notice;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * Per the field comment, an exchange of 10 turns a 5 yuan payment into 50 units of currency.
	 */
	public int getExchange() {
		return exchange;
	}
	public void setExchange(int exchange) {
		this.exchange = exchange;
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
}
