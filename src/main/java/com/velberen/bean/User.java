/*
 * ORMLite maps each annotated field to a column of velberen_user, and UserDao reads and writes
 * these rows. id is generated on insert. username must be present and unique, which is why UserDao
 * finds rows by name.
 */
package com.velberen.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 本地记住的账号（ORMLite 表 velberen_user）
 */
@DatabaseTable(tableName = "velberen_user")
public class User {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String uid;
	@DatabaseField(unique = true, canBeNull = false)
	private String username;
	@DatabaseField
	private String password;
	@DatabaseField
	private String nickname;
	/** 1：自己设置过密码的账号（登录、注册）；0：快速注册得到的账号 */
	@DatabaseField
	private int isSetPwd;
	/** 1：快速注册的账号 */
	@DatabaseField
	private int isQuick;
	/** 1：记住密码；0：不记住 */
	@DatabaseField
	private int state;
	/** 绑定的手机号 */
	@DatabaseField
	private String mobile;
	/** 最近一次登录时间（毫秒），下拉列表按它从新到旧排列 */
	@DatabaseField
	private long lastTime;

	/**
	 * ORMLite needs the no-argument constructor to build objects from query rows.
	 */
	public User() {
	}

	/**
	 * id stays 0 here; UserDao.save or update copies it from an existing row with the same
	 * username before updating.
	 */
	public User(String uid, String username, String password, String nickname,
			int isSetPwd, int isQuick, int state, String mobile, long lastTime) {
		this.uid = uid;
		this.username = username;
		this.password = password;
		this.nickname = nickname;
		this.isSetPwd = isSetPwd;
		this.isQuick = isQuick;
		this.state = state;
		this.mobile = mobile;
		this.lastTime = lastTime;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUsername() {
		return username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getNickname() {
		return nickname;
	}
	public int getIsQuick() {
		return isQuick;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public long getLastTime() {
		return lastTime;
	}
	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}
}
