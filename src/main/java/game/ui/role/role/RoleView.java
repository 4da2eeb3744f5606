/*
 * Shows an account's roles as tabs, one page per role, each page a RolePane with portrait, six
 * equipment slots, stats and function buttons. Two singletons exist: instance follows the player's
 * own account and redraws on account-refresh events, while otherRoleView shows another account,
 * requests its data when opened and fills itself when a packet of type 8256 arrives.
 * setAccountActor stores the account and redraws only while the view is active; refresh grows the
 * tab pages to the role count and hides surplus heads. Switching tabs refreshes the follower
 * views, and the getOut flow confirms with the user before sending the selected role.
 */
package game.ui.role.role;

import android.graphics.Rect;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;

import config.data.event.AccountRefreshEvent;

import data.actor.AccountActor;
import data.actor.GameActor;
import data.function.Functions;
import data.item.ItemGrid;

import game.action.func.FuncAction;
import game.data.delegate.AccountActorDelegate;
import game.ui.bag.RoleBag;
import game.ui.content.AnimContent;
import game.ui.content.ItemContent;
import game.ui.skin.ProgressInsideSkin;
import game.ui.skin.XmlResManager;
import game.ui.skin.XmlSkin;
import game.ui.tip.Tip;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.app.platform.MainFrame;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.MessageBox;
import mgui.control.RichText;
import mgui.control.TabView;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.content.TextContent;

/**
 * 角色信息界面
 */
public final class RoleView extends GameModuleView {
	/**
	 * Viewer for other accounts; initialize, refresh and onOpened branch on whether this is
	 * instance.
	 */
	public static final RoleView otherRoleView = new RoleView();
	public static final RoleView instance = new RoleView();

	/**
	 * Created lazily by showRoleProperty and registered as a follow view only then, so
	 * onRoleSelectChanged refreshes it only once it exists.
	 */
	private RolePropertyView roleProView = null;
	
	/**
	 * One skin object shared by all six equipment slots of every RolePane; it is loaded in
	 * initialize, before refresh builds any pane.
	 */
	private Drawable equipGridSkin = null;

	/**
	 * Account whose roles are shown; while it is null refresh changes nothing and the previous
	 * content stays.
	 */
	AccountActor actor = null;
	
	/**
	 * One page per role in role order; pages are added in refresh but never removed, so surplus
	 * pages stay with hidden heads.
	 */
	private TabView roleTabView = null;

	/**
	 * Private so only the two static views exist, each a fixed 280 by 400 centred window.
	 */
	private RoleView() {
		super();
		setAlign(HAlign.Center, VAlign.Center);
		setSize(280, 400);
	}

	@Override
	protected void initialize() {
		if (equipGridSkin == null) {
			equipGridSkin = XmlSkin.load(
					R.drawable.item_grid,
					R.drawable.item_grid_select);
		}

		roleTabView = new TabView();
		roleTabView.setSkin(new TabView.TabSkin());
		roleTabView.setStyle((byte) 3);
		roleTabView.setHeadSpace(70);
		roleTabView.setHeight(320);
		roleTabView.setFillParentWidth(true);
		// Tab switches run onRoleSelectChanged so the follower views show the newly selected role.
		roleTabView.setSelectChangedAction(onRoleSelectChanged);
		addClientItem(roleTabView);

		// The own view takes its account from the delegate and redraws on account-refresh events
		// matched by key 8191; the other view instead waits for packets of type 8256.
		if (this == instance) {
			setAccountActor(AccountActorDelegate.instance.mAccountActor());
			int bindActKey = AccountRefreshEvent.creatMatchKey((short) 8191);
			bindAction(bindActKey, rcvUpdatePacketAction);
		}
		else {
			setOnNetRcvAction((short) 8256, new IAction() {
				@Override
				public void execute(Event context) {
					Packet packet = ((NetPacket) context).packet;
					AccountActor acActor = new AccountActor();
					packet.get(acActor);
					// Accepts the decoded account when none is set yet or its ID matches. Example:
					// after showOtherRoleView(1001) a reply with ID 1001 replaces the placeholder,
					// while one with ID 2002 is ignored; both are consumed.
					if (actor == null
							|| actor.getAccountID() == acActor.getAccountID()) {
						setAccountActor(acActor);
					}
					context.consume();
				}
			});
		}

		addCoexistView(RoleBag.instance);
		addFollowView(MedicinalView.instance);
		addFollowView(TrainView.instance);
	}

