/*
 * Draws one goods cell in a shop grid: a two-color outline when focused, then the item icon, its
 * name colored by quality, and its price with the currency name. The icon bitmap is cached and
 * reloaded only when the icon id changes, so setGoodsItem should be used to change the item.
 */
package game.ui.content;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;

import com.tools.ItemTools;

import data.item.GoodsItem;
import data.item.ItemBase;

import game.res.ResManager;

import mgui.control.base.Component;
import mgui.drawable.Drawable;
import mgui.drawable.TextDrawer;

/**
 * 商品格子
 */
public class TradeItemGridContent extends Drawable {

	private Bitmap itemIcon;
	private GoodsItem item;
	private Paint paint = new Paint();

	public TradeItemGridContent(GoodsItem item) {
		setGoodsItem(item);
	}

	public GoodsItem getGoodsItem() {
		return item;
	}

	/**
	 * A null item clears the icon. The load is skipped when the new item has the same icon id as
	 * the current one; for example, switching between two goods that share icon 5 keeps the loaded
	 * bitmap.
	 */
	public void setGoodsItem(GoodsItem itemBase) {
		if (itemBase == null) {
			itemIcon = null;
		} else {
			int new_icon = itemBase.getItem().getItemIcon();
			if (item == null || item.getItem().getItemIcon() != new_icon) {
				itemIcon = ResManager.loadBitmap_IconItem(new_icon);
			}
		}
		// Assigned only after the comparison, because that comparison reads the previous item's
		// icon.
		this.item = itemBase;
	}

	@Override
	public void onDraw(Canvas canvas, Component host) {
		Rect rect = host.clientArea();
		// A focused cell gets an outer orange outline and an inner red outline one pixel in.
		if (host.hadFocus()) {
			paint.setStyle(Style.STROKE);
			paint.setColor(0xFFF7B11C);
			canvas.drawRect(rect, paint);
			paint.setColor(0xFFBA130B);
			canvas.drawRect(rect.left + 1, rect.top + 1, rect.right - 1, rect.bottom - 1, paint);
		}

		if (item != null) {
			canvas.drawBitmap(itemIcon, rect.left + 4, rect.top + 4, paint);

			// The item's quality value is used as an index into ItemBase.COLOR.
			int color = ItemBase.COLOR[item.getItem().getQuality()];
			// The text starts 55 pixels from the left edge, to the right of the icon drawn at
			// left+4.
			TextDrawer.drawText(canvas, item.getItem().getItemName(), rect.left + 4 + 51, rect.top + 12, color, 16);

			// Currency type 1 is shown in yellow and every other type in white. The type also
			// indexes the ItemTools.CURRENCY names.
			if (item.getCurrency().getType() == 1) {
				color = 0xFFFFFF00;
			} else {
				color = 0xFFFFFFFF;
			}
			TextDrawer.drawText(canvas, ItemTools.CURRENCY[item.getCurrency().getType()] + "  " + item.getCurrency().getValue(),
					rect.left + 4 + 51, rect.top + 30, color, 16);
		}
	}

}
