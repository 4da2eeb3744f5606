/*
 * Turns a click on a function entry into the matching screen action, chosen by the function id
 * given at construction. execute first clears the host menu's new-open marker and content, closes
 * an optional window passed in, then switches on the id. Most cases toggle a singleton view
 * between open and closed, often only when Functions.myFunctions.isOpenFunction allows it; others
 * show an error string, open several views, pop up a sub-menu, or send a request packet through
 * the game's net thread. The event is consumed at the end.
 */
package game.action.func;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.MessageWnd;
import com.game.wnd.WorldView;

import data.actor.Activity;
import data.function.Functions;

import game.data.delegate.AccountActorDelegate;
import game.ui.JJC.JJCView;
import game.ui.arts.ArtsView;
import game.ui.bag.RoleBag;
import game.ui.bag.StoreView;
import game.ui.bloodBattle.BloodBattleView;
import game.ui.campFight.CampFightView;
import game.ui.card.ExchangeCard;
import game.ui.convoy.ConvoyView;
import game.ui.crossServerFight.FreeCompView;
import game.ui.deploy.DeployView;
import game.ui.everyDayMission.EveryDayMissionView;
import game.ui.fate.FateView;
import game.ui.friend.FriendsView;
import game.ui.function.FunctionBuyVigourView;
import game.ui.function.GBPView;
import game.ui.garden.GardenView;
import game.ui.guild.GuildActionSacrifice;
import game.ui.guild.GuildActsView;
import game.ui.guild.GuildListView;
import game.ui.guild.GuildView;
import game.ui.guild.match.GuildMatchView;
import game.ui.map.MapInitView;
import game.ui.master.MasterView;
import game.ui.menuBar.Menu;
import game.ui.menuBar.SocialMenuBar;
import game.ui.menuBar.StrengthMenuBar;
import game.ui.meridians.MeridiansView;
import game.ui.pay.RechargeView;
import game.ui.role.PubView;
import game.ui.role.RecruitPartnerView;
import game.ui.role.role.MedicinalView;
import game.ui.role.role.PartnerSmriti;
import game.ui.role.role.RoleView;
import game.ui.role.role.TrainView;
import game.ui.shop.PersonalShop;
import game.ui.shop.TraderView;
import game.ui.skill.SkillView;
import game.ui.strengthen.ForgeItemView;
import game.ui.system.SystemView;
import game.ui.tip.Tip;
import game.ui.tyroReward.RewardView;
import game.ui.tyroReward.TyroRewardView;

import mgui.app.action.UiAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;
import mgui.control.Window;
import mgui.control.base.Component;

public class FuncAction extends UiAction
{
	/**
	 * Function id picked by the switch in execute; the one-argument constructor leaves it 0, which
	 * matches no case.
	 */
	private short activityID;

	/**
	 * Window to close before the switch runs; may be null.
	 */
	private Window closeView;
	
	public FuncAction(Component host)
	{
		super(host);
	}
	public FuncAction(Component host, short funcID, Window closeWnd)
	{
		super(host);
		
		this.activityID = funcID;
		this.closeView = closeWnd;
	}

