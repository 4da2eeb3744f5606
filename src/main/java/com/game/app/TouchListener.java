/*
 * Turns Android touch input into MainFrame touch events in the game's logical coordinates. onTouch
 * drops all input while any screen flag is set, and otherwise passes the event to a
 * GestureDetector. Its callbacks for down, tap up, confirmed tap, double tap and scroll each route
 * a TouchEvent. An ACTION_UP that the detector does not consume is routed as touch up by onTouch
 * itself. Each coordinate is multiplied by the scale that GameApp.initAppSize sets.
 */
package com.game.app;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import mgui.app.event.input.TouchEvent;
import mgui.app.platform.MainFrame;

/*****
 * <p>
 * 屏幕触摸事件监听器
 * </p>
 * 
 *****/
public class TouchListener implements View.OnTouchListener, GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener {
	/** 实例 */
	private static TouchListener instance = null;

	/** 返回其示例 */
	public static TouchListener Instance() {
		if (instance == null) {
			instance = new TouchListener();
		}
		return instance;
	}

	// 主框架
	private MainFrame mFrm;
	private int pre_x;
	private int pre_y;

	private float scale_x = 1.0f;
	private float scale_y = 1.0f;

	private GestureDetector gDetector = null;

	/** 设置缩放比例 */
	public void setScale(float scale_x, float scale_y) {
		this.scale_x = scale_x;
		this.scale_y = scale_y;
	}

	/**
	 * Built on the first Instance call, which needs GameApp's appContext already set for the
	 * GestureDetector.
	 */
	private TouchListener() {
		mFrm = MainFrame.Instance();

		gDetector = new GestureDetector(GameApp.Instance().getAppContext(), this);
		gDetector.setOnDoubleTapListener(this);
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// Adding 0.5 before the int cast rounds non-negative values: with scale 0.5, x=301 gives
		// 150.5+0.5, cast to 151.
		int cur_x = (int) (e.getX() * scale_x + 0.5);
		int cur_y = (int) (e.getY() * scale_y + 0.5);
		mFrm.routerTouchDoubleClick(new TouchEvent((byte) 5,
				cur_x, cur_y));
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		int cur_x = (int) (e.getX() * scale_x + 0.5);
		int cur_y = (int) (e.getY() * scale_y + 0.5);
		mFrm.routerTouchDown(new TouchEvent((byte) 1, cur_x, cur_y));
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		int cur_x = (int) (e2.getX() * scale_x + 0.5);
		int cur_y = (int) (e2.getY() * scale_y + 0.5);
		// Scroll distances are negated so the event carries movement toward e2; unlike the
		// position, they are not scaled.
		mFrm.routerTouchMove(new TouchEvent((byte) 3, cur_x, cur_y,
				(int) (-distanceX), (int) (-distanceY)));

		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		int cur_x = (int) (e.getX() * scale_x + 0.5);
		int cur_y = (int) (e.getY() * scale_y + 0.5);
		mFrm.routerTouchClick(new TouchEvent((byte) 0, cur_x,
				cur_y));
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		int cur_x = (int) (e.getX() * scale_x + 0.5);
		int cur_y = (int) (e.getY() * scale_y + 0.5);
		mFrm.routerTouchUp(new TouchEvent((byte) 2, cur_x, cur_y));
		return true;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		boolean ret = true;
		int cur_x = (int) (event.getX() * scale_x + 0.5);
		int cur_y = (int) (event.getY() * scale_y + 0.5);

		// Returning false while any flag is set leaves the event unconsumed and leaves pre_x/pre_y
		// unchanged.
		if (GameApp.Instance().screenFlag() != 0) {
			ret = false;

		} else {
			if (gDetector.onTouchEvent(event)) {
			} else {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;

				case MotionEvent.ACTION_MOVE: {
					int distanceX = cur_x - pre_x;
					int distanceY = cur_y - pre_y;

					// A move with no change in scaled position returns early; pre_x/pre_y already
					// hold that point.
					if (distanceX == 0 && distanceY == 0)
						return ret;
				}
					break;

				case MotionEvent.ACTION_UP:

					mFrm.routerTouchUp(new TouchEvent((byte) 2,
							cur_x, cur_y));

					break;

				case MotionEvent.ACTION_CANCEL:
					break;

				default:
					break;
				}
			}

			// The last scaled point is kept so the next ACTION_MOVE can compute its delta.
			pre_x = cur_x;
			pre_y = cur_y;
		}

		return ret;
	}
}
