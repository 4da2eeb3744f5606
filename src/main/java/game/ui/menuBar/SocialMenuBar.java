/*
 * Left-to-right row of two social function icons in a skinned container; clicks go through
 * FuncAction with the Tip instance. The icons are not hidden at construction, so both show until
 * refresh keeps only the open functions and sizes the row. isNewOpen marks the first newly opened
 * icon and lets BottomMenuBar flag its 84 icon.
 */
package game.ui.menuBar;

import android.graphics.Rect;

import com.game.app.R;

import data.function.Functions;

import game.action.func.FuncAction;
import game.action.func.GameFunction;
import game.ui.skin.XmlSkin;
import game.ui.tip.Tip;

import mgui.control.Container;
import mgui.control.layout.LMFlow;

public class SocialMenuBar extends Container
{
	public static final short[] MENUS =
	{ 8, 9 };
	// 菜单集合

	private Menu[] menus;

	public static SocialMenuBar instance = new SocialMenuBar();
	private Container cont;
	private Rect rect;

	private SocialMenuBar()
	{
		menus = new Menu[MENUS.length];
		setSize(54, 54);
		setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		cont = new Container();
		cont.setFillParent(true);
		cont.setLayoutManager(LMFlow.LeftToRight);
		addComponent(cont);
		for (int i = 0; i < MENUS.length; i++)
		{
			menus[i] = Menu.createMenu(MENUS[i]);
			menus[i].setSkin(GameFunction.getImgFunctionSkin(MENUS[i]));
			menus[i].setOnTouchClickAction(new FuncAction(menus[i], MENUS[i],
					Tip.Instance()));
			menus[i].setMargin(20, 5, 0, 0);
			cont.addChild(menus[i]);
		}
	}

	public void refresh()
	{
		int w;
		int h;
		int count = 0;
		for (int i = 0; i < MENUS.length; i++)
		{
			if (Functions.myFunctions.isOpenFunction(MENUS[i]))
			{
				menus[i].setVisible(true);
				count++;
			}
			else
			{
				menus[i].setVisible(false);
			}
		}
		// 如果一行可以放下全部的
		w = count * 74 + 15;
		h = 64;
		setSize(w, h);
	}

	public void setPos(Rect rect)
	{
		this.rect = rect;
	}

	public boolean isNewOpen()
	{
		boolean flag = false;
		for (int i = 0; i < MENUS.length; i++)
		{
			// The loop stops at the first match, so each call marks at most one icon.
			if (Functions.myFunctions.isNewOpen(MENUS[i]))
			{
				menus[i].setContent(new MenuNewOpenContent(
						MenuNewOpenContent.TOP));
				flag = true;
				break;
			}
		}
		return flag;
	}

}
