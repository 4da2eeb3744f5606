/*
 * Hosts the game's drawing surface: it fixes the buffer to GameApp's logical size, routes touch
 * and key input to the shared listeners, and attaches itself to GameApp only while its surface
 * exists.
 */
package com.game.app;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 控制图形渲染区域的类
 */
public final class GameView extends SurfaceView implements SurfaceHolder.Callback {

	public GameView(Context context) {
		super(context);

		setFocusableInTouchMode(true);
		setClickable(true);
		setFocusable(true);
		
		//设置界面大小的
		getHolder().setFixedSize(GameApp.Instance().width(), GameApp.Instance().height());
		getHolder().addCallback(this);
		setOnTouchListener(TouchListener.Instance());
		setOnKeyListener(KeyListener.Instance());
	}

	// 繁殖恢复回到前台使用
	public void resume() {
		getHolder().setFixedSize(GameApp.Instance().width(), GameApp.Instance().height());
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Once the surface exists, run can start locking canvases on it.
		GameApp.Instance().attachView(this);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		GameApp.Instance().attachView(null);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
}
