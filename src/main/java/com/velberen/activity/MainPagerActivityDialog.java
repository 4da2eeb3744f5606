/*
 * Hosts the account dialog: a pager holding the login page from LoginFragment and the register
 * page from RegisterFragment, under three title buttons. onCreate inflates the layout and runs
 * init. init first calls setUpView to open the static pfUser and pfData preferences that both
 * pages read, then builds the pages and hands them this dialog so they can dismiss it after a
 * login. index tracks the visible page and decides which title backgrounds show. Baidu StatService
 * page timing starts in onCreate and ends in onStop.
 */
package com.velberen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.velberen.adapter.MyPagerAdapter;
import com.velberen.bean.User;
import com.velberen.biz.GameInforBiz;
import com.velberen.biz.UserDao;
import com.velberen.floatwindow.activity.MoreGamesActivity;
import com.velberen.util.Conet;
import com.velberen.util.Operate;
import com.velberen.util.Util;
import com.velberen.view.CustomViewPager;

import java.util.ArrayList;

public class MainPagerActivityDialog extends Dialog implements View.OnClickListener{
	private ImageView velberenButton;
	private ImageView moreButton;
	private ImageView registerButton;
	/**
	 * 0 for the login page and 1 for the register page. Only onClick changes it; init reads it to
	 * style the titles.
	 */
	public int index = 0;
	private MyPagerAdapter mAdapter;
	
	/**
	 * Static so the page classes can read them as MainPagerActivityDialog.pfUser and pfData. They
	 * stay null until setUpView runs.
	 */
	public static SharedPreferences pfUser;	
	public static SharedPreferences pfData;
	public static SharedPreferences pfTerraceInfor;
	
	private View loginView;
	private View RegisterView;
	
	private ArrayList<View> fragmentList;
	
	private LinearLayout linear1;
	private CustomViewPager mViewPager;
	User user;
	UserDao userDao;
	private GameInforBiz biz;
	WindowManager windowManager;
	Display display;
	private Activity mActivity;

	/**
	 * Only stores the activity; views and preferences are set up in onCreate.
	 */
	public MainPagerActivityDialog(Activity context, int theme) {
		super(context, theme);
		mActivity = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.velberen_mainpager);
		windowManager = mActivity.getWindowManager();
		display = windowManager.getDefaultDisplay();
		init();
		StatService.onPageStart(mActivity, Conet.packageName+"MainPagerActivityDialog");
	}

	private void init() {
		// 获取控件
		linear1 = (LinearLayout)findViewById(R.id.velberen_linear1);
		mViewPager = (CustomViewPager)findViewById(R.id.velberen_mainpager_viewPager);
		velberenButton = (ImageView)findViewById(R.id.velberen_c1_btn);
		velberenButton.setOnClickListener(this);
		registerButton = (ImageView)findViewById(R.id.zhuce_btn);
		registerButton.setOnClickListener(this);
		moreButton = (ImageView)findViewById(R.id.more_btn);
		moreButton.setOnClickListener(this);

		// Must come before the pages are built, because the LoginFragment constructor reads
		// pfUser.
		setUpView();
		
		Configuration mConfiguration = mActivity.getResources().getConfiguration();
		int orientation = mConfiguration.orientation;
		
		loginView = new LoginFragment(mActivity,this).getView();
		RegisterView = new RegisterFragment(mActivity, this).getView();

		fragmentList = new ArrayList<View>();
		fragmentList.add(loginView);
		fragmentList.add(RegisterView);
		
		mViewPager.setAdapter(new MyPagerAdapter(fragmentList));
		// Styles the titles for the starting page; with index 0 the login title is highlighted.
		if (index == 0) {
			velberenButton.setBackgroundResource(R.drawable.velberen_title_bg);
			registerButton.setBackgroundResource(R.drawable.velberen_register_title_down);
			moreButton.setBackgroundResource(R.drawable.velberen_more_title_bg2);
		} else if (index == 1) {
			velberenButton.setBackgroundResource(R.drawable.velberen_title_bg2);
			registerButton.setBackgroundResource(R.drawable.velberen_register_title_bg);
			moreButton.setBackgroundResource(R.drawable.velberen_more_title_bg2);
		}	
	}

	public void setUpView() {
		// userInfor.xml holds the last username, password and isRemember flag. loadDate.xml holds
		// isFirstIndex and the newUserIndex written after a login or registration.
		pfUser = mActivity.getSharedPreferences("userInfor.xml",Context.MODE_PRIVATE);
		pfData = mActivity.getSharedPreferences("loadDate.xml",Context.MODE_PRIVATE);
		Conet.isFirstIndex = pfData.getInt("isFirstIndex", 0);
		biz = new GameInforBiz();
		Util.init(pfUser, mActivity);
	}

	public void velberen_main_title_click(View view) {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back tells Operate.loadPayBackLinstener the dialog was backed out of and then closes it.
		// The method returns false for every key.
		if (keyCode == event.KEYCODE_BACK) { //监控/拦截/屏蔽返回键
			Operate.loadPayBackLinstener.isloadBack(true);
			this.dismiss();
		}
		return false;
	}
	/**
	 * Each title button switches the pager page, records it in index and sets all three title
	 * backgrounds to match.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.velberen_c1_btn) {
			mViewPager.setCurrentItem(0);
			index = 0;
			velberenButton.setBackgroundResource(R.drawable.velberen_title_bg);
			registerButton.setBackgroundResource(R.drawable.velberen_register_title_down);
			moreButton.setBackgroundResource(R.drawable.velberen_more_title_bg2);
		} else if (v.getId() == R.id.zhuce_btn) {
			mViewPager.setCurrentItem(1);
			index = 1;
			velberenButton.setBackgroundResource(R.drawable.velberen_title_bg2);
			registerButton.setBackgroundResource(R.drawable.velberen_register_title_bg);
			moreButton.setBackgroundResource(R.drawable.velberen_more_title_bg2);
		} else if (v.getId() == R.id.more_btn) {
			// The more tab is highlighted, MoreGamesActivity is opened and the backgrounds are
			// restored for the current index; the pager page does not change.
			velberenButton.setBackgroundResource(R.drawable.velberen_title_bg2);
			registerButton.setBackgroundResource(R.drawable.velberen_register_title_down2);
			moreButton.setBackgroundResource(R.drawable.velberen_more_title_bg);
			Intent intent = new Intent(mActivity,MoreGamesActivity.class);
			mActivity.startActivity(intent);
			//恢复当前页对应的标题状态
			if (index == 0) {
				velberenButton.setBackgroundResource(R.drawable.velberen_title_bg);
				registerButton.setBackgroundResource(R.drawable.velberen_register_title_down);
				moreButton.setBackgroundResource(R.drawable.velberen_more_title_bg2);
			} else if (index == 1) {
				velberenButton.setBackgroundResource(R.drawable.velberen_title_bg2);
				registerButton.setBackgroundResource(R.drawable.velberen_register_title_bg);
				moreButton.setBackgroundResource(R.drawable.velberen_more_title_bg2);
			}	
		}
	}
	protected void onStart() {
		super.onStart();
	}
	protected void onStop() {
		super.onStop();
		// Ends the page timing started in onCreate.
		StatService.onPageEnd(mActivity, Conet.packageName+"MainPagerActivityDialog");
	}
}
