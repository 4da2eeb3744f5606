/*
 * Serializable record for one operating platform: ids, names, icon name, pay, message, app and
 * game URLs, a message port, contact strings, and create and update times. Each field has a plain
 * getter and setter that store and return the value unchanged, with no validation. The game URL
 * fields and p_pic_path start as empty strings, other String fields start as null and int fields
 * as 0 until set.
 */
package com.velberen.util;

import java.io.Serializable;

/**
 * 运营平台实体类
 * 
 */
public class GameTerraceInfor implements Serializable{
	/**
	 * Fixed value so instances serialized earlier still deserialize after compatible class
	 * changes; changing it makes older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 3950022395953162901L;
	private int id;
	private int pid;
	private String p_name;
	private String p_name_english;
	private String p_icon_name;
	private String p_pay_url;
	private String p_message_url;
	private int p_message_port;
	private String p_app_url;
	private String p_kf_qq;
	private String p_kf_tel;
	/**
	 * Stored as plain int and never converted by the accessors.
	 */
	private int create_time;
	private int update_time;
	/**
	 * Empty-string default means these getters return a non-null value unless a setter is given
	 * null.
	 */
	private String p_game_g_url="";
	private String p_game_l_url="";
	private String p_game_x_url="";
	private String p_game_h_url="";
	private String p_game_more_url="";
	
	private String p_pic_path="";
	
	public String getP_pic_path() {
		return p_pic_path;
	}
	/**
	 * The argument is stored as given, null included, so the empty-string default holds only until
	 * the first set call.
	 */
	public void setP_pic_path(String p_pic_path) {
		this.p_pic_path = p_pic_path;
	}
	public String getP_game_g_url() {
		return p_game_g_url;
	}
	public void setP_game_g_url(String p_game_g_url) {
		this.p_game_g_url = p_game_g_url;
	}
	public String getP_game_l_url() {
		return p_game_l_url;
	}
	public void setP_game_l_url(String p_game_l_url) {
		this.p_game_l_url = p_game_l_url;
	}
	public String getP_game_x_url() {
		return p_game_x_url;
	}
	public void setP_game_x_url(String p_game_x_url) {
		this.p_game_x_url = p_game_x_url;
	}
	public String getP_game_h_url() {
		return p_game_h_url;
	}
	public void setP_game_h_url(String p_game_h_url) {
		this.p_game_h_url = p_game_h_url;
	}
	public String getP_game_more_url() {
		return p_game_more_url;
	}
	public void setP_game_more_url(String p_game_more_url) {
		this.p_game_more_url = p_game_more_url;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public String getP_app_url() {
		return p_app_url;
	}
	public void setP_app_url(String p_app_url) {
		this.p_app_url = p_app_url;
	}
	public String getP_pay_url() {
		return p_pay_url;
	}
	public void setP_pay_url(String p_pay_url) {
		this.p_pay_url = p_pay_url;
	}
	public String getP_message_url() {
		return p_message_url;
	}
	public void setP_message_url(String p_message_url) {
		this.p_message_url = p_message_url;
	}
	public String getP_name() {
		return p_name;
	}
	public void setP_name(String p_name) {
		this.p_name = p_name;
	}
	public String getP_name_english() {
		return p_name_english;
	}
	public void setP_name_english(String p_name_english) {
		this.p_name_english = p_name_english;
	}
	public String getP_icon_name() {
		return p_icon_name;
	}
	public void setP_icon_name(String p_icon_name) {
		this.p_icon_name = p_icon_name;
	}
	public String getP_kf_qq() {
		return p_kf_qq;
	}
	public void setP_kf_qq(String p_kf_qq) {
		this.p_kf_qq = p_kf_qq;
	}
	public String getP_kf_tel() {
		return p_kf_tel;
	}
	public void setP_kf_tel(String p_kf_tel) {
		this.p_kf_tel = p_kf_tel;
	}
	public int getCreate_time() {
		return create_time;
	}
	public void setCreate_time(int create_time) {
		this.create_time = create_time;
	}
	public int getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(int update_time) {
		this.update_time = update_time;
	}
	/**
	 * Default is 0 until set; no range check is applied, so any int is accepted.
	 */
	public int getP_message_port() {
		return p_message_port;
	}
	public void setP_message_port(int p_message_port) {
		this.p_message_port = p_message_port;
	}
}
