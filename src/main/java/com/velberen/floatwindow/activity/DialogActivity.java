/*
 * Presents the floating-window menu and opens one feature screen per entry. onCreate looks up the
 * entry layouts and image views, then runs initListener before the eight layouts receive
 * mListener, since the listener is created there. The listener matches the clicked layout's id:
 * forum, service, more games, invitation code, gift, screenshot and account center each start
 * their own activity, while the close entry finishes this menu. A touch outside the window
 * finishes it as well.
 */
package com.velberen.floatwindow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velberen.activity.R;

public class DialogActivity extends Activity 
{
	private View mLayoutGift;
	private View mLayoutForum;
	private View mLayoutService;
	private View mLayoutScreenShot;
	private View mLayoutCode;
	private View mLayoutMoreGames;
	private View mLayoutAccountCenter;
	private View mLayoutClose;
	
	private ImageView mBtnClose;
	private ImageView mBtnForum;
	private ImageView mBtnService;
	private ImageView mBtnMoreGames;
	private ImageView mBtnCode;
	private ImageView mBtnGift;

	private View.OnClickListener mListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Only has a visible effect when the window does not fill the screen, such as a
		// dialog-style window; a touch outside its bounds then finishes the activity.
		setFinishOnTouchOutside(true);
		setContentView(R.layout.float_window_dialogactivity);
		
		mLayoutGift = findViewById(R.id.float_window_layout_gift);
		mLayoutForum = findViewById(R.id.float_window_layout_forum);
		mLayoutService = findViewById(R.id.float_window_layout_custom_service);
		mLayoutScreenShot = findViewById(R.id.float_window_layout_screen_shot);
		mLayoutCode = findViewById(R.id.float_window_layout_invitation_code);
		mLayoutMoreGames = findViewById(R.id.float_window_layout_more_games);
		mLayoutAccountCenter = findViewById(R.id.float_window_layout_account_center);
		mLayoutClose = findViewById(R.id.float_window_layout_close);
		
		mBtnClose = (ImageView) findViewById(R.id.float_window_float_close);
		mBtnForum = (ImageView) findViewById(R.id.float_window_float_forum_image);
		mBtnService = (ImageView) findViewById(R.id.float_window_float_custom_service_image);
		mBtnMoreGames = (ImageView) findViewById(R.id.float_window_float_more_games_image);
		mBtnCode = (ImageView) findViewById(R.id.float_window_float_invitation_code_image);
		mBtnGift = (ImageView) findViewById(R.id.float_window_float_gift_image);
		initListener();
		
		// All eight entries share the one listener, which tells them apart by id; an id with no
		// branch does nothing.
		mLayoutGift.setOnClickListener(mListener);
		mLayoutForum.setOnClickListener(mListener);
		mLayoutService.setOnClickListener(mListener);
		mLayoutScreenShot.setOnClickListener(mListener);
		mLayoutMoreGames.setOnClickListener(mListener);
		mLayoutCode.setOnClickListener(mListener);
		mLayoutAccountCenter.setOnClickListener(mListener);
		mLayoutClose.setOnClickListener(mListener);
	}
	
	private void initListener()
	{
		mListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				int _id = v.getId();
				
				if (_id == R.id.float_window_layout_forum) 
				{
					// The intent is built with the application context but started through this
					// activity, so the new screen joins the current task without needing
					// FLAG_ACTIVITY_NEW_TASK.
					Intent _intent = new Intent(getApplicationContext(), ForumActivity.class);
					startActivity(_intent);
					
				}else if(_id == R.id.float_window_layout_custom_service) {
					Intent _intent = new Intent(getApplicationContext(), ServiceActivity.class);
					startActivity(_intent);
					
				}else if(_id == R.id.float_window_layout_more_games) {					
					Intent _intent = new Intent(getApplicationContext(), MoreGamesActivity.class);
					startActivity(_intent);
					
				}else if(_id == R.id.float_window_layout_invitation_code) {					
					Intent _intent = new Intent(getApplicationContext(), CodeActivity.class);
					startActivity(_intent);
					
				}else if (_id == R.id.float_window_layout_gift) {
					Intent _intent = new Intent(getApplicationContext(), GiftActivity.class);
					startActivity(_intent);
					
				}else if (_id == R.id.float_window_layout_screen_shot) {
					Intent _intent = new Intent(getApplicationContext(), ScreenShotActivity.class);
					startActivity(_intent);
					
				}else if (_id == R.id.float_window_layout_account_center) {
					Intent _intent = new Intent(getApplicationContext(), AccountCenterActivity.class);
					startActivity(_intent);
					
				}else if (_id == R.id.float_window_layout_close) {
					// Close only ends this menu and starts nothing.
					finish();
				}
			}
		};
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
