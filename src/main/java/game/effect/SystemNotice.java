/*
 * Shows a one-line announcement, centred horizontally one third down the screen, as white fill
 * over a dark-green outline for a set time. show creates the effect and hands it to
 * MainFrame.playEffect on the top layer. onPlay redraws the text on each call and reports done
 * once the clock passes closeTime.
 */
package game.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import mgui.app.platform.MainFrame;
import mgui.control.LayerFrame;
import mgui.drawable.ScreenEffect;

/**
 * 系统通知,在屏幕上方三分之一处居中显示的公告
 */
public final class SystemNotice implements ScreenEffect {
	
	/** 显示文本 **/
	private String text = null;
	private Paint mTextPaint;
	private Paint mTextPaintOutline;
	/**关闭时间*/
	private long closeTime = 0;
	/**显示一条公告*/
	public static final void show(String text,int showTime){
		// Null or empty text is ignored and no effect is created.
		if(text!=null&&text.length()>0){
			MainFrame.Instance().playEffect(new SystemNotice(text,showTime),
					LayerFrame.Layer.top);
		}
	}
	private SystemNotice(String text,int showTime) {
		this.text=text;
		// showTime is taken as milliseconds, since it is added to System.currentTimeMillis().
		closeTime=System.currentTimeMillis()+showTime;
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextSize(22);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setStyle(Paint.Style.FILL);
		
		// Same size as the fill paint but stroked 4 wide; it is drawn first so the fill lands on
		// top and only the outer edge shows.
		mTextPaintOutline = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaintOutline.setStyle(Paint.Style.STROKE);
		mTextPaintOutline.setTextSize(22);
		mTextPaintOutline.setColor(0xff044106);
		mTextPaintOutline.setStrokeWidth(4);
	}
	@Override
	public int getPlayPriority() {
		return 0;
	}
	@Override
	public boolean onPlay(Canvas canvas) {
		// The expiry check sits outside this null check, so the notice still ends when no canvas
		// is given.
		if(canvas!=null){
			Rect scr_rc = MainFrame.Instance().bounds();
			int y = scr_rc.top+scr_rc.height()/3;
			Rect ts_rc = new Rect();
			mTextPaintOutline.getTextBounds(text, 0, text.length(), ts_rc);
			// Width is measured with the outline paint and half of it is taken off the screen
			// centre; e.g. centre 400 and width 120 give x 340.
			int x = scr_rc.centerX()-(ts_rc.width()>>1); 
			canvas.drawText(text, x,y, mTextPaintOutline);
			canvas.drawText(text, x, y, mTextPaint);
		}
		return System.currentTimeMillis()>closeTime;
	}
}