	/* (非 Javadoc)
	 * @see mgui.app.action.UiAction#execute(mgui.app.event.Event)
	 */
	@Override
	public void execute(Event context)
	{
		// If the menu shows content, it is cleared and the id's new-open flag dropped, whether or
		// not the flag was set.
		if(host != null && host instanceof Menu)
		{
			Menu menu = (Menu)host;
			if(menu.content() != null)
			{
				Functions.myFunctions.delNewOpen(activityID);
				menu.setContent(null);
			}
		}
		// A second pass for hosts whose content was already null: a set new-open flag is removed
		// and, for a Menu, its content cleared.
		if(Functions.myFunctions.isNewOpen(activityID))
		{
			Functions.myFunctions.delNewOpen(activityID);
			if(host != null && host instanceof Menu)
			{
				Menu menu = (Menu)host;
				menu.setContent(null);
			}
		}
		// Runs before the switch so the replaced window is closed before the target view opens.
		if(closeView != null && closeView.isActive())
		{
			closeView.close();
		}
		
		// Ids with no case (for example 18 or 21) do nothing here beyond the menu and event
		// handling around the switch.
		switch(activityID)
		{
			case 1:			//个人属性
				// Toggle: an active view is closed, an inactive one opened, so a second click on
				// the same entry hides it.
				if(RoleView.instance.isActive())
					RoleView.instance.close();
				else
					RoleView.instance.open();						
				break;
			case 2:			//背包
				if(RoleBag.instance.isActive())
					RoleBag.instance.close();
				else
					RoleBag.instance.open();
				break;
			case 3:				//铸造
				// Gated: when the function is not open, an error string from resources is shown
				// instead of the view.
				if(Functions.myFunctions.isOpenFunction(activityID))
				{
					if(ForgeItemView.instance.isActive())
						ForgeItemView.instance.close();
					else
						ForgeItemView.instance.open(true);
				}
				else
				{
					MessageWnd.errorMessage(GameApp.Instance().getXmlString(R.string.wxol_func_wrong_forge));
				}
				break;
			case 4:			//配置(阵形)
				if(Functions.myFunctions.isOpenFunction(activityID))
				{
					if(DeployView.instance.isActive())
						DeployView.instance.close();
					else
						DeployView.instance.open();
				}
				else
				{
					MessageWnd.errorMessage(GameApp.Instance().getXmlString(R.string.wxol_func_wrong_deploy));
				}
				break;
			case 5:				//技能
				if(Functions.myFunctions.isOpenFunction(activityID))
				{
					if(!SkillView.instance.isActive())
						SkillView.instance.open();
					else
						SkillView.instance.close();
				}
				else
				{
					MessageWnd.errorMessage(GameApp.Instance().getXmlString(R.string.wxol_func_wrong_skill));
				}
				break;
			case 6:		//修炼(心法)
				if(FateView.instance.isActive())
					FateView.instance.close();
				else
					FateView.instance.open(true);
				break;
			case 7:				//元魂
				// Always shows the error string; no view is opened for this id.
				MessageWnd.errorMessage(GameApp.Instance().getXmlString(R.string.wxol_func_wrong_soul));					
				break;
			case 8:			//好友
				if(Functions.myFunctions.isOpenFunction(activityID))
				{
					if(FriendsView.instance.isActive())
						FriendsView.instance.close();
					else
					{	
						// refresh is called before open so the view is populated when shown;
						// closing skips it.
						FriendsView.instance.refresh();
						FriendsView.instance.open();
					}
				}
				else
				{
					MessageWnd.errorMessage(GameApp.Instance().getXmlString(R.string.wxol_func_wrong_friend));
				}				
				break;			
			case 9:				//帮会
				if (Functions.myFunctions.isOpenFunction( activityID))
				{
					// Group id 0 selects the guild list view, any other value the guild view; each
					// is toggled.
					int guildID = AccountActorDelegate.instance.mAccountActor().getGroupID();
					if (guildID == 0)
					{
						if (GuildListView.instance.isActive())
							GuildListView.instance.close();
							else
						{
								GuildListView.instance.open(true);
							}
					}
					else
					{						
						if (GuildView.instance.isActive())
						{
								GuildView.instance.close();
						}
						else
						{								
								GuildView.instance.open(true);
						}
					}
				}
				else
				{
					MessageWnd.errorMessage(GameApp.Instance().getXmlString(R.string.wxol_func_wrong_fuild));
				}
				break;
			case 10:			//积分		
				if (Functions.myFunctions.isOpenFunction( activityID))
				{
					// Opens only, with no toggle; a closed function does nothing and shows no
					// message.
					GBPView.instance.open(true);
				}
				break;
			case 11:				//武侠堂
				MessageWnd.errorMessage(GameApp.Instance().getXmlString(R.string.wxol_func_wrong_master_feild));		
				break;
			case 12:				//竞技
				if(Functions.myFunctions.isOpenFunction(activityID))
				{
					if(JJCView.instance.isActive())
						JJCView.instance.close();
					else
					{	
						JJCView.instance.refresh();
						JJCView.instance.open();
					}
				}
				else
				{
					MessageWnd.errorMessage(GameApp.Instance().getXmlString(R.string.wxol_func_wrong_jjc));
				}
				break;
			case 13:
				if(PubView.instance.isActive())
					PubView.instance.close();
				else
					PubView.instance.open(true);
				break;
			case 14:			//护送
				if (ConvoyView.instance.isActive())
					ConvoyView.instance.close();
				else
				{
					ConvoyView.instance.refresh();
					ConvoyView.instance.open(true);
				}
				break;
			case 15:  //每日

				// Gated without an else branch, so a closed function is ignored silently.
				if (Functions.myFunctions.isOpenFunction( activityID))
				{
					if (EveryDayMissionView.instance.isActive())
					{
						EveryDayMissionView.instance.close();
					}
					else
					{
						EveryDayMissionView.instance.open(true);
					}
				}
				break;
			case 16: //帮会福利，活动
				if (Functions.myFunctions.isOpenFunction( activityID))
				{
					if (GuildActsView.instance.isActive())
					{
						GuildActsView.instance.close();
					}
					else
					{
						GuildActsView.instance.open(true);
					}
				}				
				break;
			case 17:		//牧场
				if (Functions.myFunctions.isOpenFunction( activityID))
				{
					if (GardenView.Instance.isActive())
					{
						GardenView.Instance.close();
					}
					else
					{
						GardenView.Instance.open(true);
					}
				}
				break;
			case 19:	
				if (Functions.myFunctions.isOpenFunction( activityID))
				{
					FunctionBuyVigourView.instance.open(true);
				}
				break;
				
		    case 20:
				if (Functions.myFunctions.isOpenFunction( activityID))
				{
					// Sends the activity request for id 20 only when the function is open.
					sendReqActivity((short) 20);
				}
				break;
				
			case 26:		//充值
				// Always shows an error string.
				MessageWnd.errorMessage(GameApp.Instance().getXmlString(R.string.wxol_func_wrong_pay));
				break;
			case 28:
				if (Functions.myFunctions.isOpenFunction( activityID))
				{
					if (PersonalShop.instance.isActive())
						PersonalShop.instance.close();
					else
						PersonalShop.instance.open(true);
				}
				else
				{
					MessageWnd.errorMessage(GameApp.Instance().getXmlString(R.string.wxol_func_wrong_sm_traider));
				}
				break;
			case 29://培养
				if (Functions.myFunctions.isOpenFunction( activityID))
				{
					if(!TrainView.instance.isActive())
					{
						TrainView.instance.open();
					}
					else
					{
						TrainView.instance.close();
					}
				}
				else
				{
					MessageWnd.errorMessage(GameApp.Instance().getXmlString(R.string.wxol_func_wrong_educate));
				}
				break;
			case 30:
				if (Functions.myFunctions.isOpenFunction( activityID))
				{
					if(!MedicinalView.instance.isActive())
					{
						MedicinalView.instance.open();
					}
					else
					{
						MedicinalView.instance.close();
					}
				}
				else
				{
					MessageWnd.errorMessage(GameApp.Instance().getXmlString(R.string.wxol_func_wrong_medicine));
				}
				break;
			case 31:
				if (Functions.myFunctions.isOpenFunction( activityID))
				{
					if (RecruitPartnerView.instance.isActive())
						RecruitPartnerView.instance.close();
					else
						RecruitPartnerView.instance.open(true);
				} 
				else
				{
					MessageWnd.errorMessage(GameApp.Instance().getXmlString(R.string.wxol_func_wrong_partner));
				}
				break;
			case 33:
				if (PartnerSmriti.instance.isActive())
					PartnerSmriti.instance.close();
				else
					PartnerSmriti.instance.open(true);
				break;
			case 35:
				if (MasterView.instance.isActive())
					MasterView.instance.close();
				else
					MasterView.instance.open(true);
				break;
			case 36:
				if (CampFightView.instance.isActive())
					CampFightView.instance.close();
				else {
					// Refreshes before opening, as in the other refresh-then-open cases.
					CampFightView.instance.refresh();
					CampFightView.instance.open(true);
				}
				break;
			case 38:
			{
				// The map view is initialized and refreshed with the fixed arguments 0, 9, 0, 0
				// before it opens; then a packet with code 13824 and no payload is queued.
				MapInitView.instance.initlized();
				MapInitView.instance.refresh(0, 9, 0, 0);
				MapInitView.instance.open();
				Packet packet = Packet.creatSendPacket((short) 13824);
				GameApp.Instance().getNetThread().pushPacket(packet);//发送包
				break;
			}
				
			case 77://帮会活动祭祀
				GuildActionSacrifice.instance.open(true);
				break;
					
			case 79://帮会大会
				GuildMatchView.instance.open(true);
				break;

			case 83:// 系统
				SystemView.instance.open(true);
				// Consumed here as well; the check after the switch skips consuming it twice.
				if(context != null)
					context.consume();
				break;
			case 84:// 社交菜单
			{
				SocialMenuBar.instance.refresh();
				// host must be non-null here, since its client area positions the pop-up.
				Component button = host;
				// Centres the bar horizontally on the button and puts its bottom 10 pixels above
				// the button's top; centerX 200, width 120, top 400 and height 60 give x 140 and y
				// 330.
				int x = button.clientArea().centerX() - SocialMenuBar.instance.width() / 2;
				int y = button.clientArea().top - 10 - SocialMenuBar.instance.height();
				Tip.Instance().show(SocialMenuBar.instance, x, y);
				
				// Opening the sub-menu clears the new-open flag of every entry it lists.
				for (int i = 0; i < SocialMenuBar.MENUS.length; ++i)
				{
					if(Functions.myFunctions.isNewOpen(SocialMenuBar.MENUS[i]))
					{
						Functions.myFunctions.delNewOpen(SocialMenuBar.MENUS[i]);
					}
				}
				break;
			}
			case 85:
			{
				// RoleBag and TraderView are opened, not toggled, so repeated clicks keep both
				// visible.
				RoleBag.instance.open();
				TraderView.instance.open();
				break;
			}
			case 87:
			{
				if(RechargeView.instance.isActive())
					RechargeView.instance.close();
				else
					RechargeView.instance.open(true);
				break;
			}
			case 88://VIP奖励
			{
				if(RewardView.instance.isActive())
					RewardView.instance.close();
				else
					RewardView.instance.open(true);
				break;
			}
			case 89:
			{
				RoleBag.instance.open();
				TraderView.instance.open();
				// Same as case 85, and also calls reqBaoWuItems on the trader view.
				TraderView.instance.reqBaoWuItems();
				break;
			}
			case 90:
			{
				RoleBag.instance.open();
				TraderView.instance.open();
				// Same as case 85, and also calls reqComposeItems on the trader view.
				TraderView.instance.reqComposeItems();
				break;
			}
			case 91://材料仓库
			{
				StoreView.instance.open();
				break;
			}
			case 92:// 强化菜单
			{
				StrengthMenuBar.instance.refresh();
				Component button = host;
				// Same placement as case 84: bar centred on the button, bottom edge 10 pixels
				// above the button's top.
				int x = button.clientArea().centerX() - StrengthMenuBar.instance.width() / 2;
				int y = button.clientArea().top - 10 - StrengthMenuBar.instance.height();
				Tip.Instance().show(StrengthMenuBar.instance, x, y);
				
				for (int i = 0; i < StrengthMenuBar.MENUS.length; ++i)
				{
					if(Functions.myFunctions.isNewOpen(StrengthMenuBar.MENUS[i]))
					{
						Functions.myFunctions.delNewOpen(StrengthMenuBar.MENUS[i]);
					}
				}
				break;
			}
			case 93://每日必做
				// Sent without the isOpenFunction check that case 20 uses.
				sendReqActivity((short) 93);
				break;
			case 94://积分兑换
				ExchangeCard.instance.open(true);
				break;
			case 95:
				TyroRewardView.instance.open(true);//新手奖励
				break;
			case 96:
				WorldView.instance.refresh();
				WorldView.instance.open();
				break;
			case 97:
				MeridiansView.instance.open();
				break;
			case 98:
				ArtsView.instance.open();
				break;
			case 101:
				// Gated silently; when open it toggles, refreshing before opening.
				if (Functions.myFunctions.isOpenFunction( activityID))
				{
					if(BloodBattleView.instance.isActive())
						BloodBattleView.instance.close();
					else
					{
						BloodBattleView.instance.refresh();
						BloodBattleView.instance.open(true);
					}
				}
				break;
			case 102:
				if (Functions.myFunctions.isOpenFunction( activityID))
				{
					
					if (FreeCompView.instance.isActive()) {
						FreeCompView.instance.close();
					} else {
						FreeCompView.instance.open(true);
					}
				}
				break;
		}
		
		// The event is consumed once after any case, including ids with no case.
		if(context != null && !context.isConsumed())
		{
			context.consume();
		}
	}

	/** 功能其他界面传过来的请求
	 * @param funcID 功能ID
	 */
	private void sendReqActivity(short funcID)
	{
		// Builds a packet with code 8230 carrying an Activity set to the given id, then queues it
		// on the game's net thread.
		Packet packet = Packet.creatSendPacket((short) 8230);
		Activity activity = new Activity();
		activity.setActivityID(funcID);
		// Sets mask bit 1 on the Activity before it is put in the packet; the data.util message
		// classes likewise write a field only when its bit is set.
		activity.maskField(1);
		packet.put(activity);
		GameApp.Instance().getNetThread().pushPacket(packet);//发送包
	}
}
