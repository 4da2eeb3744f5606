/*
 * A popup emote picker. ShowAction reads the emote button's rectangle and shows the shared picker
 * at its top-right corner through Tip. The first show builds a grid of 30 animated emotes. Tapping
 * one inserts its id into the chat input through ChatWindow.addChatBrow and closes the tip.
 */
package game.ui.chat;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.game.app.R;

import game.ui.skin.XmlSkin;
import game.ui.tip.Tip;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.control.Grid;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;
import mgui.control.layout.LMAbsolute;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.gif.GifBrowManager;
import mgui.gif.GifDrawer;

public class SelectBrowTip extends UIContainer {

	private static final SelectBrowTip instance = new SelectBrowTip();
	private Grid browGrid = null;

	private SelectBrowTip() {
		setSkin(XmlSkin.load(R.drawable.theme_tip));
		setSize(300, 250);
		setPadding(5);
		setLayoutManager(LMAbsolute.instance);
	}

	public void show(int x, int y) {
		initBrows();
		Tip.Instance().show(this, x, y, HAlign.Right, VAlign.Bottom);
	}

	public void initBrows() {
		// grid is built lazily on first show
		if (browGrid == null) {
			browGrid = new Grid(5, 6);
			browGrid.setFillParent(true);
			browGrid.setFocusScope(true);
			// Ids 0 to 29 index GifBrowManager.brows directly, so that array must hold at least 30
			// entries.
			for (byte i = 0; i < 30; i++) {
				Brow brow = new Brow(i);
				browGrid.addItem(brow);
				brow.setOnTouchClickAction(new InsertBorwAction(i));
			}
			this.addComponent(browGrid);
		}
	}

	private static class Brow extends Component {
		GifDrawer drawer = null;
		long startDrawTime = 0;

		Brow(byte id) {
			this.drawer = GifBrowManager.brows[id];
			setFocusable(true);
		}

		protected void onPaint(Canvas canvas) {
			// A focused emote gets a translucent white fill behind it.
			if (hadFocus()) {
				Paint paint = new Paint();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(0x66FFFFFF);
				canvas.drawRect(actualArea(), paint);
			}
			// animation time is measured from the first paint
			long time = System.currentTimeMillis();
			if (startDrawTime == 0) {
				startDrawTime = time;
				time = 0;
			} else {
				// Each Brow keeps its own start time, so emotes animate from their own first paint
				// rather than in step.
				time -= startDrawTime;
			}
			Rect rc = clientArea();
			// Centers the frame in the client area. For example, left 0, right 60 and a frame 24
			// wide give x = (0+60−24)>>1 = 18.
			int x = (rc.left + rc.right - drawer.width()) >> 1;
			int y = (rc.top + rc.bottom - drawer.height()) >> 1;
			drawer.draw(canvas, x, y, time);
		}
	}

	private static class InsertBorwAction implements IAction {
		byte id;

		InsertBorwAction(byte id) {
			this.id = id;
		}

		@Override
		public void execute(Event context) {
			ChatWindow.instance.addChatBrow(id);
			// Closing after the insert means one tap adds exactly one emote.
			Tip.Instance().close();
		}
	}

	public static class ShowAction implements IAction {
		private Component browBtn = null;

		public ShowAction(Component cr) {
			browBtn = cr;
		}

		@Override
		public void execute(Event context) {
			Rect rc = this.browBtn.actualArea();
			// The picker is anchored at the button's top-right corner, with Right/Bottom alignment
			// passed to Tip.show.
			int x = rc.right;
			int y = rc.top;
			instance.show(x, y);
		}
	}
}
