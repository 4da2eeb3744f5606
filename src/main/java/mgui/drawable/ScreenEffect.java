/*
 * Contract for screen effects: a play priority plus a per-canvas play call.
 */
package mgui.drawable;

import android.graphics.Canvas;

public interface ScreenEffect {
	/** 屏幕的播放优先级 */
	public int getPlayPriority();

	/** 播放屏幕效果 */
	public boolean onPlay(Canvas canvas);
}
