/*
 * Runs a partner-recruiting screen: four partner cards, a list of recent recruit notices, a
 * countdown, a refresh action and a dialog of partners that can be sent back. Each open calls
 * refresh(), which requests opcode 8329; every server reply (8330, 8332, 8334, 8336, 8338, 8342)
 * goes through targetAction, which parses it into BarInfo, PartnerList or PartnerActor and updates
 * the cards, notices or dialog. Clicking a card or dialog entry shows a detail tip whose button
 * sends 8333 (recruit) or 8337 (send back) carrying only the partner id field. TimeContent,
 * installed as the view's content, watches the countdown on each update and sends 8341 once when
 * it ends; new bar data re-arms it. The singleton instance, the plans array and the lazily built
 * pCont and pList are shared by the inner classes and handlers.
 */
package game.ui.role;

import android.graphics.Canvas;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;
import com.game.wnd.NetWaiting;

import config.data.event.OperateEvent;

import data.actor.GameActor;
import data.partner.BarInfo;
import data.partner.PartnerActor;

import game.control.ThemeDialog;
import game.res.ResManager;
import game.ui.content.StrokeContent;
import game.ui.skin.XmlSkin;
import game.ui.tip.Tip;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.input.TouchEvent;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Countdown;
import mgui.control.Label;
import mgui.control.LayerFrame;
import mgui.control.ListBox;
import mgui.control.RichText;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ImageSkin;

public class PubView extends GameModuleView {
	/**
	 * Stat prefixes with ":" appended; index 0 is shown before the life value and 1 to 3 before
	 * props[0] to props[2], in all three card and tip classes. Being static, it calls
	 * GameApp.Instance() when this class loads, so the app object must already exist.
	 */
	private static final String[] TITLES = { GameApp.Instance().getXmlString(
			R.string.wxol_role_role_55_text) + ":",
			GameApp.Instance().getXmlString(R.string.wxol_role_role_23_text)
					+ ":",
			GameApp.Instance().getXmlString(R.string.wxol_role_role_24_text)
					+ ":",
			GameApp.Instance().getXmlString(R.string.wxol_role_role_25_text)
					+ ":" };

	/**
	 * The only instance, built when the class loads; setBarValue and targetAction read content
	 * through it, so they assume this object is the view on screen.
	 */
	public static PubView instance = new PubView();

	private Container cont_partner;

	private Container cont_bottom;
	private ListBox list_notice;
	private Countdown countDown;
	private Button but_submit;
	private Label lab_count;
	private Button but_back;

	/**
	 * Exactly four cards, created once; setBarValue fills them in the order the server lists
	 * partners, and rec_recruited matches them by partner id.
	 */
	private PartnerPlan[] plans = new PartnerPlan[4];
	/**
	 * Built on the first card click and then reused, so the tip always shows whatever setValue
	 * received last.
	 */
	private PartnerInfoCont pCont;
	/**
	 * Built by the send-back button; targetAction's 8336 and 8338 cases call into it, so those
	 * replies rely on that button having run first.
	 */
	private PartnerList pList;

