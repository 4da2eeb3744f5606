/*
 * Builds and drives a full-screen arena window, kept as one shared instance, that shows the
 * player's name, rank, credit, win count, rewards and reward time, up to five opponent slots and a
 * list of recent battles. The constructor builds the whole component tree once; refresh and the
 * update methods later fill it from the account held by AccountActorDelegate and the arena data
 * held by JJCDataDelegate. onOpened loads the background, title and hero images and hides the main
 * game window, and onClosed reverses each of those steps. Account refresh events with keys 4103
 * and 4104 rewrite only the rank or credit label through refAction.
 */
package game.ui.JJC;

import android.graphics.Bitmap;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.BattleWnd;
import com.game.wnd.GameWnd;
import com.tools.ItemTools;

import config.data.event.AccountRefreshEvent;

import data.activity.JJCBattle;
import data.activity.JJCData;
import data.actor.AccountActor;
import data.actor.GameActor;
import data.item.Currency;

import game.data.delegate.AccountActorDelegate;
import game.data.delegate.GameActorDelegatge;
import game.data.delegate.JJCDataDelegate;
import game.res.ResManager;
import game.ui.shop.WDCJExchangeShop;
import game.ui.skin.XmlSkin;

import java.util.ArrayList;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Countdown;
import mgui.control.Label;
import mgui.control.ListBox;
import mgui.control.RichLabel;
import mgui.control.RichText;
import mgui.control.Window;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ColorSkin;
import mgui.drawable.skin.ImageSkin;

//竞技场
public class JJCView extends Window {

	/**
	 * Created eagerly when the class loads, so the whole layout in the private constructor is
	 * built before the first open; the exit button and other callers reach the window through this
	 * field.
	 */
	public static JJCView instance = new JJCView();

	private Container titleCont;

	private Component title;
	private Component heroButton;

	private Button exitButton;

	private Container playerCont;
	private Container[] playerComps;

	private Container infoCont;
	private Container myInfoCont;

	private Label lab_name;
	private Label lab_ranking;
	private RichLabel lab_credit;
	private RichLabel lab_continue;
	private RichText rich_reward;
	private RichLabel lab_rewardTime;

	private Container battleInfoCont;
	private Container bInfo;

	private ListBox list;

	private Label timeLabel;
	private Countdown countdown;
	private Label countLabel;

	private Button addButton;

