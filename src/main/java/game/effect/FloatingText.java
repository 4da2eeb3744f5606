/*
 * Screen effect that draws a text rising 1 pixel per onPlay call from its start point, reporting
 * done on the 102nd call.
 */
package game.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import mgui.drawable.ScreenEffect;

public class FloatingText implements ScreenEffect {
	
	private String text = null;
	private Paint paint = null;
	private int count = 0;
	private int x,y;
	public FloatingText(String text, int x, int y, int fColor, int fSize) {
		this.text = text;
		this.x=x;
		this.y=y;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(fColor);
		paint.setTextSize(fSize);
	}
	
	public FloatingText(String text, int x, int y) {
		// Defaults to green text of size 18.
		this(text, x, y, Color.GREEN, 18);
	}

	@Override
	public int getPlayPriority() {
		return 0;
	}

	@Override
	public boolean onPlay(Canvas canvas) {
		canvas.drawText(text, x, y-count, paint);		
		// The post-increment compares the old count, so this first returns true on the 102nd call,
		// after drawing at offset 101.
		return count++>100;
	}
}
