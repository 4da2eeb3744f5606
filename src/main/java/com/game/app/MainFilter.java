/*
 * Routes incoming network packets and connection failures to the game's client-side data and
 * views. A singleton EventFilter registers one IAction per packet opcode, and one per
 * NetStatusChange or HttpConnFailed match key, when it is built. Most packet handlers decode the
 * body with Packet.get into a data object, then store it in a shared singleton delegate, a view or
 * a static field, and refresh the matching view only if it is active. Handlers share global state
 * such as the account actor, Functions.myFunctions and EveryDayFuncData.everyFuncData, so delta
 * handlers depend on earlier full-data packets, and reset handlers clear what later packets
 * refill.
 */
package com.game.app;

import com.game.wnd.GameWnd;
import com.game.wnd.InformWnd;
import com.game.wnd.MessageWnd;
import com.game.wnd.NetWaiting;

import config.data.event.AccountRefreshEvent;
import config.data.event.ErrorEvent;
import config.data.event.OperateEvent;

import data.account.AccountData;
import data.activity.JJCData;
import data.activity.JJCUpdate;
import data.actor.AccountActor;
import data.actor.AccountActorUpdater;
import data.actor.AccountCurrencyUpdate;
import data.actor.FirendList;
import data.actor.FriendUpdater;
import data.actor.SitDownValue;
import data.boss.BossWarInfo;
import data.chat.Chat;
import data.convoy.MyConvoyInfo;
import data.convoy.MyConvoyUpdate;
import data.fate.FateData;
import data.fate.FateDataUpdate;
import data.function.AssistData;
import data.function.EveryDayFuncData;
import data.function.FunctionDataUpdate;
import data.function.FunctionMessage;
import data.function.FunctionNoticeList;
import data.function.Functions;
import data.function.FunctionsUpdate;
import data.guide.Guides;
import data.guild.GuildFuncData;
import data.guild.GuildFuncDataUpdate;
import data.item.TradeItems;
import data.map.MapData;
import data.pay.MyPayInfoUpdate;
import data.pay.PayRewardItemChange;
import data.task.TaskList;
import data.task.TaskUpdater;
import data.util.ErrorMessage;
import data.util.NotifyMessage;
import data.util.OperateMessage;
import data.util.QueryMessage;

import game.data.delegate.AccountActorDelegate;
import game.data.delegate.FriendDataDelegate;
import game.data.delegate.JJCDataDelegate;
import game.data.delegate.MyPayInfoDelegate;
import game.data.delegate.TaskDataDelegate;
import game.effect.SystemNotice;
import game.res.ResManager;
import game.scene.Scene;
import game.ui.JJC.JJCView;
import game.ui.arts.ArtsInfo;
import game.ui.boss.BossViewWnd;
import game.ui.chat.ChatSimple;
import game.ui.chat.ChatWindow;
import game.ui.everyDayMission.EveryDayMissionView;
import game.ui.fate.DockFateOpration;
import game.ui.fate.HuntFateView;
import game.ui.friend.FriendsView;
import game.ui.function.FuncionNoticeView;
import game.ui.function.FunctionNotice;
import game.ui.guide.PlayerGuideView;
import game.ui.guild.GuildActsView;
import game.ui.guild.GuildView;
import game.ui.map.MapInitView;
import game.ui.master.MasterView;
import game.ui.menuBar.MenuBar;
import game.ui.scene.GameScene;
import game.ui.serverList.ServerListPane;
import game.ui.shop.TraderView;
import game.ui.task.ScreenTaskView;
import game.ui.view.SitView;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.HttpConnFailed;
import mgui.app.event.net.NetPacket;
import mgui.app.event.net.NetStatusChange;
import mgui.app.net.Packet;
import mgui.app.platform.MainFrame;
import mgui.control.MessageBox;
import mgui.control.base.EventFilter;

/**
 * Event filter whose whole behaviour lives in the handler table built by the private constructor;
 * there are no per-instance fields of its own.
 */
final class MainFilter extends EventFilter {
	
