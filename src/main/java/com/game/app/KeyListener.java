/*
 * Handles the back key while the game loop runs, calling either a custom exit action or
 * ExitGame.query, and consumes every back event so the system never handles it.
 */
package com.game.app;

import android.view.KeyEvent;
import android.view.View;

import mgui.app.action.IAction;

/*****
 * <p>
 * 事件按键监听器
 * </p>
 * 
 *****/

public class KeyListener implements View.OnKeyListener {
	//监听器的实例
	private static KeyListener instance = null;
	//返回实例
	public static KeyListener Instance() {
		if (instance == null)
			instance = new KeyListener();
		return instance;
	}

	private KeyListener(){}
	private IAction exitAction;
	public void setExitAction(IAction action){
		exitAction = action;
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean bRet = false;
		//返回键按下的时候退出游戏
		if (keyCode == KeyEvent.KEYCODE_BACK && GameApp.Instance().isRunning()) {
			// Events other than ACTION_DOWN, such as the matching ACTION_UP, are consumed without
			// action, so exit is triggered once per press.
			if (event.getAction() != KeyEvent.ACTION_DOWN)
				return true;
			if(exitAction == null)
				ExitGame.query();
			else
				exitAction.execute(null);
			//消费掉这个事件
			bRet = true;
		}
		return bRet;
	}
}
