/*
 * Draws straight lines of a single colour and width along chosen edges of the host's actual area.
 * Which edges are drawn comes from a bit mask made of the EDGE_ constants.
 */
package mgui.drawable.skin;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import mgui.control.base.Component;
import mgui.drawable.Drawable;

/*
 * 该类是边框线条皮肤
 */
public class LineSkin extends Drawable {
	/**左边缘 EDGE_LEFT*/
	public static final byte EDGE_LEFT	=1;
	/**上边缘 EDGE_TOP*/
	public static final byte EDGE_TOP	=2;
	/**右边缘 EDGE_RIGHT*/
	public static final byte EDGE_RIGHT	=4;
	/**下边缘 EDGE_BOTTOM */
	public static final byte EDGE_BOTTOM=8;


	
	private int color,edge_size;
	private byte edge_flag;
	public LineSkin(int color,int border,int flag)
	{
		// The flag is narrowed to a byte; only bits 1, 2, 4 and 8 are tested, so any higher bits
		// are dropped without effect.
		edge_flag=(byte) flag;
		this.color=color;
		edge_size=border;
	}
	public LineSkin()
	{
		// 0xA is EDGE_TOP | EDGE_BOTTOM (2 + 8), so by default only the top and bottom edges are
		// drawn in white.
		this(Color.WHITE,2,0xA);
	}

	@Override
	public void onDraw(Canvas canvas, Component host) {
		
		Rect rc=host.actualArea();
		
		// A new Paint is built on every draw, so changes to color or edge_size need no further
		// reset.
		Paint paint=new Paint();
		paint.setColor(color);
		paint.setStrokeWidth(edge_size);
		if((edge_flag&EDGE_LEFT)!=0) canvas.drawLine(rc.left, rc.top, rc.left, rc.bottom, paint);
		if((edge_flag&EDGE_TOP)!=0) canvas.drawLine(rc.left, rc.top, rc.right, rc.top, paint);
		if((edge_flag&EDGE_RIGHT)!=0) canvas.drawLine(rc.right, rc.top, rc.right, rc.bottom, paint);
		if((edge_flag&EDGE_BOTTOM)!=0) canvas.drawLine(rc.left, rc.bottom, rc.right, rc.bottom, paint);
	}

}