	/**
	 * Eagerly created single instance, so every handler below is registered once, when the class
	 * is initialized.
	 */
	static final MainFilter instance = new MainFilter();
	
	/**
	 * Each setOnNetRcvAction call binds a handler to one packet opcode, and each bindAction call
	 * binds one to a status or failure match key; a handler calls consume once it has dealt with
	 * the event.
	 */
	private MainFilter(){	
		//id设置
		setOnNetRcvAction((short)8194, new IAction() {
			@Override
			public void execute(Event e) {
				// The cast relies on handlers registered through setOnNetRcvAction receiving
				// NetPacket events whose packet field carries the body.
				Packet p = ((NetPacket)e).packet;

				// Clears arena, daily, master, chat, scene, guild, map and arts state before the
				// new account data is read, so nothing cached from a previous session survives
				// into this one.
				JJCDataDelegate.instance.clear();
				EveryDayFuncData. everyFuncData = null;
				MasterView.battleList.clear();
				ChatSimple.instance.clearChatInfo();
				ChatWindow.instance.clearChatInfo();
				Scene.curMapData = null;
				GuildView.instance.setMyGuildInfo(null);
				MapInitView.instance.reset();
				ArtsInfo.instance.isInit = false;
				
				//设置账户数据
				AccountActor mAActor = AccountActorDelegate.instance.mAccountActor();
				// Fills the delegate's existing actor object in place, so any code already holding
				// that reference sees the new values.
				p.get(mAActor);
				
				// The delegate is marked initialized only after the packet body has been read into
				// the actor.
				AccountActorDelegate.instance.setInit(true);	
					
				// The account ID read just above becomes the default key for later packets, so
				// this must stay after p.get.
				Packet.setDefaultKey(mAActor.getAccountID());			

				// Optional hook for recording the enter-game step; it runs only when one has been
				// installed.
				if(GameApp.recordEnterGameAction!=null) GameApp.recordEnterGameAction.execute(null);
								
				e.consume();
			}			
		});
		
		//得到账户基本数据
		setOnNetRcvAction((short)8198, new IAction() {
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;
				
				AccountActorUpdater aau = new AccountActorUpdater();
				p.get(aau);
				// The delta is merged into the delegate first, so listeners of the refresh event
				// routed next read the updated actor.
				AccountActorDelegate.instance.update(aau);
				MainFrame.Instance().router(new AccountRefreshEvent((short)8191));
				e.consume();
			}			
		});
		
