/*
 * Shows a single floating tip on the top layer, either a Component added as a child or a Drawable
 * set as content. The window is sized to the item plus its padding and placed so that the chosen
 * anchor point sits at the given coordinates. Every show overload uses one lazily created window
 * and the curShow field, which remembers what is attached, so showing the same item again only
 * moves and reopens it. A touch inside or outside the tip closes it.
 */
package game.ui.tip;

import android.graphics.Rect;
import android.util.Log;

import com.game.app.GameApp;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.control.LayerFrame;
import mgui.control.Window;
import mgui.control.base.Component;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

public final class Tip extends Window {

	private static Tip instance = null;

	public static Tip Instance() {
		if (instance == null)
			instance = new Tip();
		return instance;
	}

	private Object curShow = null;

	private Tip() {

		setLayer(LayerFrame.Layer.top);
		setClipArea(true);
		setOnTouchDownOutAction(new IAction() { public void execute(Event context) { close(); } });
		setOnTouchDownAction(closeWndAction);
	}

	public void setTipHeight(int height) {
		Rect pad = getLayout().padding;
		// Example: with top and bottom padding of 8 each, a height of 40 gives a window 56 high.
		int h = pad.top + height + pad.bottom;
		setHeight(h);
	}

	public void show(Component c, int x, int y, HAlign hAlign, VAlign vAlign) {
		
		assert(c.width() != 0 && c.height() != 0) : Log.e(getClass().getName(), "此处必须设置size");
		
		Rect pad = getLayout().padding;
		int w = c.width() + pad.left + pad.right;
		int h = c.height() + pad.top + pad.bottom;

		// x is the anchor point, and Center and Right shift it left. Example: content 100 wide
		// with padding 10 on each side gives w = 120, so Center at x = 300 starts the window at
		// 240.
		switch (hAlign) {
		case Left: break;
		case Center: x -= w >> 1; break;
		case Right: x -= w; break;
		}

		switch (vAlign) {
		case Top: break;
		case Center: y -= h >> 1; break;
		case Bottom: y -= h; break;
		}

		setHeight(h);
		setWidth(w);
		setMargin(x, y);

		// This is a reference comparison. Switching to a different item drops the old content and
		// children before the new component is attached.
		if (curShow != c) {
			setContent(null);
			clearChild();
			curShow = c;
			addComponent(c);
		}

		open();
	}
	public void show(Component c, int x, int y) {
		int h = c.height();
		int w = c.width();
		// Only the right and bottom edges are checked, and the check uses the content size without
		// padding. Example: on a screen 800 wide with w = 200, x = 700 overflows, so x becomes 800
		// - 15 - 200 = 585.
		int tempX = (x + w) > GameApp.Instance().width() ? 
				   (GameApp.Instance().width() - 15 - w) : x;
		int tempY = (y + h) > GameApp.Instance().height() ? 
				   (GameApp.Instance().height() - 15 - h) : y;
		show(c, tempX, tempY, HAlign.Left, VAlign.Top);
	}
	public void show(Drawable c, int x, int y, HAlign hAlign, VAlign vAlign) {
		
		assert(c.width() != 0 && c.height() != 0) : Log.e(getClass().getName(), "此处必须设置size");
		
		Rect pad = getLayout().padding;
		int w = c.width() + pad.left + pad.right;
		int h = c.height() + pad.top + pad.bottom;

		switch (hAlign) {
		case Left: break;
		case Center: x -= w >> 1; break;
		case Right: x -= w; break;
		}

		switch (vAlign) {
		case Top: break;
		case Center: y -= h >> 1; break;
		case Bottom: y -= h; break;
		}

		setHeight(h);
		setWidth(w);
		setMargin(x, y);

		if (curShow != c) {
			// A Drawable is shown as the window's content rather than as a child, so any child
			// left by an earlier component is cleared.
			setContent(c);
			clearChild();
			curShow = c;
		}

		open();
	}
	
	public void show(Drawable c, int x, int y) {
		int h = c.height();
		int w = c.width();
		int tempX = (x + w) > GameApp.Instance().width() ? 
				   (GameApp.Instance().width() - 15 - w) : x;
		int tempY = (y + h) > GameApp.Instance().height() ? 
				   (GameApp.Instance().height() - 15 - h) : y;
		show(c, tempX, tempY, HAlign.Left, VAlign.Top);
	}

}
