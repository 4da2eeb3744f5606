/*
 * Counts down to an absolute end time in milliseconds and draws the remaining time as one line of
 * outlined text. Every constructor and reset method ends in setEndTime, which stores the end time,
 * recomputes the remaining span and re-arms the end action. Each update refreshes the span from
 * the system clock and fires the end action once when the span reaches zero, then lets the
 * component update. The nested TimerShow drawable reads that span from its host while drawing and
 * formats it with formatTimeToStr.
 */
package mgui.control;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Calendar;
import java.util.GregorianCalendar;

import mgui.app.action.IAction;
import mgui.control.base.Component;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

/**
 * 用于倒计时的标签控件
 */
public final class Countdown extends Component{

	/**
	 * Absolute end time in epoch milliseconds, on the same scale as System.currentTimeMillis.
	 */
	private long endTime;
	/**
	 * Remaining milliseconds, recomputed by setEndTime and on every update; TimerShow draws
	 * nothing once it is zero or negative.
	 */
	private long timeLong;
	/**
	 * Set once the end action has run for the current end time, so it runs only once; setEndTime
	 * clears it.
	 */
	private boolean hadEndTime;
	private TimerShow tShow = null;
	private IAction onTimeEndAction;

    /**
     * Content is centered vertically by default; until an end time is set, endTime is 0, so the
     * span is negative and nothing is drawn.
     */
    public Countdown(){
    	tShow = new TimerShow();
    	tShow.setVAlign(VAlign.Center);
    	setContent(tShow);
    }

    /**
     * 设定一个时间戳作为终点
     * @param dst_time
     */
    public Countdown(long dst_time) {
        this();
    	resetEndTime(dst_time);
    }

    /**
     * 设定一个终点
     * @param d
     * @param h
     * @param m
     * @param s
     */
    public Countdown(int d/*距离当前时间，距离天数*/,int h,int m,int s){
        this();
    	resetEndTime(d, h, m, s);
    }

    /**
     * 默认设定当前时间延迟一段时间放入当前计时器
     * 单位毫秒
     * @param delayTime
     */
    public Countdown(int delayTime){
        // Chains to the timestamp constructor with now plus the delay, so 5000 ends five seconds
        // after construction.
        this(System.currentTimeMillis()+delayTime);
    }

    /**
     * 重新设定一个终点
     * @param d
     * @param h
     * @param m
     * @param s
     */
    public void resetEndTime(int d/*距离当前时间，距离天数*/,int h,int m,int s){
    	// Moves today forward by d days and then sets the hour, minute and second of that day, so
    	// h, m and s are a clock time, not a duration; milliseconds stay those of the current
    	// instant. d = 1, h = 8, m = 0, s = 0 gives tomorrow at 08:00:00, and d = 0 with a time
    	// already past gives an end in the past, which the next update treats as ended.
    	GregorianCalendar calendar = new GregorianCalendar();
    	calendar.add(Calendar.DAY_OF_MONTH, d);
    	calendar.set(Calendar.HOUR_OF_DAY, h);
    	calendar.set(Calendar.MINUTE,m);
    	calendar.set(Calendar.SECOND, s);
    	setEndTime(calendar.getTimeInMillis());
    }

    /**
     * 重新设定一个终点时间戳
     * @param endTime
     */
    public void resetEndTime(long endTime){
        setEndTime(endTime);
    }

    /**
     * 默认设定当前时间延迟一段时间
     * 单位毫秒
     * @param delayTime
     */
    public void resetEndDelayTime(long delayTime){
        setEndTime(System.currentTimeMillis()+delayTime);
    }

    /**
     * 设定终点时间戳
     * @param endTime
     */
    private void setEndTime(long endTime) {
    	this.endTime = endTime;
    	// Computed here as well so TimerShow has a current span before the next update runs.
    	timeLong = this.endTime - System.currentTimeMillis();
        // Re-arms the end action so a new end time can fire it again.
        hadEndTime = false;
    }

    /**
     * 设定文字大小(注意计算控件本身宽，不给定一个合适的值，可能无法显示)
     * @param size
     */
    public void setTextSize(int size) {
        tShow.setFontSize(size);
        // Relayout is requested only when the layout clips to content size, since the content
        // width and height both come from the font size.
        if (getLayout().isClipToContentSize()) {
			requestLayout();
		}
    }

    /**
     * 设定文字颜色
     * @param color
     */
    public void setTextColor(int color){
    	tShow.setColor(color);
    }

    /**
     * 设定内容竖直方向的对齐方式
     * @param vAlign
     */
    public void setContentVAlign(VAlign vAlign){
    	tShow.setVAlign(vAlign);
    }

    /**
     * 设定内容水平方向的对齐方式
     * @param hAlign
     */
    public void setContentHAlign(HAlign hAlign){
    	tShow.setHAlign(hAlign);
    }

    /**
     * 前缀字符串，显示在最前面
     * @param prefix
     */
    public void setPrefixString(String prefix){
        tShow.prefix = prefix;
    }

    /**
     * 后缀字符串，显示在最后面
     * @param suffix
     */
    public void setSuffixString(String suffix){
        tShow.suffix = suffix;
    }

