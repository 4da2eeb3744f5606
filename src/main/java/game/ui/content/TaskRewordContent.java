/*
 * Shows a white title followed by a value in valueColor, which is green by default, both
 * bottom-aligned. The constructor measures both strings with a size-16 paint to set the drawable's
 * width and height.
 */
package game.ui.content;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import mgui.control.base.Component;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.TextDrawer;
import mgui.drawable.VAlign;

public class TaskRewordContent extends Drawable {
	private String title;
	private String value;
	private int valueColor = 0xFF00FF00;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TaskRewordContent(String title, String value) {
		this.title = title;
		this.value = value;

		Rect area = new Rect();
		paint.setTextSize(16f);
		paint.getTextBounds(title, 0, title.length(), area);
		int w = area.width() + 2;
		// Height comes from the title's bounds only, plus 4.
		height = area.height() + 4;

		// Concatenating with "" turns a null value into "null", so measuring it does not throw.
		String s = value + "";
		paint.getTextBounds(s, 0, s.length(), area);
		// The width adds 4 to match the 4-pixel gap used in onDraw. For example, a title of width
		// 50 and a value of width 20 give 52 + 22 + 4 = 78.
		width = w + (area.width() + 2) + 4;
	}

	public void setValueColor(int valueColor) {
		this.valueColor = valueColor;
	}

	@Override
	public void onDraw(Canvas canvas, Component host) {
		Rect rect = host.clientArea();
		int w = TextDrawer.drawText(canvas, title, rect.left, rect.bottom, HAlign.Left, VAlign.Bottom, Color.WHITE, 16);
		TextDrawer.drawText(canvas, value + "", rect.left + w + 4, rect.bottom, HAlign.Left, VAlign.Bottom, valueColor, 16);
	}
}