	@Override
	protected void refresh() {

		if (actor != null) {
			GameActor[] roles = actor.getRoles();
			// Null roles means the account data has not arrived, so the tabs are hidden and a
			// waiting title is shown instead.
			if (roles != null) {
				roleTabView.setVisible(true);
				StringBuffer sb = new StringBuffer();
				// The first role's name heads the title; a positive ranking is appended between
				// two localized strings.
				GameActor hero = roles[0];
				sb.append(hero.getName());
				if(actor.getRanking() > 0) {
					sb.append(' ');
					sb.append(GameApp.Instance().getXmlString(R.string.wxol_role_role_51_text));
					sb.append(actor.getRanking());
					sb.append(GameApp.Instance().getXmlString(R.string.wxol_role_role_52_text));
				}
				setTitle(sb.toString());

				// Pages are only ever added: with 3 roles after an earlier 5, the tab view keeps 5
				// pages and the loop below hides heads 3 and 4.
				while (roleTabView.pageNum() < roles.length) {
					roleTabView.addPage(new Component(), new RolePane());
				}

				Component tabHead;
				Component tabBody;
				for (int i = 0; i < roleTabView.pageNum(); ++i) {
					tabHead = roleTabView.getHead(i);
					tabBody = roleTabView.getBody(i);
					if (i < roles.length) {
						TextContent tc = new TextContent(roles[i].getName());
						tc.setVAlign(VAlign.Center);
						tc.setHAlign(HAlign.Center);
						tabHead.setContent(tc);
						tabHead.setHeight(36);
						((RolePane) tabBody).setRole(roles[i], this == instance);
						// Identity comparison with the delegate's account object: buttons are
						// built only for the own account, never for the placeholder or
						// packet-decoded accounts of the other view. The first tab gets the
						// own-role button set, later tabs the other set.
						if (actor == AccountActorDelegate.instance.mAccountActor()) {
							((RolePane) tabBody).refreshButton(i == 0, roles[i]);
						}
						tabHead.setVisible(true);
					}
					else {
						tabHead.setVisible(false);
					}
				}
				// Keeps the selection in range when the role count shrinks, e.g. a selection of 4
				// with 3 roles moves to page 2.
				if (roleTabView.selectPageIndex() >= roles.length) {
					roleTabView.setSelectPage(roles.length - 1);
				}
			}
			else {
				roleTabView.setVisible(false);
				setTitle(new StringBuilder()
						.append(GameApp.Instance().getXmlString(
								R.string.wxol_role_role_50_text)).append("....")
						.toString());
			}
		}

	}
	
	/**
	 * Creates the property view on first use; while it is already active a second call does
	 * nothing.
	 */
	public void showRoleProperty(){
		if(roleProView == null) {
			roleProView = new RolePropertyView(this);
			addFollowView(roleProView);
		}
		else if(roleProView.isActive()) {
			return;
		}
		roleProView.open();
	}

	/** 角色信息面板 */
	private class RolePane extends Container {
		Container roleContainer = null;
		Container proContainer = null;
		Container buttonContainer = null;
		Label roleName = null;
		
		Label credit = null;		//成就点
		Component exp = null;	//经验
		ProgressInsideSkin expSkin = null;
		Label expInfo = null;
		
		Component show = null;
		/**
		 * Slots 0 to 2 sit on the left, 3 to 5 right-aligned, stacked 48 px apart.
		 */
		Component[] equips = null;
		Label maxHp = null;
		Label professional = null;
		RichText skill = null;
		Label basePro1 = null;
		Label basePro2 = null;
		Label basePro3 = null;
		Label power = null;
		
		Button trainButton = null;
		Button medicinalButton = null;
		Button skillButton = null;
		Button getOutButton = null;
		Button smritiButton = null;
		
