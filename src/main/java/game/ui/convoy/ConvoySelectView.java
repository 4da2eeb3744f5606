/*
 * Shows a singleton dialog for picking a convoy grade from five tiers: four image slots for grades
 * 0 to 3 and a separate max slot for grade 4. refresh() reads the current convoy info from
 * JJCDataDelegate. It rebuilds the highlight, the titles, the time and reward lines, the refresh
 * cost and the helper row. The refresh buttons send opcode 13319 for a normal refresh or 13321 for
 * a max refresh, optionally after an ExpensesDialog confirmation. The server's 13320 reply moves
 * the red stroke to the returned grade through the shared select field. The friend button requests
 * 13323 and its 13324 reply opens ConvoyHelperView, while the start button sends 13325 with the
 * selected grade.
 */
package game.ui.convoy;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.NetWaiting;

import data.actor.FirendList;
import data.convoy.ConvoyerData;
import data.convoy.MyConvoyInfo;

import game.control.ThemeDialog;
import game.data.delegate.AccountActorDelegate;
import game.data.delegate.JJCDataDelegate;
import game.res.ResManager;
import game.ui.content.StrokeContent;
import game.ui.helper.ExpensesConst;
import game.ui.helper.ExpensesDialog;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.LayerFrame;
import mgui.control.MessageBox;
import mgui.control.RichLabel;
import mgui.control.RichText;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ColorSkin;
import mgui.drawable.skin.ImageSkin;

public class ConvoySelectView extends ThemeDialog{
	
