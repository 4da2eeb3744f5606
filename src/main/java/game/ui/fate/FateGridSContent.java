/*
 * Draws one 64x64 fate grid. setFate decides what to show from the grid's state and item, update
 * advances the icon animation, and onDraw paints either the lock bitmap for state 1 or the item
 * sprite centred in the host's client area. location is kept for DockFateOpration to put into its
 * move packet.
 */
package game.ui.fate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import data.item.ItemGrid;

import game.res.ResManager;
import game.res.animi.CSprite;

import mgui.control.base.Component;
import mgui.drawable.Drawable;

/**
 * 天命格子显示内容<br>
 * 根据天命状态显示加锁或物品图标<br>
 *
 */
class FateGridSContent extends Drawable{
	/**
	 * Shared by all grids; loaded when the first state 1 grid is set, then kept.
	 */
	static Bitmap lockImg = null;
	ItemGrid fate = null;//天命格子
	byte location = 0;//格子位置
	CSprite sprite = null;//图标动画
	FateGridSContent(ItemGrid fate, byte location){
		setFate(fate);
		this.location = location;//记录位置
		width = 64;
		height = 64;
	}

	@Override
	public void update() {
		if(sprite != null){//更新动画
			sprite.nextFrame(0);
		}
	}
	
	
	void setFate(ItemGrid fate){//设置天命格子,显示加锁图标或物品图标
		// A null grid is ignored, keeping the previous grid and sprite.
		if(fate != null){//非法数据直接忽略
			if(fate.getGridState() == 1){
				sprite = null;//加锁图标为图片非图标动画
				if(lockImg == null){
					lockImg = ResManager.loadBitmap_ImgUi(117);
				}
			}else{//显示物品图标
				if(fate.getItem() != null){
					sprite = new CSprite(fate.getItem().getItemIcon());
					sprite.setAction(0, 0, null);
				}else{//无物品 清空图标
					sprite = null;
				}
			}
			this.fate = fate;
		}
	}
	

	@Override
	public void onDraw(Canvas canvas, Component host) {
		if(fate != null){//显示加锁图标或物品图标
			final Rect area = host.clientArea();
			if(fate.getGridState() == 1){//绘制加锁图标
				canvas.drawBitmap(lockImg, null, area, null);
			}else if(sprite != null){//绘制图标
				sprite.paint(canvas, area.centerX(), area.centerY(), 0, 0, null);
			}
		}
	}
}
