/*
 * Demo screen that hands two listener objects to the SDK through Operate.init, then waits for the
 * SDK to call back. The login callback copies the session id and uid into public fields, and the
 * init callback records its flag in isload. The first button runs Operate.startMain only after
 * init has reported true. onCreate also reads the active network's connected and available flags.
 */
package com.velberen.test;

import android.app.Activity;
import android.app.Service;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import com.velberen.activity.R;
import com.velberen.util.CallbackListener;
import com.velberen.util.LoadPayCallBackLinstener;
import com.velberen.util.Operate;

public class TestActivity extends Activity {
	public String ssionid;
	public String uid;
	/**
	 * Starts false and is set only by callback.init, so button one does nothing until the SDK
	 * reports a successful init.
	 */
	public boolean isload;
	public CallbackListener callback = new CallbackListener() {
		@Override
		public void loginReback(String sessionID, String uid) {
			// Kept on the activity as public fields and overwritten on every login callback.
			TestActivity.this.ssionid = sessionID;
			TestActivity.this.uid = uid;
		}

		@Override
		public void loginBackKey(boolean is) {

		}

		@Override
		public boolean init(boolean isLoad) {
			// The init flag is both stored and returned unchanged, so true enables the main button
			// and false keeps it disabled.
			isload = isLoad;
			return isLoad;
		}
	};
	/**
	 * The SDK's login dialog reports its back key here; the demo has nothing to restart or pay.
	 */
	public LoadPayCallBackLinstener loadPay = new LoadPayCallBackLinstener() {
		@Override
		public void isloadBack(boolean isLoad) {
		}

		@Override
		public void isPayBack(boolean isPay) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.demo_activity_main);
		// Runs after setContentView and passes both listener objects, so the SDK holds references
		// to callback and loadPay for later calls.
		Operate.init(this, "1", getPackageName(), getClass().getName(), callback, loadPay);

		ConnectivityManager con = (ConnectivityManager) this.getSystemService(Service.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = con.getActiveNetworkInfo();
		// no active network yields null
		if (networkinfo != null) {
			boolean isConn = networkinfo.isConnected();
			boolean isAvail = networkinfo.isAvailable();
		}

	}

	public void main_onclick(View view) {

		// Clicks are routed by view id; the second button and any other id are ignored.
		if (view.getId() == R.id.main_btn1) {
			if(isload){
				Operate.startMain(TestActivity.this);
			}
		} else if (view.getId() == R.id.main_btn2) {
		}
	}
}
