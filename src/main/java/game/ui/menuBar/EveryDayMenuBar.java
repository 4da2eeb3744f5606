/*
 * Pops up a wrapping grid of daily function icons that closes on any touch outside it. setPos must
 * supply the parent and anchor rectangles before refresh runs. refresh shows the open functions,
 * sizes the window from their count and centres it under the anchor, clamped to the parent's left
 * edge. isNewOpen marks the first newly opened item so TopMenuBar can flag its own icon.
 */
package game.ui.menuBar;

import android.graphics.Rect;

import com.game.app.R;

import data.function.Functions;

import game.action.func.FuncAction;
import game.action.func.GameFunction;
import game.ui.skin.XmlSkin;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.control.Container;
import mgui.control.Window;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

/***
 * 每日菜单
 */
public class EveryDayMenuBar extends Window
{
	/**
	 * Icons per row, used by refresh both to cap the width and to count rows.
	 */
	public static final byte H_COUNT = 6;

	public static final short[] MENUS =
	{ 11, 14, 16, 18, 22, 24, 23, 36, 102 };
	// 菜单集合

	private Menu[] menus;

	public static EveryDayMenuBar instance = new EveryDayMenuBar();
	private Container cont;
	// 父控件矩形
	private Rect parRect;
	// menu矩形
	private Rect menuRect;

	public EveryDayMenuBar()
	{
		menus = new Menu[MENUS.length];
		setFillParent(50, 12);
		setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		setOnTouchUpOutAction(new IAction()
		{

			@Override
			public void execute(Event context)
			{
				EveryDayMenuBar.this.close();
				context.consume();
			}
		});
		cont = new Container();
		cont.setFillParent(96, 96);
		cont.setAlign(HAlign.Center, VAlign.Center);
		cont.setLayoutManager(LMFlow.LeftToRightWrap);
		addComponent(cont);
		for (int i = 0; i < MENUS.length; i++)
		{
			menus[i] = Menu.createMenu(MENUS[i]);
			menus[i].setSkin(GameFunction.getImgFunctionSkin(MENUS[i]));
			menus[i].setOnTouchClickAction(new FuncAction(menus[i], MENUS[i],
					null));
			menus[i].setMargin(20, 10, 0, 0);
			cont.addChild(menus[i]);
			menus[i].setVisible(false);
		}
	}

	public void setPos(Rect parRect, Rect menuRect)
	{
		this.parRect = parRect;
		this.menuRect = menuRect;
	}

	/** 更新 */
	public void refresh()
	{
		int temp;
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
		temp = (count / H_COUNT) + 1;
		h = temp * 64 + 10;
		if (count >= H_COUNT)
		{
			w = H_COUNT * 74 + 15;
		}
		else
		{
			w = count * 74 + 15;
		}
		setSize(w, h);
		cont.setSize(w, h);
		int cx = menuRect.centerX();
		// With the anchor centred at x 100 and a width of 237, the left edge would fall at -18;
		// when that lies left of parRect.left, the window is pinned to parRect.left instead.
		if (cx - w / 2 < (parRect.left))
		{
			setMargin(parRect.left, menuRect.bottom + 10, 0, 0);
		}
		else
		{
			setMargin(cx - w / 2, menuRect.bottom + 10, 0, 0);
		}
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
