/*
 * Each method shows a MessageBox query built from a string resource. Only the confirm action is
 * supplied; it either exits the app, or stops the network thread and goes back to the login
 * window.
 */
package com.game.app;

import mgui.control.MessageBox;
import mgui.app.event.Event;
import mgui.app.action.IAction;

/** 退出游戏与返回登录界面的确认 */
public class ExitGame {

	/** 询问是否退出游戏 */
	public static void query() {
		MessageBox.query(GameApp.Instance().getXmlString(R.string.wxol_ask_exit), new IAction() {
			@Override
			public void execute(Event context) {
				GameApp.Instance().exit();
			}
		}, null);
	}

	/** 询问是否返回登录界面(切换账号) */
	public static void queryQuit() {
		MessageBox.query(GameApp.Instance().getXmlString(R.string.wxol_ask_quit), new IAction() {
			@Override
			public void execute(Event context) {
				// The network thread is stopped before the login window is shown again.
				GameApp.Instance().getNetThread().stopThread();
				GameApp.Instance().backLonginWnd();
			}
		}, null);
	}
}
