/*
 * Menu dialog opened from the floating button, with entries that each start one activity through
 * the stored context, plus a close entry. onCreate inflates the layout, builds one shared click
 * listener that dispatches on the clicked view's id, and attaches it to every entry row. Dismissal
 * is reported to the FloatView.KeyBackListener registered through addCallBack.
 */
package com.velberen.floatwindow.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velberen.activity.R;
import com.velberen.floatwindow.activity.AccountCenterActivity;
import com.velberen.floatwindow.activity.CodeActivity;
import com.velberen.floatwindow.activity.ForumActivity;
import com.velberen.floatwindow.activity.GiftActivity;
import com.velberen.floatwindow.activity.MoreGamesActivity;
import com.velberen.floatwindow.activity.ScreenShotActivity;
import com.velberen.floatwindow.activity.ServiceActivity;

public class MyDialog extends Dialog {
	/**
	 * Context used to start every menu activity. FloatView passes its Activity here.
	 */
	Context mContext;
	
	private View mLayoutForum;
	private View mLayoutService;
	private View mLayoutGift;
	private View mLayoutCode;
	private View mLayoutAccountCenter;
	private View mLayoutScreenShot;
	private View mLayoutMoreGames;
	private View mLayoutClose;
	
	private ImageView mBtnForum;
	private ImageView mBtnService;
	private ImageView mBtnGift;
	private ImageView mBtnCode;
	private ImageView mBtnMoreGames;
	private ImageView mBtnClose;
	
	private View.OnClickListener mListener;
	private FloatView.KeyBackListener mKeyBackListener;
	
	/**
	 * theme is a style resource. FloatView passes a no-title style.
	 */
	public MyDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public MyDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.float_window_dialogactivity);
		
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
		
		// Must run before the setOnClickListener calls below, which would otherwise attach a null
		// listener and leave the rows unclickable.
		initListener();
		
		mLayoutGift.setOnClickListener(mListener);
		mLayoutForum.setOnClickListener(mListener);
		mLayoutService.setOnClickListener(mListener);
		mLayoutScreenShot.setOnClickListener(mListener);
		mLayoutMoreGames.setOnClickListener(mListener);
		mLayoutCode.setOnClickListener(mListener);
		mLayoutAccountCenter.setOnClickListener(mListener);
		mLayoutClose.setOnClickListener(mListener);
	}
	
	private void initListener() {
		mListener = new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				// One listener serves all rows, so a new row needs both an id branch here and its
				// own setOnClickListener call in onCreate. Unmatched ids do nothing.
				int _id = view.getId();
				if (_id == R.id.float_window_layout_forum) {
					Intent _intent = new Intent(mContext, ForumActivity.class);
					// Opening a page leaves the dialog showing. In this listener only the close
					// row dismisses it.
					mContext.startActivity(_intent);
				} else if (_id == R.id.float_window_layout_custom_service) {
					Intent _intent = new Intent(mContext, ServiceActivity.class);
					mContext.startActivity(_intent);
				} else if (_id == R.id.float_window_layout_more_games) {
					Intent _intent = new Intent(mContext, MoreGamesActivity.class);
					mContext.startActivity(_intent);
				} else if (_id == R.id.float_window_layout_invitation_code) {
					Intent _intent = new Intent(mContext, CodeActivity.class);
					mContext.startActivity(_intent);
				} else if (_id == R.id.float_window_layout_gift) {
					Intent _intent = new Intent(mContext, GiftActivity.class);
					mContext.startActivity(_intent);
				} else if (_id == R.id.float_window_layout_screen_shot) {
					Intent _intent = new Intent(mContext, ScreenShotActivity.class);
					mContext.startActivity(_intent);
				} else if (_id == R.id.float_window_layout_account_center) {
					Intent _intent = new Intent(mContext, AccountCenterActivity.class);
					mContext.startActivity(_intent);
				} else if (_id == R.id.float_window_layout_close) {
					dismiss();
				} 
			}
		};
	}
	
	/**
	 * Only one listener is kept. A later call replaces the earlier one, and null turns the
	 * notification off.
	 */
	public void addCallBack(FloatView.KeyBackListener pl){
        this.mKeyBackListener = pl;
    }

    @Override
    public void dismiss(){
        // The listener hears true only after the dialog is already gone, whether the close row or
        // any other caller of dismiss triggered it.
        super.dismiss();
        if(mKeyBackListener!=null)
        mKeyBackListener.onClickBack(true);
    }
}
