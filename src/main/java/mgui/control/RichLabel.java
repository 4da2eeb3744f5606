/*
 * Splits rich text into plain segments and command codes with RichTextSplitter, measures the
 * segments, and paints them in one row, applying each command to the shared Paint when it is
 * reached. breaks and orders are walked in step: every ESP_ORDER marker in breaks uses up the next
 * entry of orders. setText has to run before setTextSize, because measuring iterates breaks, which
 * stays null until the first split. Width and height come from a fixed size, from a percentage of
 * the parent, or from the measured text plus padding.
 */
package mgui.control;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import mgui.control.base.Component;
import mgui.control.layout.Layout;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.richText.RichTextSplitter;

public final class RichLabel extends Component {
	private final Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
	private HAlign text_h_align=HAlign.Left;
	private VAlign text_v_align=VAlign.Center;
	
	private int font_h;							// 字体高度
	private String text="label";
	private String[] breaks=null;				// 分段
	private int[][] orders=null;				// 渲染命令码
	private int defaultColor=0xFFFFFFFF;		// 文字颜色颜色
	private int text_w;								// 文字宽度
	private int baseline;								// 基线位移
	public RichLabel(String text,int txtColor,int txtSize){
		setTextColor(txtColor);
		setText(text);
		setTextSize(txtSize);
		setClipToContent(true);
	}
	public RichLabel(String text){
		this(text,0xFF000000,16);
	}
	public RichLabel(){
		this("");
	}
	public void setTextHAlign(VAlign vAlign){
		text_v_align=vAlign;
	}
	public void setTextVAlign(HAlign hAlign){
		text_h_align=hAlign;
	}
	/**
	 * 设置颜色 0xAARRGGBB
	 * @param color
	 */
	public void setTextColor(int color){
		defaultColor=color;
	}
	/**
	 * 设置文字
	 * @param str
	 */
	public synchronized void setText(String str){
		if(null==str) str="";
		// The breaks check makes the first call split the text even when it equals the initial
		// field value.
		if(breaks!=null && (str==text || str.equals(text))) return;
		
		text=str;
		initText();
		text_w=calculateTextWidth();
		if(getLayout().isClipToContentWidth()){
			requestLayout();
		}
	}
	/**
	 * 预处理富文本
	 */
	private void initText(){
		List<String> breakList=new LinkedList<String>();
		List<int[]> orderList=new LinkedList<int[]>();
		RichTextSplitter.split(text, breakList, orderList);
		String[] arr1=new String[breakList.size()];
		breakList.toArray(arr1);
		int[][] arr2=new int[orderList.size()][];
		orderList.toArray(arr2);
		this.breaks=arr1;
		this.orders=arr2;
	}
	public String getText(){
		return text;
	}
	public void setTextSize(int size){
		// font_h==0 forces the first call to compute metrics even when size already equals the
		// Paint's default text size.
		if(size!=paint.getTextSize() || font_h==0){
			paint.setTextSize(size);
			Paint.FontMetricsInt fm=paint.getFontMetricsInt();
			font_h=fm.bottom-fm.top;
			baseline=fm.bottom;
			
			text_w=calculateTextWidth();
			if(getLayout().isClipToContentSize()){
				requestLayout();
			}
		}
	}
	/**
	 * 宽度
	 */
	@Override
	public int width(){
		if(px_w!=0){
			return px_w;
		}
		Layout lay=getLayout();
		// With fill_w 50, parent client width 300 and margins of 10 and 10, the width is
		// 280*50/100 = 140; with no parent the method falls through to 0.
		if(lay.fill_w > 0){
			if(null!=parent){
				int w=parent.clientArea().width()-lay.margin.left-lay.margin.right;
				return w*lay.fill_w/100;
			}
		}else if(lay.isClipW){
			return text_w+lay.padding.left+lay.padding.right;
		}
		return 0;
	}
	/**
	 * 高度
	 */
	@Override
	public int height(){
		if(px_h!=0){
			return px_h;
		}
		Layout lay=getLayout();
		if(lay.fill_h > 0){
			if(null!=parent){
				int h=parent.clientArea().height()-lay.margin.top-lay.margin.bottom;
				return h*lay.fill_h/100;
			}
		}else if(lay.isClipH){
			return font_h+lay.padding.top+lay.padding.bottom;
		}
		return 0;
	}
	/**
	 * 计算文字宽度
	 * @return
	 */
	private int calculateTextWidth(){
		int count_max=0;
		for(String str:breaks){
			// Markers are matched by reference, so only the splitter's own ESP_ORDER instance is
			// skipped; command codes add no width.
			if(str==RichTextSplitter.ESP_ORDER) continue;
			count_max+=paint.measureText(str);
		}
		return count_max;
	}
	
	@Override
	protected void onPaint(Canvas canvas){
		Rect rect=actualArea();
		if(null!=skin) skin.onDraw(canvas, this);

		int dx=0,dy=0;
		switch(text_h_align){						// 横向位置
			case Left:
				dx=rect.left;
				break;
			case Center:
				// Shift binds looser than + and -, so this is (left+right-text_w)/2; left 0, right
				// 100 and text_w 40 give 30.
				dx=rect.left+rect.right-text_w>>1;
				break;
			case Right:
				dx=rect.right-text_w;
				break;
			default:break;
		}
		
		// canvas.drawText 参考metrics函数 baseline
		switch(text_v_align){						// 到baseline的距离
			case Top:
				dy=rect.top+font_h;
				break;
			case Center:
				// Puts the text's lower edge at (top+bottom+font_h)/2, so top 0, bottom 40 and
				// font_h 20 give 30; baseline is subtracted below.
				dy=rect.top+rect.bottom+font_h>>1;
				break;
			case Bottom:
				dy=rect.bottom;
				break;
			default:break;
		}
		dy-=baseline;
		
		int preColor=defaultColor,orderIndex=0;
		paint.setColor(defaultColor);
		for(String str:breaks){
			if(str==RichTextSplitter.ESP_ORDER){
				int[] order=orders[orderIndex++];
				switch(order[0]){
				// 'r' restores the color saved by the last '#'; '#' saves the current color and
				// applies order[1].
				case 'r':
					paint.setColor(preColor);
					break;
				case '#':
					preColor=paint.getColor();
					paint.setColor(order[1]);
					break;
				case 'u':
					paint.setUnderlineText(!paint.isUnderlineText());
					break;
				case 'x':
					paint.setStrikeThruText(!paint.isStrikeThruText());
					// falls through
				default:
					Log.d(this.getClass().getName(), "order not implement:"+order[0]);
					break;
				}
			}else{
				canvas.drawText(str, dx, dy, paint);
				// Segments are drawn end to end, so each one starts where the previous one's
				// measured width ends.
				dx+=paint.measureText(str);
			}
		}
	}

}
