/*
 * Shows a draggable floating button in a PopupWindow over an activity. All state is static, so
 * there is one button per process. showFloatView builds the popup only when none is showing.
 * Dragging moves the popup once the finger leaves the button, releasing snaps it to the nearer
 * side edge, and a plain tap opens MyDialog and hides the button. keyBackListener, if set before
 * the tap, is passed on to the dialog.
 */
package com.velberen.floatwindow.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velberen.activity.R;

public class FloatView {
	static WindowManager mWindowManager;
	static ImageButton mFloatView;
	/**
	 * mIsUp and mIsMove together tell a tap from the end of a drag. The click handler acts only
	 * when the last event was a release and no move happened.
	 */
	static boolean mIsUp = false;
	static boolean mIsMove = false;
	public static Activity mActivity;
	public static int mScreenW;
	public static int mScreenH;
	/**
	 * Last popup position in screen pixels. It persists across calls so useLastPoint can reuse it.
	 */
	static int mPointX;
	static int mPointY;
	public static boolean mIsExistsSubView = false;
	public static KeyBackListener keyBackListener;
	
	public interface KeyBackListener{
		public void onClickBack(boolean isEffect);
	}
	static LinearLayout mFloatLayout;
	static PopupWindow popup = null;
	
	public static void showFloatView(Activity pContext, int pointX, int pointY, boolean useLastPoint) {
		if (popup == null || !popup.isShowing()) {
			mActivity = pContext;
			final WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
			mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
			/** 获取屏幕的宽 */
			mScreenW = mWindowManager.getDefaultDisplay().getWidth();
			if (!useLastPoint) {
				mPointX = pointX;
				mPointY = pointY;
			} else {
				// With useLastPoint only X snaps to the nearer edge, and the stored Y is kept. For
				// example, on a 1080-wide screen a stored X of 600 gives 1080.
				if (mScreenW/2 >= mPointX) {
					mPointX = 0;
				} else {
					mPointX = mScreenW;
				}
			}
			LayoutInflater inflater = LayoutInflater.from(mActivity);
			mFloatLayout = (LinearLayout) inflater.inflate(R.layout.float_window_float_layout, null);
			mFloatView = (ImageButton) mFloatLayout.findViewById(R.id.float_window_float_id);
			//设置监听浮动窗口的触摸移动
			View.OnTouchListener _Listener = new View.OnTouchListener(){
		
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Rect _rect = new Rect();
					v.getDrawingRect(_rect);
					boolean isContains = _rect.contains((int)event.getX(), (int)event.getY());
					// The popup follows moves only once the pointer is outside the button's
					// drawing rect, so jitter inside the button still counts as a tap.
					if (MotionEvent.ACTION_MOVE == event.getAction() && !isContains) {
                        // 获取相对屏幕的坐标，即以屏幕左上角为原点
						wmParams.x = (mPointX = (int) event.getRawX() - v.getMeasuredWidth()/2);
						wmParams.y = (mPointY = (int) event.getRawY() - v.getMeasuredHeight() / 2 - 25);// 25为状态栏高度的偏移
						 //刷新
						popup.update(mPointX, mPointY, -1, -1);
                        // 移动开始，不响应点击事件
						mIsMove = true;
						mIsUp = false;
						return true;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {

						// 贴靠到较近的屏幕边缘
						if (mScreenW / 2 >= wmParams.x) {
							wmParams.x = (mPointX = 0);
						} else {
							wmParams.x = (mPointX = mScreenW);
						}
						//刷新
						popup.update(mPointX, mPointY, -1, -1);
                        // 响应点击事件
						mIsUp = true;
						// Returning false lets the button's click handling still run after the
						// release.
						return false;
					} else {
						mIsUp = false;
						return false;
					}
				}
				
			};
			mFloatView.setOnTouchListener(_Listener);
			//设置监听浮动窗口的点击，弹出菜单对话框
			mFloatView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (mIsUp && !mIsMove) {
							MyDialog myDialog = new MyDialog(mActivity, R.style.Float_Window_Theme_NoTitle_myinfo);
							if (keyBackListener != null) {
								myDialog.addCallBack(keyBackListener);
							}
							myDialog.show();
							destoryFloatView(mActivity);
						} else {
							// A click right after a drag is swallowed here, and clearing the flag
							// lets the next tap work.
							mIsMove = false;
						}
					}
				});
			popup = new PopupWindow(mFloatLayout,android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			// Not focusable, so key events keep going to the activity underneath.
			popup.setFocusable(false);
			popup.setTouchable(true);
			popup.setOutsideTouchable(true);
			popup.showAtLocation(mFloatView,Gravity.LEFT | Gravity.TOP , mPointX, mPointY);
			popup.update();
		}
	}
	
	public static void destoryFloatView(Context pContext) {
		if (mFloatLayout != null) {
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
			}
		}
	}
}