		/**
		 * Builds the pane top to bottom: the role area with name, credit, experience bar, portrait
		 * and slots, then the stats area, then an empty button row that refreshButton fills.
		 */
		RolePane() {
			super();
			setLayoutManager(LMFlow.TopToBottom);
			setFocusScope(true);
			setPadding(2);
			
			roleContainer = new Container();
			roleContainer.setHeight(220);
			roleContainer.setFillParentWidth(true);
			
			roleName = new Label();
			roleName.setTextColor(0xffffffff);
			roleName.setClipToContent(true);
			roleContainer.addChild(roleName);
			
			credit = new Label();
			credit.setTextColor(0xff00ccff);
			credit.setMargin(0, 20);
			credit.setClipToContent(true);
			roleContainer.addChild(credit);
			
			exp = new Component();
			exp.setFillParentWidth(true);
			exp.setVAlign(VAlign.Bottom);
			exp.setHeight(20);
			expSkin = new ProgressInsideSkin();
			expSkin.setSkin(XmlResManager.load(R.drawable.ui_progress_inside_xml));
			exp.setSkin(expSkin);
			exp.setContent(XmlSkin.load(R.drawable.ui_progress_xml));
			roleContainer.addChild(exp);
			
			expInfo = new Label();
			expInfo.setFillParentWidth(true);
			expInfo.setClipToContentHeight(true);
			expInfo.setTextColor(0xffffffff);
			expInfo.setTextSize(12);
			expInfo.setVAlign(VAlign.Bottom);
			expInfo.setMargin(0, 0, 0, 1);
			expInfo.setContentHAlign(HAlign.Center);
			roleContainer.addChild(expInfo);
			
			show = new Component();
			show.setSize(117, 155);
			show.setHAlign(HAlign.Center);
			show.setVAlign(VAlign.Center);
			// Touching the portrait opens the role property view.
			show.setOnTouchDownAction(showRoleProView);
			roleContainer.addChild(show);

			equips = new Component[6];
			for (int i = 0; i < equips.length; ++i) {
				equips[i] = new Component();
				equips[i].setPadding(4);
				equips[i].setSize(46, 46);
				equips[i].setFocusable(true);
				equips[i].setSkin(equipGridSkin);
				// The second margin value is i*48+50 on the left and (i-3)*48+50 on the right, so
				// slot 1 and slot 4 both sit at 98 and face each other.
				if (i < 3) {
					equips[i].setMargin(5, i * 48 + 50);
				}
				else {
					equips[i].setHAlign(HAlign.Right);
					equips[i].setMargin(5, (i - 3) * 48 + 50);
				}
				roleContainer.addChild(equips[i]);
			}
			addComponent(roleContainer);

			proContainer = new Container();
			proContainer.setHeight(90);
			proContainer.setMargin(0, 10, 0, 0);
			proContainer.setFillParentWidth(true);
			// Wrapping left to right, the 60 and 40 fill values pair up into rows: HP with the
			// first base stat, profession with the second, skill with the third, and power alone
			// on the last row.
			proContainer.setLayoutManager(LMFlow.LeftToRightWrap);

			maxHp = new Label();
			maxHp.setFillParent(60, 0);
			maxHp.setClipToContentHeight(true);
			maxHp.setTextColor(0xfffff600);
			proContainer.addChild(maxHp);

			basePro1 = new Label();
			basePro1.setFillParent(40, 0);
			basePro1.setClipToContentHeight(true);
			basePro1.setTextColor(0xfffff600);
			proContainer.addChild(basePro1);
			
			professional = new Label();
			professional.setFillParent(60, 0);
			professional.setClipToContentHeight(true);
			professional.setTextColor(0xfffff600);
			proContainer.addChild(professional);

			basePro2 = new Label();
			basePro2.setFillParent(40, 0);
			basePro2.setClipToContentHeight(true);
			basePro2.setTextColor(0xfffff600);
			proContainer.addChild(basePro2);
			
			skill = new RichText();
			skill.setFillParent(60, 0);
			skill.setClipToContentHeight(true);
			skill.setTextColor(0xFFFF31CC);
			proContainer.addChild(skill);
			
			basePro3 = new Label();
			basePro3.setFillParent(40, 0);
			basePro3.setClipToContentHeight(true);
			basePro3.setTextColor(0xfffff600);
			proContainer.addChild(basePro3);

			power = new Label();
			power.setFillParentWidth(true);
			power.setClipToContentHeight(true);
			power.setTextColor(0xff00ccff);
			proContainer.addChild(power);
			
			addComponent(proContainer);
			
			// Left empty here; refreshButton adds the buttons on its first call.
			buttonContainer = new Container();
			buttonContainer.setHeight(30);
			buttonContainer.setFillParentWidth(true);
			buttonContainer.setLayoutManager(LMFlow.LeftToRight_HCenter);
			addComponent(buttonContainer);
		}

