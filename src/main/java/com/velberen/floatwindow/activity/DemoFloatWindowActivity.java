/*
 * Shows the demo layout and pairs the floating view with this screen's visibility: each onResume
 * calls Operate.showFloatView with this activity, 0, 0 and true, and each onPause calls
 * Operate.destoryFloatView.
 */
package com.velberen.floatwindow.activity;

import android.app.Activity;
import android.os.Bundle;

import com.velberen.activity.R;
import com.velberen.util.Operate;

public class DemoFloatWindowActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.float_window_demo);
	}

	@Override
	protected void onPause() {
		super.onPause();
        Operate.destoryFloatView(getApplication());
	}

	@Override
	protected void onResume() {
		super.onResume();
        Operate.showFloatView(this, 0, 0, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
