/*
 * Holds a set of shared, stateless ILayoutManager instances that place a container's children
 * inside its client area. The flow managers fetch clientArea() and Children() and walk the
 * children in array order. For each child they read its width, height, margin and alignment from
 * its Layout, work out a rectangle from a running cursor, and pass it to setActualArea. The cursor
 * advances by the child's size plus both margins. Margins of neighbouring children therefore add
 * up rather than overlap.
 */
package mgui.control.layout;

import android.graphics.Rect;
import android.util.Log;

import mgui.control.base.Component;
import mgui.control.base.UIContainer;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

/**
 * 流式布局管理器.
 */
public class LMFlow {


    /**
     * Lays children out left to right, and the last child's right edge is stretched to the
     * client's right edge minus its right margin. With a client area from 0 to 100, no margins and
     * widths 30 and 20, the children get 0..30 and 30..100. Unlike the managers below, it does not
     * skip children of zero or negative size.
     */
    static final public ILayoutManager LeftToRight_LastFilled= new ILayoutManager() {

		@Override
		public void layoutContainer(UIContainer l) {
			final Component[] comps = l.Children();
			final Rect r = l.clientArea();
			int cur_x = r.left;

			for (int i = 0; i < comps.length; ++i) {
				final Component c = comps[i];
				final Layout ar = c.getLayout();
				final Rect m = ar.margin;
				final int c_h = c.height();
				final int c_w = c.width();

				assert c.isVisible();

				/* -- x --*/
				final int c_x1 = cur_x + m.left;
				int c_x2 = c_x1 + c_w;
				// 最后一个组件填满剩余宽度.
				if(i == comps.length -1 ){
					// If the last child already starts at or past the right edge, it keeps its own
					// width instead of being given a negative one.
					if(c_x1 < r.right)
						c_x2 = r.right - m.right;
				}
				/* -- y -- */
				final int c_y1;
				switch(ar.vAlign){
				case Top:
					c_y1 = r.top + m.top;
					break;
				case Bottom:
					c_y1 = r.bottom - m.bottom - c_h;
					break;
				case Center:
					// Center ignores the top and bottom margins: with top 0, bottom 100 and height
					// 31, centerY is 50 and 31>>1 is 15, so the child spans 35..66.
					c_y1 = r.centerY() - (c_h >> 1);
					break;
				default:
					// An unknown alignment puts the child at y 0, and the assert only stops this
					// when assertions are enabled.
					c_y1 = 0;
					assert false;
					break;
				}
				final int c_y2 = c_y1 + c.height();
				c.setActualArea(c_x1, c_y1, c_x2, c_y2);
				// The cursor passes the right margin, so the next child's left margin adds to it.
				cur_x = c_x2 + m.right;
			}
		}
    };


    /**
     * 从左到右。
     */
    static final public ILayoutManager LeftToRight = new ILayoutManager(){

		// Same as LeftToRight_LastFilled without the stretching of the last child.
		@Override
		public void layoutContainer(UIContainer l) {
			final Rect r = l.clientArea();
			int cur_x = r.left;

			for (Component c : l.Children()) {
				final Layout ar = c.getLayout();
				final Rect m = ar.margin;
				final int c_h = c.height();
				final int c_w = c.width();

				assert c.isVisible();
				// Children with no area get no setActualArea call in this pass and do not move the
				// cursor.
				if (c_w <= 0 || c_h <= 0)
					continue;

				/* -- x --*/
				final int c_x1 = cur_x + m.left;
				final int c_x2 = c_x1 + c_w;

				/* -- y -- */
				final int c_y1;
				switch(ar.vAlign){
				case Top:
					c_y1 = r.top + m.top;
					break;
				case Bottom:
					c_y1 = r.bottom - m.bottom - c_h;
					break;
				case Center:
					c_y1 = r.centerY() - (c_h >> 1);
					break;
				default:
					c_y1 = 0;
					assert false;
					break;
				}
				final int c_y2 = c_y1 + c_h;
				c.setActualArea(c_x1, c_y1, c_x2, c_y2);
				cur_x = c_x2 + m.right;
			}
		}
    };