	private PubView() {
		setTitle(GameApp.Instance().getXmlString(R.string.wxol_role_3_text));
		setFillParent(90, 90);
		setAlign(HAlign.Center, VAlign.Center);

		// At 48% of this container each, the four wrapping cards form a two-by-two grid.
		cont_partner = new Container();
		cont_partner.setFillParent(62, 80);
		cont_partner.setMargin(10, 15, 0, 0);
		cont_partner.setLayoutManager(LMFlow.LeftToRightWrap);
		addClientItem(cont_partner);

		// Scrolling is off; rec_recruited keeps this list at no more than ten notices.
		list_notice = new ListBox();
		list_notice.setFillParent(37, 80);
		list_notice.setAlign(HAlign.Right, VAlign.Top);
		list_notice.setMargin(0, 15, 10, 0);
		list_notice.setSkin(new StrokeContent(0xff000000, 0xff533d25));
		list_notice.setVerticalScrollable(false);
		list_notice.setHorizontalScrollable(false);
		addClientItem(list_notice);

		cont_bottom = new Container();
		cont_bottom.setFillParent(100, 20);
		cont_bottom.setPadding(10);
		cont_bottom.setVAlign(VAlign.Bottom);
		addClientItem(cont_bottom);

		for (int i = 0; i < 4; ++i) {
			plans[i] = new PartnerPlan();
			cont_partner.addChild(plans[i]);
		}
		// Offsets of 10 on the right-hand cards (1, 3) and the lower cards (2, 3) leave gaps
		// between the grid cells.
		plans[1].setMargin(10, 0, 0, 0);
		plans[2].setMargin(0, 10, 0, 0);
		plans[3].setMargin(10, 10, 0, 0);

		Label label = new Label(GameApp.Instance().getXmlString(
				R.string.wxol_role_4_text), 0xffffff00, 20);
		label.setClipToContent(true);
		label.setMargin(10, 10, 0, 0);
		cont_bottom.addChild(label);

		countDown = new Countdown();
		countDown.setTextColor(0xffffff00);
		countDown.setTextSize(20);
		countDown.setSize(150, label.height());
		// Sits on the same line as the label, starting 10 past its measured width.
		countDown.setMargin(label.width() + 10, 10, 0, 0);
		cont_bottom.addChild(countDown);

		Label lab = new Label(GameApp.Instance().getXmlString(
				R.string.wxol_role_5_text), 0xffffffff, 18);
		lab.setClipToContent(true);
		// Placed one label height plus 14 below the top, giving a second line under the countdown.
		lab.setMargin(10, label.height() + 10 + 4, 0, 0);
		cont_bottom.addChild(lab);

		Container butCont = new Container();
		butCont.setSize(100, 36);
		butCont.setAlign(HAlign.Center, VAlign.Center);
		butCont.setLayoutManager(LMFlow.LeftToRight);
		cont_bottom.addChild(butCont);

		but_submit = new Button(GameApp.Instance().getXmlString(
				R.string.wxol_role_6_text));
		but_submit.setSize(100, 36);
		// Starts the blocking load indicator and sends an empty 8331; the OperateEvent bindings
		// for 8331 and 8332 below end that wait.
		but_submit.setOnTouchClickAction(new IAction() {

			@Override
			public void execute(Event event) {
				// 联网询问是否可招募
				NetWaiting.startWaitLoad();
				Packet packet = Packet.creatSendPacket((short) 8331);
				GameApp.Instance().getNetThread().pushPacket(packet);

				event.consume();
			}
		});
		butCont.addChild(but_submit);

		lab_count = new Label(GameApp.Instance().getXmlString(
				R.string.wxol_role_7_text), 0xffffff00, 20);
		lab_count.setClipToContent(true);
		lab_count.setMargin(5, 0, 0, 0);
		// Sends the same 8331 request as the submit button but waits on the 8331/8332 pair; its
		// text is replaced with the money count by setBarValue.
		lab_count.setOnTouchClickAction(new IAction() {
			@Override
			public void execute(Event event) {
				NetWaiting.startWait((short) 8331, (short) 8332);
				Packet packet = Packet.creatSendPacket((short) 8331);
				GameApp.Instance().getNetThread().pushPacket(packet);
			}
		});
		butCont.addChild(lab_count);

		but_back = new Button(GameApp.Instance().getXmlString(
				R.string.wxol_role_8_text));
		but_back.setSize(100, 36);
		but_back.setAlign(HAlign.Right, VAlign.Center);
		but_back.setMargin(0, 0, 10, 0);
		// Clears and requests the list (8335) before opening the dialog; the 8336 reply fills it
		// through targetAction.
		but_back.setOnTouchClickAction(new IAction() {

			@Override
			public void execute(Event event) {
				if (pList == null) {
					pList = new PartnerList();
				}
				pList.reqList();
				pList.open(true);
				event.consume();
			}
		});
		cont_bottom.addChild(but_back);

		// Every server reply this view handles goes to the one targetAction, which branches on the
		// opcode.
		this.bindAction(NetPacket.creatMatchKey((short) 8330), targetAction);
		this.bindAction(NetPacket.creatMatchKey((short) 8332),
				targetAction);
		this.bindAction(NetPacket.creatMatchKey((short) 8334),
				targetAction);
		this.bindAction(NetPacket.creatMatchKey((short) 8336),
				targetAction);
		this.bindAction(NetPacket.creatMatchKey((short) 8338),
				targetAction);
		this.bindAction(NetPacket.creatMatchKey((short) 8342),
				targetAction);
		// OperateEvent 8331 and 8332 end the wait started by the submit button; only 8331 shows a
		// toast.
		this.bindAction(OperateEvent.creatMatchKey((short) 8331),
				operateAction);
		this.bindAction(OperateEvent.creatMatchKey((short) 8332),
				operateErrorAction);
	}

	/**
	 * Runs on each refresh: the wait pairs request 8329 with reply 8330, whose data reaches the
	 * cards through setBarValue.
	 */
	@Override
	protected void refresh() {
		super.refresh();

		NetWaiting.startWait((short) 8329, (short) 8330);
		Packet packet = Packet.creatSendPacket((short) 8329);
		GameApp.Instance().getNetThread().pushPacket(packet);
	}

	@Override
	public void onOpened() {
		super.onOpened();
	}

	/**
	 * Empties the cards, frees UI image 181 (the recruited marker loaded by setActor and
	 * rec_recruited) and empties the send-back dialog, so the next open starts blank until 8330
	 * arrives.
	 */
	@Override
	public void onClosed() {
		super.onClosed();

		for (int i = 0; i < 4; ++i) {
			plans[i].cleanActor();
		}
		ResManager.freeUiImg(181);

		if (pList != null) {
			pList.clean();
		}
	}

