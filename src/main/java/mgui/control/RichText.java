/*
 * Shows rich text through a RichTextDrawer content object and forwards text, size, color and line
 * spacing to it. Text and size changes request a new layout only when the drawer reports a change
 * and the layout sizes itself to its content. height first hands the drawer the current width, so
 * its wrapped height matches.
 */
package mgui.control;

import mgui.control.base.Component;
import mgui.control.layout.Layout;
import mgui.drawable.Drawable;
import mgui.richText.RichTextDrawer;

/**
 * 富文本（自适应宽度）
 */
public final class RichText extends Component {
	public RichText(String text,int txtColor,int txtSize){
		setContent(new RichTextDrawer(text,txtColor,txtSize));
		setClipToContentHeight(true);
	}
	public RichText(String text){
		// -1 is 0xFFFFFFFF, opaque white.
		this(text,-1,16);
	}
	public RichText(){
		this("richText");
	}
	public void setTextSize(int size){
		RichTextDrawer rtc=(RichTextDrawer)content();
		if(rtc.setFontSize(size)){
			Layout lay=getLayout();
			if(lay.isClipToContentSize()){
				requestLayout();
			}
		}
	}
	public void setText(String str){
		RichTextDrawer rtc=(RichTextDrawer)content();
		if(rtc.setText(str)){
			Layout lay=getLayout();
			if(lay.isClipToContentSize()){
				requestLayout();
			}
		}
	}
	@Override
	public void setContent(Drawable rtc){
		assert rtc!=null && rtc instanceof RichTextDrawer;
		super.setContent(rtc);
	}
	public void setLineSpace(int space){
		RichTextDrawer rtc=(RichTextDrawer)content();
		rtc.setLineSpacing(space);
	}
	public void setTextColor(int color){
		RichTextDrawer rtc=(RichTextDrawer)content();
		rtc.setColor(color);
	}
	@Override
	public final int height(){
		RichTextDrawer rtc=(RichTextDrawer)content();
		// Wrapping depends on width, so the drawer must know the width before the content height
		// is read.
		rtc.setWidth(width());
		return super.height();
	}
}