    /**
     * 将时间转化成特定格式的字符串
     * @param time
     * @return
     */
    public static String formatTimeToStr(Long time){
        // A negative span yields an empty string; zero still formats as 0秒.
        if (time<0) {//时间过去，不计时
            return "";
        }
        int hr = 0;//剩余小时
        int m = 0;//剩余分钟
        // Whole seconds with milliseconds truncated, then split into minutes and hours: 3725000 ms
        // gives s = 3725, then m = 62 and s = 5, then hr = 1 and m = 2, producing 1小时2分5秒.
        int s = (int) (time / 1000);//剩余秒数
        StringBuilder stringBuilder = new StringBuilder();
        if (s > 60) {
            m = s / 60;
            s %= 60;
        }//剩余多少分
        if (m > 60) {
            hr = m / 60;
            m %= 60;
        }//剩余多少小时

        // Leading units that are zero are dropped: 125000 ms gives 2分5秒 and 9000 ms gives 9秒.
        if (hr>0) {//只显示时分秒
            stringBuilder.append(hr+"小时");
            stringBuilder.append(m+"分");
            stringBuilder.append(s+"秒");
        }else if (m>0) {//只显示分秒
            stringBuilder.append(m+"分");
            stringBuilder.append(s+"秒");
        }else if (s>=0) {//只显示秒
            stringBuilder.append(s+"秒");
        }

        return stringBuilder.toString();
    }

	@Override
	public void update() {
    	// Recomputed from the clock on each update, so the shown value follows real time rather
    	// than counting frames.
    	timeLong = endTime - System.currentTimeMillis();
    	// Runs the end action with a null event; the flag keeps later updates past the end from
    	// running it again.
    	if (timeLong <= 0 && !hadEndTime) {//一直计时，但是只计时一次
            if (onTimeEndAction!=null) {
                onTimeEndAction.execute(null);
            }
            hadEndTime = true;
		}
		super.update();
	}

	public boolean isTimeEnd(){
		// Reads the clock directly rather than timeLong, so the result is current even between
		// updates.
		return (endTime <= System.currentTimeMillis());
	}

    /**
     * Outline paint is static and shared by every Countdown, so each draw resets its size, style,
     * color and stroke width before use.
     */
    private static Paint mTextPaintOutline = new Paint(Paint.ANTI_ALIAS_FLAG);
	private static class TimerShow extends Drawable{

	    /**
	     * Font-metric bottom, subtracted from the bottom of the text box to get the baseline for
	     * drawText.
	     */
	    private int b_baseline; /*!< baseline*/
		private String prefix; /*!< 时间格式前缀 */
		private String suffix; /*!< 时间格式后缀 */
		
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		TimerShow(){
			setColor(0xFFFFFFFF);
			setFontSize(18);
			
		}
		
		void setColor(int color){
			paint.setColor(color);
		}
		
		void setFontSize(int fontSize){
			paint.setTextSize(fontSize);

            mTextPaintOutline.setTextSize(fontSize);
            mTextPaintOutline.setStyle(Paint.Style.STROKE);
            mTextPaintOutline.setColor(0xFF000000);
            mTextPaintOutline.setStrokeWidth(4);
			checkSize();
		}

		/**
		 * 默认显示用于计时的符号占用的最大宽度
		 */
		final void checkSize(){
			Paint.FontMetricsInt fm = paint.getFontMetricsInt();
			this.height = fm.bottom-fm.top;
            b_baseline = fm.bottom;
			// Width is measured from a fixed sample string, not the current text, so the content
			// width stays the same as the digits change; height is the full font box from top to
			// bottom.
			this.width = (int)(paint.measureText("00天:00小时:00分:00秒") + 0.5);
		}
		
		@Override
		public void onDraw(Canvas canvas, final Component host) {
			Rect area = ((Countdown)host).clientArea();
			// Draws nothing when there is no room or the countdown has reached zero.
			if (area.isEmpty() || ((Countdown)host).timeLong <= 0 ) {
				return;
			}
            StringBuilder sb = new StringBuilder();
            if (prefix!=null) {
                sb.append(prefix);
            }
            sb.append(formatTimeToStr(((Countdown)host).timeLong));
            if (suffix!=null) {
                sb.append(suffix);
            }
			String str = sb.toString();

			//计算字符串长度
			final int w = (int)(paint.measureText(str) + 0.5);
			// 因为是单行绘制，所以高度是确定的，这里暂不计算

			int dx=0,dy=0;
            switch (hAlign) {
            case Left:
                dx = area.left;
                break;
            case Center:
                // Centers the measured text width: with area 0..100 and w = 60, dx = 20.
                dx = ((area.left+area.right-w)>>1);
                break;
            case Right:
                dx = (area.right-w);
                break;
            }
            switch (vAlign) {
            case Top:
                dy = (area.top + height);
                break;
            case Center:
                // dy is the bottom of the text box: with area 0..40 and height 20, dy = 30, so the
                // box spans 10..30.
                dy = ((area.top+area.bottom+height)>>1);
                break;
            case Bottom:
                dy = (area.bottom);
                break;
            }
            // Reapplied because setFontSize on another instance may have changed the shared
            // outline paint.
            mTextPaintOutline.setTextSize(paint.getTextSize());
            mTextPaintOutline.setStyle(Paint.Style.STROKE);
            mTextPaintOutline.setColor(0xFF000000);
            mTextPaintOutline.setStrokeWidth(4);
            // The black stroked outline is drawn first, so the filled text drawn next lies on top
            // of it.
            canvas.drawText(str, dx, dy - b_baseline, mTextPaintOutline);

			// 显示文字
			canvas.drawText(str, dx, dy-b_baseline, paint);
		}
	}

    /**
     * 设置当计时结束时调用的事件
     * @param onTimeEndAction
     */
    public void setOnTimeEndAction(IAction onTimeEndAction) {
        // update runs this action with a null event when the span first reaches zero.
        this.onTimeEndAction = onTimeEndAction;
    }
}
