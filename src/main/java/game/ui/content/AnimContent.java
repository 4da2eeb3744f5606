/*
 * A drawable that plays a sprite animation. The constructor builds the sprite, selects its action
 * and reads its current box to get the drawable's size. Each update advances one frame. onDraw
 * turns the alignment into an anchor point inside the host's client area and paints the sprite at
 * that point.
 */
package game.ui.content;

import android.graphics.Canvas;
import android.graphics.Rect;

import game.res.animi.CSprite;

import mgui.control.base.Component;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

public class AnimContent extends Drawable {
	public CSprite sprite = null;

	public AnimContent(final int sprite_id, final int action) {
		sprite = new CSprite(sprite_id);
		sprite.setAction(action, 0, null);
		sprite.getNewColBox(0);
		
		// Size comes from the box corners; abs keeps it positive whatever order the corners are
		// in. For example, a box of [-20, -60, 20, 0] gives 40 × 60.
		width = Math.abs(sprite._bBoxNow[2] - sprite._bBoxNow[0]);
		height = Math.abs(sprite._bBoxNow[3] - sprite._bBoxNow[1]);
		
		setAlign(HAlign.Center, VAlign.Center);
	}

	@Override
	public void update() {
		sprite.nextFrame(0);		
	}
	
	@Override
	public void onDraw(final Canvas canvas, Component host) {
		final Rect rect = host.clientArea();
		if (!rect.isEmpty()) {
			int dx = 0, dy = 0;
			switch (hAlign) {
				case Left:
					dx = rect.left;
					break;
				case Center:
					// dx is the sprite's anchor, not its left edge, so width is not subtracted
					// here as it is for text.
					dx = (rect.left + rect.right) >> 1;
					break;
				case Right:
					dx = rect.right;
					break;
			}

			switch (vAlign) {
				case Top:
					// dy acts as the sprite's lower anchor. With a client top of 0, bottom of 100
					// and height 60, Top gives 60, Center gives 80 and Bottom gives 100.
					dy = rect.top + height;
					break;
				case Center:
					dy = (rect.top + rect.bottom + height) >> 1;
					break;
				case Bottom:
					dy = rect.bottom;
					break;
			}

			sprite.paint(canvas, dx, dy, 0, 0, null);
		}
	}
}
