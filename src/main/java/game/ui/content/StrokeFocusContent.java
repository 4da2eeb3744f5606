/*
 * Draws a frame whose look depends on whether the host has focus, using the client area and one
 * shared paint. With focus it draws square rectangles: focusInColor either filled or as a 3-pixel
 * outline depending on isStroke, then a 3-pixel focusOutColor outline inset by one pixel. Without
 * focus it draws rounded outlines: inColor on the edge, and outColor one pixel outside it. A color
 * of 0 skips its layer.
 */
package game.ui.content;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;

import mgui.control.base.Component;
import mgui.drawable.Drawable;

public class StrokeFocusContent extends Drawable {

	private int inColor;
	private int outColor;
	private int focusInColor;
	private int focusOutColor;
	private Paint paint = new Paint();
	/**
	 * Defaults to false, so the focused inner layer is filled unless setStroke(true) is called.
	 */
	private boolean isStroke;

	public StrokeFocusContent(int inColor, int outColor, int focusInColor, int focusOutColor) {
		this.inColor = inColor;
		this.outColor = outColor;
		this.focusInColor = focusInColor;
		this.focusOutColor = focusOutColor;
	}

	public void setStroke(boolean isStroke) {
		this.isStroke = isStroke;
	}

	@Override
	public void onDraw(Canvas canvas, Component host) {
		Rect rect = host.clientArea();
		RectF rectF = new RectF(rect);

		if (host.hadFocus()) {
			if (focusInColor != 0) {
				if (isStroke) {
					paint.setStyle(Style.STROKE);
					paint.setStrokeWidth(3f);
				} else {
					paint.setStyle(Style.FILL);
				}
				paint.setColor(focusInColor);
				canvas.drawRect(rect, paint);
			}
			if (focusOutColor != 0) {
				paint.setStyle(Style.STROKE);
				paint.setStrokeWidth(3f);
				paint.setColor(focusOutColor);
				canvas.drawRect(rect.left + 1, rect.top + 1, rect.right - 1, rect.bottom - 1, paint);
			}
		} else {
			// The paint is shared, so this outline uses the last stroke width that was set: the
			// default before any focused draw, and 3 after one.
			paint.setStyle(Style.STROKE);
			if (inColor != 0) {
				paint.setColor(inColor);
				canvas.drawRoundRect(rectF, 2f, 2f, paint);
			}

			if (outColor != 0) {
				paint.setColor(outColor);
				RectF rectFo = new RectF(rectF.left - 1, rectF.top - 1, rectF.right + 1, rectF.bottom + 1);
				canvas.drawRoundRect(rectFo, 2f, 2f, paint);
			}
		}
	}
}
