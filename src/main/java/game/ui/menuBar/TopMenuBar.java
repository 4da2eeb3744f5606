/*
 * Upper window of function icons that wrap left to right, each hidden at construction and wired to
 * FuncAction. refresh shows the open icons, then updateNewOpen adds bottom markers to newly opened
 * icons and to icon 15 when EveryDayMenuBar has a new item. Finally refreshCount fills the count
 * badges for ids 88, 10, 19, 12 and 101 from account, function, arena and battle data.
 */
package game.ui.menuBar;

import data.function.Functions;

import game.action.func.FuncAction;
import game.action.func.GameFunction;
import game.data.delegate.AccountActorDelegate;
import game.data.delegate.JJCDataDelegate;
import game.ui.bloodBattle.BloodBattleView;

import mgui.control.Container;
import mgui.control.Window;
import mgui.control.layout.LMFlow;

public class TopMenuBar extends Window
{
	public static final short[] MENUS =
	{ 87, 19, 10, 12, 15, 88, 96, 17, 101 };
	// 菜单集合

	private Menu[] menus;

	private Container cont;

	public TopMenuBar()
	{
		menus = new Menu[MENUS.length];
		setFillParent(45, 25);
		setMargin(215, 0, 0, 0);
		cont = new Container();
		cont.setFillParent(true);
		cont.setLayoutManager(LMFlow.LeftToRightWrap);
		addComponent(cont);
		for (int i = 0; i < MENUS.length; i++)
		{
			menus[i] = Menu.createMenu(MENUS[i]);
			menus[i].setSkin(GameFunction.getImgFunctionSkin(MENUS[i]));
			menus[i].setOnTouchClickAction(new FuncAction(menus[i], MENUS[i],
					null));
			menus[i].setMargin(10, 6, 0, 0);
			cont.addChild(menus[i]);
			menus[i].setVisible(false);
		}
	}

	public void refresh()
	{
		for (int i = 0; i < MENUS.length; i++)
		{
			if (Functions.myFunctions.isOpenFunction(MENUS[i]))
			{
				menus[i].setVisible(true);
			}
			else
			{
				menus[i].setVisible(false);
			}
		}
		updateNewOpen();
		refreshCount();
	}

	public void updateNewOpen()
	{
		for (int i = 0; i < MENUS.length; i++)
		{
			if (Functions.myFunctions.isNewOpen(MENUS[i]))
			{
				menus[i].setContent(new MenuNewOpenContent(MenuNewOpenContent.BOTTOM));
			}
			else
			{
				if (MENUS[i] == 15)
				{
					if (EveryDayMenuBar.instance.isNewOpen())
					{
						// Index 4 holds id 15, so this index has to follow any reordering of
						// MENUS.
						menus[4].setContent(new MenuNewOpenContent(MenuNewOpenContent.BOTTOM));
					}
				}
			}
		}
	}

	private void refreshCount()
	{
		for (int i = 0; i < MENUS.length; i++)
		{
			// 可领取奖励数
			if (MENUS[i] == 88)
			{
				// The sum of the two reward counts is narrowed to short, and the badge shows only
				// for a positive result; for example, 2 plus 1 shows "3".
				short count = (short) (AccountActorDelegate.instance.getRewardCount() + AccountActorDelegate.instance
						.getRebateRewardCount());
				if (count > 0)
				{
					menus[i].setLabCount(true, count + "");
				}
				else
				{
					menus[i].setLabCount(false, " ");
				}
			}
			if (MENUS[i] == 10)
			{
				// The buy counts for ids 10 and 19 follow the same rule: their badge shows only
				// when the count is above zero.
				short count = Functions.myFunctions.myFunctionsData
						.getBuyMoneyCount();
				if (count > 0)
				{
					menus[i].setLabCount(true, count + "");
				}
				else
				{
					menus[i].setLabCount(false, " ");
				}
			}
			if (MENUS[i] == 19)
			{
				short count = Functions.myFunctions.myFunctionsData
						.getBuyVigourCount();
				if (count > 0)
				{
					menus[i].setLabCount(true, count + "");
				}
				else
				{
					menus[i].setLabCount(false, " ");
				}
			}
			// 竞技场挑战次数
			if (MENUS[i] == 12)
			{
				// This badge shows whenever the arena data exists, including when the remaining
				// count is 0.
				if (JJCDataDelegate.instance.getJJCData() != null)
				{
					byte count = JJCDataDelegate.instance.getJJCData()
							.getSurplusCount();
					menus[i].setLabCount(true, count + "");
				}
				else
				{
					menus[i].setLabCount(false, " ");
				}
			}
			// 血战争霸挑战次数
			if (MENUS[i] == 101)
			{
				// The badge stays hidden until bloodBattleInfo is loaded, and the free count is
				// narrowed to byte before it is shown.
				if (BloodBattleView.instance.bloodBattleInfo != null)
				{
					byte count = (byte) BloodBattleView.instance.bloodBattleInfo
							.getActor().getTodayFreeCount();
					menus[i].setLabCount(true, count + "");
				}
				else
				{
					menus[i].setLabCount(false, " ");
				}
			}

		}
	}

}