		// 刷新按钮布局
		void refreshButton(boolean isMy, final GameActor actor) {
			// isMy picks the button set for the first role; buttons are created once, when the row
			// is still empty, and later calls only switch their visibility.
			if (isMy) {
				if(!buttonContainer.hadChild()) {
					skillButton = new Button(GameApp.Instance().getXmlString(R.string.wxol_name_func_5_text));
					skillButton.setSize(60, 30);
					skillButton.setOnTouchClickAction(new FuncAction(skillButton, (short) 5, null));
					buttonContainer.addChild(skillButton);
					
					trainButton = new Button(GameApp.Instance().getXmlString(R.string.wxol_name_func_29_text));
					trainButton.setSize(60, 30);
					trainButton.setOnTouchClickAction(new FuncAction(trainButton, (short) 29, null));
					buttonContainer.addChild(trainButton);
					
					medicinalButton = new Button(GameApp.Instance().getXmlString(R.string.wxol_name_func_30_text));
					medicinalButton.setSize(60, 30);
					medicinalButton.setOnTouchClickAction(new FuncAction(medicinalButton, (short) 30, null));
					buttonContainer.addChild(medicinalButton);
				}
				// Each button is shown only while its function ID is open in
				// Functions.myFunctions.
				if(Functions.myFunctions.isOpenFunction((short) 5)) {
					skillButton.setVisible(true);
				}
				else {
					skillButton.setVisible(false);
				}
				if(Functions.myFunctions.isOpenFunction((short) 29)) {
					trainButton.setVisible(true);
				}
				else {
					trainButton.setVisible(false);
				}
				if(Functions.myFunctions.isOpenFunction((short) 30)) {
					medicinalButton.setVisible(true);
				}
				else {
					medicinalButton.setVisible(false);
				}
			}
			else {
				// Other roles get getOutButton, train and medicinal buttons in the row, plus a
				// smriti button placed in the role area instead.
				if(!buttonContainer.hadChild()) {
					getOutButton = new Button(GameApp.Instance().getXmlString(R.string.wxol_name_func_32_text));
					getOutButton.setSize(60, 30);
					// getoutClickAction rechecks function 32 before asking for confirmation.
					getOutButton.setOnTouchClickAction(getoutClickAction);
					buttonContainer.addChild(getOutButton);
					
					trainButton = new Button(GameApp.Instance().getXmlString(R.string.wxol_name_func_29_text));
					trainButton.setSize(60, 30);
					trainButton.setOnTouchClickAction(new FuncAction(trainButton, (short) 29, null));
					buttonContainer.addChild(trainButton);
					
					medicinalButton = new Button(GameApp.Instance().getXmlString(R.string.wxol_name_func_30_text));
					medicinalButton.setSize(60, 30);
					medicinalButton.setOnTouchClickAction(new FuncAction(medicinalButton, (short) 30, null));
					buttonContainer.addChild(medicinalButton);
					
					smritiButton = new Button(GameApp.Instance().getXmlString(R.string.wxol_name_func_33_text));
					smritiButton.setSize(70, 30);
					smritiButton.setMargin(0, 5, 5, 0);
					smritiButton.setHAlign(HAlign.Right);
					roleContainer.addChild(smritiButton);
				}
				if(Functions.myFunctions.isOpenFunction((short) 32)) {
					getOutButton.setVisible(true);
				}
				else {
					getOutButton.setVisible(false);
				}
				if(Functions.myFunctions.isOpenFunction((short) 29)) {
					trainButton.setVisible(true);
				}
				else {
					trainButton.setVisible(false);
				}
				if(Functions.myFunctions.isOpenFunction((short) 30)) {
					medicinalButton.setVisible(true);
				}
				else {
					medicinalButton.setVisible(false);
				}
				
				// The smriti button also needs the role's getIsCanSmriti flag; its click action is
				// rebound on each call and passes RoleView.instance.
				if(Functions.myFunctions.isOpenFunction((short) 33)) {
					if(actor.getIsCanSmriti()) {
						smritiButton.setVisible(true);
						smritiButton.setOnTouchClickAction(
								new FuncAction(smritiButton, (short) 33, RoleView.instance));
					}
					else {
						smritiButton.setVisible(false);
					}
				}
				else {
					smritiButton.setVisible(false);
				}
			}
		}