	/**
	 * Restarts the countdown from the server value, shows the money count, fills the cards from
	 * the first actor row and re-arms the timer content. The cast below assumes any existing
	 * content is a TimeContent.
	 */
	private void setBarValue(BarInfo info) {
		int countDownTime = info.getCountDown();
		countDown.resetEndDelayTime(countDownTime);

		lab_count.setText(GameApp.Instance().getXmlString(
				R.string.wxol_role_10_text)
				+ info.getHeroMoneyCount()
				+ GameApp.Instance().getXmlString(R.string.wxol_role_11_text));

		// This local is the data class and shadows the pList dialog field within this method.
		data.partner.PartnerList pList = info.getPartners();
		// Only row 0 is read; cards past the number of actors keep their earlier partner, e.g.
		// three actors leave plans[3] unchanged.
		for (int i = 0; i < pList.getActors()[0].length; ++i) {
			plans[i].setActor(pList.getActors()[0][i]);
		}

		// Read through the singleton, which is this same object; the first call installs a
		// TimeContent and later calls reuse it.
		Drawable curr = instance.content;
		if (curr != null) {
			TimeContent tcont = (TimeContent) curr;
			// Clearing the flag lets TimeContent send 8341 again when the freshly reset countdown
			// ends.
			tcont.send = false;
		} else {
			setContent(new TimeContent());
		}
	}

	/**
	 * Adds the first notice to the top of the list, then finds the card holding the first returned
	 * partner and copies its new state, showing or hiding the recruited marker.
	 */
	private void rec_recruited(BarInfo info) {
		// 招募成功公告
		String notice = info.getNotices()[0];
		RichText text = new RichText(notice, 0xffffffff, 18);
		text.setFillParentWidth(true);
		text.setClipToContentHeight(true);

		// Keeps at most ten notices: with ten present, index 9 is removed before adding at index
		// 0, so the count stays ten.
		int size = list_notice.originalChildren().size();
		if (size == 10) {
			list_notice.rmvItem(size - 1);
		}
		list_notice.addItem(0, text);

		// Only the first actor of the reply is matched; a card is changed only if its id equals
		// this actor's id.
		PartnerActor actor = info.getPartners().getActors()[0][0];
		int i = 0;
		for (; i < plans.length; ++i) {
			PartnerActor temp = plans[i].actor;
			if (temp != null && temp.getId() == actor.getId()) {
				temp.setState(actor.getState());
				// State 2 shows image 181 over the card; any other state hides it, the same rule
				// setActor uses.
				if (temp.getState() == 2) {
					plans[i].comp_recruited.setVisible(true);
					plans[i].comp_recruited.setSkin(new ImageSkin(ResManager
							.loadBitmap_ImgUi(181)));
				} else {
					plans[i].comp_recruited.setVisible(false);
					plans[i].comp_recruited.setSkin(null);
				}
				break;
			}
		}
	}

	/**
	 * Ends the load indicator started by the submit button and shows a toast.
	 */
	private IAction operateAction = new IAction() {

		@Override
		public void execute(Event event) {
			NetWaiting.endWaitLoad();

			GameApp.setToast(GameApp.Instance().getXmlString(
					R.string.wxol_role_9_text));
			event.consume();
		}
	};

	/**
	 * Only ends the load indicator; no message is shown.
	 */
	private IAction operateErrorAction = new IAction() {

		@Override
		public void execute(Event event) {
			NetWaiting.endWaitLoad();

			event.consume();
		}
	};

	private IAction targetAction = new IAction() {

		@Override
		public void execute(Event event) {
			// The cast relies on only NetPacket match keys being bound to this action.
			Packet packet = ((NetPacket) event).packet;
			switch (packet.getOpCode()) {
			// 8330 and 8332 both carry full bar data and take the same path.
			case 8330://招募信息
				BarInfo mBarInfo = new BarInfo();
				packet.get(mBarInfo);

				setBarValue(mBarInfo);
				break;
			case 8332://包含新NPC
				BarInfo bBarInfo = new BarInfo();
				packet.get(bBarInfo);

				setBarValue(bBarInfo);
				break;
			// Fills the send-back dialog with the list it asked for with 8335.
			case 8336:
				data.partner.PartnerList plist = new data.partner.PartnerList();
				packet.get(plist);
				pList.setPartners(plist);
				break;
			// A partner was sent back: its dialog entry is hidden and any open detail tip is
			// closed.
			case 8338:
				PartnerActor pActor = new PartnerActor();
				packet.get(pActor);

				pList.rec_back(pActor);
				if (Tip.Instance().isActive())
					Tip.Instance().close();
				break;
			// Recruit result: adds the notice, updates the matching card and closes the tip whose
			// button sent 8333.
			case 8334:
				BarInfo sCon = new BarInfo();
				packet.get(sCon);
				rec_recruited(sCon);
				if (Tip.Instance().isActive())
					Tip.Instance().close();
				break;
			// With partners it is a full reload; without, only the countdown restarts and the flag
			// is cleared so TimeContent can fire again. The cast assumes setBarValue has already
			// installed the content.
			case 8342:
				BarInfo nRec = new BarInfo();
				packet.get(nRec);
				if (nRec.hasPartners()) {// 有新NPC
					setBarValue(nRec);
				} else {
					int countDownTime = nRec.getCountDown();
					countDown.resetEndDelayTime(countDownTime);
					((TimeContent) PubView.instance.content).send = false;
				}
				break;
			}

			event.consume();
		}
	};

