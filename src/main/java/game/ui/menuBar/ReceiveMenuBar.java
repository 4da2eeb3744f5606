/*
 * Single row of reward-related function icons in a skinned container; each click runs FuncAction
 * with the Tip instance. Icons start hidden, and refresh shows the open ones and resizes the row
 * to fit them. isNewOpen puts a bottom marker on the first newly opened icon and reports whether
 * it found one.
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

public class ReceiveMenuBar extends Container
{
	/**
	 * The order here is the left-to-right order on screen.
	 */
	public static final short[] MENUS =
	{ 26, 93, 95, 72 };
	// 菜单集合

	private Menu[] menus;

	public static ReceiveMenuBar instance = new ReceiveMenuBar();
	private Container cont;
	private Rect rect;

	private ReceiveMenuBar()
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
			menus[i].setVisible(false);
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
			if (Functions.myFunctions.isNewOpen(MENUS[i]))
			{
				menus[i].setContent(new MenuNewOpenContent(
						MenuNewOpenContent.BOTTOM));
				flag = true;
				break;
			}
		}
		return flag;
	}

}