		/**
		 * Fills every label from the role; strProf stays empty for languages other than cn and tw.
		 */
		void setRole(final GameActor role, boolean isShowItemOprateBtn) {
			String strProf = "";
			switch (MainFrame.Instance().getLanguage()) {
			case cn:
				strProf = GameActor.PROF[role.getRoleProf()];
				break;
			case tw:
				strProf = GameActor.PROF_TW[role.getRoleProf()];
				break;
			}
			roleName.setText(new StringBuilder(String.valueOf(role.getName())).append("  ")
					.append(role.getLevel())
					.append(GameApp.Instance().getXmlString(R.string.wxol_forge_12_text)).toString());
			// Credit and power belong to the account, so they show only on the page whose actor ID
			// equals the account ID and are cleared elsewhere.
			if(role.getActorID() == actor.getAccountID()) {
				credit.setText(new StringBuilder(String.valueOf(GameApp.Instance().getXmlString(R.string.wxol_credit_text))).append(":").append(actor.getCredit()).toString());
				power.setText(new StringBuilder(String.valueOf(GameApp.Instance().getXmlString(R.string.wxol_power_text))).append(":").append(actor.getPower()).toString());
			}
			else {
				credit.setText("");
				power.setText("");
			}
			
			// Bar and text use the same pair, e.g. 350 of 1000 draws a partly filled bar and the
			// text 350/1000.
			expSkin.setMaxCount(role.getMaxEXP());
			expSkin.setCurCount(role.getCurEXP());
			expInfo.setText(new StringBuilder(String.valueOf(GameApp.Instance().getXmlString(R.string.wxol_exp_text)))
									.append(":")
									.append(role.getCurEXP())
									.append("/")
									.append(role.getMaxEXP()).toString());
			
			show.setContent(new AnimContent(role.getAppearance(), 0x0));
			// Each of the six slots reads the matching index, so this array needs at least six
			// entries.
			ItemGrid[] equipsItem = role.getEuips();
			
			for (int i = 0; i < equips.length; ++i) {
				equips[i].setContent(new ItemContent(equipsItem[i]));
				// Item operation buttons in a slot's tip appear only in the own view.
				equips[i].setOnTouchClickAction(new RoleItemTip.ShowAction(
						equips[i], isShowItemOprateBtn));
			}
			maxHp.setText(new StringBuilder(String.valueOf(GameApp.Instance().getXmlString(R.string.wxol_role_role_55_text))).append(":")
					.append(role.getMaxHP()).toString());
			professional.setText(new StringBuilder(String.valueOf(GameApp.Instance().getXmlString(R.string.wxol_role_role_56_text))).append(":").append(strProf).toString());
			skill.setText("@{u}" + GameApp.Instance().getXmlString(R.string.wxol_role_role_57_text) + ":" + role.getStuntName());
			// Tapping the skill line shows the stunt description in a tip anchored 5 px left of
			// the label's right edge, at its top.
			skill.setOnTouchClickAction(new IAction() {
				@Override
				public void execute(Event context) {
					Rect rect = skill.clientArea();					
					Tip.Instance().show(new SkillDescContent(role.getStunDesc()), rect.right - 5, rect.top);
					Tip.Instance().setPadding(5, 5, 5, 5);
					context.consume();
				}
			});
			// Each stat is base plus added value, e.g. base 30 and add 12 shows 42.
			basePro1.setText(new StringBuilder(String.valueOf(GameApp.Instance().getXmlString(R.string.wxol_role_role_23_text))).append(":")
											.append(role.getBase_external() + role.getAdd_external()).toString());
			basePro2.setText(new StringBuilder(String.valueOf(GameApp.Instance().getXmlString(R.string.wxol_role_role_24_text))).append(":")
											.append(role.getBase_stunt() + role.getAdd_stunt()).toString());
			basePro3.setText(new StringBuilder(String.valueOf(GameApp.Instance().getXmlString(R.string.wxol_role_role_25_text))).append(":")
											.append(role.getBase_internals() + role.getAdd_internals()).toString());
		}
	}
	