	/**
	 * One card in the two-by-two grid: icon and name, profession and stunt labels in the top half,
	 * four stat labels in the bottom corners, and a centered recruited marker.
	 */
	private class PartnerPlan extends Container {
		Component comp_icon;
		Label[] lab_profs = new Label[4];
		Label lab_name;
		Label lab_prof;
		Label lab_skill;

		/**
		 * Null until setActor runs; the click handler checks it before showing a tip.
		 */
		PartnerActor actor;
		Component comp_recruited;

		PartnerPlan() {
			setFillParent(48, 48);
			setSkin(new StrokeContent(0xff000000, 0xff533d25));

			Container cont = new Container();
			cont.setFillParentWidth(true);
			cont.setFillParentHeight(50);
			cont.setLayoutManager(LMStack.horizontal_lastFilled);
			addChild(cont);

			comp_icon = new Component();
			comp_icon.setSize(64, 64);
			comp_icon.setMargin(10, 10, 0, 0);
			cont.addChild(comp_icon);

			Container cont_lab = new Container();
			cont_lab.setFillParentHeight(true);
			cont_lab.setLayoutManager(LMFlow.TopToBottom);
			cont.addChild(cont_lab);

			lab_name = new Label(" ", 0xffffffff, 20);
			lab_name.setClipToContent(true);
			cont_lab.addChild(lab_name);

			lab_prof = new Label(" ", 0xffffffff, 20);
			lab_prof.setClipToContent(true);
			cont_lab.addChild(lab_prof);

			lab_skill = new Label(" ", 0xfffe5400, 20);
			lab_skill.setClipToContent(true);
			cont_lab.addChild(lab_skill);

			// These starting texts are overwritten by setActor and cleanActor.
			lab_profs[0] = new Label("生命:10000", 0xff03defe, 20);
			lab_profs[0].setClipToContent(true);

			lab_profs[1] = new Label("外功:1000", 0xff03defe, 20);
			lab_profs[1].setClipToContent(true);

			lab_profs[2] = new Label("绝技:1000", 0xff03defe, 20);
			lab_profs[2].setClipToContent(true);

			lab_profs[3] = new Label("内功:1000", 0xff03defe, 20);
			lab_profs[3].setClipToContent(true);

			// Stats 2 and 3 sit 10 above the bottom; stats 0 and 1 go one label height higher,
			// e.g. a 24-high label gives a bottom margin of 34.
			lab_profs[2].setAlign(HAlign.Left, VAlign.Bottom);
			lab_profs[2].setMargin(10, 0, 0, 10);
			lab_profs[3].setAlign(HAlign.Right, VAlign.Bottom);
			lab_profs[3].setMargin(0, 0, 10, 10);

			lab_profs[0].setAlign(HAlign.Left, VAlign.Bottom);
			lab_profs[0].setMargin(10, 0, 0, lab_profs[2].height() + 10);
			lab_profs[1].setAlign(HAlign.Right, VAlign.Bottom);
			lab_profs[1].setMargin(0, 0, 10, lab_profs[3].height() + 10);

			addChild(lab_profs[0]);
			addChild(lab_profs[1]);
			addChild(lab_profs[2]);
			addChild(lab_profs[3]);

			// An 80×80 centered overlay, hidden and without skin until a partner with state 2 is
			// set.
			comp_recruited = new Component();
			comp_recruited.setSize(80, 80);
			comp_recruited.setAlign(HAlign.Center, VAlign.Center);
			addChild(comp_recruited);

			setOnTouchClickAction(new IAction() {

				@Override
				public void execute(Event event) {
					// Only partners in state 1 open a tip; state 2, the recruited state, does
					// nothing but consume the touch.
					if(actor != null && actor.getState() == 1){
						if (pCont == null) {
							pCont = new PartnerInfoCont();
						}
						pCont.setValue(actor);
						TouchEvent te = (TouchEvent) event;
						// Places the tip so it stays on screen: if it would pass the right edge it
						// is right-aligned at the touch x, and if it would pass the bottom it is
						// pinned 10 above the screen bottom. E.g. on an 800-wide screen a 240-wide
						// tip at x=600 gives 840 > 800, so it is right-aligned.
						if (te.x + pCont.width() > GameApp.Instance().width()) {
							if (te.y + pCont.height() > GameApp.Instance()
									.height()) {
								Tip.Instance().show(pCont,
										te.x,
										GameApp.Instance().height() - 10,
										HAlign.Right, VAlign.Bottom);
							} else
								Tip.Instance().show(pCont, te.x, te.y,
										HAlign.Right, VAlign.Top);
						} else if (te.y + pCont.height() > GameApp.Instance()
								.height()) {
							Tip.Instance().show(pCont, te.x,
									GameApp.Instance().height() - 10,
									HAlign.Left, VAlign.Bottom);
						} else
							Tip.Instance().show(pCont, te.x, te.y);
					}
					event.consume();
				}
			});
		}

