/*
 * Four shared, stateless layout managers that place a container's children inside its client area
 * by calling setActualArea on each child in array order. The plain variants stack children along
 * one axis. A child aligned to the leading edge goes after a running leading cursor, and a child
 * aligned to the trailing edge goes before a running trailing cursor. On the cross axis each child
 * is positioned by its own alignment within the full area. The lastFilled variants stretch the
 * final child over whatever gap the cursors leave.
 */
package mgui.control.layout;

import android.graphics.Rect;
import android.util.Log;

import mgui.control.base.Component;
import mgui.control.base.UIContainer;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

public class LMStack {
	/**
	 * Stacks children vertically: hAlign picks the x span within the whole client area, and vAlign
	 * Top or Bottom picks which cursor the child consumes.
	 */
	public static final ILayoutManager vertical = new ILayoutManager() {
		@Override
		public void layoutContainer(final UIContainer container) {
			final Rect area = container.clientArea();

			// 窗口被子控件分割
			int cur_T = area.top, cur_B = area.bottom, x1 = 0, x2 = 0, y1 = 0, y2 = 0;
			for (final Component c : container.Children()) {
				final Layout layout = c.getLayout();
				final Rect margin = layout.margin;

				final int h = c.height(), w = c.width();
				switch (layout.hAlign) {
					case Left :
						x1 = area.left + margin.left;
						x2 = x1 + w;
						break;
					case Right :
						x2 = area.right - margin.right;
						x1 = x2 - w;
						break;
					case Center :
						// Center ignores the margins. With centerX 50 and width 21, x1 is 40 and
						// x2 is 61, so an odd width leaves the extra pixel on the right.
						x1 = area.centerX() - (w >> 1);
						x2 = x1 + w;
						break;
				}
				switch (layout.vAlign) {
					case Top :
						y1 = cur_T + margin.top;
						y2 = y1 + h;
						// The bottom margin is added after the child so the next Top child starts
						// below it.
						cur_T = y2 + margin.bottom;
						break;
					case Bottom :
						y2 = cur_B - margin.bottom;
						y1 = y2 - h;
						cur_B = y1 - margin.top;
						break;
					case Center :
					default :
						assert false : Log.e(getClass().getName(), "cann't set hAlign = center!");
						break;
				}
				c.setActualArea(x1, y1, x2, y2);
			}
		}
	};
	/**
	 * Same stacking as vertical, except the last child's height is replaced by the remaining band.
	 */
	public static final ILayoutManager vertical_lastFilled = new ILayoutManager() {
		@Override
		public void layoutContainer(final UIContainer container) {
			final Component[] comps = container.Children();

			final Rect area = container.clientArea();
			// 窗口被子控件分割
			int cur_T = area.top, cur_B = area.bottom, x1 = 0, x2 = 0, y1 = 0, y2 = 0;
			for (int i = 0; i < comps.length; ++i) {
				final Component c = comps[i];
				final Layout layout = c.getLayout();
				final Rect margin = layout.margin;

				final int h = c.height(), w = c.width();
				switch (layout.hAlign) {
					case Left :
						x1 = area.left + margin.left;
						x2 = x1 + w;
						break;
					case Right :
						x2 = area.right - margin.right;
						x1 = x2 - w;
						break;
					case Center :
						x1 = area.centerX() - (w >> 1);
						x2 = x1 + w;
						break;
				}
				// Only the last child, and only while free space remains, spans cur_T..cur_B inset
				// by its margins; continuing the example, it gets y 30..90. If the band is used
				// up, it falls back to its own vAlign and height.
				if (i == comps.length - 1 && cur_T < cur_B) {
					y1 = cur_T + margin.top;
					y2 = cur_B - margin.bottom;
				} else {
					switch (layout.vAlign) {
						case Top :
							y1 = cur_T + margin.top;
							y2 = y1 + h;
							cur_T = y2 + margin.bottom;
							break;
						case Bottom :
							y2 = cur_B - margin.bottom;
							y1 = y2 - h;
							cur_B = y1 - margin.top;
							break;
						case Center :
						default :
							assert false : Log.e(getClass().getName(), "cann't set hAlign = center!");
							break;
					}
				}
				c.setActualArea(x1, y1, x2, y2);
			}
		}
	};
	/**
	 * Mirror of vertical: hAlign Left or Right consumes cur_L or cur_R, and vAlign, including
	 * Center, positions the child within the full height.
	 */
	public static final ILayoutManager horizontal = new ILayoutManager() {
		@Override
		public void layoutContainer(final UIContainer container) {
			final Rect area = container.clientArea();

			// 窗口被子控件分割
			int cur_R = area.right, cur_L = area.left, y1 = 0, x1 = 0, y2 = 0, x2 = 0;
			for (final Component c : container.Children()) {
				final Layout layout = c.getLayout();
				final Rect margin = layout.margin;
				final int h = c.height(), w = c.width();

				switch (layout.vAlign) {
					case Top :
						y1 = area.top + margin.top;
						y2 = y1 + h;
						break;
					case Center :
						// Centers on area.centerY and ignores the top and bottom margins.
						y1 = area.centerY() - (h >> 1);
						y2 = y1 + h;
						break;
					case Bottom :
						y2 = area.bottom - margin.bottom;
						y1 = y2 - h;
						break;
					default :
						assert false;
				}
				switch (layout.hAlign) {
					case Left :
						x1 = cur_L + margin.left;
						x2 = x1 + w;
						cur_L = x2 + margin.right;
						break;
					case Right :
						x2 = cur_R - margin.right;
						x1 = x2 - w;
						cur_R = x1 - margin.left;
						break;
					case Center :
					default :
						assert false : Log.e(getClass().getName(), "cann't set hAlign = center!");
						break;
				}
				c.setActualArea(x1, y1, x2, y2);
			}
		}
	};
	public static final ILayoutManager horizontal_lastFilled = new ILayoutManager() {
		@Override
		public void layoutContainer(final UIContainer container) {
			final Component[] comps = container.Children();

			final Rect area = container.clientArea();
			// 窗口被子控件分割
			int cur_R = area.right, cur_L = area.left, y1 = 0, x1 = 0, y2 = 0, x2 = 0;
			for (int i = 0; i < comps.length; ++i) {
				final Component c = comps[i];
				final Layout layout = c.getLayout();
				final Rect margin = layout.margin;

				final int h = c.height(), w = c.width();
				switch (layout.vAlign) {
					case Top :
						y1 = area.top + margin.top;
						y2 = y1 + h;
						break;
					case Center :
						y1 = area.centerY() - (h >> 1);
						y2 = y1 + h;
						break;
					case Bottom :
						y2 = area.bottom - margin.bottom;
						y1 = y2 - h;
						break;
					default :
						assert false;
				}
				// As in vertical_lastFilled, the last child fills cur_L..cur_R minus its left and
				// right margins whenever that gap is still positive.
				if (i == comps.length - 1 && cur_L < cur_R) {
					x1 = cur_L + margin.left;
					x2 = cur_R - margin.right;
				} else {
					switch (layout.hAlign) {
						case Left :
							x1 = cur_L + margin.left;
							x2 = x1 + w;
							cur_L = x2 + margin.right;
							break;
						case Right :
							x2 = cur_R - margin.right;
							x1 = x2 - w;
							cur_R = x1 - margin.left;
							break;
						case Center :
						default :
							assert false : Log.e(getClass().getName(), "cann't set hAlign = center!");
							break;
					}
				}
				c.setActualArea(x1, y1, x2, y2);
			}
		}
	};
}
