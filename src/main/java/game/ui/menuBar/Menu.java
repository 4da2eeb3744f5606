/*
 * Square 54-pixel icon container that holds a function id, a new flag and a hidden yellow count
 * badge.
 */
package game.ui.menuBar;

import android.graphics.Color;

import com.game.app.R;

import game.ui.skin.XmlSkin;

import mgui.control.Container;
import mgui.control.Label;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

/***
 * 菜单控件
 */
public class Menu extends Container
{

	private boolean isNew;

	public boolean isNew()
	{
		return isNew;
	}

	public void setNew(boolean isNew)
	{
		this.isNew = isNew;
	}

	public short getId()
	{
		return id;
	}

	public void setId(short id)
	{
		this.id = id;
	}

	private short id;

	public static final byte MENU_SIZE = 54;

	public static Menu createMenu(short id)
	{
		Menu menu = new Menu();
		menu.setSize(MENU_SIZE, MENU_SIZE);
		// The negative margin makes the badge overlap the icon's top-left corner, and it stays
		// hidden until setLabCount shows it.
		menu.lab_count = new Label(" ", Color.YELLOW, 18);
		menu.lab_count.setSize(36, 27);
		menu.lab_count.setMargin(-6, -5, 0, 0);
		menu.lab_count.setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		menu.lab_count.setContentHAlign(HAlign.Center);
		menu.lab_count.setContentVAlign(VAlign.Center);
		menu.addChild(menu.lab_count);
		menu.lab_count.setVisible(false);
		return menu;
	}

	private Label lab_count;

	/**
	 * Visibility and text are always set together; TopMenuBar hides the badge by passing a single
	 * space as its text.
	 */
	public void setLabCount(boolean visible, String count)
	{
		lab_count.setVisible(visible);
		lab_count.setText(count);
	}
}