		/**
		 * Fills every label and the icon from the partner, and shows or hides the recruited marker
		 * by state.
		 */
		void setActor(PartnerActor actor) {
			this.actor = actor;
			if (actor.getState() == 2) {
				comp_recruited.setSkin(new ImageSkin(ResManager
						.loadBitmap_ImgUi(181)));
				comp_recruited.setVisible(true);
			} else {
				comp_recruited.setSkin(null);
				comp_recruited.setVisible(false);
			}
			lab_name.setText(actor.getName());
			lab_prof.setText(GameApp.Instance().getXmlString(
					R.string.wxol_role_role_48_text)
					+ ":" + GameActor.getRoleProfInfo(actor.getProf()));
			lab_skill.setText(GameApp.Instance().getXmlString(
					R.string.wxol_role_role_49_text)
					+ ":" + actor.getStunt());

			// getProps() must have at least three entries, mapped in order to TITLES[1] to
			// TITLES[3].
			lab_profs[0].setText(TITLES[0] + actor.getLife());
			lab_profs[1].setText(TITLES[1] + actor.getProps()[0]);
			lab_profs[2].setText(TITLES[2] + actor.getProps()[1]);
			lab_profs[3].setText(TITLES[3] + actor.getProps()[2]);

			comp_icon.setSkin(new ImageSkin(ResManager
					.loadBitmap_IconHead(actor.getHead_icon())));
		}

		/**
		 * Blanks the labels to bare titles and drops the icon and marker skins.
		 */
		void cleanActor() {
			comp_recruited.setSkin(null);
			comp_recruited.setVisible(false);
			comp_icon.setSkin(null);
			lab_name.setText(" ");
			lab_prof.setText(" ");
			lab_skill.setText(" ");
			lab_profs[0].setText(TITLES[0]);
			lab_profs[1].setText(TITLES[1]);
			lab_profs[2].setText(TITLES[2]);
			lab_profs[3].setText(TITLES[3]);
		}
	}

	/**
	 * Detail tip for a grid card, 240 wide, with a recruit button that sends 8333 for the shown
	 * partner; its 8334 reply closes the tip in targetAction.
	 */
	private class PartnerInfoCont extends Container {
		Component comp_icon;
		Label[] lab_props = new Label[4];
		Label lab_name;
		Label lab_prof;
		Label lab_skill;
		Label lab_money;
		Label lab_level;

		RichText rich_skill;
		Button button;

		PartnerActor actor;

		PartnerInfoCont() {
			setWidth(240);
			setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
			setPadding(10);

			comp_icon = new Component();
			comp_icon.setSize(64, 64);
			addChild(comp_icon);

			lab_name = new Label(" ", 0xffffffff, 20);
			lab_name.setClipToContent(true);
			// Starts 74 from the left: the 64-wide icon plus a 10 gap.
			lab_name.setMargin(74, 0, 0, 0);
			addChild(lab_name);

			lab_level = new Label(" ", 0xffffffff, 20);
			lab_level.setClipToContent(true);
			lab_level.setMargin(74, lab_name.height(), 0, 0);
			addChild(lab_level);

			Container cont = new Container();
			cont.setFillParentWidth(true);
			cont.setLayoutManager(LMFlow.TopToBottom);
			// Starts 68 down, below the 64-high icon.
			cont.setMargin(0, 68, 0, 0);
			addChild(cont);

			lab_prof = new Label(" ", 0xffffffff, 20);
			lab_prof.setClipToContent(true);
			cont.addChild(lab_prof);

			lab_skill = new Label(" ", 0xffffffff, 20);
			lab_skill.setClipToContent(true);
			cont.addChild(lab_skill);

			rich_skill = new RichText(" ", 0xffffffff, 20);
			rich_skill.setFillParentWidth(true);
			rich_skill.setClipToContentHeight(true);
			cont.addChild(rich_skill);

			Container cont_prop = new Container();
			cont_prop.setFillParentWidth(true);
			// A two-row grid of stats: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
			cont_prop.setHeight(lab_prof.height() * 2);
			cont.addChild(cont_prop);

			for (int i = 0; i < lab_props.length; ++i) {
				lab_props[i] = new Label(TITLES[i], 0xff03defe, 20);
				lab_props[i].setClipToContent(true);
			}

			cont_prop.addChild(lab_props[0]);
			lab_props[1].setHAlign(HAlign.Right);
			lab_props[1].setMargin(0, 0, 10, 0);
			cont_prop.addChild(lab_props[1]);
			lab_props[2].setMargin(0, lab_props[0].height(), 0, 0);
			cont_prop.addChild(lab_props[2]);
			lab_props[3].setHAlign(HAlign.Right);
			lab_props[3].setMargin(0, lab_props[0].height(), 10, 0);
			cont_prop.addChild(lab_props[3]);

			Label lab = new Label(GameApp.Instance().getXmlString(
					R.string.wxol_role_1_text), 0xffffffff, 20);
			lab.setClipToContent(true);
			cont.addChild(lab);

			lab_money = new Label(" ", 0xffffffff, 20);
			lab_money.setClipToContent(true);
			cont.addChild(lab_money);

			button = new Button(GameApp.Instance().getXmlString(
					R.string.wxol_role_12_text));
			button.setSize(100, 36);
			button.setHAlign(HAlign.Center);
			button.setMargin(0, lab_money.height(), 0, 0);
			button.setOnTouchClickAction(new IAction() {

				@Override
				public void execute(Event event) {
					if (actor != null) {
						NetWaiting.startWait((short) 8333,
								(short) 8334);
						Packet packet = Packet
								.creatSendPacket((short) 8333);
						// Resetting first clears fields masked by an earlier send, so only field 1
						// is serialized by put; the mask stays set on this shared actor object
						// afterward.
						actor.maskReset();
						actor.maskField(1);// 只向服务器发送 伙伴id这个字段
											// 节省流量
						packet.put(actor);
						GameApp.Instance().getNetThread().pushPacket(packet);
					}
					event.consume();
				}
			});
			cont.addChild(button);
		}

