/*
 * Builds a bottom-right window of function icons from BOTTOM_MENUS. Each icon is created hidden
 * and wired to a FuncAction for its id. refresh shows only the icons whose function is open. It
 * then calls updateNewOpen, which puts a top-side new marker on newly opened icons, and on the 84
 * and 92 icons when SocialMenuBar or StrengthMenuBar reports a new item.
 */
package game.ui.menuBar;

import data.function.Functions;

import game.action.func.FuncAction;
import game.action.func.GameFunction;

import mgui.control.Container;
import mgui.control.Window;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

public class BottomMenuBar extends Window
{
	public static final short[] BOTTOM_MENUS =
	{ 83, 84, 4, 92, 2, 1 };
	// 菜单集合

	private Menu[] menus;

	private Container cont;

	public BottomMenuBar()
	{
		menus = new Menu[BOTTOM_MENUS.length];
		setFillParent(45, 12);
		setAlign(HAlign.Right, VAlign.Bottom);
		setMargin(0, 0, 0, 10);
		cont = new Container();
		cont.setFillParent(true);
		// RightToLeft flow puts the first id, 83, at the right edge, so the order in BOTTOM_MENUS
		// is right-to-left on screen.
		cont.setLayoutManager(LMFlow.RightToLeft);
		addComponent(cont);
		for (int i = 0; i < BOTTOM_MENUS.length; i++)
		{
			menus[i] = Menu.createMenu(BOTTOM_MENUS[i]);
			menus[i].setSkin(GameFunction.getImgFunctionSkin(BOTTOM_MENUS[i]));
			menus[i].setOnTouchClickAction(new FuncAction(menus[i],
					BOTTOM_MENUS[i], null));
			menus[i].setMargin(0, 0, 15, 0);
			cont.addChild(menus[i]);
			menus[i].setVisible(false);
		}
	}

	public void refresh()
	{
		for (int i = 0; i < BOTTOM_MENUS.length; i++)
		{
			if (Functions.myFunctions.isOpenFunction(BOTTOM_MENUS[i]))
			{
				menus[i].setVisible(true);
			}
			else
			{
				menus[i].setVisible(false);
			}
		}
		updateNewOpen();
	}

	public void updateNewOpen()
	{
		for (int i = 0; i < BOTTOM_MENUS.length; i++)
		{
			if (Functions.myFunctions.isNewOpen(BOTTOM_MENUS[i]))
			{
				menus[i].setContent(new MenuNewOpenContent(MenuNewOpenContent.TOP));
			}
			else
			{
				if (BOTTOM_MENUS[i] == 84)
				{
					if (SocialMenuBar.instance.isNewOpen())
					{
						// Index 1 holds id 84 and index 3 holds id 92, so these fixed indices have
						// to change whenever BOTTOM_MENUS is reordered.
						menus[1].setContent(new MenuNewOpenContent(MenuNewOpenContent.TOP));
					}
				}
				if (BOTTOM_MENUS[i] == 92)
				{
					if (StrengthMenuBar.instance.isNewOpen())
					{
						menus[3].setContent(new MenuNewOpenContent(MenuNewOpenContent.TOP));
					}
				}

			}
		}
	}
}
