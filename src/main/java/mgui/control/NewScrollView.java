/*
 * Scrolls its children by shifting their laid-out bounds by a non-positive offset, clamped between
 * zero and minus the overflow measured in doLayout. Touch moves feed pushScroll, which queues the
 * drag distance and sets a velocity. The next update applies the queued distance; later updates
 * keep scrolling by the velocity, which shrinks by DAMP_MODULUS per update until it reaches zero
 * or hits an edge. Percent targets set by the scrollTo methods are resolved during the next
 * relayout, and a touch down stops any fling.
 */
package mgui.control;

import android.graphics.Rect;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.input.TouchEvent;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;
import mgui.control.layout.LMAbsolute;

public class NewScrollView extends UIContainer {

	private static final byte DAMP_MODULUS = 1;

	private boolean bHorizontalScrollable = false;
	private boolean bVerticalScrollable = true;

	private int max_scroll_x;
	private int max_scroll_y;
	private int cur_scroll_x;
	private int cur_scroll_y;
	private int tar_offset_x;
	private int tar_offset_y;
	private int s_vx;
	private int s_vy;

	// target scroll position in percent; negative means no pending target
	private byte tar_scroll_per_x;
	/**
	 * Both start at 0 as byte fields, so the first layout snaps to offset 0 and then clears them
	 * to -1.
	 */
	private byte tar_scroll_per_y;

	private IAction scrollAction;

	public NewScrollView() {
		scrollAction = new IAction() {
			public void execute(Event eve) {
				TouchEvent e = (TouchEvent) eve;
				pushScroll(e.vx, e.vy);
				e.consume();
			}
		};
		setOnTouchMoveAction(scrollAction);
		this.setClipArea(true);
		this.setLayoutManager(LMAbsolute.instance);
	}

	@Override
	protected final void doLayout() {
		if (layoutMgr != null)
			layoutMgr.layoutContainer(this);
		Component[] comps = Children();
		Rect area = actualArea();
		int max_x, max_y;
		// Overflow is how far the furthest child edge reaches past the view's right and bottom. A
		// view bottom of 400 and a child bottom of 650 give max_scroll_y 250; content that fits
		// gives 0.
		max_y = area.bottom;
		max_x = area.right;
		for (Component c : comps) {
			Rect temp = c.actualArea();
			if (max_x < temp.right)
				max_x = temp.right;
			if (max_y < temp.bottom)
				max_y = temp.bottom;
		}
		max_scroll_y = max_y - area.bottom;
		max_scroll_x = max_x - area.right;
		if (max_scroll_x < 0)
			max_scroll_x = 0;
		if (max_scroll_y < 0)
			max_scroll_y = 0;

		if (tar_scroll_per_x >= 0) {
			// Percents map onto the negative range, so max_scroll_y 250 at 50 percent gives -125.
			// The target is then cleared to -1 so that it applies only once.
			cur_scroll_x = -max_scroll_x * tar_scroll_per_x / 100;
			tar_scroll_per_x = -1;
		}

		if (tar_scroll_per_y >= 0) {
			cur_scroll_y = -max_scroll_y * tar_scroll_per_y / 100;
			tar_scroll_per_y = -1;
		}

		if (cur_scroll_x < -max_scroll_x)
			cur_scroll_x = -max_scroll_x;
		if (cur_scroll_y < -max_scroll_y)
			cur_scroll_y = -max_scroll_y;

		// The layout manager has just placed the children, so the current offset is added back to
		// each of them.
		if (cur_scroll_x != 0 || cur_scroll_y != 0)
			for (Component c : comps) {
				c.moveActualBounds(cur_scroll_x, cur_scroll_y);
			}
	}

	@Override
	public void update() {
		super.update();
		if (tar_offset_y != 0 || tar_offset_x != 0) {
			// A true result means no movement was possible, so any velocity is dropped.
			if (scroll(tar_offset_x, tar_offset_y)) {
				s_vx = s_vy = 0;
			}
			tar_offset_x = tar_offset_y = 0;
		} else if (s_vx != 0 || s_vy != 0) {
			if (scroll(s_vx, s_vy)) {
				s_vx = s_vy = 0;
			} else {
				// With s_vy at 4, the following updates scroll by 4, 3, 2 and 1, and then it is
				// set to 0.
				if (s_vy < -DAMP_MODULUS)
					s_vy += DAMP_MODULUS;
				else if (s_vy > DAMP_MODULUS)
					s_vy -= DAMP_MODULUS;
				else
					s_vy = 0;

				if (s_vx < -DAMP_MODULUS)
					s_vx += DAMP_MODULUS;
				else if (s_vx > DAMP_MODULUS)
					s_vx -= DAMP_MODULUS;
				else
					s_vx = 0;
			}
		}
	}

