/*
 * Registers the shared login window on GameApp and opens it, and only then runs the inherited
 * srartGame sequence.
 */
package com.cy.wmr;

import com.game.app.GameApp;
import com.game.app.WxActivity;

import login.LoginWnd;

/** 游戏的启动界面: 设置登录窗口并打开它(先显示 Logo), 然后启动游戏 */
public class Wx_5gwan_Activity extends WxActivity {

	@Override
	public void srartGame() {
		GameApp.Instance().setLongWnd(LoginWnd.instance);
		LoginWnd.instance.open();
		super.srartGame();
	}
}
