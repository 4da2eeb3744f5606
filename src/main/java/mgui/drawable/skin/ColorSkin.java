/*
 * Fills the host's actual area with one of two colours, chosen by whether the host has focus.
 */
package mgui.drawable.skin;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import mgui.control.base.Component;
import mgui.drawable.Drawable;

/**
 * 利用RGB
 * 
 */
public final class ColorSkin extends Drawable{
	private int normalColor;
	private int selectColor;
	/**
	 * The Paint is static, so every ColorSkin shares it; each draw sets the colour just before
	 * drawRect, so no instance relies on a colour left by another.
	 */
	private static final Paint paint=new Paint();
	public ColorSkin(int normal_color,int select_color)
	{
		setNormalColor(normal_color);
		setSelectColor(select_color);
		paint.setStyle(Paint.Style.FILL);
	}
	public ColorSkin(int color)
	{
		this(color,color);
	}
	public void setNormalColor(int color)
	{
		normalColor=color;
	}
	public void setSelectColor(int color)
	{
		selectColor=color;
	}
	@Override
	public void onDraw(Canvas canvas,Component host) {
		assert host!=null:Log.e(this.toString(), "host == null");
		// With focus the select colour is used, otherwise the normal colour; a colour of 0 means
		// nothing is drawn in that state.
		if(host.hadFocus())
		{
			if(selectColor!=0){
				paint.setColor(selectColor);
				canvas.drawRect(host.actualArea(), paint);
			}
		}
		else {
			if (normalColor!=0) {
				paint.setColor(normalColor);
				canvas.drawRect(host.actualArea(), paint);
			}
		}
	}
}
