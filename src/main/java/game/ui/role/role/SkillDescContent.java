/*
 * Draws a skill description as wrapped cyan text on a rounded, translucent dark panel, reporting
 * its size as the text size plus 10.
 */
package game.ui.role.role;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import game.ui.content.MultiTextContent;

import mgui.control.base.Component;
import mgui.drawable.Drawable;

public class SkillDescContent extends Drawable {
	private Paint paint = new Paint();
	private MultiTextContent content;

	public SkillDescContent(String skillDesc) {
		super();
		content = new MultiTextContent(skillDesc, 18, 200, 0xff00ffff);
		// The extra 10 matches the background, which extends 5 px beyond the client area on each
		// side.
		width = content.width() + 10;
		height = content.height() + 10;
	}

	@Override
	public void onDraw(Canvas canvas, Component host) {

		Rect rect = host.clientArea();
		paint.setColor(0xB3000000);
		paint.setStyle(Paint.Style.FILL);
		RectF rectf = new RectF(rect.left - 5, rect.top - 5, rect.right + 5,
				rect.bottom + 5);
		canvas.drawRoundRect(rectf, 4, 4, paint);
		if (content != null)
			content.onDraw(canvas, host);
	}
}
