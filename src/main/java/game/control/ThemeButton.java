/*
 * Button built on a label whose skin draws one of three loaded drawables over the component's
 * actual area: the invalid one after setValid(false), otherwise the pressed or normal one
 * depending on the press state. The constructors chain down to the one that installs the skin and
 * sets padding, centred text and touchability.
 */
package game.control;

import android.graphics.Canvas;

import com.game.app.R;

import game.ui.skin.XmlResManager;

import mgui.control.Label;
import mgui.control.base.Component;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;

/**
* 按钮
*/
public final class ThemeButton extends Label
{
  public static class BtnSkin extends Drawable
  {
    private android.graphics.drawable.Drawable normal_drawer = null;
    private android.graphics.drawable.Drawable pressed_drawer = null;
    private android.graphics.drawable.Drawable invalid_drawer = null;
    
    public BtnSkin(int normal_id, int select_id, int invalid_id)
    {
      normal_drawer = XmlResManager.load(normal_id);
      pressed_drawer = XmlResManager.load(select_id);
      invalid_drawer = XmlResManager.load(invalid_id);
      // The skin's size comes from the normal drawable: its minimum width and its intrinsic
      // height.
      width = normal_drawer.getMinimumWidth();
      height = normal_drawer.getIntrinsicHeight();
    }
    
    @Override
    public void onDraw(Canvas canvas, Component host)
    {
      // The host must be a ThemeButton; any other host throws ClassCastException.
      ThemeButton btn = (ThemeButton)host;
      if (!btn.isValid)
      {
        invalid_drawer.setBounds(host.actualArea());
        invalid_drawer.draw(canvas);
      }
      else
      {
        if (btn.isOnPressed())
        {
          pressed_drawer.setBounds(host.actualArea());
          pressed_drawer.draw(canvas);
        }
        else
        {
          normal_drawer.setBounds(host.actualArea());
          normal_drawer.draw(canvas);
        }
      }
    }
  }
  
  /**
   * Read only by the skin; setValid doesn't change touchability.
   */
  private boolean isValid = true;
  
  /**
   * 构造
   */
  public ThemeButton(String text, int fColor, int fSize)
  {
    setSkin(new BtnSkin(R.drawable.btn1_normal, R.drawable.btn1_pressed, R.drawable.btn1_invalid));
    setPadding(6, 4);
    setClipToContent(true);
    setTextColor(fColor);
    setText(text);
    setTextSize(fSize);
    setContentHAlign(HAlign.Center);
    setTouchable(true);
  }
  
  public ThemeButton(String text)
  {
    // Defaults to white text at size 16.
    this(text, 0xFFFFFFFF, 16);
  }
  
  public ThemeButton()
  {
    this("theme_btn");
  }
  
  public boolean isValid()
  {
    return isValid;
  }

  public void setValid(boolean isValid)
  {
    this.isValid = isValid;
  }
}
