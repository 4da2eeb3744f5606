/*
 * Draws one attribute row inside the host's client area: a white title, then the base value, then
 * the bonus, all bottom-aligned and placed left to right using the widths that TextDrawer returns.
 * A bonus of zero or more gets a plus sign and, when full is set, a yellow "full" label after it.
 * A negative bonus is drawn as a bare number.
 */
package game.ui.content;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.game.app.GameApp;
import com.game.app.R;

import mgui.control.base.Component;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.TextDrawer;
import mgui.drawable.VAlign;
import mgui.drawable.content.TextContent;

public class PropsContent extends Drawable {

	private TextContent content;
	private int addColor = 0xFF00FF00;
	private short base;
	private short add;
	/**
	 * Title width is measured once in the constructor, and every later x offset starts from it.
	 */
	private int tempW;
	private boolean full;

	public PropsContent(String title) {
		content = new TextContent(title, 0xFFFFFFFF, 16);
		height = content.height();
		tempW = content.width();
	}

	public void setAddColor(int addColor) {
		this.addColor = addColor;
	}

	public short getBase() {
		return base;
	}

	public void setBase(short base) {
		this.base = base;
	}

	public short getAdd() {
		return add;
	}

	public void setAdd(short add) {
		this.add = add;
	}

	public void setFull(boolean full) {
		this.full = full;
	}

	@Override
	public void onDraw(Canvas canvas, Component host) {
		content.onDraw(canvas, host);
		Rect rect = host.clientArea();
		// Each x position adds the width of the text before it plus a small gap. For example, a
		// title width of 40 and a base "120" of width 24 place the bonus at left+40+3+24+2 =
		// left+69.
		int w = TextDrawer.drawText(canvas, "" + base, rect.left + tempW + 3, rect.bottom, HAlign.Left, VAlign.Bottom, Color.WHITE, 16);
		if (add > -1) {
			int aw = TextDrawer.drawText(canvas, "+" + add, rect.left + tempW + 3 + w + 2, rect.bottom, HAlign.Left, VAlign.Bottom,
					addColor, 16);
			if (full) {
				TextDrawer.drawText(canvas, GameApp.Instance().getXmlString(R.string.wxol_full), rect.left + tempW + 3 + w + 4 + aw,
						rect.bottom, HAlign.Left, VAlign.Bottom, Color.YELLOW, 16);
			}
		} else {
			// A negative short already prints with its minus sign, so no prefix is added.
			TextDrawer.drawText(canvas, "" + add, rect.left + tempW + 3 + w + 2, rect.bottom, HAlign.Left, VAlign.Bottom, addColor,
					16);
		}
	}

}