		void setValue(PartnerActor actor) {
			this.actor = actor;

			lab_name.setText(actor.getName());
			lab_prof.setText(GameApp.Instance().getXmlString(
					R.string.wxol_role_role_48_text)
					+ ":"
					+ GameActor.getRoleProfInfo(actor.getProf()));
			lab_skill.setText(GameApp.Instance().getXmlString(
					R.string.wxol_role_role_49_text)
					+ ":" + actor.getStunt());
			lab_level.setText(GameApp.Instance().getXmlString(
					R.string.wxol_skill_4_text)
					+ ":" + actor.getLevel());

			lab_props[0].setText(TITLES[0] + actor.getLife());
			lab_props[1].setText(TITLES[1] + actor.getProps()[0]);
			lab_props[2].setText(TITLES[2] + actor.getProps()[1]);
			lab_props[3].setText(TITLES[3] + actor.getProps()[2]);

			comp_icon.setSkin(new ImageSkin(ResManager
					.loadBitmap_IconHead(actor.getHead_icon())));

			rich_skill.setText(actor.getStunDesc());

			lab_money.setText(actor.getRecruitMoney()
					+ GameApp.Instance().getXmlString(
							R.string.wxol_game_money_text));

			// A fixed height of twelve label lines plus the 68 offset and 10 padding, not measured
			// from the rich text; e.g. a 24-high label gives 366.
			setHeight(12 * lab_prof.height() + 68 + 10);

		}
	}

	/**
	 * Top-layer dialog listing partners that can be sent back, four per row, each row a container
	 * added as one list item.
	 */
	private class PartnerList extends ThemeDialog {
		ListBox partnerList;

		BackPartnerPlan[] plans;

		PartnerList() {
			setFillParent(90, 65);
			setTitle(GameApp.Instance().getXmlString(R.string.wxol_role_13_text));
			setAlign(HAlign.Center, VAlign.Center);
			setLayer(LayerFrame.Layer.top);

			partnerList = new ListBox();
			partnerList.setFillParent(true);
			partnerList.setHorizontalScrollable(false);
			addClientItem(partnerList);
		}

		/**
		 * Clears the old rows first so stale entries do not show while waiting for the 8336 reply.
		 */
		void reqList() {
			partnerList.clearChild();
			NetWaiting.startWait((short) 8335,
					(short) 8336);
			Packet packet = Packet.creatSendPacket((short) 8335);
			GameApp.Instance().getNetThread().pushPacket(packet);
		}

		/**
		 * Builds ceil(n/4) rows, filling each with up to four entries: for six partners, 6/4 = 1
		 * with remainder 2, so two rows of 4 and 2. An empty or null row 0 leaves the list empty
		 * and plans unchanged.
		 */
		void setPartners(data.partner.PartnerList list) {
			partnerList.clearChild();
			PartnerActor[] actors = list.getActors()[0];
			if (actors != null && actors.length > 0) {
				plans = new BackPartnerPlan[actors.length];
				int row = plans.length / 4;
				if (plans.length % 4 > 0) {
					row += 1;
				}

				int count = 0;
				int size = plans.length;
				for (int i = 0; i < row; ++i) {
					Container cont = new Container();
					cont.setFillParentWidth(true);
					cont.setFillParentHeight(49);
					if (i > 0) {
						cont.setMargin(0, 5, 0, 0);
					}
					cont.setLayoutManager(LMFlow.LeftToRight);
					for (int j = 0; count < size && j < 4; ++j) {
						plans[count] = new BackPartnerPlan();
						if (j > 0) {
							plans[count].setMargin(5, 0, 0, 0);
						}

						plans[count].setPartner(actors[count]);
						cont.addChild(plans[count]);
						count++;
					}
					partnerList.addItem(cont);
				}
			}
		}

		/**
		 * Hides the matching entry instead of rebuilding the list; it needs plans to have been
		 * filled by setPartners.
		 */
		void rec_back(PartnerActor actor) {//删除即表示直接不显示
			for (int i = 0; i < plans.length; ++i) {
				if (plans[i].actor.getId() == actor.getId()) {
					plans[i].setVisible(false);
					break;
				}
			}
		}

		/**
		 * Called from onClosed; drops all rows and the entry array.
		 */
		void clean() {
			partnerList.clearChild();
			plans = null;
		}
	}

