/*
 * Draws one strengthening list cell. It fills a dark background and draws a border that becomes a
 * double outline while the host has focus. At a 4 px offset it draws the item's icon, then the
 * item name in its quality colour, and below that a line made of the strengthen tier text, the
 * level and a resource suffix. The icon is loaded in setItemBase, so onDraw only paints.
 */
package game.ui.content;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;

import com.game.app.GameApp;
import com.game.app.R;
import com.tools.ItemTools;

import data.item.EquipItem;
import data.item.ItemBase;

import game.res.ResManager;

import mgui.control.base.Component;
import mgui.drawable.Drawable;
import mgui.drawable.TextDrawer;

public class ItemStrengthenContent extends Drawable {
	private ItemBase itemBase;
	private Bitmap itemIcon;
	private Paint paint = new Paint();
	
	public ItemStrengthenContent(ItemBase itemBase){
		this.setItemBase(itemBase);
	}

	public ItemBase getItemBase() {
		return itemBase;
	}

	public void setItemBase(ItemBase itemBase) {
		this.itemBase = itemBase;
		// getItemIcon is called right away, so itemBase must be non-null here, even though onDraw
		// checks for null.
		this.itemIcon = ResManager.loadBitmap_IconItem(itemBase.getItemIcon());
	}
	
	@Override
	public void onDraw(Canvas canvas, Component host) {
		Rect rect = host.clientArea();
		//绘制底
		paint.setStyle(Style.FILL);
		paint.setColor(0xff1d140e);
		canvas.drawRect(rect, paint);
		paint.setStyle(Style.STROKE);
		// While focused, the outer rectangle is followed by a second one inset by 1 px, which
		// gives a two-colour border.
		if(host.hadFocus()){
			paint.setColor(0xfff7b11c);
			canvas.drawRect(rect, paint);
			paint.setColor(0xffba130b);
			canvas.drawRect(rect.left+1, rect.top+1, rect.right-1, rect.bottom-1, paint);
		}else{
			paint.setColor(0xff493420);
			canvas.drawRect(rect, paint);
		}
		//绘制物品
		if (itemBase  != null) {
			// The icon is drawn at its natural size, not scaled to the cell.
			canvas.drawBitmap(itemIcon, rect.left + 4, rect.top + 4, paint);
			TextDrawer.drawText(canvas, itemBase.getItemName(), rect.left + 53, rect.top + 6
					, ItemBase.COLOR[itemBase.getQuality()], 16);
			// Assumes the item carries equip data.
			EquipItem equip = itemBase.getEquipItem();			
			// The strengthen level splits into a tens digit that indexes ItemTools.STRENGTH and a
			// remainder used as the level. A remainder of 0 is shown as level 10 of the tier
			// below. For example, 23 gives index 2 and level 3, while 20 gives index 1 and level
			// 10.
			int index = equip.getStrengthenLevel() / 10;
			int level = equip.getStrengthenLevel() % 10;
			if(level==0){
				index--;
				level = 10;
			}
			TextDrawer.drawText(canvas, ItemTools.STRENGTH[index]+""+level+
					GameApp.Instance().getXmlString(R.string.wxol_forge_12_text), rect.left + 53, rect.top + 26
					, 0xffffffff, 16);
		}
	}
}
