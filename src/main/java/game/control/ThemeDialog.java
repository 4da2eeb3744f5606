/*
 * Dialog with a themed window skin whose optional parts are picked by bits of style: 1 adds a
 * title bar, 4 adds a 25-pixel bottom bar and 2 adds a 48x48 close button with negative margin
 * values.
 */
package game.control;

import com.game.app.R;

import game.ui.skin.XmlBtnSkin;
import game.ui.skin.XmlSkin;

import mgui.control.Dialog;

/**
 * 对话框
 * 
 */
public class ThemeDialog extends Dialog 
{
  /**
   * 构造函数
   * @param style
   */
  public ThemeDialog(int style)
  {
    super(style);
    
    setSkin(XmlSkin.load(R.drawable.theme_window));
    setPadding(1);
    // 标题栏
    if ((style & 1) != 0)
    {
      setTitleColor(0xFFEADC03);
      setTitleHeight(32);
      setTitleBarSkin(XmlSkin.load(R.drawable.theme_title));
    }
    
    // 底栏
    if ((style & 4) != 0)
    {
      setBottomHeight(25);
    }
      
    // 关闭按钮
    if ((style & 2) != 0)
    {
      setCloseBtnSkin(new XmlBtnSkin(R.drawable.btn_close_normal, R.drawable.btn_close_press));
      closeBtn().setSize(48, 48);
      closeBtn().setMargin(0, -10, -10, 0);
    }
  }
  
  public ThemeDialog()
  {
    // 3 sets bits 1 and 2, giving a title bar and a close button but no bottom bar.
    this(3);
  }
}
