/*
 * Shows the customer-service number from a string resource, underlined, and starts a QQ chat with
 * it when tapped.
 */
package com.velberen.floatwindow.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velberen.activity.R;

/**
 * customer service: shows the service QQ number; tapping it opens a QQ chat with it
 */
public class ServiceActivity extends FatherActivity
{
	private TextView mTextTile;
	private TextView mTextQQ;
	private View.OnClickListener mClickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.float_window_customserviceactivity);
		
		mTextTile = (TextView)findViewById(R.id.float_window_title_text_msg);
		mTextTile.setText(R.string.float_window_custom_service);
		
		mTextQQ = (TextView)findViewById(R.id.float_window_textview_qq);
		mTextQQ.setText(R.string.float_window_qq_number);
		// setFlags replaces all paint flags with the underline flag, which also clears
		// anti-aliasing, so the next line turns that back on.
		mTextQQ.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mTextQQ.getPaint().setAntiAlias(true);
		
		initListener();
		mTextQQ.setOnClickListener(mClickListener);
	}
	
	private void initListener()
	{
		mClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				if (v == mTextQQ) 
				{
					// trim removes spaces around the resource text before it goes into the uri.
					openQQ(getString(R.string.float_window_qq_number).trim());
				}
			}
		};
	}
	
	/**
	 * Starts a QQ chat with the given number; without QQ installed it asks the user to install it.
	 */
	private void openQQ(String pQQ)
	{
		Intent _intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + Uri.encode(pQQ)));
		try {
			startActivity(_intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(), R.string.float_window_toast_please_install_qq, Toast.LENGTH_SHORT).show();
		}
	}
}
