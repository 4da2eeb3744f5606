/*
 * Focus-aware skin built from two drawable resources. It draws the selected drawable while the
 * host has focus and the normal one otherwise, sized to the host's actual area.
 */
package game.ui.skin;

import android.graphics.Canvas;

import mgui.control.base.Component;
import mgui.drawable.Drawable;

public final class XmlSkin extends Drawable {

	private android.graphics.drawable.Drawable normal_drawer = null;
	
	private android.graphics.drawable.Drawable select_drawer = null;

	/**
	 * Private, so instances come only from the static load methods.
	 */
	private XmlSkin(int normal_id, int select_id) {
		normal_drawer = XmlResManager.load(normal_id);
		select_drawer = XmlResManager.load(select_id);
		// Width and height come from the normal drawable alone.
		width = normal_drawer.getMinimumWidth();
		height = normal_drawer.getIntrinsicHeight();
	}

	@Override
	public void onDraw(Canvas canvas, Component host) {
		if (host.hadFocus()) {
			select_drawer.setBounds(host.actualArea());
			select_drawer.draw(canvas);
		} else {
			normal_drawer.setBounds(host.actualArea());
			normal_drawer.draw(canvas);
		}
	}
	
	/**
	 * @param normal_id 未选中状态
	 * @param select_id 选中状态
	 */
	public static XmlSkin load(int normal_id, int select_id) {
		return new XmlSkin(normal_id, select_id);
	}
	
	/**
	 * Passing the same id twice makes both states draw the same drawable, so focus causes no
	 * visual change.
	 */
	public static XmlSkin load(int id) {
		return load(id, id);
	}
}
