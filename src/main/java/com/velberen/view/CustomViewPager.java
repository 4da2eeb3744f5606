/*
 * A ViewPager whose page changes only through setCurrentItem. It claims no touches and intercepts
 * none, so the views inside each page still receive them.
 */
package com.velberen.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 登录窗口的ViewPager：只能由标题按钮切换页面，不能左右滑动
 * （没有翻页监听，滑动会让标题图片和当前页对不上）
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		// Returning false reports the gesture as unhandled, so dragging never moves the pager
		// between pages.
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		// 不拦截，触摸事件交给页面里的输入框和按钮
		return false;
	}

	/** 点标题直接切到该页，不做滑动动画 */
	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item, false);
	}
}
