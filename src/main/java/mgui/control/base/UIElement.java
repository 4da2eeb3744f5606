/*
 * Holds an element's layout settings and its actual, client and render rectangles, and turns each
 * setter into a layout request only when a value really changes. Setters write into the shared
 * Layout object and then call the subclass's requestLayout. updateClientArea derives the client
 * rectangle from the actual area minus padding.
 */
package mgui.control.base;

import android.graphics.Rect;

import mgui.control.layout.Layout;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

abstract class UIElement extends EventFilter
{
	/**
	 * Single Layout instance that every setter below changes in place; it is never replaced here.
	 */
	Layout layout = new Layout();
	Rect actualArea = new Rect();
	Rect clientArea = new Rect();
	Rect renderArea = new Rect();
	boolean isClipArea;

	public UIElement() { 
		super();
	}

	/**
	 * Copies into the caller's rectangle, whereas actualArea() hands out the live internal Rect,
	 * so changing that one alters this element.
	 */
	public final void getActualArea(Rect rect) {
		rect.set(actualArea);
	}

	public final Rect actualArea() { 
		return actualArea; 
	}

	public final void getClientArea(Rect rect) {
		rect.set(clientArea);
	}

	public final Rect clientArea() { 
		return clientArea; 
	}

	public final Layout getLayout() { 
		return layout; 
	}

	public final void setClipArea(boolean value) {
		isClipArea = value;
	}
	
	abstract void requestLayout();
	
	/**
	 * Insets the actual area by the padding: actual (0,0,100,50) with padding 5 on each side gives
	 * client (5,5,95,45). Returns true only when that differs from the stored client area, so
	 * callers can skip work when nothing moved.
	 */
	protected boolean updateClientArea()
	{
		Rect rc = layout.padding;
		int L = actualArea.left + rc.left;
		int T = actualArea.top + rc.top;
		int R = actualArea.right - rc.right;
		int B = actualArea.bottom - rc.bottom;
		
		if ( (clientArea.left != L)
				|| (clientArea.top != T)
				|| (clientArea.right != R)
				|| (clientArea.bottom != B) ) {
			clientArea.set(L, T, R, B);
			return true;
		}
		
		return false;
	}

	public final Rect renderArea() {
		return renderArea;
	}

	public final void setHAlign(HAlign value) {
		if (layout.hAlign != value) {
			layout.hAlign = value;
			requestLayout();
		}
	}

	public final void setVAlign(VAlign value) {
		if (layout.vAlign != value) {
			layout.vAlign = value;
			requestLayout();
		}
	}

	public final void setAlign(HAlign hv, VAlign vv) {
		setHAlign(hv);
		setVAlign(vv);
	}

	/**
	 * The value is stored in a byte, so the assert keeps it below the byte limit; the boolean
	 * overloads map true to 100 and false to 0.
	 */
	public final void setFillParentWidth(int val) {
		assert val < 127;
		if (layout.fill_w != val) {
			layout.fill_w = (byte)val;
			requestLayout();
		}
	}

	public final void setFillParentHeight(int val) {
		assert val < 127;
		if (layout.fill_h != val) {
			layout.fill_h = (byte)val;
			requestLayout();
		}
	}

	public final void setFillParentWidth(boolean value) {
		setFillParentWidth(value ? 100 : 0);
	}

	public final void setFillParentHeight(boolean value) {
		setFillParentHeight(value ? 100 : 0);
	}

	public final void setFillParent(boolean value)
	{
		setFillParentWidth(value);
		setFillParentHeight(value);
	}

	public final void setFillParent(int wVal, int hVal)
	{
		setFillParentWidth(wVal);
		setFillParentHeight(hVal);
	}

	/**
	 * Skips requestLayout when all four edges already match, so repeating an identical call causes
	 * no relayout.
	 */
	public final void setMargin(int left, int top, int right, int bottom) {
		Rect r = layout.margin;
		if (r.left != left || r.top != top || r.right != right || r.bottom != bottom) {
			r.set(left, top, right, bottom);
			requestLayout();
		}
	}

	public final void setMargin(int hVal, int vVal) {
		setMargin(hVal, vVal, hVal, vVal);
	}

	public final void setMargin(int val) {
		setMargin(val, val, val, val);
	}

	public final void setPadding(int left, int top, int right, int bottom)
	{
		Rect r = layout.padding;
		if (r.left != left || r.top != top || r.right != right || r.bottom != bottom) {
			r.set(left, top, right, bottom);
			requestLayout();
		}
	}

	public final void setPadding(int hVal, int vVal) {
		setPadding(hVal, vVal, hVal, vVal);
	}

	public final void setPadding(int val) {
		setPadding(val, val, val, val);
	}

	public final void setClipToContentWidth(boolean value) {
		if (layout.isClipW != value) {
			layout.isClipW = value;
			requestLayout();		
		}
	}

	public final void setClipToContentHeight(boolean value) {
		if (layout.isClipH != value) {
			layout.isClipH = value;
			requestLayout();		
		}
	}

	/**
	 * Each axis that changes triggers its own requestLayout call, so this may request layout
	 * twice.
	 */
	public final void setClipToContent(boolean value)
	{
		setClipToContentHeight(value);
		setClipToContentWidth(value);
	}
}
