/*
 * Animated new-feature marker drawn on a menu icon. TOP paints one sprite at the host's top
 * centre, and BOTTOM paints another below the host's bottom edge, offset by the sprite's box
 * height.
 */
package game.ui.menuBar;

import android.graphics.Canvas;
import android.graphics.Rect;

import game.res.animi.CSprite;

import mgui.control.base.Component;
import mgui.drawable.Drawable;

public class MenuNewOpenContent extends Drawable
{
	public static final byte TOP = 0;
	public static final byte BOTTOM = 1;
	private byte type;
	private CSprite sprite;
	private int h;

	public MenuNewOpenContent(byte type)
	{
		this.type = type;
		switch (type)
		{
		case TOP:
			sprite = new CSprite(220);
			break;
		case BOTTOM:
			sprite = new CSprite(221);
			break;
		}
		sprite.setAction(0, 0, null);
		sprite.getNewColBox(0);
		// h is the vertical extent of frame 0's box, taken from entries 1 and 3.
		h = Math.abs(sprite._bBoxNow[3] - sprite._bBoxNow[1]);
	}

	@Override
	public void onDraw(Canvas canvas, Component host)
	{
		Rect rect = host.clientArea();
		switch (type)
		{
		case TOP:
			sprite.paint(canvas, rect.centerX(), rect.top, 0, 0, null);
			break;
		case BOTTOM:
			sprite.paint(canvas, rect.centerX(), rect.bottom + h, 0, 0, null);
			break;
		}
		// Each draw advances one frame, so the animation moves only while the host is redrawn.
		sprite.nextFrame(0);
	}

}
