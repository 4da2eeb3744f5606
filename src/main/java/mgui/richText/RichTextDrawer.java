/*
 * Lays out and paints a string that has been split into plain runs and commands, wrapping text to
 * a width. RichTextSplitter turns the text into breaks, where a null entry marks a command, and
 * orders, which holds the next command's data for each such entry. calculateHeightByWidth runs the
 * same walk without painting to get the height, and it runs again whenever the text, font size or
 * width changes. onDraw walks the runs with a pen position, applying colour, underline and newline
 * commands and drawing animated emoticons timed from the first draw.
 */
package mgui.richText;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import mgui.control.base.Component;
import mgui.drawable.Drawable;
import mgui.gif.GifBrowManager;
import mgui.gif.GifDrawer;

/**
 *该类是富文本绘制类，支持表情，颜色等绘制
 *<h1>使用方法</h1><table><th>@{和}之间代表相应命令，命令首字母区分大小写</th>
 * <th></th><th align='left'>示例</th><tr>
 * <td align='right'>字体颜色</td><td>@{#ff0000}我是红色@{#ffffff}我是白色@{#00ff00|我是绿色草泥马}</td><td><font color="red">我是红色</font><font color='#ffffff'>我是白色</font><font color='green'>我是绿色草泥马</font></td><tr>
 * <td align='right'>换行符</td><td>@{<br/>}&lt;br/&gt;不可能换行@{n}我换行了</td><td>&lt;br/&gt;不可能换行<br/>我换行了</td><tr>
 * <td align='right'>表情动画</td><td>@{$1}是表情,表情0看有没有并踩烂@{$0}</td><td>是<img src="file:///android_asset/0.gif">。。。</td><tr>
 * </table>
 * <b>注意：如果命令错误，仅跳过该命令，请留意 Log.w(getClass().getName(), "not implement order:"+c)
 * 当命令错误时会出现该提示</b>
 */
public final class RichTextDrawer extends Drawable
{
	final Paint paint;

	private String text;
	/**
	 * Every null entry in breaks uses up the next entry of orders, in order, so the two arrays are
	 * always replaced together.
	 */
	private String[] breaks=null;
	private int[][] orders=null;
	private int font_h,font_d,font_w,rowSpan;
	/**
	 * A value of 0 means not yet drawn, and the next onDraw resets the animation clock.
	 */
	private long startDrawTime;
	private int defColor;

	public RichTextDrawer(String text,int txtColor,int txtSize)
	{
		paint=new Paint(Paint.ANTI_ALIAS_FLAG);
		setColor(txtColor);
		setText(text);
		setFontSize(txtSize);
	}
	public synchronized boolean setText(String text)
	{
		boolean modify;
		// On a change the animation clock is reset, the text is split again, and the height is
		// worked out for the current width.
		if(modify=!(this.text==text&&text!=null&&text.equals(text))){
			startDrawTime=0;
			this.text=text;
			initText();
			height=calculateHeightByWidth(width);
		}
		return modify;
	}
	public String getText()
	{
		return text;
	}
	public void setColor(int color)
	{
		defColor=color;
	}
	public void setLineSpacing(int rowSpan){this.rowSpan=rowSpan;}
	public boolean setFontSize(int size)
	{
		boolean modify;
		if(modify=paint.getTextSize()!=size){
			paint.setTextSize(size);
			checkFontMetrics();
			height=calculateHeightByWidth(width);
		}
		return modify;
	}
	public void setWidth(int width)
	{
		if(this.width!=width) {
			this.width=width;
			height=calculateHeightByWidth(this.width);
		}
	}

