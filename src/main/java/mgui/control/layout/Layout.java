/*
 * Per-component layout settings; the stack managers read hAlign, vAlign and margin, keeping each
 * margin edge outside the child's rectangle.
 */
package mgui.control.layout;

import android.graphics.Rect;

import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

public final class Layout {
	/** 控件对齐方式 */
	public HAlign hAlign = HAlign.Left;
	/** 控件对齐方式 */
	public VAlign vAlign = VAlign.Top;
	public Rect margin = new Rect();
	public Rect padding = new Rect();

	public boolean isClipH, isClipW;
	public byte fill_w, fill_h;

	/**
	 * True when either axis clips to content.
	 */
	public boolean isClipToContentSize() {
		return isClipW || isClipH;
	}

	public boolean isClipToContentWidth() {
		return isClipW;
	}

}
