/*
 * Renders a 141x161 profile card for one actor: a black rounded panel with a brown border, then
 * the name and seven text lines stacked downward. The profession name is picked from the cn or tw
 * table for the current language, indexed by the actor's profession code. The three attribute
 * lines each show the sum of base and added values.
 */
package game.ui.content;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.game.app.GameApp;
import com.game.app.R;

import data.actor.GameActor;

import mgui.app.platform.MainFrame;
import mgui.control.base.Component;
import mgui.drawable.Drawable;
import mgui.drawable.TextDrawer;

public class RoleProfContent extends Drawable {

	private GameActor actor;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoleProfContent(GameActor actor) {
		// Checked only when assertions are enabled; if the check fails, the message expression
		// logs the error.
		assert actor != null : Log.e(toString(), "actor == null");
		this.actor = actor;
		width = 141;
		height = 161;
	}

	public GameActor getActor() {
		return actor;
	}

	@Override
	public void onDraw(Canvas canvas, Component host) {
		// If the language is neither cn nor tw, this stays empty and the profession line shows
		// only its label.
		String strProf = "";
		switch (MainFrame.Instance().getLanguage()) {
		case cn:
			strProf = GameActor.PROF[actor.getRoleProf()];
			break;
		case tw:
			strProf = GameActor.PROF_TW[actor.getRoleProf()];
			break;

		}

		Rect rect = host.clientArea();
		RectF rectF = new RectF(rect);
		// The fill is drawn first and the stroke second, using the same paint, so the border lies
		// on top of the panel.
		paint.setColor(0xFF000000);
		paint.setStyle(Style.FILL);
		canvas.drawRoundRect(rectF, 5f, 5f, paint);

		paint.setColor(0xFF7B5432);
		paint.setStyle(Style.STROKE);
		canvas.drawRoundRect(rectF, 5f, 5f, paint);

		// After the size-20 name y advances by 22, then by 18 for each size-16 line, so the last
		// line lands at top+8+22+6*18 = top+138, inside the 161-pixel height.
		int y = rect.top + 8;
		int x = rect.left + 7;
		TextDrawer.drawText(canvas, actor.getName(), x, y, Color.WHITE, 20);
		y += 22;
		TextDrawer.drawText(canvas, GameApp.Instance().getXmlString(R.string.wxol_battle_4_text) + actor.getLevel(), x, y, Color.WHITE,
				16);
		y += 18;
		TextDrawer.drawText(canvas, GameApp.Instance().getXmlString(R.string.wxol_battle_6_text) + strProf, x, y, Color.WHITE, 16);
		y += 18;
		TextDrawer
				.drawText(canvas, GameApp.Instance().getXmlString(R.string.wxol_stunt_name) + actor.getStuntName(), x, y, Color.WHITE, 16);
		y += 18;
		TextDrawer.drawText(canvas, GameApp.Instance().getXmlString(R.string.wxol_battle_7_text) + actor.getCurHP(), x, y, Color.WHITE, 16);
		y += 18;
		// The parentheses make the sum numeric before it is joined to the label; without them the
		// two values would be concatenated as text.
		TextDrawer.drawText(canvas,
				GameApp.Instance().getXmlString(R.string.wxol_battle_8_text) + (actor.getBase_external() + actor.getAdd_external()), x, y,
				Color.WHITE, 16);
		y += 18;
		TextDrawer.drawText(canvas,
				GameApp.Instance().getXmlString(R.string.wxol_battle_9_text) + (actor.getBase_stunt() + actor.getAdd_stunt()), x, y,
				Color.WHITE, 16);
		y += 18;
		TextDrawer.drawText(canvas, GameApp.Instance().getXmlString(R.string.wxol_battle_10_text)
				+ (actor.getBase_internals() + actor.getAdd_internals()), x, y, Color.WHITE, 16);
	}
}