	/**
	 * Asks for confirmation naming the selected role; getOutAction is the confirm action that
	 * sends the request.
	 */
	public void getOut() {
		int select = roleTabView.selectPageIndex();
		MessageBox.query(new StringBuilder(String.valueOf(GameApp.Instance().getXmlString(R.string.wxol_role_role_53_text)))
									.append(actor.getRoles()[select].getName())
									.append(GameApp.Instance().getXmlString(R.string.wxol_role_role_54_text)).toString(),  
									getOutAction, null);
	}

	// 获取当前点选的角色信息
	public GameActor getSelectRole() {
		// The page index maps straight to the roles array because pages are created in role order.
		return (roleTabView == null) ? null : actor.getRoles()[roleTabView.selectPageIndex()];
	}
	public int getSelectRoleIndex() {
		// Returns -1 until initialize has created the tab view.
		return (roleTabView == null) ? -1 : roleTabView.selectPageIndex();
	}

	/**
	 * Redraws immediately only while the view is active.
	 */
	public void setAccountActor(AccountActor actor) {
		this.actor = actor;
		if (isActive()) {
			refresh();
		}
	}
	
	/**
	 * Installs a placeholder account holding only the ID so the packet handler accepts the
	 * matching reply, then opens the view, whose onOpened sends the request.
	 */
	public static void showOtherRoleView(int accountID) {
		AccountActor aactor = new AccountActor();
		aactor.setAccountID(accountID);
		otherRoleView.setAccountActor(aactor);
		otherRoleView.open();
	}

	@Override
	public void onOpened() {
		// Only the other view requests data: packet 8249 carries a GameActor holding the account
		// ID with field mask 1.
		if (this != instance) {
			Packet packet = Packet.creatSendPacket((short) 8249);
			GameActor gactor = new GameActor();
			gactor.setActorID(actor.getAccountID());
			gactor.maskField(1);
			packet.put(gactor);
			GameApp.Instance().getNetThread().pushPacket(packet);
		}
	}

	/**
	 * Bound to account-refresh events in the own view; redraws from the current account.
	 */
	private IAction rcvUpdatePacketAction = new IAction() {
		@Override
		public void execute(Event context) {
			refresh();
		}
	};
	
	// 切换角色时刷新跟随的界面
	private final IAction onRoleSelectChanged = new IAction() {
		@Override
		public void execute(Event context) {
			// Skips work before initialize has built the tab view; follower views refresh only if
			// created or active.
			if(roleTabView != null){
				if(roleProView != null) {
					roleProView.refresh();
				}
				if(TrainView.instance.isActive()) {
					TrainView.instance.refresh();
				}
				if(MedicinalView.instance.isActive()) {
					MedicinalView.instance.refresh();
				}
			}
		}
	};
	private IAction showRoleProView = new IAction() {
		@Override
		public void execute(Event context) {
			showRoleProperty();
			if(context !=  null) {
				context.consume();
			}
		}
	};
	// 请出门客
	private IAction getoutClickAction = new IAction() {
		@Override
		public void execute(Event context) {
			// Rechecks function 32 at click time, so a closed function makes the click a no-op
			// that is still consumed.
			if(Functions.myFunctions.isOpenFunction((short) 32)) {
				getOut();
			}
			context.consume();
		}
	};

	
	private IAction getOutAction = new IAction() {
		@Override
		public void execute(Event context) {
			// The selection is read at confirmation time; the mask is reset and only field 1
			// marked, so that one field of the selected role goes into packet 8280.
			int select = roleTabView.selectPageIndex();
			Packet packet = Packet.creatSendPacket((short) 8280);
			GameActor gameActor = actor.getRoles()[select];
			gameActor.maskReset();
			gameActor.maskField(1);
			packet.put(gameActor);
			GameApp.Instance().getNetThread().pushPacket(packet);
			if(context != null) {
				context.consume();
			}
		}
	};
}