	/**
	 * One dialog entry, 24% of the row width: a bordered info box that opens a detail tip on
	 * touch, and a send-back button that sends 8337.
	 */
	private class BackPartnerPlan extends Container {
		PartnerActor actor;

		Component comp_icon;
		Label lab_name;
		Label lab_prof;
		Label lab_level;

		Button but_back;

		BackPartnerPlan() {
			setFillParent(24, 100);
			setPadding(5);

			Container cont = new Container();
			cont.setFillParentWidth(true);
			cont.setPadding(5);
			cont.setSkin(new StrokeContent(0xff000000, 0xff533d25));
			cont.setOnTouchClickAction(new IAction() {

				@Override
				public void execute(Event event) {
					if (actor != null) {
						// A new tip is built on every touch, unlike the reused pCont.
						BackPartnerInfoCont pic = new BackPartnerInfoCont();
						pic.setValue(actor);
						TouchEvent te = (TouchEvent) event;
						// Same edge rules as the grid card's tip: right-aligned past the right
						// edge, pinned 10 above the bottom past the bottom edge.
						if (te.x + pic.width() > GameApp.Instance().width()) {
							if (te.y + pic.height() > GameApp.Instance()
									.height()) {
								Tip.Instance().show(pic,
										te.x,
										GameApp.Instance().height() - 10,
										HAlign.Right, VAlign.Bottom);
							} else
								Tip.Instance().show(pic, te.x, te.y,
										HAlign.Right, VAlign.Top);
						} else if (te.y + pic.height() > GameApp.Instance()
								.height()) {
							Tip.Instance().show(pic, te.x,
									GameApp.Instance().height() - 10,
									HAlign.Left, VAlign.Bottom);
						} else
							Tip.Instance().show(pic, te.x, te.y);
					}

					event.consume();
				}
			});
			addChild(cont);

			comp_icon = new Component();
			comp_icon.setSize(54, 54);
			comp_icon.setVAlign(VAlign.Center);
			comp_icon.setSkin(new StrokeContent(0xff000000, 0xff533d25));
			cont.addChild(comp_icon);

			lab_name = new Label(GameApp.Instance().getXmlString(
					R.string.wxol_role_14_text), 0xffffffff, 20);
			lab_name.setClipToContent(true);
			// Negative and reduced offsets pack the three lines closer than their label heights,
			// so the box's three-line height below is enough.
			lab_name.setMargin(64, -2, 0, 0);
			cont.addChild(lab_name);

			lab_prof = new Label(GameApp.Instance().getXmlString(
					R.string.wxol_role_role_56_text), 0xffffffff, 20);
			lab_prof.setClipToContent(true);
			lab_prof.setMargin(64, lab_name.height() - 4, 0, 0);
			cont.addChild(lab_prof);

			lab_level = new Label(GameApp.Instance().getXmlString(
					R.string.wxol_skill_4_text), 0xffffffff, 20);
			lab_level.setClipToContent(true);
			lab_level.setMargin(64, lab_name.height() * 2 - 6, 0, 0);
			cont.addChild(lab_level);

			cont.setHeight(lab_name.height() * 3);

			but_back = new Button(GameApp.Instance().getXmlString(
					R.string.wxol_role_8_text));
			but_back.setSize(80, 34);
			but_back.setAlign(HAlign.Center, VAlign.Bottom);
			but_back.setOnTouchClickAction(new IAction() {

				@Override
				public void execute(Event event) {
					if (actor != null) {
						// Waits for 8338, which hides this entry and closes any open tip.
						NetWaiting.startWait((short) 8337,
								(short) 8338);
						Packet packet = Packet
								.creatSendPacket((short) 8337);
						// Same masking as the recruit request, so only field 1 of the partner is
						// sent.
						actor.maskReset();
						actor.maskField(1);// 只向服务器发送 伙伴id这个字段
											// 节省流量
						packet.put(actor);
						GameApp.Instance().getNetThread().pushPacket(packet);
					}
					event.consume();
				}
			});
			addChild(but_back);
		}

		/**
		 * Fills name, profession, level and icon; the entry's own click and button use the stored
		 * actor.
		 */
		void setPartner(PartnerActor actor) {
			this.actor = actor;
			lab_name.setText(actor.getName());
			lab_prof.setText(GameApp.Instance().getXmlString(
					R.string.wxol_role_role_48_text)
					+ ":"
					+ GameActor.getRoleProfInfo(actor.getProf()));

			lab_level.setText(GameApp.Instance().getXmlString(
					R.string.wxol_skill_4_text)
					+ ":" + actor.getLevel());

			comp_icon.setSkin(new ImageSkin(ResManager
					.loadBitmap_IconHead(actor.getHead_icon())));

		}
	}

	/**
	 * Detail tip for a dialog entry: the same layout as PartnerInfoCont without the money line,
	 * with a button that sends 8337.
	 */
	private class BackPartnerInfoCont extends Container {
		Component comp_icon;
		Label[] lab_props = new Label[4];
		Label lab_name;
		Label lab_prof;
		Label lab_skill;
		Label lab_level;

		RichText rich_skill;
		Button button;

		PartnerActor actor;