    /*
     * 从左到右，并且保持居中.
     */
    static final public ILayoutManager LeftToRight_HCenter =new ILayoutManager()
    {

		// Rectangles are first computed as in LeftToRight and only applied after the whole row is
		// known, so the row can be shifted as a block.
		@Override
		public void layoutContainer(UIContainer l) {
			final Component[] comps = l.Children();
			final Rect r = l.clientArea();
			int cur_x = r.left;
			// Holds one rectangle per child index, and skipped children leave null here.
			final Rect[] rs = new Rect[comps.length];
			for (int i = 0; i < comps.length; ++i) {
				final Component c = comps[i];
				final Layout ar = c.getLayout();
				final Rect m = ar.margin;
				final int c_h = c.height();
				final int c_w = c.width();

				assert c.isVisible();
				if (c_w <= 0 || c_h <= 0)
					continue;

				/* -- x --*/
				final int c_x1 = cur_x + m.left;
				final int c_x2 = c_x1 + c_w;

				/* -- y -- */
				final int c_y1;
				switch(ar.vAlign){
				case Top:
					c_y1 = r.top + m.top;
					break;
				case Bottom:
					c_y1 = r.bottom - m.bottom - c_h;
					break;
				case Center:
					c_y1 = r.centerY() - (c_h >> 1);
					break;
				default:
					c_y1 = 0;
					assert false;
					break;
				}
				final int c_y2 = c_y1 + c_h;
				rs[i] = new Rect(c_x1, c_y1, c_x2, c_y2);
				cur_x = c_x2 + m.right;
			}

			// 水平居中.
			final int mov_x = (r.right - cur_x) >> 1;
			for (int i = 0; i < comps.length; ++i) {
				if (rs[i] == null)
					continue;

				if (mov_x != 0)
					rs[i].offset(mov_x, 0);

				comps[i].setActualArea(rs[i].left, rs[i].top, rs[i].right,
						rs[i].bottom);
			}
		}
    };

    /**
     * Like LeftToRight, but a child whose right edge would pass the client's right edge starts a
     * new row at the left edge. The new row begins at max_ly.
     */
    static final public ILayoutManager LeftToRightWrap =new ILayoutManager() {

		@Override
		public void layoutContainer(UIContainer l) {
			final Rect r = l.clientArea();
			int cur_x = r.left;
			int cur_y = r.top;
			int max_ly = 0;

			for (Component c : l.Children()) {
				final Layout ly = c.getLayout();
				final Rect m = ly.margin;
				final int c_h = c.height();
				final int c_w = c.width();

				assert c.isVisible();
				if (c_w <= 0 || c_h <= 0)
					continue;

				int c_x1 = cur_x + m.left;
				int c_x2 = c_x1 + c_w;
				int c_y1 = cur_y + m.top;
				int c_y2 = c_y1 + c_h;

				// 超出右边界时换行.
				if (c_x2 > r.right) {
					cur_x = r.left;
					// Example: a client area 100 wide with two 60x20 children and no margins; the
					// second child would end at 120, so it moves to x 0..60, y 20..40.
					cur_y = max_ly;

					c_x1 = cur_x + m.left;
					c_x2 = c_x1 + c_w;
					c_y1 = cur_y + m.top;
					c_y2 = c_y1 + c_h;
				}

				c.setActualArea(c_x1, c_y1, c_x2, c_y2);
				cur_x = c_x2 + m.right;

				// max_ly keeps the lowest bottom plus bottom margin of every child placed so far,
				// so a new row clears the tallest child of all earlier rows.
				if (max_ly < c_y2 + m.bottom)
					max_ly = c_y2 + m.bottom;
			}
		}
    };


    static final public ILayoutManager RightToLeft_LastFilled= new ILayoutManager(){
		@Override
		public void layoutContainer(UIContainer l) {
			assert false : Log.e(getClass().getName(),"还没有实现");
		}
    };


    /**
     * Places children from the right edge leftwards. Every child is top-aligned with its top
     * margin, because vAlign is not read here.
     */
    static final public ILayoutManager RightToLeft= new ILayoutManager(){
		@Override
		public void layoutContainer(UIContainer l) {
			final Rect r = l.clientArea();
			int cur_x = r.right;

			for (Component c : l.Children()) {
				final Layout ly = c.getLayout();
				final Rect m = ly.margin;
				final int c_h = c.height();
				final int c_w = c.width();

				assert c.isVisible();
				if (c_w <= 0 || c_h <= 0)
					continue;

				final int c_x2 = cur_x - m.right;
				final int c_x1 = c_x2 - c_w;
				final int c_y1 = r.top + m.top;
				final int c_y2 = c_y1 + c_h;

				c.setActualArea(c_x1, c_y1, c_x2, c_y2);
				cur_x = c_x1 - m.left;
			}
		}
    };

    /**
     * Mirror of LeftToRightWrap: a child whose left edge would pass the client's left edge starts
     * a new row at the right edge, below max_ly.
     */
    static final public ILayoutManager RightToLeftWrap=new ILayoutManager(){
		@Override
		public void layoutContainer(UIContainer l) {
			final Rect r = l.clientArea();
			int cur_x = r.right;
			int cur_y = r.top;
			int max_ly = 0;

			for (Component c : l.Children()) {
				final Layout ly = c.getLayout();
				final Rect m = ly.margin;
				final int c_h = c.height();
				final int c_w = c.width();

				assert c.isVisible();
				if (c_w <= 0 || c_h <= 0)
					continue;

				int c_x2 = cur_x - m.right;
				int c_x1 = c_x2 - c_w;
				int c_y1 = cur_y + m.top;
				int c_y2 = c_y1 + c_h;

				// 超出左边界时换行.
				if (c_x1 < r.left) {
					cur_x = r.right;
					cur_y = max_ly;

					c_x2 = cur_x - m.right;
					c_x1 = c_x2 - c_w;
					c_y1 = cur_y + m.top;
					c_y2 = c_y1 + c_h;
				}


				c.setActualArea(c_x1, c_y1, c_x2, c_y2);
				cur_x = c_x1 - m.left;

				if (max_ly < c_y2 + m.bottom)
					max_ly = c_y2 + m.bottom;
			}
		}
    };


