/*
 * Places components at their own width and height inside a container's client area by horizontal
 * and vertical alignment, applying margins only on the aligned edge.
 */
package mgui.control.layout;

import android.graphics.Rect;

import mgui.control.base.Component;
import mgui.control.base.UIContainer;

public final class LMAbsolute
{
	/**
	 * Shared stateless manager that lays out each visible child in turn; hidden children keep
	 * whatever area they already had.
	 */
	public static final ILayoutManager instance = new ILayoutManager()
	{
		@Override
		public void layoutContainer(UIContainer container)
		{
			Rect area = container.clientArea();
			
			int x1 = 0, y1 = 0, x2 = 0, y2 = 0;

			for (Component c : container.Children())
			{
				if (!c.isVisible())
					continue;

				Layout lay = c.getLayout();
				
				int w = c.width();
				int h = c.height();

				switch (lay.hAlign)
				{
				case Left:
					x1 = area.left + lay.margin.left;
					x2 = x1 + w;
					break;

				case Center:
					// Centering ignores margins and floors half the width: with area left 10,
					// right 110 and w 31, centerX is 60, so x1 is 60-15=45 and x2 is 76, which
					// leaves the odd pixel on the right.
					x1 = area.centerX() - (w >> 1);
					x2 = x1 + w;
					break;

				case Right:
					x2 = area.right - lay.margin.right;
					x1 = x2 - w;
					break;
				}

				switch (lay.vAlign)
				{
				case Top:
					y1 = area.top + lay.margin.top;
					y2 = y1 + h;
					break;

				case Center:
					y1 = area.centerY() - (h >> 1);
					y2 = y1 + h;
					break;

				case Bottom:
					y2 = area.bottom - lay.margin.bottom;
					y1 = y2 - h;
					break;
				}
				
				c.setActualArea(x1, y1, x2, y2);
			}
		}
	};
	
	/**
	 * Positions a single component by the same rules, without checking whether it is visible.
	 */
	public static final void layoutContainer(UIContainer container, Component component)
	{
		Rect area = container.clientArea();
		
		int x1 = 0, y1 = 0, x2 = 0, y2 = 0;

		Layout lay = component.getLayout();
		
		int w = component.width();
		int h = component.height();

		switch (lay.hAlign)
		{
		case Left:
			x1 = area.left + lay.margin.left;
			x2 = x1 + w;
			break;

		case Center:
			x1 = area.centerX() - (w >> 1);
			x2 = x1 + w;
			break;

		case Right:
			x2 = area.right - lay.margin.right;
			x1 = x2 - w;
			break;
		}

		switch (lay.vAlign)
		{
		case Top:
			y1 = area.top + lay.margin.top;
			y2 = y1 + h;
			break;

		case Center:
			y1 = area.centerY() - (h >> 1);
			y2 = y1 + h;
			break;

		case Bottom:
			y2 = area.bottom - lay.margin.bottom;
			y1 = y2 - h;
			break;
		}
		
		component.setActualArea(x1, y1, x2, y2);
	}
}