	private JJCView() {
		setFillParent(true);

		// ARGB colour with alpha 0xa6 (166 of 255) over black, giving a semi-transparent dark
		// backing.
		setContent(new ColorSkin((0xa6 << 24) | 0x000000));

		setLayoutManager(LMFlow.TopToBottom);

		// Consuming every click on the window itself keeps the event from reaching whatever lies
		// underneath.
		setOnTouchClickAction(new IAction() {
			@Override
			public void execute(Event context) {
				context.consume();
			}
		});
		titleCont = new Container();
		titleCont.setFillParentWidth(true);
		titleCont.setHeight(60);
		addComponent(titleCont);
		title = new Component();
		title.setHAlign(HAlign.Center);
		title.setVAlign(VAlign.Top);
		title.setMargin(0, 10, 0, 0);
		title.setSize(159, 45);
		titleCont.addChild(title);
		heroButton = new Component();
		heroButton.setSize(171, 50);
		heroButton.setHAlign(HAlign.Right);
		heroButton.setMargin(0, 5, 50, 0);
		heroButton.setOnTouchClickAction(new IAction() {
			@Override
			public void execute(Event context) {
				Top10View.instance.open(true);
				context.consume();
			}
		});
		titleCont.addChild(heroButton);
		exitButton = new Button();
		exitButton.setSize(48, 48);
		exitButton.setHAlign(HAlign.Right);
		exitButton.setMargin(0, 5, 5, 0);
		exitButton.setButtonSkin(
				XmlSkin.load(R.drawable.close_btn_normal), 
				XmlSkin.load(R.drawable.close_btn_press), null);

		exitButton.setOnTouchClickAction(new IAction() {

			@Override
			public void execute(Event context) {
				// Closes the shared instance, which is this same object, so onClosed runs and
				// restores the main game window.
				instance.close();
				context.consume();
			}
		});

		titleCont.addChild(exitButton);
		playerCont = new Container();
		playerCont.setLayoutManager(LMFlow.LeftToRight_HCenter);
		playerCont.setFillParentWidth(true);
		playerCont.setMargin(15, 5, 15, 0);
		playerCont.setHeight(140);
		
		// This icon has no click action of its own; a tap on it or anywhere in playerCont reaches
		// the container's action below, which opens the exchange shop.
		Component wdcjExchange = new Component(new ImageSkin(ResManager.loadBitmap_ImgUi(360)), null);
		wdcjExchange.setSize(78, 74);
		playerCont.addChild(wdcjExchange);
		playerCont.setOnTouchClickAction(new IAction() {
			
			@Override
			public void execute(Event context) {
				WDCJExchangeShop.instance.open(true);
				context.consume();
			}
		});
		
		addComponent(playerCont);

		// Five fixed opponent slots; updateOpper fills them from the right, so the slot order is
		// the reverse of the opponent array order.
		playerComps = new Container[5];

		for (int i = 0; i < playerComps.length; i++) {
			playerComps[i] = new Container();
			playerComps[i].setFillParentHeight(true);
			playerComps[i].setWidth(104);
			playerComps[i].setMargin(20, 0, 0, 0);
			playerComps[i].setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
			playerComps[i].setLayoutManager(LMFlow.TopToBottom);

			playerCont.addChild(playerComps[i]);
		}
		infoCont = new Container();
		infoCont.setLayoutManager(LMFlow.LeftToRight);
		infoCont.setFillParent(100, 48);
		infoCont.setMargin(0, 25, 0, 0);
		addComponent(infoCont);
		myInfoCont = new Container();
		myInfoCont.setFillParentHeight(true);
		myInfoCont.setFillParentWidth(35);
		myInfoCont.setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		myInfoCont.setLayoutManager(LMFlow.TopToBottom);
		myInfoCont.setMargin(15, 0, 0, 0);
		infoCont.addChild(myInfoCont);
		//姓名 排名
		Container cont_name = new Container();
		cont_name.setFillParent(100, 20);
		cont_name.setMargin(0, 5, 0, 0);
		cont_name.setLayoutManager(LMFlow.LeftToRight);
		myInfoCont.addChild(cont_name);
		lab_name = new Label("", 0xff00ff00, 24);
		lab_name.setFillParentHeight(true);
		lab_name.setClipToContentWidth(true);
		lab_name.setMargin(4, 0, 0, 0);
		lab_name.setStroke(true);
		lab_name.setStrokeColor(0xff000000);
		cont_name.addChild(lab_name);
		lab_ranking = new Label(GameApp.Instance().getXmlString(
				R.string.wxol_jjc_1_text), 0xffffff00, 24);
		lab_ranking.setFillParentHeight(true);
		lab_ranking.setClipToContentWidth(true);
		lab_ranking.setMargin(10, 0, 0, 0);
		lab_ranking.setStroke(true);
		lab_ranking.setStrokeColor(0xff000000);
		cont_name.addChild(lab_ranking);
		lab_credit = new RichLabel(GameApp.Instance().getXmlString(
				R.string.wxol_jjc_2_text), 0xffffffff, 20);
		lab_credit.setFillParent(100, 13);
		lab_credit.setMargin(4, 5, 0, 0);
		myInfoCont.addChild(lab_credit);
		lab_continue = new RichLabel(GameApp.Instance().getXmlString(
				R.string.wxol_jjc_3_text), 0xffffffff, 20);
		lab_continue.setFillParent(100, 13);
		lab_continue.setMargin(4, 0, 0, 0);
		myInfoCont.addChild(lab_continue);
		rich_reward = new RichText(GameApp.Instance().getXmlString(
				R.string.wxol_jjc_4_text), 0xffffffff, 20);
		
		rich_reward.setFillParentWidth(true);
		rich_reward.setClipToContentHeight(true);
		rich_reward.setMargin(4, 0, 0, 0);
		rich_reward.setLineSpace(1);
		myInfoCont.addChild(rich_reward);
		lab_rewardTime = new RichLabel(GameApp.Instance().getXmlString(
				R.string.wxol_jjc_5_text), 0xffffffff, 20);
		lab_rewardTime.setFillParent(100, 13);
		lab_rewardTime.setMargin(4, 5, 0, 0);
		myInfoCont.addChild(lab_rewardTime);

		battleInfoCont = new Container();
		battleInfoCont.setFillParentHeight(true);
		battleInfoCont.setFillParentWidth(62);
		battleInfoCont.setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		battleInfoCont.setMargin(10, 0, 0, 0);
		battleInfoCont.setLayoutManager(LMFlow.TopToBottom);
		infoCont.addChild(battleInfoCont);
		//计时 次数
		bInfo = new Container();
		bInfo.setFillParent(100, 18);
		bInfo.setLayoutManager(LMFlow.LeftToRight);
		battleInfoCont.addChild(bInfo);

		list = new ListBox();
		list.setFillParent(100, 80);
		list.setVerticalScrollable(false);
		list.setHorizontalScrollable(false);
		battleInfoCont.addChild(list);

		timeLabel = new Label(GameApp.Instance().getXmlString(
				R.string.wxol_jjc_6_text));
		timeLabel.setTextColor(0xff00fcff);
		timeLabel.setTextSize(20);
		timeLabel.setFillParentHeight(true);
		timeLabel.setClipToContentWidth(true);
		timeLabel.setHAlign(HAlign.Left);
		timeLabel.setContentVAlign(VAlign.Center);
		bInfo.addChild(timeLabel);

		countdown = new Countdown(0);
		countdown.setTextColor(0xffffffff);
		countdown.setTextSize(20);
		countdown.setFillParentHeight(true);
		countdown.setWidth(120);
		countdown.setVAlign(VAlign.Center);
		bInfo.addChild(countdown);

		// Shows 15 as the remaining count until updateCount or refresh replaces it with
		// getSurplusCount from the arena data.
		countLabel = new Label(GameApp.Instance().getXmlString(
				R.string.wxol_jjc_7_text)
				+ "15"
				+ GameApp.Instance().getXmlString(
						R.string.wxol_convoy_view_18_text));
		countLabel.setTextColor(0xff00fcff);
		countLabel.setTextSize(20);
		countLabel.setMargin(15, 0, 0, 0);
		countLabel.setClipToContentWidth(true);
		countLabel.setFillParentHeight(true);
		countLabel.setContentVAlign(VAlign.Center);
		bInfo.addChild(countLabel);

		addButton = new Button(GameApp.Instance().getXmlString(
				R.string.wxol_jjc_8_text));
		addButton.setSize(80, 30);
		addButton.setMargin(15, 5, 0, 0);
		addButton.setOnTouchClickAction(new IAction() {
			@Override
			public void execute(Event context) {
				// Sends a packet built only from the id 8296 and nothing more, then queues it on
				// the network thread; the labels change only when later data arrives and an update
				// method is called.
				Packet packet = Packet
						.creatSendPacket((short) 8296);
				GameApp.Instance().getNetThread().pushPacket(packet);
				context.consume();
			}
		});
		bInfo.addChild(addButton);

		// refAction is a field initializer, so it is already assigned when the constructor body
		// runs, even though it is declared at the end of the class.
		bindAction(AccountRefreshEvent
				.creatMatchKey((short) 4103), refAction);
		bindAction(AccountRefreshEvent
				.creatMatchKey((short) 4104), refAction);
	}

