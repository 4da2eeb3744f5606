package mgui.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** 简单的文字绘制工具 */
public class TextDrawer {

	/** 默认尺寸 */
	public static final byte SIZE_DEFAULT = 18;
	public static final byte SIZE_SMALL = 16;
	public static final byte SIZE_MID = 20;
	public static final byte SIZE_BIG = 24;

	public static final byte HEIGHT_MID = 22;
	public static final byte HEIGHT_SMALL = 18;

	private static Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private static Paint mTextPaintOutline = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** 预设下一次绘制字符串的字体大小 */
	public static final void setFontSize(int size) {
		// Changes only the shared cache paint, so every later call using paintCache keeps this
		// size until it is set again.
		paintCache.setTextSize(size);
	}

	private static Paint paintCache = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * 绘制文字
	 * 
	 * @param c
	 *            目标canvas
	 * @param text
	 *            要绘制的字符串
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标,永远传递文字矩形区域的上边界,该方法会根据String的高度自动修正
	 * @param hAlign
	 *            x坐标位置对齐
	 * @param vAlign
	 *            y坐标位置对齐
	 * @param paint
	 *            绘制使用的画笔
	 * @return 字符串绘制宽度
	 */
	public static final int drawText(Canvas c, String text, int x, int y,
			HAlign hAlign, VAlign vAlign, Paint paint) {
		// Bounds are measured with the given paint, so its size and style must already be set
		// before this call.
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		final int w = rect.width();
		switch (hAlign) {
		case Center:
			// Shift by half the measured width, e.g. w = 41 moves x left by 20.
			x -= (w >> 1);
			break;

		case Right:
			x -= w;
			break;

		}

		switch (vAlign) {
		case Top:
			// Canvas draws from the baseline, so y is moved down from the top edge by the text
			// bounds height; Bottom leaves y as the baseline.
			y += rect.height();
			break;

		case Center:
			y += (rect.height() >> 1);
			break;

		}
		c.drawText(text, x, y, paint);
		return w;
	}

	// 以左上角为基准绘制文字,临时使用指定字号
	public static final void drawText(Canvas c, String text, int x, int y,
			int textColor, int fontSize) {
		// Size is restored after drawing, but the colour set here stays on the shared paint.
		float _size = paintCache.getTextSize();
		paintCache.setTextSize(fontSize);
		paintCache.setColor(textColor);

		Rect rect = new Rect();
		paintCache.getTextBounds(text, 0, text.length(), rect);
		final int h = rect.height();
		c.drawText(text, x, y + h, paintCache);
		paintCache.setTextSize(_size);
	}

	/**
	 * 绘制文字
	 * 
	 * @param c
	 *            目标canvas
	 * @param text
	 *            要绘制的字符串
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标,永远传递文字矩形区域的上边界,该方法会根据String的高度自动修正
	 * @param hAlign
	 *            x坐标位置对齐
	 * @param vAlign
	 *            y坐标位置对齐
	 * @param textColor
	 *            字体颜色
	 * @return 字符串绘制宽度
	 */
	public static final int drawText(Canvas c, String text, int x, int y,
			HAlign hAlign, VAlign vAlign, int textColor) {
		// Uses whatever size paintCache last had, usually set through setFontSize.
		paintCache.setColor(textColor);

		Rect rect = new Rect();
		paintCache.getTextBounds(text, 0, text.length(), rect);
		final int w = rect.width();
		switch (hAlign) {
		case Center:
			x -= (w >> 1);
			break;

		case Right:
			x -= w;
			break;

		}

		switch (vAlign) {
		case Top:
			y += rect.height();
			break;

		case Center:
			y += (rect.height() >> 1);
			break;

		}
		c.drawText(text, x, y, paintCache);
		return w;
	}

	/**
	 * 绘制文字
	 * 
	 * @param c
	 *            目标canvas
	 * @param text
	 *            要绘制的字符串
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标
	 * @param hAlign
	 *            x坐标位置对齐
	 * @param vAlign
	 *            y坐标位置对齐
	 * @param textColor
	 *            字体颜色
	 * @param fontSize
	 * @return 字符串绘制宽度
	 */
	public static final int drawText(Canvas c, String text, int x, int y,
			HAlign hAlign, VAlign vAlign, int textColor, int fontSize) {
		float _size = paintCache.getTextSize();
		paintCache.setTextSize(fontSize);
		paintCache.setColor(textColor);

		// 计算字符串宽高度
		int w = (int) paintCache.measureText(text);
		Paint.FontMetricsInt metricsInt = paintCache.getFontMetricsInt();
		// Font metrics give a line height independent of the actual glyphs, so strings of the same
		// size align alike; bottom is the descent below the baseline.
		final int h = metricsInt.bottom - metricsInt.top;
		final int b = metricsInt.bottom;

		// 横坐标对齐
		switch (hAlign) {
		case Center:
			x -= (w >> 1);
			break;

		case Right:
			x -= w;
			break;

		}

		// 纵坐标对齐
		switch (vAlign) {
		case Top:
			// Top edge to baseline is h - b, e.g. top = -19, bottom = 5 gives h = 24 and a shift
			// of 19.
			y += h - b;
			break;

		case Center:
			y += (h >> 1) - b;
			break;
		case Bottom:
			// Raises the baseline so the descent ends at y.
			y -= b;
			break;
		}

		c.drawText(text, x, y, paintCache);
		paintCache.setTextSize(_size);
		return w;
	}

	/**
	 * 绘制描边文本
	 * 
	 * @param c
	 * @param text
	 * @param x
	 * @param y
	 * @param hAlign
	 * @param vAlign
	 * @param outColor
	 * @param inColor
	 * @param fontSize
	 * @return 绘制宽度
	 */
	public static final int drawTextSide(Canvas c, String text, int x, int y,
			HAlign hAlign, VAlign vAlign, int outColor, int inColor,
			int fontSize) {

		// Both paints are restored to this size afterwards, so the outline paint ends up at the
		// fill paint's old size.
		float tempSize = mTextPaint.getTextSize();

		mTextPaint.setTextSize(fontSize);
		mTextPaint.setColor(inColor);
		mTextPaint.setStyle(Paint.Style.FILL);

		// 描边画笔
		mTextPaintOutline.setTextSize(fontSize);
		mTextPaintOutline.setStyle(Paint.Style.STROKE);
		mTextPaintOutline.setColor(outColor);
		// The 4 px stroke spreads outward, which is why the returned width is padded.
		mTextPaintOutline.setStrokeWidth(4.0f);

		// 计算字符串宽度
		Rect rect = new Rect();
		mTextPaint.getTextBounds(text, 0, text.length(), rect);
		final int w = rect.width();

		// 坐标对齐由drawText函数处理

		// 绘制
		drawText(c, text, x, y, hAlign, vAlign, mTextPaintOutline);
		drawText(c, text, x, y, hAlign, vAlign, mTextPaint);

		// 恢复画笔的尺寸
		mTextPaint.setTextSize(tempSize);
		mTextPaintOutline.setTextSize(tempSize);

		return w + 2;
	}
}
