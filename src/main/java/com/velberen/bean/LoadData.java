/*
 * Plain holder of update information: game id, update flag, screen, download path, creation time
 * and version, each with a getter and setter.
 */
package com.velberen.bean;

/**
 * 游戏下载（更新）信息
 */
public class LoadData {
	private int game_id;
	/** 是否需要更新 */
	private int isUpdate;
	private String screen;
	/** 下载地址 */
	private String path;
	/**
	 * create_time is held as an int; nothing in this class converts or checks it.
	 */
	private int create_time;
	private String version;

	public int getGame_id() {
		return game_id;
	}
	public void setGame_id(int game_id) {
		this.game_id = game_id;
	}
	public int getIsUpdate() {
		return isUpdate;
	}
	public void setIsUpdate(int isUpdate) {
		this.isUpdate = isUpdate;
	}
	public String getScreen() {
		return screen;
	}
	public void setScreen(String screen) {
		this.screen = screen;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public int getCreate_time() {
		return create_time;
	}
	public void setCreate_time(int create_time) {
		this.create_time = create_time;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
}