	/**
	 * Bitmaps 86, 83 and 84 are loaded here on every open and freed in onClosed, so they stay in
	 * memory only while the window is showing.
	 */
	@Override
	public void onOpened() {
		super.onOpened();
		ImageSkin skin = new ImageSkin(ResManager.loadBitmap_ImgUi(86));
		skin.setTileMode((byte) 0);
		setSkin(skin);
		Bitmap back = ResManager.loadBitmap_ImgUi(83);
		heroButton.setSkin(new ImageSkin(back));
		title.setSkin(new ImageSkin(ResManager.loadBitmap_ImgUi(84)));
		// These static fields stay set while the window is open and are cleared again in onClosed,
		// so other code that reads BattleWnd sees this window only during that time.
		BattleWnd.type_battle = 1;
		BattleWnd.lastWindow = this;
		GameWnd.instance.visibleFalse();
		GameWnd.instance.setVisible(false);
	}

	@Override
	public void onClosed() {
		BattleWnd.type_battle = 0;
		BattleWnd.lastWindow = null;
		GameWnd.instance.visibleTrue();
		GameWnd.instance.setVisible(true);
		super.onClosed();
		setSkin(null);
		heroButton.setSkin(null);
		title.setSkin(null);
		ResManager.freeUiImg(86);
		ResManager.freeUiImg(83);
		ResManager.freeUiImg(84);
	}

