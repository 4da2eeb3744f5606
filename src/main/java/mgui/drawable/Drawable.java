/*
 * Abstract base for content painted inside a host component: subclasses set width and height and
 * read the alignment fields in onDraw, while update is an empty hook they may override.
 */
package mgui.drawable;

import android.graphics.Canvas;

import mgui.control.base.Component;

public abstract class Drawable {
protected int width;
protected int height;

protected HAlign hAlign = HAlign.Left;
protected VAlign vAlign = VAlign.Top;

public final void setHAlign(HAlign align)
	{
	hAlign = align;
	}

public final void setVAlign(VAlign align)
	{
	vAlign = align;
	}

public final void setAlign(HAlign h_align, VAlign v_align)
	{
	hAlign = h_align;
	vAlign = v_align;
	}

public final int width()
	{
	return width;
	}

public final int height()
	{
	return height;
	}

public abstract void onDraw(Canvas c, Component host);

public void update()
	{

	}

}
