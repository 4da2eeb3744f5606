/*
 * Hosts the game in one Android activity. On first creation it registers screen-off, screen-on and
 * user-present receivers, measures the display, then initializes and starts the GameApp singleton.
 * It builds a layout holding a GameView sized long side by short side and a hidden 1x1
 * CustomInput. Lifecycle callbacks pass show, hide and exit to GameApp. Screen-off sets screen
 * flag bit 1 and screen-on clears it.
 */
package com.game.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import game.ui.system.MusicPlayer;

import mgui.app.net.HttpRequest;
import mgui.control.MessageBox;

public class WxActivity extends Activity {

	/**
	 * Larger display dimension in pixels, so the game area is sized landscape whatever the
	 * orientation at launch.
	 */
	private int longSide;

	private int shortSide;

	private final BroadcastReceiver screen_off = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			GameApp.Instance().maskScreenFlag((byte) 1);
		}
	};

	private final BroadcastReceiver screen_user_present = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Music resumes on unlock only while the flag bit with value 4 is clear; for example,
			// a flag of 5 keeps it paused.
			if ((GameApp.Instance().screenFlag() & 4) == 0) {
				MusicPlayer.instance.resume();
			}
		}
	};

	private final BroadcastReceiver screen_on = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			GameApp.Instance().clearScreenFlag((byte) 1);
		}
	};

	/**
	 * Ensures receivers are registered and the game is started only once per activity instance.
	 */
	private boolean bHadInitActivity = false;

	private RelativeLayout mainView = null;

	private void initialize() {
		if (!bHadInitActivity) {
			registerReceiver(screen_off, new IntentFilter(Intent.ACTION_SCREEN_OFF));
			registerReceiver(screen_user_present, new IntentFilter(Intent.ACTION_USER_PRESENT));
			registerReceiver(screen_on, new IntentFilter(Intent.ACTION_SCREEN_ON));

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// A 1080x2340 portrait display gives longSide 2340 and shortSide 1080.
			longSide = Math.max(dm.widthPixels, dm.heightPixels);
			shortSide = Math.min(dm.widthPixels, dm.heightPixels);
			GameApp.Instance().initialize(this, longSide, shortSide);

			// Configuration and saved records are loaded before GameApp.start is called.
			initGameInfo();
			srartGame();
			bHadInitActivity = true;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e("onCreate", "onCreate");
		super.onCreate(savedInstanceState);
		initialize();
		setContentView(mainView());
	}

	/**
	 * Built lazily once and then reused, so a configuration change re-attaches the same views
	 * instead of creating a new GameView.
	 */
	private View mainView() {
		if (mainView == null) {
			mainView = new RelativeLayout(this);
			mainView.setLayoutParams(new RelativeLayout.LayoutParams(longSide, shortSide));
			GameView gView = new GameView(this);
			mainView.addView(gView, longSide, shortSide);

			CustomInput inputInterface = new CustomInput(this);
			inputInterface.setVisibility(View.GONE);
			mainView.addView(inputInterface, new RelativeLayout.LayoutParams(1, 1));
			UIConfigInfo.setInputInterface(inputInterface);
		}
		return mainView;
	}

	@Override
	protected void onStop() {
		GameApp.Instance().onHide();
		super.onStop();
	}

	@Override
	protected void onResume() {
		GameApp.Instance().onShow();
		// Relies on GameView being child 0, since mainView() adds it first and onCreate has
		// already built the layout.
		GameView gView = (GameView) mainView.getChildAt(0);
		gView.resume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Removes the three receivers that initialize registered.
		unregisterReceiver(screen_off);
		unregisterReceiver(screen_on);
		unregisterReceiver(screen_user_present);
		GameApp.Instance().exit();
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		MessageBox.error("Low Memory");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) { // 在配置文件中配置后，会监听屏幕方向变化，竖屏变横屏
		// Only a switch to landscape re-attaches the content view.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(mainView());
		}
		super.onConfigurationChanged(newConfig);
	}

	public void initGameInfo() {
		HttpRequest.Instance().trySetURL("http://203.0.113.10:8038");
		AppConfigInfo.initialize(this);
		RecordData.instance.readData();
	}

	public void srartGame() {
		GameApp.Instance().start();
	}

}