	/**
	 * Removes every battle row without reading data; initBattleInfo or updateBattleInfo refill the
	 * list.
	 */
	public void resetBattleInfo() {
		list.clearChild();
	}

	/**
	 * Rewrites only the win-count label. The count is cast to int before display, so any
	 * fractional part is cut off.
	 */
	public void updateWinCount() {
		JJCData data = JJCDataDelegate.instance.getJJCData();
		lab_continue.setText(" @{#FFFFFFFF|"
				+ GameApp.Instance().getXmlString(R.string.wxol_jjc_3_text)
				+ "}@{#fffeaa64|" + (int) data.getMyWinCount() + "}");
	}

	/**
	 * Restarts the countdown from the battle cooldown value now held in the arena data.
	 */
	public void updateCD() {
		JJCData data = JJCDataDelegate.instance.getJJCData();
		countdown.resetEndDelayTime(data.getBattleCD());
	}

	/**
	 * Rebuilds each opponent slot that has an actor: it clears the slot, sets a battle action on
	 * it, and adds a head icon, a rank-captioned label, a tappable name and a level line.
	 */
	public void updateOpper() {
		JJCData data = JJCDataDelegate.instance.getJJCData();
		GameActor[] actor = data.getOpponents();
		// The loop puts actor i in slot 4 - i, so actor 0 lands in the rightmost slot 4 and actor
		// 4 in slot 0. With three opponents, slots 2 to 4 are filled and slots 0 and 1 are not
		// touched.
		for (int i = actor.length-1; i >=0; i--) {
			final int idx = 4;
			playerComps[idx - i].clearChild();
			playerComps[idx - i].setOnTouchClickAction(new BattleAction(actor[i]));
			Container icon = new Container();
			icon.setFillParentWidth(true);
			icon.setHeight(80);
			playerComps[idx - i].addChild(icon);
			Component comp_icon = new Component();
			comp_icon.setSize(64, 64);
			// Bitmap 93 is loaded again for each slot as the frame behind the head image, which is
			// set as the component's content.
			ImageSkin skin = new ImageSkin(ResManager.loadBitmap_ImgUi(93));
			skin.setVAlign(VAlign.Top);
			comp_icon.setSkin(skin);

			comp_icon.setHAlign(HAlign.Center);
			comp_icon.setMargin(0, 10, 0, 0);
			comp_icon.setContent(GameActorDelegatge.getHead(actor[i]));
			icon.addChild(comp_icon);
			Label ranking = new Label(GameApp.Instance().getXmlString(
					R.string.wxol_jjc_1_text)
					+ actor[i].getCurHP(),
					0xff00fcff, 18);
			ranking.setContentHAlign(HAlign.Center);
			ranking.setStroke(true);
			ranking.setStrokeColor(0xff000000);
			ranking.setFillParentWidth(true);
			ranking.setClipToContentHeight(true);
			icon.addChild(ranking);
			Label name = new Label(actor[i].getName());
			name.setFillParentWidth(true);
			name.setUnderLine(true);
			name.setContentHAlign(HAlign.Center);
			name.setClipToContentHeight(true);
			name.setTextColor(0xff00ff00);
			name.setTextSize(20);
			name.setMargin(0, 2, 0, 0);
			// A tap on the name opens the view-player action for that actor, while a tap elsewhere
			// in the slot uses the battle action set above.
			name.setOnTouchClickAction(new ViewPlayerAction(actor[i]));
			playerComps[idx - i].addChild(name);
			Label level = new Label(GameApp.Instance().getXmlString(
					R.string.wxol_battle_4_text)
					+ actor[i].getLevel(),
					0xffffffff, 18);
			level.setContentHAlign(HAlign.Center);
			level.setFillParentWidth(true);
			level.setClipToContentHeight(true);
			playerComps[idx - i].addChild(level);
		}
	}

