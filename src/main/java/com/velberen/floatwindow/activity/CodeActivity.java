/*
 * Shows an invitation code that the user taps to copy to the clipboard, with bond and share
 * buttons beside it. A tap copies the code, makes the code text unclickable and shows a toast;
 * countTime schedules a Timer task five seconds later that sends a message to mHandler, which runs
 * on the main thread and makes the text clickable again. initListener and initHandler both run in
 * onCreate before any click can arrive, so the listener and handler exist when first used.
 */
package com.velberen.floatwindow.activity;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velberen.activity.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * invitation code
 *
 */
public class CodeActivity extends FatherActivity
{
	private TextView mTextTile;
	private View.OnClickListener mClickListener;
	private TextView mTextCode;
	private EditText mEditTextInputCode;
	private Button mBtnBond;
	private Button mBtnShare;
	private TimerTask mTask;
	
	private Handler mHandler;
	private static final int HANDLER_WHAT_TEXTCODE = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.float_window_codeactivity);
		
		mTextTile = (TextView)findViewById(R.id.float_window_title_text_msg);
		mTextTile.setText(R.string.float_window_invitation_code);
		mTextCode = (TextView)findViewById(R.id.float_window_text_code);
		// setFlags replaces all paint flags with underline alone, which also clears anti-aliasing,
		// so the next line turns smoothing back on.
		mTextCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mTextCode.getPaint().setAntiAlias(true);
		mEditTextInputCode = (EditText)findViewById(R.id.float_window_edit_code);
		
		mBtnBond = (Button)findViewById(R.id.float_window_btn_bond);
		mBtnShare = (Button)findViewById(R.id.float_window_btn_share);
		
		initListener();
		initHandler();
		
		mTextCode.setOnClickListener(mClickListener);
		mBtnBond.setOnClickListener(mClickListener);
		mBtnShare.setOnClickListener(mClickListener);
	}
	
	private void initListener()
	{
		mClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				if (v == mTextCode) 
				{
					// Concatenating with an empty string turns the CharSequence into the String
					// that setClipboard takes.
					setClipboard("" + CodeActivity.this.mTextCode.getText());

					// Turning off clicks blocks repeat copies until the timer re-enables the text,
					// so one tap starts one timer per five-second window.
					mTextCode.setClickable(false);
					
					Toast.makeText(getApplicationContext(), R.string.float_window_txt_code_copy, Toast.LENGTH_SHORT).show();

				}else if (v == mBtnBond) {
					
				}
			}
		};
	}
	
	private void initHandler()
	{
		// Created on the main thread during onCreate, so handleMessage runs there as well and may
		// change the view.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				
				switch (msg.what) 
				{
					case HANDLER_WHAT_TEXTCODE:
						CodeActivity.this.mTextCode.setClickable(true);
						break;

					default:
						break;
				}
			}
		};
	}
	
	public void setClipboard(String text) 
	{

		// The re-enable timer is started before the text reaches the clipboard.
		countTime();
		
		ClipboardManager clipboard = (ClipboardManager) CodeActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(text);
	}
	
	// re-enables the code text view after 5 seconds
	private void countTime() 
	{
		// Timer runs its task on its own background thread, which must not touch views, hence the
		// message to mHandler instead of calling setClickable here.
		Timer mTimer = new Timer();
		mTask = new TimerTask()
		{
			@Override
			public void run() 
			{
				Message message = new Message();
				message.what = HANDLER_WHAT_TEXTCODE;
				mHandler.sendMessage(message);
			}
		};
		// The leading plus is unary and leaves the delay at 5000 milliseconds.
		mTimer.schedule(mTask, + 5000);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
