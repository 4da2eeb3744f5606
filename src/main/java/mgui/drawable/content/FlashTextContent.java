/*
 * Draws one line of text inside the host's client area and, while flashing is on, swaps the paint
 * colour between the normal and flash colours every few draws. Setting the text or font size
 * re-measures the string, and the stored width and height then drive the alignment in onDraw.
 * Flash state lives in the shared paint colour, so stopFlash puts the normal colour back.
 */
package mgui.drawable.content;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import mgui.control.base.Component;
import mgui.drawable.Drawable;

public final class FlashTextContent extends Drawable {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int normalColor;
	private int flashColor;

	private String text = null;

	private boolean bFlash = false;

	/**
	 * flashCounter counts draws since the last colour swap. Because the post-increment compares
	 * the old value, an interval of 4 swaps on every sixth draw (counter 5 > 4).
	 */
	private int flashCounter, flashInterval;

	/**
	 * setText measures with the default text size first; setFontSize then measures again. The text
	 * must not be null, because checkSize calls text.length().
	 */
	public FlashTextContent(String text, int color, int flashColor, int fontSize)
	{
	this.setNormalColor(color);
	this.setFlashColor(flashColor);
	this.setText(text);
	this.setFontSize(fontSize);

	setFlashInterval(4);
	}

	public FlashTextContent(String text)
	{
	this(text, 0xFFffffff, 0x00000000, 16);
	}

	public FlashTextContent()
	{
	this("TextContent");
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

	public void setNormalColor(int color)
	{
	this.normalColor = color;
	this.paint.setColor(color);
	}

	public void setFlashColor(int color)
	{
	this.flashColor = color;
	}

	public void setFontSize(int fontSize)
	{
	this.paint.setTextSize(fontSize);
	this.checkSize();
	}

	private void checkSize()
	{
	// Width is the tight glyph bounds plus 2 px, and height is the bounds plus 4 px.
	Rect rect = new Rect();
	paint.getTextBounds(this.text, 0, this.text.length(), rect);

	final int PADDING = 2;

	this.width = rect.width() + PADDING;
	this.height = rect.height() + PADDING * 2;
	}

	public void startFlash()
	{
	this.bFlash = true;
	}

	public void stopFlash()
	{
	this.bFlash = false;
	// A swap may have left the flash colour in the paint. The counter is not reset here.
	paint.setColor(normalColor);
	}

	public void setFlashInterval(int interval)
	{
	this.flashInterval = interval;
	}

	@Override
	public void onDraw(Canvas c, Component host)
	{

	final Rect rect = host.clientArea();

	if (rect.isEmpty())
		return;

	if (this.bFlash && flashCounter++ > flashInterval)
		{
		flashCounter = 0;
		if (paint.getColor() == normalColor)
			paint.setColor(flashColor);
		else
			paint.setColor(normalColor);
		}

	int dx = 0, dy = 0;

	switch (hAlign)
		{
		case Left:
			dx = rect.left;
			break;
		case Center:
			// Centres the measured width: for left 0, right 100 and width 40, dx = 30.
			dx = (rect.left + rect.right - this.width) >> 1;
			break;
		case Right:
			dx = rect.right - this.width;
			break;
		}

	switch (this.vAlign)
		{
		// dy is a baseline. Top puts it one text height below the area's top; Center uses (top +
		// bottom + height) / 2, so top 0, bottom 50 and height 20 give 35.
		case Top:
			dy = rect.top + this.height;
			break;
		case Center:
			dy = (rect.top + rect.bottom + this.height) >> 1;
			break;
		case Bottom:
			dy = rect.bottom;
			break;
		}

	// Raises the baseline 2 px so descenders stay inside the area.
	c.drawText(text, dx, dy - 2, this.paint);

	}

}
