/*
 * Draws a VIP badge: UI image 101 at the left edge, then the VIP level drawn with
 * PaintUtil.drawNumWithPic using image 102. Both are placed with their top at six pixels above the
 * vertical center of the client area.
 */
package game.ui.content;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.tools.PaintUtil;

import game.res.ResManager;

import mgui.control.base.Component;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

public class VipContent extends Drawable {

	private byte vipLevel;
	private Paint paint = new Paint();
	private Bitmap vipImg;
	private Bitmap numImg;

	public VipContent(byte vipLevel) {
		setVipLevel(vipLevel);
		vipImg = ResManager.loadBitmap_ImgUi(101);
		// Both bitmaps are loaded once here, so setVipLevel changes only the number that is drawn.
		numImg = ResManager.loadBitmap_ImgUi(102);
	}

	public byte getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(byte vipLevel) {
		this.vipLevel = vipLevel;
	}

	@Override
	public void onDraw(Canvas canvas, Component host) {
		Rect rect = host.clientArea();

		canvas.drawBitmap(vipImg, rect.left, rect.centerY() - 6, paint);
		// The number is drawn 20 pixels to the right of where the badge image starts.
		PaintUtil.drawNumWithPic(canvas, numImg, 0, 0, 7, 10, rect.left + 20, rect.centerY() - 6, vipLevel, HAlign.Left, VAlign.Top);
	}

}
