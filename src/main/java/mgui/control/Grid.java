/*
 * Lays children out in a fixed grid of equal cells, filling each row left to right before moving
 * down, and shrinks each child's area by its margin.
 */
package mgui.control;

import android.graphics.Rect;

import mgui.control.base.Component;
import mgui.control.base.UIContainer;

/**
 * 一个表格控件
 */
public final class Grid extends UIContainer {
	
	int row_num;
	int col_num;
	public Grid(int row_num, int col_num){
		this.row_num = row_num;
		this.col_num = col_num;
	}

	/**
	 * 增加一项
	 */
	public final void addItem(Component item){
		addComponent(item);
	}

    /**
     * When true, each cell is as tall as it is wide, so rows are square and row_num no longer
     * affects the layout.
     */
    private boolean isAdapterGridWidth = false;//是否将高等于宽
    public void setAdapterGridWidth(boolean val) {
        isAdapterGridWidth = val;
    }

    /**
	 * 移除一项
	 */
	public final void rmvIem(Component item){
		removeComponent(item);
	}
	
	@Override
	protected final void doLayout() {
		final Component[] comps = Children();
		final Rect area = clientArea();
		int row = 0, col = 0;
		// A 300-wide area with 3 columns gives cells 100 wide; the fifth child lands at row 1, col
		// 1, so x1 = left + 100.
		float g_w = (float)area.width() / col_num; // 每格宽度
        float g_h;
        if (isAdapterGridWidth) {
            g_h = g_w;
        }else {
            g_h = (float)area.height() / row_num;
        }
		for(Component c: comps){
			// 子控件 margin
			final Rect mrg = c.getLayout().margin;
			// 4 corners
			final int x1 = (int)(area.left + col * g_w + 0.5);
			// x2 is rounded from the already rounded x1, so cell edges can differ from exact
			// multiples by a pixel.
			final int x2 = (int)(x1 + g_w + 0.5);
			final int y1 = (int)(area.top + row * g_h + 0.5);
			final int y2 = (int)(y1 + g_h + 0.5);
			// set actual-area
			c.setActualArea(mrg.left + x1, mrg.top + y1, x2-mrg.right, y2-mrg.bottom);
			col++;
			// Wraps to the next row after col_num children; children past row_num rows continue
			// below the client area.
			if(col >= col_num){
				col = 0;
				row++;
			}
		}
	}
}