	/**
	 * Builds the reward text from the account ranking and the arena reward list. Each reward adds
	 * its currency name, then a colour tag chosen from the same type index, then its value and a
	 * tag back to the default orange. One reward of type t and value 500 adds CURRENCY[t], the
	 * colour for t and "500 ".
	 */
	public void updateReward() {
		AccountActor m_aa = AccountActorDelegate.instance.mAccountActor();
		JJCData data = JJCDataDelegate.instance.getJJCData();
		StringBuilder sb = new StringBuilder();
		sb.append("@{#FFFFFFFF}");
		sb.append(" " + GameApp.Instance().getXmlString(R.string.wxol_jjc_4_text));
		sb.append("@{#fffeaa64}");
		sb.append(GameApp.Instance().getXmlString(
				R.string.wxol_reward_login_reward_1));
		sb.append(m_aa.getRanking());
		sb.append( GameApp.Instance().getXmlString(R.string.wxol_jjc_10_text));
		// A null reward array shows the "no" text; a null entry inside the array is skipped and
		// leaves no trace in the output.
		if (data.getRewards()!=null) {
		    for (int i = 0; i < data.getRewards().length; i++) {
		        if (data.getRewards()[i] == null) continue;
		        // The reward type is used directly as an index into both CURRENCY and
		        // COL_CURRENCY_STR, so it must lie within both arrays.
		        sb.append(ItemTools.CURRENCY[data.getRewards()[i].getType()]);
		        sb.append("@{#").append(Currency.COL_CURRENCY_STR[data.getRewards()[i].getType()]).append('}');
		        sb.append(data.getRewards()[i].getValue());
		        sb.append(" ");
		        sb.append("@{#fffeaa64}");
		    }
		}else{
			sb.append(GameApp.Instance().getXmlString(R.string.wxol_no_text));
		}
		rich_reward.setText(sb.toString());
	}

	public void updateRewardTime() {
		JJCData data = JJCDataDelegate.instance.getJJCData();
		lab_rewardTime.setText(" @{#FFFFFFFF|"
				+ GameApp.Instance().getXmlString(R.string.wxol_jjc_5_text)
				+ "}@{#fffeaa64|" + data.getTimeReward() + "}");
	}

	public void updateCount() {
		JJCData data = JJCDataDelegate.instance.getJJCData();
		countLabel.setText(GameApp.Instance().getXmlString(
				R.string.wxol_jjc_7_text)
				+ data.getSurplusCount()
				+ GameApp.Instance().getXmlString(
						R.string.wxol_convoy_view_18_text));
	}

	/**
	 * Each battle is inserted at index 0, so the display order is the reverse of getJjcBattleList:
	 * for battles [a, b, c] the rows read c, b, a from the top.
	 */
	public void initBattleInfo() {
		list.clearChild();
		JJCData data = JJCDataDelegate.instance.getJJCData();
		// This local list hides the ListBox field of the same name, so the ListBox is reached only
		// through this.list inside the loop.
		ArrayList<JJCBattle> list = data.getJjcBattleList();
		for (JJCBattle battle : list) {
			BattlePlan plan = new BattlePlan();
			plan.setPlan(battle);
			this.list.addItem(0, plan);
		}
	}

