/*
 * Button skin that swaps between two drawable resources. It draws the pressed drawable while the
 * host reports a press and the normal one otherwise, stretched to the host's actual area.
 */
package game.ui.skin;

import android.graphics.Canvas;

import mgui.control.base.Component;
import mgui.drawable.Drawable;

public class XmlBtnSkin extends Drawable {
	
	private android.graphics.drawable.Drawable normal_drawer = null;
	private android.graphics.drawable.Drawable pressed_drawer = null;

	public XmlBtnSkin(int normal_id, int select_id) {
		normal_drawer = XmlResManager.load(normal_id);
		pressed_drawer = XmlResManager.load(select_id);
		// The skin's preferred size comes from the normal drawable only, so the pressed drawable
		// should match it.
		width = normal_drawer.getMinimumWidth();
		height = normal_drawer.getIntrinsicHeight();
	}

	@Override
	public void onDraw(Canvas canvas, Component host) {
		if (host.isOnPressed()) {
			pressed_drawer.setBounds(host.actualArea());
			pressed_drawer.draw(canvas);
		} else {
			normal_drawer.setBounds(host.actualArea());
			normal_drawer.draw(canvas);
		}
	}	
}
