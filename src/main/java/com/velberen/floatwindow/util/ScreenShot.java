/*
 * Renders an activity's window, minus the status bar, into a new bitmap by drawing its decor view
 * onto a canvas that has been shifted upward.
 */
package com.velberen.floatwindow.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * screen capture of an activity's window
 */
public class ScreenShot {

	/**
	 * Draws the activity's decor view, without the status bar, into a new bitmap. Returns null
	 * for a null activity or a window not laid out yet.
	 */
	public static Bitmap takeScreenShot(Activity pActivity) {
		if (pActivity == null || pActivity.getWindow() == null) {
			return null;
		}
		View _view = pActivity.getWindow().getDecorView();
		int _width = _view.getWidth();
		int _height = _view.getHeight();
		// Before layout the view measures 0 by 0, and createBitmap would throw for a zero size.
		if (_width <= 0 || _height <= 0) {
			return null;
		}
		// the status bar covers the top of the visible frame
		Rect _frame = new Rect();
		_view.getWindowVisibleDisplayFrame(_frame);
		// The visible frame starts below the status bar, so its top is the bar's height. For
		// example, a 1080x1920 view with a frame top of 63 gives a 1080x1857 bitmap.
		int _statusBarHeight = _frame.top;
		// A frame top outside the view would make the bitmap height zero or negative, so such a
		// value is treated as having no status bar.
		if (_statusBarHeight < 0 || _statusBarHeight >= _height) {
			_statusBarHeight = 0;
		}
		Bitmap _bit = Bitmap.createBitmap(_width, _height - _statusBarHeight, Bitmap.Config.ARGB_8888);
		Canvas _canvas = new Canvas(_bit);
		// Moving the canvas up by the bar height makes the first row under the status bar land at
		// y=0 of the bitmap.
		_canvas.translate(0, -_statusBarHeight);
		_view.draw(_canvas);
		return _bit;
	}
}
