/*
 * Button is a Label that paints one of three skin drawables behind its text and then lets Label
 * draw the text on top. onPaint picks the pressed skin while isOnPressed() holds, otherwise the
 * normal skin, and the "vain" skin whenever isCanUse is false. The class-wide defaults from
 * setDefaultContent are copied into a button only when it is constructed, so they must be set
 * before buttons are created.
 */
package mgui.control;

import android.graphics.Canvas;

import mgui.drawable.Drawable;
import mgui.drawable.HAlign;

public class Button extends Label
{	
	/**
	 * Shared defaults read by every constructor; changing them later leaves existing buttons
	 * untouched.
	 */
	static private Drawable defNormal = null;
	static private Drawable defPress = null;
	static private Drawable defvain=null;
	
	
	static public final void setDefaultContent(Drawable NormalContent, Drawable PressContent,Drawable vainContent)
	{
		defNormal = NormalContent;
		defPress = PressContent;
		defvain=vainContent;
	}
	public Button()
	{
		super("",-1, 18);
		setTouchable(true);
		setButtonSkin(defNormal, defPress,defvain);
	}
	
	public Button(String text)
	{
		super(text, -1, 18);
		setButtonSkin(defNormal, defPress,defvain);
	}
	
	public Button(String text, int color, int textSize)
	{
		super(text, color, textSize);
		setContentHAlign(HAlign.Center);
		setButtonSkin(defNormal, defPress,defvain);
	}
	
	
	public @Override void setText(String text)
	{
		super.setText(text);
		setContentHAlign(HAlign.Center);
	}
	
	/**
	 * Replaces only this button's skins; any of the three may be null, and onPaint then draws no
	 * skin for that state.
	 */
	public void setButtonSkin(Drawable NormalContent, Drawable PressContent,Drawable vainContent)
	{
		normalContent = NormalContent;
		pressContent = PressContent;
		this.vainContent=vainContent;
	}
	
	private Drawable normalContent;
	private Drawable pressContent;
	private Drawable vainContent;


	
	public boolean isCanUse() {
		return isCanUse;
	}
	public void setCanUse(boolean isCanUse) {
		this.isCanUse = isCanUse;
	}



	/**
	 * When false, onPaint ignores the pressed state and always uses vainContent.
	 */
	private boolean isCanUse=true;
	
	/**
	 * The skin is drawn first and super.onPaint last, so the label text lands on top of the
	 * background.
	 */
	public @Override void onPaint(Canvas canvas)
	{
		if(isCanUse){
			if (isOnPressed())
			{
				if(pressContent != null)
					pressContent.onDraw(canvas, this);
			}
			else if (normalContent != null)
			{
				normalContent.onDraw(canvas, this);
			}
		}else{
			if(vainContent!=null){
				vainContent.onDraw(canvas, this);
			}

		}

		super.onPaint(canvas);
	}
}