	/**
	 * Localized grade names indexed by grade 0 to 4, used together with COLOR_STR to build the
	 * bracketed grade label.
	 */
	public static final String[]			NAME				= {
		GameApp.Instance().getXmlString(R.string.wxol_convoy_select_1_text),
		GameApp.Instance().getXmlString(R.string.wxol_convoy_select_2_text),
		GameApp.Instance().getXmlString(R.string.wxol_convoy_select_3_text),
		GameApp.Instance().getXmlString(R.string.wxol_convoy_select_4_text),
		GameApp.Instance().getXmlString(R.string.wxol_convoy_select_5_text)};
	/**
	 * ARGB hex strings per grade, inserted into rich-text colour tags of the form "@{#AARRGGBB}"
	 * so each grade name is drawn in its own colour.
	 */
	public static final String[]			COLOR_STR			= { "FFFFFFFF", "FF22AC38", "FF00AEEF", "FFFF00FF", "FFFFF200" };//白色 绿色 蓝色 紫色 黄色
	/**
	 * Created eagerly when the class loads; with a private constructor this is the only instance,
	 * so every caller shares the same widgets and select state.
	 */
	public static ConvoySelectView			instance			= new ConvoySelectView();
	/**
	 * Slots for grades 0 to 3 only; grade 4 is shown by com_max, so items[select] is only touched
	 * when select is below 4.
	 */
	private Component[] items				= new Component[4];
	private IAction friendAction = new IAction() {			
		@Override
		public void execute(Event context) {
			// Pairs request 13323 with reply 13324 in NetWaiting before the packet is queued, so
			// the wait is in place by the time the reply can arrive.
			NetWaiting.startWait((short) 13323, (short) 13324);
			Packet packet = Packet.creatSendPacket((short) 13323);
			GameApp.Instance().getNetThread().pushPacket(packet);
			context.consume();
		}
	};
	
	
	/**
	 * Single handler for both opcodes bound at the end of the constructor; it dispatches on the
	 * packet's opcode.
	 */
	private IAction netAction = new IAction() {
		@Override
		public void execute(Event context) {
			Packet packet = ((NetPacket) context).packet;
			switch (packet.getOpCode()) {
			case 13320:
				ConvoyerData data = new ConvoyerData();
				packet.get(data);
				// Removes the stroke from the previously highlighted slot before select is
				// overwritten, otherwise two slots would stay outlined.
				items[select].setSkin(null);
				select = data.getType();
				title.setText("@{#ff987744}" + GameApp.Instance().getXmlString(R.string.wxol_convoy_select_23_text) + "@{#" + COLOR_STR[select] + "}[" + NAME[select] + "]");
				rich_type.setText("@{#ff987744}" + GameApp.Instance().getXmlString(R.string.wxol_convoy_select_15_text) + "@{#" + COLOR_STR[select] + "}[" + NAME[select] + "]");
				// Grade 4 is the top tier: normal refresh is disabled, the max slot gets the
				// outline and the max-refresh button is hidden, since there is nothing higher to
				// roll for.
				if (select == 4) {
					but_refresh.setCanUse(false);
					com_max.setSkin(new StrokeContent(0, 0xffff0000));
					if (but_max.isVisible()) {
						but_max.setVisible(false);
					}
				} else {
					items[select].setSkin(new StrokeContent(0, 0xffff0000));
				}
				context.consume();
				break;
				
			// Friend list reply: a null list shows a toast instead of the helper picker, otherwise
			// the list is handed to ConvoyHelperView before it opens. This branch does not consume
			// the event.
			case 13324 :
				FirendList list = new FirendList();
				packet.get(list);
				if (list.getFirends() == null) {
					GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_convoy_select_24_text));
				}else {
					ConvoyHelperView.instance.setFriend(list);
					ConvoyHelperView.instance.open(true);
				}
				break;

			default:
				break;
			}
		}
	};

	private RichText title;
	/**
	 * Current grade, 0 to 4, used as the index into NAME, COLOR_STR and, for 0 to 3, items;
	 * package-private and written by netAction and refresh().
	 */
	byte					select;
	private Container		maxItem, cont_info;
	private Component com_max;
	private Button but_max;
	private Button			but_convot;
	private RichLabel		richLabel;
	private Button but_refresh;
	private RichText rich_type;
	private RichText rich_time;
	private RichText rich_reward;
	private Label rich_friend;
	private Button but_friend;
	
	
	/**
	 * Builds the whole widget tree once; children are added in display order because the flow and
	 * stack layout managers place them in insertion order.
	 */
	private ConvoySelectView() {
		setLayer(LayerFrame.Layer.top);
		setAlign(HAlign.Center, VAlign.Center);
		setFillParent(80, 90);
		setTitle(GameApp.Instance().getXmlString(R.string.wxol_convoy_select_6_text));
		
		Container cont = new Container();
		cont.setSkin(new ColorSkin(0xe3000000));
		cont.setFillParent(true);
		cont.setLayoutManager(LMStack.vertical_lastFilled);
		this.addClientItem(cont);
		title = new RichText(GameApp.Instance().getXmlString(R.string.wxol_convoy_select_7_text), 0xff987744, 20);
		title.setWidth(180);
		title.setHAlign(HAlign.Center);
		title.setClipToContentHeight(true);
		cont.addChild(title);
		Container c1 = new Container();
		c1.setSize(550, 100);
		c1.setHAlign(HAlign.Center);
		c1.setMargin(0, 10, 0, 0);
		cont.addChild(c1);
		
		
		
		Container c3 = new Container();
		c3.setFillParent(true);
		c3.setLayoutManager(LMFlow.LeftToRight);
		c1.addChild(c3);
		
		for (int i = 0; i < items.length; i++) {
			items[i] = new Component();
			// Slot images come from UI bitmaps 301 + i, so grade g maps to 301 + g and the max
			// slot uses 305, the same offset Convoyer uses for its sprite.
			ImageSkin skin = new ImageSkin(ResManager.loadBitmap_ImgUi(301 + i) );
			skin.setVAlign(VAlign.Bottom);
			items[i].setContent(skin);
			items[i].setFillParentWidth(20);
			items[i].setHeight(93);
			c3.addChild(items[i]);
		}
		
		// Initial highlight on grade 0 until refresh() syncs it with the server's selection.
		items[0].setSkin(new StrokeContent(0, 0xffff0000));
		select = 0;
		maxItem = new Container();
		maxItem.setFillParent(20, 100);
		c3.addChild(maxItem);
		com_max = new Component();
		com_max.setFillParentWidth(true);
		com_max.setHeight(93);
		ImageSkin skin = new ImageSkin(ResManager.loadBitmap_ImgUi(305));
		skin.setTileMode((byte) -1);
		com_max.setContent( skin );
		maxItem.addChild(com_max);
		but_max = new Button(GameApp.Instance().getXmlString(R.string.wxol_convoy_select_8_text));
		but_max.setSize(60, 36);
		but_max.setAlign(HAlign.Center, VAlign.Bottom);
		but_max.setMargin(0, 0, 0, -15);
		but_max.setOnTouchClickAction(new IAction() {
			@Override
			public void execute(Event context) {
				// The click is still consumed when the button is disabled, so it does not fall
				// through to widgets underneath.
				if (but_max.isCanUse()) {
					// When the reminder flag is set, a confirmation shows the max-refresh cost and
					// the current real-money balance; when it is cleared, the request is sent
					// straight away.
					if (ExpensesConst.convoyMaxRefresh) {
						MyConvoyInfo info = JJCDataDelegate.instance.getConvoyInfo();
						StringBuffer sb = new StringBuffer();
						sb.append("@{#FFFFFFFF}").append(GameApp.Instance().getXmlString(R.string.wxol_convoy_select_9_text));
						sb.append("@{#FFFFFF00}").append(info.getRefreshMaxSpend());
						sb.append("@{#FFFFFFFF}").append(GameApp.Instance().getXmlString(R.string.wxol_campfight_22_text));
						sb.append("@{#FFFFFF00}").append(AccountActorDelegate.instance.mAccountActor().getRealMoney());
						sb.append("@{#FFFFFFFF}").append(GameApp.Instance().getXmlString(R.string.wxol_campfight_23_text));
						ExpensesDialog.instance.setInfo(GameApp.Instance().getXmlString(R.string.wxol_convoy_select_10_text), sb.toString());
						// The shared ExpensesDialog keeps its buttons between uses, so they are
						// cleared before this dialog's two actions are registered.
						ExpensesDialog.instance.clearBtnArea();
						ExpensesDialog.instance.addAction(new IAction() {
							@Override
							public void execute(Event context) {
								// The first registered action only stores the inverse of the
								// dialog's choice box, so ticking it turns off the confirmation
								// for later max refreshes.
								ExpensesConst.convoyMaxRefresh = !ExpensesDialog.instance.getChoiceSelect();
							}
						});
						ExpensesDialog.instance.addAction(new IAction() {
							@Override
							public void execute(Event context) {
								// Cost and balance are read again at confirm time rather than
								// taken from the text built above. With too little money only a
								// toast appears and no packet is sent.
								if (JJCDataDelegate.instance.getConvoyInfo().getRefreshMaxSpend() > AccountActorDelegate.instance.mAccountActor().getRealMoney()) {
									GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_convoy_select_11_text));
								}else {
									Packet packet = Packet.creatSendPacket((short) 13321);
									GameApp.Instance().getNetThread().pushPacket(packet);
									// The reminder flag is updated only after a request has
									// actually been queued.
									ExpensesConst.convoyMaxRefresh = !ExpensesDialog.instance.getChoiceSelect();
								}
							}
						});
						ExpensesDialog.instance.open(true);
					}else {
						Packet packet = Packet.creatSendPacket((short) 13321);
						GameApp.Instance().getNetThread().pushPacket(packet);
					}
				}
				context.consume();
			}
		});
		maxItem.addChild(but_max);
		Container c2 = new Container();
		c2.setFillParentWidth(98);
		c2.setSkin(new StrokeContent(0, 0xff775d3c));
		c2.setHAlign(HAlign.Center);
		c2.setMargin(0, 20, 0, 0);
		c2.setPadding(10);
		cont.addChild(c2);
		but_convot = new Button(GameApp.Instance().getXmlString(R.string.wxol_convoy_select_12_text));
		but_convot.setSize(100, 36);
		but_convot.setAlign(HAlign.Center, VAlign.Bottom);
		but_convot.setOnTouchClickAction(new IAction() {
			@Override
			public void execute(Event context) {
				// The dialog closes before the start request is sent; only the type is set on the
				// ConvoyerData, taken from the currently highlighted grade.
				close();
				Packet packet = Packet.creatSendPacket((short) 13325);
				ConvoyerData data = new ConvoyerData();
				data.setType(select);
				data.maskField(1);
				packet.put(data);
				GameApp.Instance().getNetThread().pushPacket(packet);
				context.consume();
			}
		});
		c2.addChild(but_convot);
		Container cont_refresh = new Container();
		cont_refresh.setFillParentWidth(30);
		cont_refresh.setAlign(HAlign.Right, VAlign.Top);
		cont_refresh.setMargin(0, 10, 10, 0);
		cont_refresh.setLayoutManager(LMFlow.TopToBottom);
		c2.addChild(cont_refresh);
		// Cost line for a normal refresh, filled in by refreshSpend() and refresh(); the
		// constructor text is only a placeholder until then.
		richLabel = new RichLabel(GameApp.Instance().getXmlString(R.string.wxol_convoy_select_13_text), 0xff00FF00, 18);
		richLabel.setClipToContent(true);
		richLabel.setHAlign(HAlign.Center);
		cont_refresh.addChild(richLabel);
		
		but_refresh = new Button(GameApp.Instance().getXmlString(R.string.wxol_convoy_select_10_text));
		but_refresh.setSize(100, 36);
		but_refresh.setOnTouchClickAction(new IAction() {
			@Override
			public void execute(Event context) {
				// Mirrors the max-refresh handler but uses getRefreshSpend, opcode 13319 and the
				// convoyNormalRefresh flag.
				if (but_refresh.isCanUse()) {
					if (ExpensesConst.convoyNormalRefresh) {
						MyConvoyInfo info = JJCDataDelegate.instance.getConvoyInfo();
						StringBuffer sb = new StringBuffer();
						sb.append("@{#FFFFFFFF}").append(GameApp.Instance().getXmlString(R.string.wxol_convoy_select_9_text));
						sb.append("@{#FFFFFF00}").append(info.getRefreshSpend());
						sb.append("@{#FFFFFFFF}").append(GameApp.Instance().getXmlString(R.string.wxol_campfight_22_text));
						sb.append("@{#FFFFFF00}").append(AccountActorDelegate.instance.mAccountActor().getRealMoney());
						sb.append("@{#FFFFFFFF}").append(GameApp.Instance().getXmlString(R.string.wxol_campfight_23_text));
						ExpensesDialog.instance.setInfo(GameApp.Instance().getXmlString(R.string.wxol_convoy_select_10_text), sb.toString());
						ExpensesDialog.instance.clearBtnArea();
						ExpensesDialog.instance.addAction(new IAction() {
							@Override
							public void execute(Event context) {
								ExpensesConst.convoyNormalRefresh = ! ExpensesDialog.instance.getChoiceSelect();
							}
						});
						ExpensesDialog.instance.addAction(new IAction() {
							@Override
							public void execute(Event context) {
								// Unlike the max path, a shortage here shows an error MessageBox
								// rather than a toast.
								if (JJCDataDelegate.instance.getConvoyInfo().getRefreshSpend() > AccountActorDelegate.instance.mAccountActor().getRealMoney()) {
									MessageBox.error(GameApp.Instance().getXmlString(R.string.wxol_convoy_select_11_text));
								}else {
									Packet packet = Packet.creatSendPacket((short) 13319);
									GameApp.Instance().getNetThread().pushPacket(packet);
									ExpensesConst.convoyNormalRefresh = ! ExpensesDialog.instance.getChoiceSelect();
								}
							}
						});
						ExpensesDialog.instance.open(true);
					}else {
						Packet packet = Packet.creatSendPacket((short) 13319);
						GameApp.Instance().getNetThread().pushPacket(packet);
					}
				}
				context.consume();
			}
		});
		but_refresh.setHAlign(HAlign.Center);
		cont_refresh.addChild(but_refresh);
		
		Label lab_refresh = new Label(GameApp.Instance().getXmlString(R.string.wxol_convoy_select_14_text), 0xfffff000, 18);
		lab_refresh.setClipToContent(true);
		lab_refresh.setHAlign(HAlign.Center);
		lab_refresh.setMargin(0, 10, 0, 0);
		// Height is the label height plus the 36-pixel button and the label's 10-pixel top margin;
		// for example, a 22-pixel label gives 68. It has to be computed after lab_refresh is
		// created.
		cont_refresh.setHeight(lab_refresh.height() + 36 + 10);
		cont_refresh.addChild(lab_refresh);
		
		cont_info = new Container();
		cont_info.setFillParentWidth(80);
		cont_info.setMargin(0, 10, 0, 0);
		cont_info.setLayoutManager(LMFlow.TopToBottom);
		c2.addChild(cont_info);
		
		rich_type = new RichText(GameApp.Instance().getXmlString(R.string.wxol_convoy_select_15_text), 0xffff6c00, 18);
		rich_type.setFillParentWidth(true);
		rich_type.setClipToContentHeight(true);
		cont_info.addChild(rich_type);
		
		rich_time = new RichText(GameApp.Instance().getXmlString(R.string.wxol_convoy_select_16_text), 0xffffffff, 18);
		rich_time.setMargin(0, 5, 0, 0);
		rich_time.setFillParentWidth(true);
		rich_time.setClipToContentHeight(true);
		cont_info.addChild(rich_time);
		
		rich_reward = new RichText(GameApp.Instance().getXmlString(R.string.wxol_convoy_select_17_text), 0xffffffff, 18);
		rich_reward.setMargin(0, 5, 0, 0);
		rich_reward.setFillParentWidth(true);
		rich_reward.setClipToContentHeight(true);
		cont_info.addChild(rich_reward);
		
		Container cont_friend = new Container();
		cont_friend.setFillParentWidth(true);
		cont_friend.setHeight(36);
		cont_friend.setMargin(0, 10, 0, 0);
		cont_friend.setLayoutManager(LMFlow.LeftToRight);
		cont_info.addChild(cont_friend);
		Label label = new Label(GameApp.Instance().getXmlString(R.string.wxol_convoy_select_18_text), 0xffffffff, 18);
		label.setFillParentHeight(true);
		label.setClipToContentWidth(true);
		cont_friend.addChild(label);
		// The trailing spaces pad the label so the invite button is not drawn flush against the
		// text.
		rich_friend = new Label(GameApp.Instance().getXmlString(R.string.wxol_convoy_select_19_text)+"   ", 0xffffffff, 18);
		rich_friend.setFillParentHeight(true);
		rich_friend.setClipToContentWidth(true);
		cont_friend.addChild(rich_friend);
		but_friend =new Button(GameApp.Instance().getXmlString(R.string.wxol_convoy_select_20_text));
		but_friend.setMargin(20, 0, 0, 0);
		but_friend.setSize(100, 36);
		but_friend.setOnTouchClickAction(friendAction);
		cont_friend.addChild(but_friend);
		Label labe12 = new Label(GameApp.Instance().getXmlString(R.string.wxol_convoy_select_21_text), 0xff00e4ff, 18);
		labe12.setMargin(10, 0, 0, 0);
		labe12.setFillParentHeight(true);
		labe12.setClipToContentWidth(true);
		cont_friend.addChild(labe12);
		RichText text = new RichText(GameApp.Instance().getXmlString(R.string.wxol_convoy_select_22_text), 0xfffff000, 18);
		text.setFillParentWidth(true);
		text.setClipToContentHeight(true);
		cont_info.addChild(text);
		
		// Both reply opcodes are routed to netAction; without these bindings the dialog would
		// never see the 13320 or 13324 replies.
		bindAction(NetPacket.creatMatchKey((short) 13320), netAction);
		bindAction(NetPacket.creatMatchKey((short) 13324), netAction);
	}
	
	/**
	 * A helpID of 0 means no helper is assigned, so the placeholder text and the invite button are
	 * shown; any other ID shows the helper's name and hides the button.
	 */
	public void setFriend(int helpID, String name) {
		
		if (helpID == 0) {
			rich_friend.setText(GameApp.Instance().getXmlString(R.string.wxol_convoy_select_19_text));
			but_friend.setVisible(true);
		}else {
			rich_friend.setText(name);
			but_friend.setVisible(false);
		}
		
		
	}
	
	/**
	 * Updates only the cost label, using the same text that refresh() builds: the cost value sits
	 * inside a "@{#FFFFFF00|cost}" tag so it is drawn in yellow between the two localized strings.
	 */
	public void refreshSpend() {
		StringBuilder sb = new StringBuilder();
		sb.append(GameApp.Instance().getXmlString(R.string.wxol_convoy_select_25_text));
		sb.append("@{#").append("FFFFFF00");
		sb.append('|').append(JJCDataDelegate.instance.getConvoyInfo().getRefreshSpend()).append('}');
		sb.append(GameApp.Instance().getXmlString(R.string.wxol_real_money_text));
		richLabel.setText(sb.toString());
	}
	
	/**
	 * Clears every highlight and re-enables both refresh buttons first, so the state left by a
	 * previous grade 4 does not carry over when the new grade is lower.
	 */
	public void refresh() {
		for (int i = 0; i < items.length; i++) {
			items[i].setSkin(null);
		}
		com_max.setSkin(null);
		but_max.setVisible(true);
		but_refresh.setCanUse(true);
		// Takes the selected grade from the cached convoy info; netAction later overrides it when
		// a 13320 reply arrives.
		select = JJCDataDelegate.instance.getConvoyInfo().getConvoySelectType();
		StringBuilder sb = new StringBuilder();
		sb.append(GameApp.Instance().getXmlString(R.string.wxol_convoy_select_25_text));
		sb.append("@{#").append("FFFFFF00");
		sb.append('|').append(JJCDataDelegate.instance.getConvoyInfo().getRefreshSpend()).append('}');
		sb.append(GameApp.Instance().getXmlString(R.string.wxol_real_money_text));
		richLabel.setText(sb.toString());
		title.setText("@{#ffff6c00}" + GameApp.Instance().getXmlString(R.string.wxol_convoy_select_23_text) + "@{#" + COLOR_STR[select] + "}[" + NAME[select] + "]");
		rich_type.setText("@{#ffff6c00}" + GameApp.Instance().getXmlString(R.string.wxol_convoy_select_15_text) + "@{#" + COLOR_STR[select] + "}[" + NAME[select] + "]");
		StringBuilder detail = new StringBuilder();
		detail.append("@{#ffffffff}").append(GameApp.Instance().getXmlString(R.string.wxol_convoy_select_16_text));
		detail.append("@{#ff00ff00}").append(JJCDataDelegate.instance.getConvoyInfo().getConvoySelectTime());
		rich_time.setText(detail.toString());
		// One builder is reused for both lines, so it is emptied before the reward text is
		// appended.
		detail.delete(0, detail.length());
		detail.append("@{#ffffffff}").append(GameApp.Instance().getXmlString(R.string.wxol_convoy_select_17_text));
		detail.append("@{#ff00ff00}").append(JJCDataDelegate.instance.getConvoyInfo().getConvoySelectReward());
		rich_reward.setText(detail.toString());
		setFriend(JJCDataDelegate.instance.getConvoyInfo().getConvoyHelperID(), JJCDataDelegate.instance.getConvoyInfo().getConvoyHelperName());
		// Same grade 4 handling as the 13320 reply, applied after the reset above.
		if (select == 4) {
			but_refresh.setCanUse(false);
			com_max.setSkin(new StrokeContent(0, 0xffff0000));
			if (but_max.isVisible()) {
				but_max.setVisible(false);
			}
		} else {
			items[select].setSkin(new StrokeContent(0, 0xffff0000));
		}
	}
	

}
