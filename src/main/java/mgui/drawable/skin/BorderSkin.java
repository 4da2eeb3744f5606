/*
 * Paints an optional rounded background and an optional rounded outline over the host's actual
 * area, both with the same corner radius.
 */
package mgui.drawable.skin;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import mgui.control.base.Component;
import mgui.drawable.Drawable;

/*
 * 类表示边框绘制
 */
public class BorderSkin extends Drawable{
	/**
	 * Stroke width for the outline; it is read on every draw, so setBorderWidth takes effect on
	 * the next frame.
	 */
	private int borderWidth=2;
	private int borderolor,backColor,corner;
	/**
	 * One RectF per instance, refilled on each draw so that drawRoundRect can take float bounds.
	 */
	private RectF rectf;
	public BorderSkin(int border_color,int back_color,int corner) {
		borderolor=border_color;
		backColor=back_color;
		this.corner=corner;
		rectf=new RectF();
	}
	public void setBorderWidth(int width)
	{
		borderWidth=width;
	}
	@Override
	public void onDraw(Canvas canvas, Component host) {
		Paint paint=new Paint();
		rectf.set(host.actualArea());
		// A colour of 0 switches that layer off, so a fully transparent colour cannot be requested
		// here.
		if(backColor!=0)
		{
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(backColor);
			canvas.drawRoundRect(rectf, corner, corner, paint);
		}
		// The outline is drawn after the fill so that it lies on top of it.
		if(borderolor!=0)
		{
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(borderWidth);
			paint.setColor(borderolor);
			canvas.drawRoundRect(rectf, corner, corner, paint);
		}
	}

}
