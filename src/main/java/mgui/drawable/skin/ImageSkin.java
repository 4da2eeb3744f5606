/*
 * Draws one of two bitmaps over the host's actual area, picking the select bitmap when the host
 * has focus. In MODE_CENTER the bitmap keeps its natural size and is placed by the inherited
 * hAlign/vAlign. Every other mode hands the area to a BitmapDrawable as its bounds, and the tile
 * mode set on it decides whether the image is stretched, repeated or mirrored.
 */
package mgui.drawable.skin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import mgui.control.base.Component;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

/*
 * 类表示绘制图片
 */
public class ImageSkin extends Drawable{
	//是否重复填充
	/**不重复*/
	public static final byte MODE_CENTER=-1;
	/**是否填充*/
	public static final byte MODE_FILLED=0;
	/**平铺*/
	public static final byte MODE_REPEAT=1;
	/**镜像*/
	public static final byte MODE_MIRROR=2;
	
	/**
	 * Decides the drawing path in onDraw; any value other than MODE_CENTER goes through setBounds
	 * and draw.
	 */
	private byte mode;
	private BitmapDrawable nor_drawer=null,sel_drawer=null;

	public ImageSkin(Bitmap normalImg,Bitmap selectImg,byte mode) {
		if(normalImg!=null)
		{
			// The size comes only from the normal image; a select image of a different size does
			// not change width or height.
			height=normalImg.getHeight();
			width=normalImg.getWidth();
			nor_drawer=new BitmapDrawable(normalImg);
		}
		if(selectImg!=null)sel_drawer=new BitmapDrawable(selectImg);
		setAlign(HAlign.Center, VAlign.Center);
		// This must run after both drawables are built, because setTileMode only configures
		// drawables that already exist.
		setTileMode(mode);
	}
	public ImageSkin(Bitmap normalImg,byte mode)
	{
		this(normalImg,normalImg,mode);
	}
	public ImageSkin(Bitmap normalImg,Bitmap selectImg)
	{
		this(normalImg,selectImg,MODE_CENTER);
	}
	public void setTileMode(byte type)
	{
		switch (type) {
		// Centre mode leaves the drawables as they are, because onDraw draws the raw bitmap
		// directly.
		case MODE_CENTER:
			break;
		case MODE_FILLED:
			// Null tile modes turn tiling off, so the bitmap is stretched over the bounds.
			if(nor_drawer!=null)nor_drawer.setTileModeXY(null,null);
			if(sel_drawer!=null)sel_drawer.setTileModeXY(null,null);
			break;
		case MODE_REPEAT:
			if(nor_drawer!=null)nor_drawer.setTileModeXY(Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
			if(sel_drawer!=null)sel_drawer.setTileModeXY(Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
			break;
		case MODE_MIRROR:
			if(nor_drawer!=null)nor_drawer.setTileModeXY(Shader.TileMode.MIRROR,Shader.TileMode.MIRROR);
			if(sel_drawer!=null)sel_drawer.setTileModeXY(Shader.TileMode.MIRROR,Shader.TileMode.MIRROR);
			break;
		}
		// The mode is stored even when the value matches no case, and such a value then draws
		// through the bounds path.
		mode=type;
	}
	public ImageSkin(Bitmap img)
	{
		this(img,img);
	}
	@Override
	public void onDraw(Canvas canvas, Component host) {
		BitmapDrawable bd;
		// With the three-argument constructor and a null select image, a focused host draws
		// nothing.
		if(host.hadFocus()) bd=sel_drawer;
		else bd=nor_drawer;
		
		if(bd!=null)
		{
			int dx,dy;
			Rect area=host.actualArea();
			if(mode==MODE_CENTER)
			{
				Bitmap bm=bd.getBitmap();
				switch (hAlign) {
				case Left:
					dx=area.left;
					break;
				case Center:
					// Example: area from 0 to 100 and a bitmap 40 wide give dx = 50 - 20 = 30.
					dx=area.centerX()-(bm.getWidth()>>1);
					break;
				case Right:
					dx=area.right-bm.getWidth();
					break;
				default:
					assert false;
					dx=0;
					break;
				}
				switch (vAlign) {
				case Top:
					dy=area.top;
					break;
				case Center:
					dy=area.centerY()-(bm.getHeight()>>1);
					break;
				case Bottom:
					dy=area.bottom-bm.getHeight();
					break;
				default:
					assert false;
					dy=0;
					break;
				}
				canvas.drawBitmap(bm,dx,dy,null);
			}
			else
			{
				// The bounds are reset on every draw because the host's area may have moved or
				// resized.
				bd.setBounds(area);
				bd.draw(canvas);
			}
		}
	}
}
