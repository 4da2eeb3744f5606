/*
 * Draws a horizontal fill bar. A dark rounded background covers the host area, then the skin
 * drawable is clipped to the share of the width given by curCount over maxCount. An optional
 * ProgressUpdate hook runs on each update, so callers can refresh the counts before the next draw.
 */
package game.ui.skin;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import mgui.control.base.Component;
import mgui.drawable.Drawable;

/**
 * 血条，蓝条等等。
 * 
 */
public class ProgressInsideSkin extends Drawable {

	/**
	 * Static, so one Paint is created by the first instance and shared by all later ones.
	 */
	private static Paint paint;

	private ProgressUpdate update;

	/**
	 * Starts at 1 so a bar with no maximum set still divides by a non-zero value.
	 */
	private int maxCount = 1;

	private int curCount;

	private android.graphics.drawable.Drawable skin;

	public ProgressInsideSkin() {
		if (paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(0xb3000000);
			paint.setStyle(Paint.Style.FILL);
		}
	}

	public void setUpdate(ProgressUpdate update) {
		this.update = update;
	}
	
	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public int getCurCount() {
		return curCount;
	}

	public void setCurCount(int curCount) {
		this.curCount = curCount;
	}

	public android.graphics.drawable.Drawable getSkin() {
		return skin;
	}

	public void setSkin(android.graphics.drawable.Drawable skin) {
		this.skin = skin;
	}

	public boolean isFull() {
		return this.curCount >= maxCount;
	}

	@Override
	public void update() {
		super.update();
		if (update != null) {
			update.update();
		}
	}

	@Override
	public void onDraw(Canvas canvas, Component host) {
		// Assumes setSkin was called before the first draw.
		assert skin != null;
		Rect rect = host.actualArea();
		skin.setBounds(rect);
		RectF rf = new RectF(rect);
		int h = rect.bottom - rect.top;
		// A corner radius of half the height gives fully rounded ends.
		canvas.drawRoundRect(rf, h / 2, h / 2, paint);

		if (maxCount == curCount) {
			skin.draw(canvas);
		} else {
			canvas.save();
			// The product is computed in long so a large width times count cannot overflow int;
			// for example, width 200, curCount 30 and maxCount 100 gives 60 pixels of fill.
			long tempW = (long) (rect.width()) * curCount / maxCount;
			RectF dRect = new RectF();
			dRect.left = rect.left;
			dRect.top = rect.top;
			dRect.right = rect.left + tempW;
			dRect.bottom = rect.bottom;
			canvas.clipRect(dRect);
			skin.draw(canvas);
			canvas.restore();
		}
	}
}
