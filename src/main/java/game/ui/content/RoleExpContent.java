/*
 * Draws an actor's name in white and, 23 pixels below it, the experience label followed by "+N" in
 * green. Both lines sit at fixed offsets from the top-left of the host's client area.
 */
package game.ui.content;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.game.app.GameApp;
import com.game.app.R;

import data.actor.GameActor;

import mgui.control.base.Component;
import mgui.drawable.Drawable;
import mgui.drawable.TextDrawer;

public class RoleExpContent extends Drawable {

	private GameActor actor;
	/**
	 * Fixed at construction, since the class has no setter.
	 */
	private int exp;

	public RoleExpContent(GameActor actor, int exp) {
		this.actor = actor;
		this.exp = exp;
	}

	@Override
	public void onDraw(Canvas canvas, Component host) {
		Rect rect = host.clientArea();
		TextDrawer.drawText(canvas, actor.getName(), rect.left + 63, rect.top + 15, 0xFFFFFFFF, 16);

		TextDrawer.drawText(canvas, GameApp.Instance().getXmlString(R.string.wxol_exp_text) + "+" + exp, rect.left + 63, rect.top + 38,
				0xFF00FF00, 16);
	}

}
