/*
 * Draws one line of text aligned within the host's client area. The size comes from font metrics
 * rather than glyph bounds, so the height covers the font's full top-to-bottom extent and stays
 * fixed for any string. An optional stroke pass draws an outline under the fill.
 */
package mgui.drawable.content;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import mgui.control.base.Component;
import mgui.drawable.Drawable;

public final class TextContent extends Drawable {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); // Paint 操作

	/**
	 * This is the font's bottom metric, the distance from the baseline down to the lowest glyph
	 * extent; onDraw subtracts it to turn a box bottom into a baseline.
	 */
	private int b_baseline; // 基准线

	private String text = null; // 字符串内容

	// stroke
	private boolean stroke;
	private final int STROKE_COLOR = 0xFF000000;
	private byte strokeWidth = 4;
	private int strokeColor = STROKE_COLOR;

	/**
	 * setText measures at the default size, and setFontSize then re-measures at the chosen size. A
	 * null text would fail in measureText.
	 */
	public TextContent(String text, int color, int fontSize)
	{
	setColor(color);
	setText(text);
	setFontSize(fontSize);
	}

	public TextContent(String text)
	{
	this(text, 0xffffffff, 16);
	}

	public TextContent()
	{
	this("text");
	}

	public void setText(String text)
	{
	this.text = text;
	checkSize();
	}

	public String getText()
	{
	return text;
	}

	public void setColor(int color)
	{
	this.paint.setColor(color);
	}

	public boolean isStroke()
	{
	return stroke;
	}

	public void setStroke(boolean stroke)
	{
	this.stroke = stroke;
	}

	public void setStrokeColor(int strokeColor)
	{
	this.strokeColor = strokeColor;
	}

	public void setUnline(boolean unline)
	{
	this.paint.setUnderlineText(unline);
	}

	public void setFontSize(int fontSize)
	{
	this.paint.setTextSize(fontSize);
	this.checkSize();
	}

	private final void checkSize()
	{
	Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
	// top is negative, so with top -20 and bottom 5 the height is 25 and the baseline offset is 5.
	this.height = metricsInt.bottom - metricsInt.top;
	this.b_baseline = metricsInt.bottom;

	// Adds 0.5 before truncating to round to the nearest pixel, so 40.6 becomes 41.
	this.width = (int) (paint.measureText(this.text) + 0.5);
	}

	@Override
	public void onDraw(Canvas c, Component host)
	{
	Rect rect = host.clientArea();

	if (rect.isEmpty())
		return;

	int dx = 0, dy = 0;

	switch (hAlign)
		{
		case Left:
			dx = rect.left;
			break;
		case Center:
			dx = (rect.left + rect.right - this.width) >> 1;
			break;
		case Right:
			dx = rect.right - this.width;
			break;
		}

	switch (this.vAlign)
		{
		case Top:
			// Before the baseline shift, every case yields the bottom of the text box. For Top
			// with rect.top 0, height 25 and offset 5, the baseline lands at 20, so the ascent
			// reaches the area's top.
			dy = rect.top + this.height;
			break;
		case Center:
			dy = (rect.top + rect.bottom + this.height) >> 1;
			break;
		case Bottom:
			dy = rect.bottom;
			break;
		}

	dy -= b_baseline;

	if (stroke)
		{
		// A fresh outline paint is built on every draw and copies only the text size from the main
		// paint. It is drawn first so the fill covers the inner half of the stroke.
		Paint paintOutline = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintOutline.setTextSize(paint.getTextSize());
		paintOutline.setStyle(Paint.Style.STROKE);
		paintOutline.setColor(strokeColor);
		paintOutline.setStrokeWidth(strokeWidth);
		c.drawText(text, dx, dy, paintOutline);
		c.drawText(text, dx, dy, this.paint);
		}
	else
		{
		c.drawText(text, dx, dy, this.paint);
		}

	}

}