		//取得全部的任务列表
		setOnNetRcvAction((short)8244, new IAction() {
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;
				TaskList list = new TaskList();
				p.get(list);
				
				// Replaces the task data wholesale; the enter-game handler for 4102 calls
				// initData(null), so tasks stay empty until this packet arrives.
				TaskDataDelegate.instance.initData(list);
				
				e.consume();
			}			
		});
		
		//任务更新
		setOnNetRcvAction((short)8245, new IAction() {
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;
				TaskUpdater tu = new TaskUpdater();
				p.get(tu);
				
				// The data is updated even when the task view is closed; only an active view is
				// asked to redraw.
				TaskDataDelegate.instance.updateTask(tu);
				
				if(ScreenTaskView.instance.isActive()){
					ScreenTaskView.instance.refreshTask();
				}
				e.consume();
			}			
		});	



		//更新好友
		setOnNetRcvAction((short)8259, new IAction() {
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;
				FriendUpdater fu = new FriendUpdater();
				p.get(fu);
				
				// Same pattern as the task update: merge into the delegate, then redraw the
				// friends view only if it is active.
				FriendDataDelegate.instance.updateFriends(fu);

				if(FriendsView.instance.isActive()){
					FriendsView.instance.refresh();
				}
				e.consume();
			}			
		});


		//设置好友列表
		setOnNetRcvAction((short)8258, new IAction() {
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;
				FirendList fl = new FirendList();
				p.get(fl);				

				// Sets the full friend list, which later 8259 updates modify.
				FriendDataDelegate.instance.initData(fl);				
				e.consume();
			}			
		});
		
		//普通消息 
		setOnNetRcvAction((short)28673, new IAction() {
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;

				NotifyMessage msg = new NotifyMessage();
				p.get(msg);
	
				// Decodes the notice and hands it to the message window, with no other state
				// change.
				MessageWnd.notifyMessage(msg);
				e.consume();
			}			
		});
		
		//错误消息
		setOnNetRcvAction((short)28672, new IAction() {
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;

				ErrorMessage msg = new ErrorMessage();
				p.get(msg);

				// Beyond showing the error, the handler routes an ErrorEvent carrying the opcode
				// of the failed request, so screens waiting on that request can react. It then
				// ends the wait for that same opcode and cancels any toast.
				MessageWnd.errorMessage(msg);
				
				//传递错误消息
				ErrorEvent re = new ErrorEvent(msg.getErrorOpcode());
				MainFrame.Instance().router(re);

				e.consume();				
				NetWaiting.endReqWait(msg.getErrorOpcode());
				GameApp.toastCancel();
				e.consume();
			}
			
		});
		
		//询问框
		setOnNetRcvAction((short)28674, new IAction() {
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;

				QueryMessage msg = new QueryMessage();
				p.get(msg);

				// The query box is shown and any pending toast is cancelled, so the two do not
				// display together.
				MessageWnd.queryMessage(msg, null);
			
				GameApp.toastCancel();
				e.consume();
			}
			
		});
		
		// 账户登陆
		setOnNetRcvAction((short)4098, new IAction() {
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;
				
				// The shared player account object is filled in place, and the account, password
				// and IMEI saved next are the values the server returned, not what the user typed.
				p.get(AccountData.playerAccount());

				String usr = AccountData.playerAccount().getAccount();
				String pwd = AccountData.playerAccount().getPassword();
				String ime = AccountData.playerAccount().getImei();

				RecordData.instance.setIme(ime);
				// RecordData keeps the IMEI and the returned credentials for later logins.
				RecordData.instance.saveAccount(usr, pwd);
				// Ends the receive wait keyed by the same opcode, 4098, that this handler listens
				// on.
				NetWaiting.endRecWait((short)4098);
				
				e.consume();
			}
		});

		//与服务器断开连接
		bindAction(NetStatusChange.creatMatchKey((byte)1), new IAction() {
			@Override
			public void execute(Event e) {
				GameApp.Instance().getNetThread().stopThread();
				GameApp.Instance().backLonginWnd();
				MessageBox.error(GameApp.Instance().getXmlString(R.string.wxol_server_disconnect));
				NetWaiting.endWait();
				e.consume();
			}
		});

		//连接服务器失败
		bindAction(NetStatusChange.creatMatchKey((byte)2), new IAction() {
			@Override
			public void execute(Event e) {
				GameApp.Instance().getNetThread().stopThread();
				GameApp.Instance().backLonginWnd();
				MessageBox.error(GameApp.Instance().getXmlString(R.string.wxol_server_connect_fail));
				NetWaiting.endWait();
				e.consume();
			}
		});
		
		//服务器进入回执
		setOnNetRcvAction((short)4102, new IAction() {
			@Override
			public void execute(Event e) {
				// Runs in order: close every window, reset fate, actor and task data, clear the
				// resource cache, build the game window but keep it hidden, then open the map-init
				// view. The game window is hidden twice, through visibleFalse and
				// setVisible(false).
				MainFrame.Instance().closeAllWnd();
				HuntFateView.instance.setFateData(null);
				AccountActorDelegate.instance.init();
				TaskDataDelegate.instance.initData(null);
				
				ResManager.clearCache();
			
				GameWnd.instance.init();				
				GameWnd.instance.open();
				GameWnd.instance.visibleFalse();
				GameWnd.instance.setVisible(false);		
					
				//打开地图
				MapInitView.instance.initlized();
				MapInitView.instance.open();

				// Optional hook set by the server list pane; it runs only when it is non-null.
				if(ServerListPane.enterGameAction!=null)ServerListPane.enterGameAction.execute(null);
				
				e.consume();
			}
			
		});
		
		//普通消息2
		setOnNetRcvAction((short)28679, new IAction() {
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;

				NotifyMessage nm = new NotifyMessage();
				p.get(nm);
				
				// The packet's duration is multiplied by 1000 before display; for example, a
				// duration of 5 is passed to SystemNotice.show as 5000.
				SystemNotice.show(nm.getContext(), nm.getDuration()*1000);

				e.consume();				
			}
			
		});
		
		//服务器连接失败
		bindAction(HttpConnFailed.creatMatchKey((short)4097), new IAction() {		
			@Override
			public void execute(Event e) {
				MessageBox.error(GameApp.Instance().getXmlString(R.string.wxol_cannot_connect_server));
				NetWaiting.endWait();
			}
			
		});
		
		//服务器全连接失败
		bindAction(HttpConnFailed.creatMatchKey((short)4096), new IAction() {		
			// Key 4096 reports through MessageWnd instead of MessageBox, then ends all waits and
			// consumes the event.
			@Override
			public void execute(Event e) {
				MessageWnd.errorMessage(GameApp.Instance().getXmlString(R.string.wxol_cannot_connect_server));
				NetWaiting.endWait();
				e.consume();
			}
			
		});
		
		//竞技场回执
		setOnNetRcvAction((short)8272, new IAction() {		
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;
	  
				JJCData jjcData = new JJCData();
				p.get(jjcData);
				
				// Stores the arena data, then updates the arena view's cooldown whether or not
				// that view is open.
				JJCDataDelegate.instance.setJJCData(jjcData);		
				
				JJCView.instance.updateCD();
				
				e.consume();
			}
			
		});

		//竞技场更新
		setOnNetRcvAction((short)8273, new IAction() {		
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;
	  
				JJCUpdate jjcUpdate = new JJCUpdate();
				p.get(jjcUpdate);
	
				// Applies the arena delta to the data set by the 8272 handler.
				JJCDataDelegate.instance.update(jjcUpdate);
				e.consume();
			}
			
		});

		//竞技场押镖
		setOnNetRcvAction((short)13312, new IAction() {		
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;
	  
				MyConvoyInfo info = new MyConvoyInfo();
				p.get(info);
				// Convoy info is kept on the arena delegate, alongside the arena data.
				JJCDataDelegate.instance.setConvoyInfo(info);

				e.consume();
			}
			
		});

		//竞技场押镖2
		setOnNetRcvAction((short)13313, new IAction() {		
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;
	  
				MyConvoyUpdate update = new MyConvoyUpdate();
				p.get(update);
				// Applies the convoy delta to the info stored by the 13312 handler.
				JJCDataDelegate.instance.updateConvoyInfo(update);
				
				e.consume();
			}
			
		});
		
		// 商店信息返回
		setOnNetRcvAction((short)8231, new IAction() {		
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;
	  
				TradeItems tis = new TradeItems();
				p.get(tis);
				// Opcodes 8231, 8240 and 8241 all decode TradeItems but call different trader view
				// methods: set the shop list, refresh one buy-back entry, or refresh the whole
				// buy-back list.
				TraderView.instance.setTradeItems(tis);
				
				e.consume();
			}			
		});
		
		// 回购物品
		setOnNetRcvAction((short)8240, new IAction() {		
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;
	  
				TradeItems tis = new TradeItems();
				p.get(tis);
				TraderView.instance.refreshBuyBackSingle(tis);
				
				e.consume();
			}			
		});			
	
		
		// 获取回购列表
		setOnNetRcvAction((short)8241, new IAction() {		
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;
	  
				TradeItems tis = new TradeItems();
				p.get(tis);
				TraderView.instance.refreshBuyBackList(tis);
				
				e.consume();
			}			
		});			
		
		// 获取功能列表
		setOnNetRcvAction((short)8288, new IAction() {		
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;
				  
				// Reads directly into the shared Functions.myFunctions object, then lets the menu
				// bar rebuild from it.
				p.get(Functions.myFunctions);
				MenuBar.instance.update();
				
				e.consume();
			}			
		});
		
		//功能更新
		setOnNetRcvAction((short)8289, new IAction() {		
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;

				FunctionsUpdate fu = new FunctionsUpdate();
				p.get(fu);
				
				// The delta is merged into the same shared object that the 8288 handler filled.
				Functions.myFunctions.update(fu);
				MenuBar.instance.update();
				
				e.consume();
			}			
		});
		
		// 获取功能列表续
		setOnNetRcvAction((short)8290, new IAction() {		
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;
				  
				// Fills only the myFunctionsData part of the shared function object, and does not
				// refresh the menu bar.
				p.get(Functions.myFunctions.myFunctionsData);
				
				e.consume();
			}			
		});
		
		// 更新功能数据
		setOnNetRcvAction((short)8291, new IAction() {		
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;

				FunctionDataUpdate fdu = new FunctionDataUpdate();
				p.get(fdu);
				
				// After the data update, the menu bar is refreshed and an AccountRefreshEvent with
				// code 8200 is routed, so views that show the actor's stats update too.
				Functions.myFunctions.updateData(fdu);
				MenuBar.instance.update();
				
				//更改主角属性
				AccountRefreshEvent event = new AccountRefreshEvent((short)8200);
				MainFrame.Instance().router(event);

				e.consume();
			}			
		});	
		
		//操作通知
		setOnNetRcvAction((short)28676, new IAction() {		
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;
				OperateMessage om = new OperateMessage();
				p.get(om);
				// Opcodes 8292 and 16411 only re-enable fate dock operations and route nothing;
				// any other opcode is routed as an OperateEvent. For example, opcode 8292 sets
				// setCanOprate(true), while 8200 would become OperateEvent(8200).
				switch(om.getOpcode()){
					case 8292:
					case 16411:
						DockFateOpration.setCanOprate(true);						
						break;
					default:
						OperateEvent event = new OperateEvent(om.getOpcode());
						MainFrame.Instance().router(event);
						break;
				}
				
				e.consume();
			}			
		});
		
		//聊条消息
		setOnNetRcvAction((short)20482, new IAction() {		
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;
				 
				Chat chat = new Chat();
				p.get(chat);
				// The same Chat object is pushed to both the compact chat and the full chat
				// window, so both keep the same history.
				ChatSimple.instance.push(chat);
				ChatWindow.instance.push(chat);
				
				e.consume();
			}			
		});
		
		//缘分的处理:
		//缘分信息初始化
		setOnNetRcvAction((short)16404, new IAction() {		
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;
				 
				FateData fDat = new FateData();				
				p.get(fDat);
				
				// Replaces the fate data as a whole; the 4102 handler clears it with null first.
				HuntFateView.instance.setFateData(fDat);
			
				e.consume();
			}			
		});
		
		//缘分立刻完成信息
		setOnNetRcvAction((short)16410, new IAction() {		
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;
				FateDataUpdate fdu = new FateDataUpdate();				
				p.get(fdu);	
				
				// Opcodes 16410, 16406 and 16408 share this decode-and-update path into the
				// hunt-fate view.
				HuntFateView.instance.updateFateData(fdu);			

				e.consume();
			}			
		});	
		
		//缘分-查看时间
		setOnNetRcvAction((short)16406, new IAction() {		
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;
				FateDataUpdate fdu = new FateDataUpdate();				
				p.get(fdu);	
				
				HuntFateView.instance.updateFateData(fdu);			

				e.consume();
			}			
		});	
		

		//缘分-查看时间回执
		setOnNetRcvAction((short)16408, new IAction() {		
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;
				FateDataUpdate fdu = new FateDataUpdate();				
				p.get(fdu);	
			
				HuntFateView.instance.updateFateData(fdu);			

				e.consume();
			}			
		});	
		
		//功能开启消息
		setOnNetRcvAction((short)28677, new IAction() {		
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;
				FunctionNoticeList list = new FunctionNoticeList();
				p.get(list);
					
				// Every notice is queued first, so notices that arrive while the view cannot open
				// are kept for later.
				for(int i=0;i<list.getNotices().length;i++){
					FuncionNoticeView.getIns().addNotice(list.getNotices()[i]);
				}				
	
				// The notice view opens only while the game window is visible, the scene state is
				// 0 and the current map's type is 0.
				if (GameWnd.instance.isVisible() && Scene.getIns().getState()==0 && Scene.curMapData.getMapType()==0) {					
					FuncionNoticeView.getIns().open(true);
				}
				
				e.consume();
			}			
		});	
		
		//新手指引
		setOnNetRcvAction((short)28678, new IAction() {		
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;
				Guides guides = new Guides();

				p.get(guides);
				
				// The guide data and the hasGuide flag are always set, even when the guide cannot
				// be shown now.
				PlayerGuideView.instance.setGuides(guides); 				
				PlayerGuideView.hasGuide = true;
				
				// Under the same visibility, state and map-type test used for function notices,
				// middle-layer windows are closed first. Low-layer windows are then closed with
				// the scene's cityWndList passed in, so the guide opens above them.
				if (GameWnd.instance.isVisible() && Scene.getIns().getState()==0&& Scene.curMapData.getMapType()==0) {					
					MainFrame.Instance().getMidLayer().closeAllWnd();
					MainFrame.Instance().getLowLayer().closeAllWnd(Scene.getIns().cityWndList);
					PlayerGuideView.instance.open(true); 	
				}
							
				e.consume();
			}	
		});
		
        //当坐下操作完成后,就初始化signDownView的基本数据
        setOnNetRcvAction((short)8301, new IAction() {		
			
            @Override
            public void execute(Event e) {
                Packet p = ((NetPacket)e).packet;
                
                SitDownValue  value = new SitDownValue();
                p.get(value);
                // Stores the sit-down data and starts the cooldown from its sit time; the sit-down
                // indicator is shown only when the scene state is 0.
                SitView.instance.setValue(value);
                SitView.instance.setCD(value.getSitTime());
                if(Scene.getIns().getState()==0 ){
                	GameWnd.instance.showSitDown(true);
                }
                e.consume();
            }			
        });
		
        
		//仙盟行动系数据
		setOnNetRcvAction((short)12586, new IAction() {		
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;
				// A fresh GuildFuncData replaces the old one before reading, and the 12587 handler
				// applies its deltas to this object.
				Functions.myFunctions.myGuildFuncData = new GuildFuncData(); 				
				p.get(Functions.myFunctions.myGuildFuncData);
				
				if(GuildActsView.instance.isActive()){
					GuildActsView.instance.refresh();
				}
				
				e.consume();
			}	
		});
		
		//地图数据加载
		setOnNetRcvAction((short)12288, new IAction() {		
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;
				MapData data = new MapData(); 				
				p.get(data);
				
				// The map-init view receives the decoded map data directly.
				MapInitView.instance.recMapData(data);
				
				e.consume();
			}	
		});
	
		//每日任务数据
		setOnNetRcvAction((short)8315, new IAction() {		
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;
				// Replaces the static daily-data holder; the 8194 handler sets it back to null,
				// which makes 8316 request a full reload.
				EveryDayFuncData. everyFuncData = new EveryDayFuncData(); 		
				p.get(EveryDayFuncData.everyFuncData );
				if(EveryDayMissionView.instance.isActive()){
					EveryDayMissionView.instance.refresh();
				}
			}	
		});		
		
		//每日任务数据更新,本地无数据时重新请求
		setOnNetRcvAction((short)8316, new IAction() {		
			@Override
			public void execute(Event e) {
				
				// With no base data there is nothing to apply a delta to, so the body is ignored
				// and a request packet 8314 is pushed instead.
				if(EveryDayFuncData.everyFuncData==null){
					Packet pp = Packet.creatSendPacket((short)8314);
					GameApp.Instance().getNetThread().pushPacket(pp);
					
				}else {	
					Packet p = ((NetPacket)e).packet;					
					EveryDayFuncData tempData = new EveryDayFuncData();
					p.get(tempData);
					// Each field is copied only when its has-flag is set, so absent fields keep
					// their old values. For example, a packet carrying only a boss level changes
					// just that level and triggers no view call.
					if(tempData.hasIsCampsOpen()){
						EveryDayFuncData.everyFuncData.setIsCampsOpen(tempData.getIsCampsOpen());
						if(EveryDayMissionView.instance.isActive()){
							// The camps and cross-server flags also tell an active daily view to
							// mark function 36 or 102 as open; the boss fields update data only.
							EveryDayMissionView.instance.setFuncOpen((short)36);
						}
					}				
				
					if(tempData.hasIsBossOpen()){				
						EveryDayFuncData.everyFuncData.setIsBossOpen(tempData.getIsBossOpen());
					}
					if(tempData.hasBossLevel()){
						EveryDayFuncData.everyFuncData.setBossLevel(tempData.getBossLevel());
					}
	                if(tempData.hasIsCrossServerFightOpen()){             
	                	EveryDayFuncData.everyFuncData.setIsCrossServerFightOpen(tempData.getIsCrossServerFightOpen());
	                    if(EveryDayMissionView.instance.isActive()){
	                        EveryDayMissionView.instance.setFuncOpen((short)102);
	                    }
	                }
				}
				e.consume();
			}	
		});			
		
		//仙盟行动更新数据
		setOnNetRcvAction((short)12587, new IAction() {		
			@Override
			public void execute(Event e) {
				
				// Same guard as the daily update: with no guild data yet, request packet 12585 is
				// sent and this delta is dropped.
				if(Functions.myFunctions.myGuildFuncData==null){
					Packet pp = Packet.creatSendPacket((short)12585);
					GameApp.Instance().getNetThread().pushPacket(pp);
					
				}else {
					Packet p = ((NetPacket)e).packet;		
					GuildFuncDataUpdate gdu = new GuildFuncDataUpdate();
					p.get(gdu);
					
					// Fields are applied one by one according to their has-flags, and the view is
					// refreshed once, after all of them.
					if(gdu.hasPrayCountChange()){
						Functions.myFunctions.myGuildFuncData.setPrayCount(gdu.getPrayCountChange());
					}
					if(gdu.hasQxfmChange()){
						Functions.myFunctions.myGuildFuncData.setHasQXFM(gdu.getQxfmChange());
					}
					if(gdu.hasPersonChange()){
						Functions.myFunctions.myGuildFuncData.setCurPerson(gdu.getPersonChange());
					}
					if(gdu.hasBanquteChange()){
						Functions.myFunctions.myGuildFuncData.setBanquteCount(gdu.getBanquteChange());
					}
					if(gdu.hasJxgzChange()){
						Functions.myFunctions.myGuildFuncData.setJxgzCount(gdu.getJxgzChange());
					}
					if(gdu.hasBossLevelChane()){
						Functions.myFunctions.myGuildFuncData.setBossLevel(gdu.getBossLevelChane());
					}
					if(gdu.hasBossTimeChange()){
						Functions.myFunctions.myGuildFuncData.setBossTime(gdu.getBossTimeChange());
					}
					if(gdu.hasWarTimeChange()){
						Functions.myFunctions.myGuildFuncData.setWarTime(gdu.getWarTimeChange());
					}
					if(GuildActsView.instance.isActive()){
						GuildActsView.instance.refresh();
					}
				}
				e.consume();
			}	
		});
		
		//充值信息
		setOnNetRcvAction((short)13058, new IAction() {		
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;
				// The delegate creates a new pay-info holder before the body is read into it, so
				// old values are not merged with the new ones; 13060 and 13061 do the same for
				// rewards and VIP rewards.
				MyPayInfoDelegate.instance.initMyPayInfo();
				p.get(MyPayInfoDelegate.instance.getMyPayInfo());
				e.consume();
			}	
		});
		//充值更新信息
		setOnNetRcvAction((short)13059, new IAction() {		
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;
				MyPayInfoUpdate update = new MyPayInfoUpdate();
				p.get(update);
				MyPayInfoDelegate.instance.updateMyPayInfo(update);
				e.consume();
			}	
		});
		//充值礼包信息
		setOnNetRcvAction((short)13060, new IAction() {		
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;
				MyPayInfoDelegate.instance.initPayRewards();
				p.get(MyPayInfoDelegate.instance.getPayRewards());
				e.consume();
			}	
		});
		//VIP礼包信息
		setOnNetRcvAction((short)13061, new IAction() {		
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;
				MyPayInfoDelegate.instance.initVipReward();
				p.get(MyPayInfoDelegate.instance.getPayVipReward());
				e.consume();
			}	
		});
		//更新充值礼包信息
		setOnNetRcvAction((short)13065, new IAction() {		
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;
				PayRewardItemChange change = new PayRewardItemChange();
				p.get(change);
				// Applies a single reward-item change to the reward data set by 13060.
				MyPayInfoDelegate.instance.updateReward(change);
				e.consume();
			}	
		});
		//请求货币信息回执
		setOnNetRcvAction((short)8324, new IAction() {		
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;
				// Fills the delegate's currency object in place, and 8325 later merges deltas into
				// it.
				p.get(AccountActorDelegate.instance.getAc());
				e.consume();
			}	
		});
		//更新角色货币信息
		setOnNetRcvAction((short)8325, new IAction() {		
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;
				AccountCurrencyUpdate acu = new AccountCurrencyUpdate();
				p.get(acu);
				AccountActorDelegate.instance.updateAc(acu);
				e.consume();
			}	
		});
		
		//功能掉落消息
		setOnNetRcvAction((short)28680, new IAction() {		
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;
				// The decoded message is kept in a static field, so it remains available when it
				// cannot be shown right away.
				FunctionMessage. message = new FunctionMessage();
				p.get(FunctionMessage. message);
					
				// The message opens only when the game window is active and visible and the scene
				// is a city. If the window is not active or not visible, only isNewNotice is set;
				// if it is visible but outside a city, neither happens.
				if(GameWnd.instance.isActive()&& GameWnd.instance.isVisible()){
					if(GameScene.instance.isCity()){
						FunctionNotice.instance.setMessage(FunctionMessage. message,null);
						FunctionNotice.instance.refresh();
						FunctionNotice.instance.open();
					}
				}else {
					FunctionNotice.isNewNotice = true;
				}
					
				e.consume();
			}	
		});
		
		//BossWar更新BOSS血量返回
		setOnNetRcvAction((short)13825, new IAction() {
			
			@Override
			public void execute(Event e) {		
				Packet p = ((NetPacket)e).packet;
				BossWarInfo bw = new BossWarInfo();
				p.get(bw);
				// Hands the boss-war info straight to the boss view.
				BossViewWnd.instance.setData(bw);				
				e.consume();
			}
		});
		//赞助回执
		setOnNetRcvAction((short)8368, new IAction() {
			
			@Override
			public void execute(Event e) {
				Packet p = ((NetPacket)e).packet;
				AssistData assistData = new AssistData();
				p.get(assistData);
				
				// Stores both unclaimed reward counts, then refreshes the menu bar's top part so
				// it shows them.
				AccountActorDelegate.instance.setRewardCount(assistData.getUnrecvRewardCount());
				AccountActorDelegate.instance.setRebateRewardCount(assistData.getUrmUnrecvRewardCount());
				MenuBar.instance.getTop().refresh();
				e.consume();
		    }
		});
		//被踢
		setOnNetRcvAction((short)8371, new IAction() {			
			@Override
			public void execute(Event e) {
				// Uses the same stop-thread and back-to-login steps as a disconnect, but shows a
				// centered message instead of an error box and does not end the waits.
				GameApp.Instance().getNetThread().stopThread();
				GameApp.Instance().backLonginWnd();
				InformWnd.centerMessage(GameApp.Instance().getXmlString(R.string.wxol_back_login));
				
		    }
		});
	}

	
	static IAction enterIAction = null;
}
