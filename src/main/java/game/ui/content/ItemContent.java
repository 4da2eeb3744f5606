/*
 * Draws one inventory grid cell. A grid in state 1 shows the shared lock image. Otherwise an
 * item's icon is stretched over the client area, and when isShowNum is set a stack count is
 * written in the bottom-left corner. setItem loads and caches the icon bitmap so onDraw does no
 * loading.
 */
package game.ui.content;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import data.item.ItemBase;
import data.item.ItemGrid;

import game.res.ResManager;

import mgui.control.base.Component;
import mgui.drawable.Drawable;

public final class ItemContent extends Drawable {
	/**
	 * Shared by every instance; each constructor sets it back to white.
	 */
	private final static Paint paint = new Paint();
	/**
	 * Loaded by the first construction and reused by all later cells.
	 */
	private static Bitmap lockImage = null;
	private Bitmap itemImage = null;
	private ItemGrid itemGrid;
	private boolean isShowNum = true;
	private boolean isShowCompose = false;

	public ItemContent(ItemGrid itemGrid) {
		if (lockImage == null) {
			lockImage = ResManager.loadBitmap_ImgUi(2);
		}
		setItem(itemGrid);
		paint.setColor(Color.WHITE);
	}

	public void setShowNum(boolean isShowNum) {
		this.isShowNum = isShowNum;
	}

	public void setShowCompose(boolean isShowCompose) {
		this.isShowCompose = isShowCompose;
	}

	public void setItem(ItemGrid itemGrid) {
		this.itemGrid = itemGrid;
		if (this.itemGrid != null) {
			ItemBase ib = itemGrid.getItem();
			// A grid with no item leaves the earlier bitmap in place; onDraw still skips it
			// because it checks the item, not the bitmap.
			if (ib != null) {
				this.itemImage = ResManager.loadBitmap_IconItem(ib.getItemIcon());
			}
		} else {
			itemImage = null;
		}
	}

	public ItemGrid getItemGrid() {
		return itemGrid;
	}

	@Override
	public void onDraw(Canvas canvas, Component host) {
		final Rect rect = host.clientArea();
		if (this.itemGrid != null) {
			// grid state 1: locked
			if (itemGrid.getGridState() == 1) {
				// A null source rect draws the whole bitmap scaled into the client rect.
				canvas.drawBitmap(lockImage, null, rect, paint);
			} else {
				final ItemBase item = itemGrid.getItem();
				if (item != null) {
					canvas.drawBitmap(itemImage, null, rect, paint);
					if (isShowNum ) {
						final int count = item.getItemCount();
						// A count of 1 is not shown; only stacks of 2 or more are labelled.
						if (count > 1) {
							final String temp = "" + count;
							// The y passed to drawText is the text baseline, so the number sits on
							// the cell's bottom edge.
							canvas.drawText(temp, rect.left, rect.bottom, paint);
						}
					}
					if ( (item.getItemType() & 2) != 0 ) {
						
					}
				}
			}
		}
	}
}