	/**
	 * Caps the list at five rows: when five are already shown, the row at index 4 (the oldest) is
	 * removed before the new battle goes to the top.
	 */
	public void updateBattleInfo(JJCBattle battle) {
		if (list.Children().length == 5) {
			list.rmvItem(4);// 取出最后一个
		}
		BattlePlan plan = new BattlePlan();
		plan.setPlan(battle);
		list.addItem(0, plan);
	}

	/**
	 * Name, rank and credit come from the account and are written even when the arena data is
	 * null. The account must have at least one role, since role 0 supplies the name.
	 */
	public void refresh() {
		AccountActor m_aa = AccountActorDelegate.instance.mAccountActor();
		JJCData data = JJCDataDelegate.instance.getJJCData();

		int index = m_aa.getRanking();
		lab_name.setText(" " + m_aa.getRoles()[0].getName());
		lab_ranking.setText(GameApp.Instance().getXmlString(
				R.string.wxol_jjc_9_text)
				+ index);
		lab_credit.setText(" @{#FFFFFFFF|"
				+ GameApp.Instance().getXmlString(R.string.wxol_jjc_2_text)
				+ "}@{#fffeaa64|" + m_aa.getCredit() + "}");
		// Win count, rewards, reward time, remaining count, opponents and battle history are all
		// skipped when no arena data is loaded, so they keep whatever they last showed.
		if (data != null) {
			lab_continue.setText(" @{#FFFFFFFF|"
					+ GameApp.Instance().getXmlString(R.string.wxol_jjc_3_text)
					+ "}@{#fffeaa64|" + (int) data.getMyWinCount() + "}");
			StringBuilder sb = new StringBuilder();
			sb.append("@{#FFFFFFFF}");
			sb.append(" " + GameApp.Instance().getXmlString(R.string.wxol_jjc_4_text));
			sb.append("@{#fffeaa64}");
			sb.append(GameApp.Instance().getXmlString(
					R.string.wxol_reward_login_reward_1));
			sb.append(index);
			sb.append(GameApp.Instance().getXmlString(R.string.wxol_jjc_10_text));
			if (data.getRewards()!=null) {
			    for (int i = 0; i < data.getRewards().length; i++) {
			        if(data.getRewards()[i] != null) {
			            sb.append(ItemTools.CURRENCY[data.getRewards()[i].getType()]);
			            sb.append("@{#").append(Currency.COL_CURRENCY_STR[data.getRewards()[i].getType()]).append('}');
			            sb.append(data.getRewards()[i].getValue());
			            sb.append(" ");
			            sb.append("@{#fffeaa64}");
			        }
			    }
			}else{
				sb.append(GameApp.Instance().getXmlString(R.string.wxol_no_text));
			}
			rich_reward.setText(sb.toString());
			lab_rewardTime.setText(" @{#FFFFFFFF|"
					+ GameApp.Instance()
							.getXmlString(R.string.wxol_jjc_5_text)
					+ "}@{#fffeaa64|" + data.getTimeReward() + "}");
			countLabel.setText(GameApp.Instance().getXmlString(
					R.string.wxol_jjc_7_text)
					+ data.getSurplusCount()
					+ GameApp.Instance().getXmlString(
							R.string.wxol_convoy_view_18_text));
			updateOpper();

			initBattleInfo();
		}
	}

	/**
	 * One row of the battle list, with the battle summary as rich text on the left and an
	 * underlined label on the right that starts the watch action for that battle.
	 */
	private class BattlePlan extends Container {
		RichText text;
		Label button;

		BattlePlan() {

			setFillParent(100, 20);

			text = new RichText("", 0xffffffff, 20);
			text.setFillParent(80, 100);
			addChild(text);
			button = new Label(GameApp.Instance().getXmlString(
					R.string.wxol_jjc_11_text), 0xffffff00, 20);
			button.setHAlign(HAlign.Right);
			button.setClipToContent(true);
			button.setMargin(0, 0, 10, 0);
			button.setUnderLine(true);
			addChild(button);
		}

