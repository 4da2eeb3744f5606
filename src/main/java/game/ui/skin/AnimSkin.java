/*
 * Shows an animated sprite as a skin. The constructor creates a CSprite and sets its action,
 * update advances it one frame per call, and onDraw paints it centred on the host's actual area.
 */
package game.ui.skin;

import android.graphics.Canvas;
import android.graphics.Rect;

import game.res.animi.CSprite;

import mgui.control.base.Component;
import mgui.drawable.Drawable;

public class AnimSkin extends Drawable {

	public CSprite sprite = null;
	
	public AnimSkin(int sprite_id,int action) {
		sprite = new CSprite(sprite_id);
		sprite.setAction(action, 0, null);
	}
	
	/**
	 * 更新方法调用相应精灵的下一帧
	 */
	@Override
	public void update() {
		// Each call moves on exactly one frame, so the animation speed follows how often the UI
		// calls update.
		sprite.nextFrame(0);
	}
	
	@Override
	public void onDraw(Canvas canvas, Component host) {
		Rect rec = host.actualArea();
		sprite.paint(canvas, rec.centerX(),
				rec.centerY(), 0, 0, null);
	}
}
