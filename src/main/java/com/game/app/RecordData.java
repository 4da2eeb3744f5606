/*
 * Keeps the account name, password, music setting and an expenses counter in the private
 * SharedPreferences file "wuxiaPro". readData loads them at startup, and saveData writes them back
 * when GameApp.exit runs. Both need GameApp's appContext and swallow any exception.
 */
package com.game.app;

import android.content.Context;
import android.content.SharedPreferences;

import game.ui.helper.ExpensesConst;
import game.ui.system.MusicPlayer;

/**
 * 记录游戏中的数据：用户名、密码
 */
public final class RecordData {
	public static final RecordData instance = new RecordData();

	// 用户名、密码
	//保存的密码
	private String usr;
	private String pwd;
	private String ime;

	private boolean isMusicOn;
	
	public static final byte MAX_SAVE_ACCOUNT = 5;

	private RecordData() {
	}

	public void readData() {
		try {
			// Missing keys fall back to empty strings, music on, and the value resetExpensesConst
			// returns.
			SharedPreferences sp = GameApp.Instance().getAppContext()
					.getSharedPreferences("wuxiaPro", Context.MODE_PRIVATE);

			usr = sp.getString("usr", "");
			pwd = sp.getString("pwd", "");
			isMusicOn = sp.getBoolean("isMusicOn", true);
			int dailyLoginCounts =	sp.getInt("Expenses", ExpensesConst.resetExpensesConst());
			ExpensesConst.initExpensesConst(dailyLoginCounts);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveData() {
		try {
			SharedPreferences sp = GameApp.Instance().getAppContext()
					.getSharedPreferences("wuxiaPro", Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = sp.edit();

	
			editor.putString("usr", usr);
			editor.putString("pwd", pwd);
			
			// Music is saved as whether it is playing now, not as the isMusicOn value read at
			// startup.
			editor.putBoolean("isMusicOn", MusicPlayer.instance.isPlay());
			editor.putInt("Expenses", ExpensesConst.getExpensesConst());
			// commit writes synchronously, so the data is on disk before exit ends the process.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isMusicOn() {
		return isMusicOn;
	}

	public void saveAccount(String usr, String pwd) {
		this.usr = usr;
		this.pwd = pwd;
	}

	/**
	 * An account counts as saved only when usr is non-null and non-empty.
	 */
	public boolean hadSaveAccount() {
		return (usr != null && usr.length() > 0);
	}

	public String[] getAccount(int index) {
		if (hadSaveAccount())
			return new String[] { usr, pwd };

		return null;
	}

	public void setIme(String ime) {
		this.ime = ime;
	}
	
	public String getIme(){
		return ime;
	}

}
