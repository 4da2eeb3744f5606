/*
 * Draws a box with corner radius 2 over the host's actual area, filled with inColor and outlined
 * with outColor. A color of 0 skips its layer.
 */
package game.ui.content;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;

import mgui.control.base.Component;
import mgui.drawable.Drawable;

public class StrokeContent extends Drawable {

	public static final int COLOR_LINE = 0xFF5D482C;

	private int inColor;
	private int outColor;
	private Paint paint = new Paint();

	public StrokeContent(int inColor, int outColor) {
		this.inColor = inColor;
		this.outColor = outColor;
		paint.setStrokeWidth(1f);
	}

	/**
	 * Here the third argument sets the outline's stroke width instead of the default of 1.
	 */
	public StrokeContent(int inColor, int outColor, int space) {
		this.inColor = inColor;
		this.outColor = outColor;
		paint.setStrokeWidth(space);
	}

	@Override
	public void onDraw(Canvas canvas, Component host) {
		Rect rect = host.actualArea();
		RectF rectF = new RectF(rect);

		if (inColor != 0) {
			paint.setStyle(Style.FILL);
			paint.setColor(inColor);
			canvas.drawRoundRect(rectF, 2f, 2f, paint);
		}

		if (outColor != 0) {
			paint.setStyle(Style.STROKE);
			paint.setColor(outColor);
			// Pulls the right and bottom edges in by one pixel for the outline only, while the
			// fill uses the full rectangle.
			RectF rectOF = new RectF(rect.left, rect.top, rect.right - 1, rect.bottom - 1);
			canvas.drawRoundRect(rectOF, 2f, 2f, paint);
		}
	}
}