		BackPartnerInfoCont() {
			setWidth(240);
			setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
			setPadding(10);

			comp_icon = new Component();
			comp_icon.setSize(64, 64);
			addChild(comp_icon);

			lab_name = new Label(" ", 0xffffffff, 20);
			lab_name.setClipToContent(true);
			lab_name.setMargin(74, 0, 0, 0);
			addChild(lab_name);

			lab_level = new Label(" ", 0xffffffff, 20);
			lab_level.setClipToContent(true);
			lab_level.setMargin(74, lab_name.height(), 0, 0);
			addChild(lab_level);

			Container cont = new Container();
			cont.setFillParentWidth(true);
			cont.setLayoutManager(LMFlow.TopToBottom);
			cont.setMargin(0, 68, 0, 0);
			addChild(cont);

			lab_prof = new Label(" ", 0xffffffff, 20);
			lab_prof.setClipToContent(true);
			cont.addChild(lab_prof);

			lab_skill = new Label(" ", 0xffffffff, 20);
			lab_skill.setClipToContent(true);
			cont.addChild(lab_skill);

			rich_skill = new RichText(" ", 0xffffffff, 20);
			rich_skill.setFillParentWidth(true);
			rich_skill.setClipToContentHeight(true);
			cont.addChild(rich_skill);

			Container cont_prop = new Container();
			cont_prop.setFillParentWidth(true);
			cont_prop.setHeight(lab_prof.height() * 2);
			cont.addChild(cont_prop);

			for (int i = 0; i < lab_props.length; ++i) {
				lab_props[i] = new Label(TITLES[i], 0xff03defe, 20);
				lab_props[i].setClipToContent(true);
			}

			cont_prop.addChild(lab_props[0]);
			lab_props[1].setHAlign(HAlign.Right);
			lab_props[1].setMargin(0, 0, 10, 0);
			cont_prop.addChild(lab_props[1]);
			lab_props[2].setMargin(0, lab_props[0].height(), 0, 0);
			cont_prop.addChild(lab_props[2]);
			lab_props[3].setHAlign(HAlign.Right);
			lab_props[3].setMargin(0, lab_props[0].height(), 10, 0);
			cont_prop.addChild(lab_props[3]);

			button = new Button(GameApp.Instance().getXmlString(
					R.string.wxol_role_8_text));
			button.setSize(100, 36);
			button.setHAlign(HAlign.Center);
			// Gap above the button is one label height, taken from lab_skill.
			button.setMargin(0, lab_skill.height(), 0, 0);
			button.setOnTouchClickAction(new IAction() {

				@Override
				public void execute(Event event) {
					if (actor != null) {
						NetWaiting.startWait((short) 8337,
								(short) 8338);
						Packet packet = Packet
								.creatSendPacket((short) 8337);
						// Same masking as the other send requests, so only field 1 of the partner
						// is serialized.
						actor.maskReset();
						actor.maskField(1);// 只向服务器发送 伙伴id这个字段
											// 节省流量
						packet.put(actor);
						GameApp.Instance().getNetThread().pushPacket(packet);
					}
					event.consume();
				}
			});
			cont.addChild(button);
		}

		void setValue(PartnerActor actor) {
			this.actor = actor;

			lab_name.setText(actor.getName());
			lab_prof.setText(GameApp.Instance().getXmlString(
					R.string.wxol_role_role_48_text)
					+ ":"
					+ GameActor.getRoleProfInfo(actor.getProf()));
			lab_skill.setText(GameApp.Instance().getXmlString(
					R.string.wxol_role_role_49_text)
					+ ":" + actor.getStunt());
			lab_level.setText(GameApp.Instance().getXmlString(
					R.string.wxol_skill_4_text)
					+ ":" + actor.getLevel());

			lab_props[0].setText(TITLES[0] + actor.getLife());
			lab_props[1].setText(TITLES[1] + actor.getProps()[0]);
			lab_props[2].setText(TITLES[2] + actor.getProps()[1]);
			lab_props[3].setText(TITLES[3] + actor.getProps()[2]);

			comp_icon.setSkin(new ImageSkin(ResManager
					.loadBitmap_IconHead(actor.getHead_icon())));

			rich_skill.setText(actor.getStunDesc());

			// A fixed height of eight label lines plus 68 and 10; e.g. a 24-high label gives 270.
			setHeight(10 + lab_prof.height() * 8 + 68);
		}
	}

	/**
	 * Installed as the view's content only for its per-frame update; onDraw draws nothing.
	 */
	private class TimeContent extends Drawable {
		/**
		 * Set after 8341 is pushed; cleared by setBarValue and by an 8342 reply without partners.
		 */
		boolean send = false;

		@Override
		public void update() {
			super.update();
			// Together with the flag, this sends 8341 once per countdown end rather than on every
			// frame after it ends.
			if (countDown.isTimeEnd() && !send) {
				//倒计时结束时发送一个包过去
				Packet packet = Packet.creatSendPacket((short) 8341);
				GameApp.Instance().getNetThread().pushPacket(packet);
				send = true;// 给服务器发送
			}
		}

		@Override
		public void onDraw(Canvas c, Component ui) {

		}

	}
}
