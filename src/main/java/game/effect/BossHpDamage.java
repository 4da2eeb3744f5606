/*
 * Screen effect that draws a text rising 2 pixels per onPlay call from its start point, reporting
 * done on the 51st call.
 */
package game.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import mgui.drawable.ScreenEffect;

public class BossHpDamage implements ScreenEffect {

	private String text = null;
	private Paint paint = null;
	private int count = 0;
	private int x, y;

	public BossHpDamage(String text, int x, int y, int fColor, int fSize) {
		this.text = text;
		this.x = x;
		this.y = y;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(fColor);
		paint.setTextSize(fSize);
	}

	/**
	 * Defaults to green text of size 18.
	 */
	public BossHpDamage(String text, int x, int y) {
		this(text, x, y, Color.GREEN, 18);
	}

	@Override
	public int getPlayPriority() {
		return 0;
	}

	@Override
	public boolean onPlay(Canvas canvas) {
		canvas.drawText(text, x, y - count, paint);
		count += 2;
		// After the nth call count is 2n, so this first returns true at n = 51, after drawing at
		// offsets 0 through 100.
		return count > 100;
	}
}