	private void checkFontMetrics()
	{
		android.graphics.Paint.FontMetricsInt fm=paint.getFontMetricsInt();
		// font_d = font_h - bottom = -top, the distance from the top of a line down to its
		// baseline. Example: top -30 and bottom 8 give font_h 38 and font_d 30.
		font_h=fm.bottom-fm.top;
		font_d=font_h-fm.bottom;
		// The width of one wide character is the smallest width that layout will accept.
		font_w=(int)paint.measureText("字");
	}
	private void initText()
	{
		List<String> breakList=new LinkedList<String>();
		List<int[]> orderList=new LinkedList<int[]>();
		RichTextSplitter.split(text, breakList, orderList);
		String[] arr1=new String[breakList.size()];breakList.toArray(arr1);
		int[][] arr2=new int[orderList.size()][];orderList.toArray(arr2);
		breaks=arr1;orders=arr2;
	}
	private int calculateHeightByWidth(int width)
	{
		// A zero width, a width narrower than one character, or no text gives a height of 0.
		// Otherwise the first line counts as font_h, and each later line adds font_h + rowSpan.
		if(width==0||width<font_w||breaks==null) return 0;
		int cur_x=0,cur_y=font_h,line_h=font_h+rowSpan,orderIndex=0;

		float[] w=new float[1];
		for(String str:breaks)
		{
			// Command entries are told apart by identity with the null ESP_ORDER. Only newlines
			// and emoticons affect the height, while colour and underline commands are skipped.
			if(str==RichTextSplitter.ESP_ORDER){
				int[] info=orders[orderIndex++];
				switch(info[0]) {
				case '\n':cur_y+=line_h;cur_x=0;break;
				case RichTextSplitter.BROW1:case RichTextSplitter.BROW1+1:
				{
					// The continue skips the rest of the loop body; orderIndex has already moved
					// forward, so orders stay aligned.
					if(GifBrowManager.brows==null) continue;
					GifDrawer mv=GifBrowManager.brows[info[1]];
					cur_x+=mv.width();
					// An emoticon that overflows starts the next line, and that line's x becomes
					// its width.
					if(cur_x>width){cur_y+=line_h;cur_x=mv.width();}
				}break;
				}
			}else{
				int strIndex=0,strSize=str.length(),num;
				char[] chars=str.toCharArray();
				while(strIndex<strSize)
				{
					// breakText returns how many characters fit in the space left on the line and
					// puts their width into w[0].
					num=paint.breakText(chars, strIndex, strSize-strIndex, width-cur_x, w);
					if(num>0)
					{
						num+=strIndex;
						cur_x+=w[0];
						strIndex=num;
						if(strIndex<strSize)//break is not end
						{
							cur_y+=line_h;
							cur_x=0;
						}
					}
					else
					{
						// When nothing fits in the remaining space, the run moves to a new line
						// and tries again from x = 0.
						cur_y+=line_h;
						cur_x=0;
					}
				}
			}
		}
		return cur_y;
	}

	@Override
	public synchronized void onDraw(Canvas canvas,Component host)
	{
		long now_time=System.currentTimeMillis();
		Rect rc=host.clientArea();
		// An empty client area or a text that was never split draws nothing.
		if(rc.isEmpty()==true||breaks==null) return;
		if(startDrawTime==0) {startDrawTime=now_time;now_time=0;}
		else now_time-=startDrawTime;
		paint.setStrikeThruText(false);
		paint.setColor(defColor);
		paint.setUnderlineText(false);
		// cur_y is a baseline, so the first line starts font_d below the top of the client area.
		int cur_x=rc.left,cur_y=rc.top+font_d,line_h=font_h+rowSpan,orderIndex=0,preColor=defColor;
		float[] w=new float[1];
		
		for(String str:breaks)
		{
			if(str==RichTextSplitter.ESP_ORDER){
				int[] info=(int[])orders[orderIndex++];
				switch(info[0]) {
				case '\n':cur_y+=line_h;cur_x=rc.left;break;
				// Only one earlier colour is kept, so RECALL goes back just one COLOR command.
				case RichTextSplitter.COLOR:preColor=paint.getColor();paint.setColor(info[1]);break;
				case RichTextSplitter.RECALL:paint.setColor(preColor);break;
				// BROW1+1 equals SFACE, so both emoticon forms reach this case.
				case RichTextSplitter.BROW1:case RichTextSplitter.BROW1+1:
				{
					if(GifBrowManager.brows==null) continue;
					GifDrawer mv=GifBrowManager.brows[info[1]];
					if(mv.width()+cur_x>rc.right){cur_y+=line_h;cur_x=rc.left;}
					// cur_y - font_d is the top of the line, and the emoticon is centred in
					// line_h. Example: line_h 40 and a height 20 place it 10 below the line top.
					mv.draw(canvas, cur_x, cur_y-font_d+((line_h-mv.height())>>1), now_time);
					cur_x+=mv.width();
				}break;
				case RichTextSplitter.ULINE:
					// Underline is a toggle, so a second ULINE command turns it off.
					paint.setUnderlineText(!paint.isUnderlineText());break;
				case RichTextSplitter.XLINE:
					paint.setStrikeThruText(!paint.isStrikeThruText());
					Log.w(getClass().getName(), "not implement");
					break;
				default:
					Log.w(getClass().getName(), "not implement");
				}
			}else{
				int strIndex=0,strSize=str.length(),num;
				char[] chars=str.toCharArray();
				while(strIndex<strSize)
				{
					num=paint.breakText(chars, strIndex, strSize-strIndex,rc.right-cur_x, w);
					// At the start of a line, at least one character is forced even if it is wider
					// than the area, so the loop always makes progress.
					if(num==0&&cur_x==rc.left){num=1;w[0]=paint.measureText(chars,strIndex,1);}
					if(num>0)
					{
						num+=strIndex;
						canvas.drawText(chars, strIndex, num-strIndex, cur_x, cur_y, paint);
						cur_x+=w[0];
						strIndex=num;
						if(strIndex<strSize)//break is not end
						{
							cur_y+=line_h;
							cur_x=rc.left;
						}
					}
					else
					{
						cur_y+=line_h;
						cur_x=rc.left;
					}
				}
			}
		}
	}
}
