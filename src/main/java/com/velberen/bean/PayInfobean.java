/*
 * Mutable holder of an order's fields, each with a getter and setter. Nothing is validated or
 * derived here, so every value is whatever the filling code set, and unset fields stay null or
 * zero.
 */
package com.velberen.bean;

/**
 * 支付宝下单返回的订单信息
 */
public class PayInfobean {
	/**
	 * orderid, to_username and to_uid are kept as strings, so ids are never parsed or checked as
	 * numbers in this class.
	 */
	private String orderid;
	private String to_username;
	private String to_uid;
	/**
	 * cash is a double while amount is an int, so only cash can hold a fractional value such as
	 * 6.5.
	 */
	private double cash;
	private int amount;
	/**
	 * game_id is a String while server_id is an int, so code copying ids between orders and other
	 * objects may need to convert one of them.
	 */
	private String game_id;
	private String game_name;
	private int server_id;
	private String server_name;
	private String rolename;
	private String way;
	private String way_name;
	private String currency;
	/**
	 * sn and pass are stored exactly as given; this class applies no masking or encoding.
	 */
	private String sn;
	private String pass;
	private String msg;
	private String phone;
	/**
	 * notify_url, partner, seller_id and showurl are plain strings that are stored and returned
	 * unchanged.
	 */
	private String notify_url;
	private String partner;
	private String seller_id;
	private String showurl;
	private String subject;
	private String body;

	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getTo_username() {
		return to_username;
	}
	public void setTo_username(String to_username) {
		this.to_username = to_username;
	}
	public String getTo_uid() {
		return to_uid;
	}
	public void setTo_uid(String to_uid) {
		this.to_uid = to_uid;
	}
	public double getCash() {
		return cash;
	}
	public void setCash(double cash) {
		this.cash = cash;
	}
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public String getGame_id() {
		return game_id;
	}
	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}
	public String getGame_name() {
		return game_name;
	}
	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}
	public int getServer_id() {
		return server_id;
	}
	public void setServer_id(int server_id) {
		this.server_id = server_id;
	}
	public String getServer_name() {
		return server_name;
	}
	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}
	public String getRolename() {
		return rolename;
	}
	public void setRolename(String rolename) {
		this.rolename = rolename;
	}
	public String getWay() {
		return way;
	}
	public void setWay(String way) {
		this.way = way;
	}
	public String getWay_name() {
		return way_name;
	}
	public void setWay_name(String way_name) {
		this.way_name = way_name;
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getPass() {
		return pass;
	}
	public void setPass(String pass) {
		this.pass = pass;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getNotify_url() {
		return notify_url;
	}
	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}
	public String getPartner() {
		return partner;
	}
	public void setPartner(String partner) {
		this.partner = partner;
	}
	public String getSeller_id() {
		return seller_id;
	}
	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}
	public String getShowurl() {
		return showurl;
	}
	public void setShowurl(String showurl) {
		this.showurl = showurl;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
}
