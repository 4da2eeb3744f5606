/*
 * Drawable for word-wrapped text. The string is parsed into a MultiText at wrap width pw, and the
 * height is set to the line count times the line height. onDraw places the block within the host's
 * client area by alignment.
 */
package game.ui.content;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.tools.MultiText;

import mgui.control.base.Component;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

public class MultiTextContent extends Drawable {
	private MultiText mt;
	private int pw;
	private int color;
	private int fontSize;

	public MultiTextContent(String str,int fontSize,int pw,int color) {
		// Default height used when no text is given.
		height = 18;
		if (str != null) {
			mt = MultiText.parse(str, fontSize, pw);
			// For example, 3 lines at a line height of 20 make the height 60.
			height = mt.getLineCount() * mt.getLineHeight();
		}
		this.pw = pw;
		this.width = pw;
		this.color = color;
		this.fontSize = fontSize;
	}
	
	public void setString(String str){
		// Passing null keeps the text already shown.
		if (str != null) {
			mt = MultiText.parse(str, fontSize, pw);
			height = mt.getLineCount() * mt.getLineHeight();
		}
	}

	@Override
	public void onDraw(final Canvas canvas, Component host) {
		final Rect rect = host.clientArea();
		if (mt != null && !rect.isEmpty()) {
			int dx = 0, dy = 0;
			switch (hAlign) {
				case Left:
					dx = rect.left;
					break;
				case Center:
					// Centering subtracts the block width from the span. For example, a client
					// area from 0 to 300 with width 200 gives dx = 50.
					dx = (rect.left + rect.right - width) >> 1;
					break;
				case Right:
					dx = rect.right - width;
					break;
			}

			switch (vAlign) {
				case Top:
					dy = rect.top;
					break;
				case Center:
					dy = (rect.top + rect.bottom + height) >> 1;
					break;
				case Bottom:
					dy = rect.bottom;
					break;
			}

			mt.draw(canvas, dx, dy, mt.getLineHeight(),color);
		}
	}
}