	public void dispatchTouchDown(TouchEvent e) {
		if (this.isInScrolling()) {
			this.stopScrolling();
		}
		super.dispatchTouchDown(e);
	}

	public final void addItem(Component item) {
		this.addComponent(item);
	}

	public final void addItem(int index, Component item) {
		this.addComponent(index, item);
	}

	public final void rmvItem(Component item) {
		this.removeComponent(item);
	}

	public final void setHorizontalScrollable(boolean value) {
		this.bHorizontalScrollable = value;
	}

	public final void setVerticalScrollable(boolean value) {
		this.bVerticalScrollable = value;
	}

	public final void resetScroll() {
		if (cur_scroll_x != 0 || cur_scroll_y != 0) {
			cur_scroll_x = cur_scroll_y = 0;
			reLayoutContainer();
		}
	}

	public final void scrollToRight() {
		if (tar_scroll_per_x != 100) {
			tar_scroll_per_x = 100;
			reLayoutContainer();
		}
	}

	public final void scrollToLeft() {
		if (tar_scroll_per_x != 0) {
			tar_scroll_per_x = 0;
			reLayoutContainer();
		}
	}

	public final void scrollToBottom() {
		if (tar_scroll_per_y != 100) {
			tar_scroll_per_y = 100;
			reLayoutContainer();
		}
	}

	public final void scrollToTop() {
		if (tar_scroll_per_y != 0) {
			tar_scroll_per_y = 0;
			reLayoutContainer();
		}
	}

	public final void scrollToPosition(byte tar_per_x, byte tar_per_y) {
		if (tar_scroll_per_x != tar_per_x || tar_scroll_per_y != tar_per_y) {
			tar_scroll_per_x = tar_per_x;
			tar_scroll_per_y = tar_per_y;
			reLayoutContainer();
		}
	}

	public final boolean scroll(int o_x, int o_y) {
		boolean flag = false;
		int n_scoll_x, n_scoll_y;
		n_scoll_x = cur_scroll_x + o_x;
		n_scoll_y = cur_scroll_y + o_y;

		if (!bHorizontalScrollable)
			n_scoll_x = 0;
		else if (n_scoll_x > 0)
			n_scoll_x = 0;
		else if (n_scoll_x < -max_scroll_x)
			n_scoll_x = -max_scroll_x;

		if (!bVerticalScrollable)
			n_scoll_y = 0;
		else if (n_scoll_y > 0)
			n_scoll_y = 0;
		else if (n_scoll_y < -max_scroll_y)
			n_scoll_y = -max_scroll_y;

		o_x = n_scoll_x - cur_scroll_x;
		o_y = n_scoll_y - cur_scroll_y;
		// Returns true when the clamped position does not change, for example at an edge, on a
		// disabled axis or for a zero offset.
		if (o_x == 0 && o_y == 0)
			flag = true;
		else {
			// While isRelayout is set, only the stored offset changes; doLayout applies it to the
			// children afterwards.
			if (!isRelayout) {
				Component[] comps = this.Children();
				for (Component c : comps) {
					c.moveActualBounds(o_x, o_y);
				}
			}
			cur_scroll_x = n_scoll_x;
			cur_scroll_y = n_scoll_y;
		}
		return flag;
	}

	public final boolean isInScrolling() {
		return s_vx != 0 || s_vy != 0;
	}

	public final void stopScrolling() {
		s_vx = s_vy = 0;
	}

	public final void pushScroll(int vx, int vy) {
		if (bHorizontalScrollable) {
			this.tar_offset_x += vx;
			s_vx = vx;
		}
		if (bVerticalScrollable) {
			this.tar_offset_y += vy;
			s_vy = vy;
		}
	}

}