    /**
     * Stacks children top to bottom, aligned horizontally by hAlign. The last child's bottom is
     * stretched to the client's bottom minus its bottom margin, unless its top is already at or
     * below that bottom. Zero-size children are not skipped.
     */
    static final public ILayoutManager TopToBottom_LastFilled = new ILayoutManager() {
		@Override
		public void layoutContainer(UIContainer l) {
			final Component[] comps = l.Children();
			final Rect r = l.clientArea();
			int cur_y = r.top;

			for (int i = 0; i < comps.length; ++i) {
				final Component c = comps[i];
				final Layout ar = c.getLayout();
				final Rect m = ar.margin;
				final int c_h = c.height();
				final int c_w = c.width();

				assert c.isVisible();

				/* -- x --*/
				final int c_x1;
				switch(ar.hAlign){
				case Left:
					c_x1 = r.left + m.left;
					break;
				case Right:
					c_x1 = r.right - m.right - c_w;
					break;
				case Center:
					// Centering ignores the left and right margins, like the vertical case above.
					c_x1 = r.centerX() - (c_w >> 1);
					break;
				default:
					c_x1 = 0;
					assert false;
					break;
				}
				final int c_x2 = c_x1 + c_w;
				/* -- y -- */

				final int c_y1 = cur_y + m.top;
				int c_y2 = c_y1 + c_h;
				// 最后一个组件填满剩余高度.
				if(i == comps.length -1){
					if( c_y1 < r.bottom)
						c_y2 = r.bottom - m.bottom;
				}

				c.setActualArea(c_x1, c_y1, c_x2, c_y2);
				cur_y = c_y2 + m.bottom;
			}
		}
    };


    /**
     * Stacks children top to bottom without stretching, and skips those with no area.
     */
    static final public ILayoutManager TopToBottom= new ILayoutManager(){

		@Override
		public void layoutContainer(UIContainer l) {
			final Rect r = l.clientArea();
			int cur_y = r.top;

			for (Component c : l.Children()) {
				final Layout ar = c.getLayout();
				final Rect m = ar.margin;
				final int c_h = c.height();
				final int c_w = c.width();

				assert c.isVisible();
				if (c_w <= 0 || c_h <= 0)
					continue;

				/* -- x --*/
				final int c_x1;
				switch(ar.hAlign){
				case Left:
					c_x1 = r.left + m.left;
					break;
				case Right:
					c_x1 = r.right - m.right - c_w;
					break;
				case Center:
					c_x1 = r.centerX() - (c_w >> 1);
					break;
				default:
					c_x1 = 0;
					assert false;
					break;
				}
				final int c_x2 = c_x1 + c_w;
				/* -- y -- */

				final int c_y1 = cur_y + m.top;
				final int c_y2 = c_y1 + c_h;

				c.setActualArea(c_x1, c_y1, c_x2, c_y2);
				cur_y = c_y2 + m.bottom;
			}


		}

    };


    /*
     * 顶部到下面，但是，从右到左
     */
    static final public ILayoutManager TopToBottom_R2L= new ILayoutManager(){
		// Fills columns top to bottom, and a child whose bottom would pass the client's bottom
		// starts a new column to the left.
		@Override
		public void layoutContainer(UIContainer l) {
			final Rect r = l.clientArea();
			int cur_x = r.right;
			int cur_y = r.top;
			int min_x = r.right;

			for (Component c : l.Children()) {
				final Layout ly = c.getLayout();
				final Rect m = ly.margin;
				final int c_h = c.height();
				final int c_w = c.width();

				assert c.isVisible();
				if (c_w <= 0 || c_h <= 0)
					continue;

				int c_y1 = cur_y + m.top;
				int c_y2 = c_y1 + c_h;
				int c_x2 = cur_x - m.right;
				int c_x1 = c_x2 - c_w;

				// 超出下边界时换到左边一列.
				if (c_y2 > r.bottom) {
					cur_y = r.top;
					// min_x is the leftmost left edge minus left margin seen so far, so the new
					// column clears the widest child of all earlier columns. Example: a client
					// area 100 wide and 50 high with 20x30 children and no margins. The first
					// child gets x 80..100, y 0..30. The second would end at y 60, so it gets x
					// 60..80, y 0..30.
					cur_x = min_x;

					c_x2 = cur_x - m.right;
					c_x1 = c_x2 - c_w;
					c_y1 = cur_y + m.top;
					c_y2 = c_y1 + c_h;
				}


				c.setActualArea(c_x1, c_y1, c_x2, c_y2);
				cur_y = c_y2 + m.bottom;

				if (min_x > c_x1 - m.left)
					min_x = c_x1 - m.left;
			}
		}
    };
}
