/*
 * CheckBox is a Component whose content is a private CheckContent drawable. CheckContent draws a
 * square box, from a bitmap if one is set and otherwise outlined by hand, followed by the text.
 * Each touch click runs checkAction, which flips isChecked and then fires the got-checked or
 * lost-checked action. The text, size, colour, alignment and box setters all forward to the single
 * CheckContent instance, and some of them request a new layout when the layout sizes itself to the
 * content.
 */
package mgui.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.control.base.Component;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

public final class CheckBox extends Component
{
	private final static class CheckContent extends Drawable
	{
		CheckContent(Bitmap norBox, Bitmap selBox)
		{
			setBoxImage(norBox, selBox);
			setVAlign(VAlign.Center);
		}
		
		CheckContent()
		{
			this(null, null);
		}
		
		Bitmap normalBoxImage = null;
		
		Bitmap selectBoxImage = null;
		
		String text = null;
		
		int fColor, fSize;
		
		void setBoxImage(Bitmap norBox, Bitmap selBox)
		{
			this.normalBoxImage = norBox;
			this.selectBoxImage = selBox;
		}
		
		public void setFontSize(int fontSize)
		{
			this.fSize = fontSize;
			checkSize();
		}
		
		void setText(String str)
		{
			text = str;
			checkSize();
		}
		
		void setFontColor(int color)
		{
			fColor = color; 
		}
		
		/**
		 * height is the font's full line height (bottom minus top) and baseline is the descent
		 * below the baseline; the width is the text width rounded (+2.5, then truncated) plus one
		 * height for the square box, e.g. top -15, bottom 4, text 40.3 gives height 19, baseline
		 * 4, width 42+19 = 61.
		 */
		void checkSize()
		{
			// 计算尺寸
			Paint paint = new Paint();
			paint.setTextSize(fSize);
			Paint.FontMetricsInt fm = paint.getFontMetricsInt();
			height = fm.bottom - fm.top;
			baseline = fm.bottom;
			// Because setText and setFontSize both call this, the width tracks whichever of the
			// two was set last.
			width = (int)(paint.measureText(text)+2.5) + height;
		}
		
		int baseline;
		
		public @Override void onDraw(Canvas canvas, Component host)
		{
			CheckBox cb = (CheckBox)host;
			Rect area = cb.clientArea();
			
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(fSize);
			paint.setColor(fColor);
			
			int dx=0, dy=0;
			
			// 计算HAlign 位置
			switch (hAlign)
			{
			case Left:
				dx = area.left;
				break;
			case Center:
				// Centres the whole box-plus-text width, e.g. area 0..100 and width 61 gives dx =
				// 39>>1 = 19.
				dx = (area.left + area.right - width) >> 1;
				break;
			case Right:
				dx = area.right - width;
				break;
			}
			
			// 计算VAlign 位置
			switch (vAlign)
			{
			case Top:
				// dy is the bottom edge of the row; Top adds height so the row starts at area.top.
				dy = area.top + height;
				break;
			case Center:
				// e.g. top 0, bottom 40, height 19 gives dy = 59>>1 = 29, so the row spans 10..29.
				dy = (area.top + area.bottom + height) >> 1;
				break;
			case Bottom:
				dy = area.bottom;
				break;
			}
			
			// The box is a height-by-height square at the row's left edge, so bitmaps are scaled
			// to that square.
			Rect dst = new Rect(dx, dy-height, dx+height, dy);
			Rect src;
			
			if (cb.isChecked())
			{
				// 画选中的方框
				if (selectBoxImage != null)
				{
					// 画出选中框
					src = new Rect(0, 0, selectBoxImage.getWidth(), selectBoxImage.getHeight());
					canvas.drawBitmap(selectBoxImage, src, dst, paint);
				}
				else
				{
					// 手动画方框
					paint.setStyle(Paint.Style.STROKE); // 描边矩形
					canvas.drawRect(dst, paint);
					
					// Shrinking by 2 on each side leaves a gap between the outline and the inner
					// filled square.
					dst.left += 2;
					dst.top += 2;
					dst.right -= 2;
					dst.bottom -= 2;
					
					paint.setStyle(Paint.Style.FILL);
					canvas.drawRect(dst, paint);
				}
			}
			else
			{
				// 画未选中的方框
				if (normalBoxImage != null)
				{
					// 画出未选中的框
					src = new Rect(0, 0, normalBoxImage.getWidth(), normalBoxImage.getHeight());
					canvas.drawBitmap(normalBoxImage, src, dst, paint);
				}
				else
				{
					// 手动画方框
					paint.setStyle(Paint.Style.STROKE); // 描边矩形
					canvas.drawRect(dst, paint);
				}
			}
			
			// The text starts 2 pixels past the box and is drawn at dy - baseline, so its
			// descenders end at the row bottom.
			dx += height + 2;
			canvas.drawText(text, dx, dy - baseline, paint);
		}
	}
	
	private final CheckContent cc = new CheckContent();
	
	/**
	 * setText runs before setTextSize, so the first size computation uses font size 0 and is
	 * redone by setTextSize.
	 */
	public CheckBox(String text, int txtColor, int txtSize, Bitmap norBox, Bitmap selBox)
	{
		setClipToContent(true);
		setContent(cc);
		setTextColor(txtColor);
		setText(text);
		setTextSize(txtSize);
		setBoxImage(norBox, selBox);
		
		setOnTouchClickAction(checkAction);
	}
	
	public CheckBox(String text, int txtColor, int txtSize)
	{
		this(text, txtColor, txtSize, null, null);
	}
	
	public CheckBox(String text)
	{
		this(text, -1, 16, null, null);
	}
	
	public CheckBox()
	{
		this("checkBox");
	}
	
	private boolean isChecked = false; // 是否被选中
	
	public boolean isChecked()
	{
		return isChecked;
	}
	
	/**
	 * Only stores the flag; the got/lost actions run only from checkAction, not from here.
	 */
	public void setChecked(boolean value)
	{
		if (isChecked != value)
		{
			isChecked = value;
			// TODO: 选择变换时通知
		}
	}
	
	public void setBoxImage(Bitmap norBox, Bitmap selBox)
	{
		cc.setBoxImage(norBox, selBox);
	}
	
	public void setTextSize(int size)
	{
		cc.setFontSize(size);
		if (getLayout().isClipToContentSize())
			requestLayout();
	}
	
	public void setText(String str)
	{
		cc.setText(str);
		if (getLayout().isClipToContentWidth())
			requestLayout();
	}
	
	public void setTextColor(int color)
	{
		cc.setFontColor(color);
	}
	
	public void setTextVAlign(VAlign vAlign)
	{
		cc.setVAlign(vAlign);
	}
	
	public void setTextHAlign(HAlign hAlign)
	{
		cc.setHAlign(hAlign);
	}
	
	private IAction onGotChecked = null;
	private IAction onLostChecked = null;
	
	public void setOnGotCheckedAction(IAction act)
	{
		onGotChecked = act;
	}
	
	public void setOnLostCheckedAction(IAction act)
	{
		onLostChecked = act;
	}
	
	/**
	 * Toggle first, then choose the callback from the new state; the Event is passed through
	 * unchanged.
	 */
	private final IAction checkAction = new IAction(){
		@Override
		public void execute(Event context)
		{
			setChecked(!isChecked);
			if (isChecked)
			{
				if (onGotChecked != null)
					onGotChecked.execute(context);
			}
			else
			{
				if (onLostChecked != null)
					onLostChecked.execute(context);
			}	
		}
	};
}
