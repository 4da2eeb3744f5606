/*
 * Text drawable that blinks after each setValue. The blink alternates between the normal colour
 * and a highlight colour every two onDraw calls and stops after three normal/highlight pairs. It
 * then draws steadily in the normal colour. The timing counts draw calls, not elapsed time.
 */
package game.ui.content;

import android.graphics.Canvas;
import android.graphics.Rect;

import mgui.control.base.Component;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.TextDrawer;
import mgui.drawable.VAlign;

public class MoneyContent extends Drawable {
	private String value = "";
	private int color;
	/**
	 * True while the blink sequence runs; setValue starts it.
	 */
	private boolean isChange = false;
	/**
	 * Draws done in the current phase; each phase lasts 2 draws.
	 */
	private int temp;
	/**
	 * Selects the highlight phase when true.
	 */
	private boolean change = false;
	/**
	 * Normal phases finished so far. It is checked at the end of a highlight phase, so the
	 * sequence is normal, highlight three times, which makes 12 draws in total.
	 */
	private int time;
	public MoneyContent(int color) {
		this.color = color;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
		isChange = true;
	}

	@Override
	public void onDraw(Canvas canvas, Component host) {
		Rect rect = host.clientArea();
		TextDrawer.setFontSize(16);
		if(isChange){
			if(change){
				TextDrawer.drawTextSide(canvas, value, rect.left, rect.centerY(), HAlign.Left, VAlign.Center, 0xff000000, 0xff41d123, 18);
				temp++;
				if(temp ==2){
					change = false;
					if(time ==3){
						isChange=false;
						time = 0;
					}
					temp = 0;
				}
			}else {
				TextDrawer.drawTextSide(canvas, value, rect.left, rect.centerY(), HAlign.Left, VAlign.Center, 0xff000000,color, 18);
				temp++;
				if(temp ==2){
					change = true;
					time++;
					temp = 0;
				}
			}
		}else
		TextDrawer.drawTextSide(canvas, value, rect.left, rect.centerY(), HAlign.Left, VAlign.Center, 0xff000000, color, 18);
		
	}
}