		/**
		 * Picks the wording by side: the player is the challenger when the challenger's actor id
		 * equals the account id; otherwise the row is written from the defender's view, with the
		 * challenger's name first.
		 */
		void setPlan(JJCBattle battle) {
			AccountActor m_aa = AccountActorDelegate.instance.mAccountActor();
			StringBuilder sb = new StringBuilder();
			sb.append("@{#ff00ff00} " + GameApp.Instance().getXmlString(
					R.string.wxol_jjc_12_text));
			if (battle.getChallenger().getActorID() == m_aa.getAccountID()) {
				sb.append("@{#ffffffff}" + GameApp.Instance().getXmlString(
						R.string.wxol_jjc_13_text));
				sb.append("@{#fffbca90}" + battle.getOpponent().getName());
				sb.append("@{#ffffffff},");
				// In the challenger branch, a true result adds the new index in yellow after the
				// win text, and a false result adds no index.
				if (battle.getResult()) {
					sb.append("@{#ff00ff00}" + GameApp.Instance().getXmlString(
							R.string.wxol_jjc_14_text));
					sb.append("@{#ffffffff},"
							+ GameApp.Instance().getXmlString(
									R.string.wxol_jjc_15_text));
					sb.append("@{#ffffff00}");
					sb.append(battle.getPlayerNewIndex());
				} else {
					sb.append("@{#ffff0000}" + GameApp.Instance().getXmlString(
							R.string.wxol_jjc_16_text));
					sb.append("@{#ffffffff},"
							+ GameApp.Instance().getXmlString(
									R.string.wxol_jjc_17_text));
				}
			} else {
				sb.append("@{#fffbca90}" + battle.getChallenger().getName());
				sb.append("@{#ffffffff}"+ GameApp.Instance().getXmlString(
						R.string.wxol_jjc_18_text));
				// In the defender branch it is the other way round: a true result adds no index,
				// and a false result adds the new index in red.
				if (battle.getResult()) {
					sb.append("@{#ff00ff00}" + GameApp.Instance().getXmlString(
							R.string.wxol_jjc_14_text));
					sb.append("@{#ffffffff},"
							+ GameApp.Instance().getXmlString(
									R.string.wxol_jjc_17_text));
				} else {
					sb.append("@{#ffff0000}"
							+ GameApp.Instance().getXmlString(
									R.string.wxol_jjc_16_text));
					sb.append("@{#ffffffff},"
							+ GameApp.Instance().getXmlString(
									R.string.wxol_jjc_19_text));
					sb.append("@{#ffff0000}");
					sb.append(battle.getPlayerNewIndex());
				}
			}
			text.setText(sb.toString());

			// A new watch action replaces the label's old one each time, so a reused row always
			// points at the battle it now shows.
			button.setOnTouchClickAction(new WatchBattleAction(battle));
		}

	}

	/**
	 * Handles both bound refresh keys. param 4103 rewrites only the rank label and 4104 only the
	 * credit label, each read fresh from the account; any other param leaves the view unchanged.
	 */
	private IAction refAction = new IAction() {

		@Override
		public void execute(Event context) {
			AccountActor m_aa = AccountActorDelegate.instance.mAccountActor();
			// The cast relies on only AccountRefreshEvent keys being bound to this action in the
			// constructor.
			AccountRefreshEvent event = (AccountRefreshEvent) context;
			switch (event.param) {
			case 4103:
				lab_ranking.setText(GameApp.Instance().getXmlString(
						R.string.wxol_jjc_9_text)
						+ m_aa.getRanking());
				break;
			case 4104:
				lab_credit.setText(" @{#FFFFFFFF|"
						+ GameApp.Instance()
								.getXmlString(R.string.wxol_jjc_2_text)
						+ "}@{#fffeaa64|" + m_aa.getCredit() + "}");
				break;
			}
		}
	};
}
