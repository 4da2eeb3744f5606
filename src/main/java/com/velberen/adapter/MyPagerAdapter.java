/*
 * Serves a fixed list of ready-made views as ViewPager pages. Each page's key object is the view
 * itself, so isViewFromObject compares by identity.
 */
package com.velberen.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 登录窗口的翻页适配器：每页就是列表里的一个View（登录页、注册页）
 */
public class MyPagerAdapter extends PagerAdapter {
	private ArrayList<View> mListViews;

	public MyPagerAdapter(ArrayList<View> mListViews) {
		this.mListViews = mListViews;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mListViews.get(position);
		// 页面被移出后再回来时，先从旧的父容器里拿下来
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; the list still holds it, so instantiateItem can add it back
		// later.
		container.removeView((View) object);
	}
}
