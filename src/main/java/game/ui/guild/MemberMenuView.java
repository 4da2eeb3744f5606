/*
 * Shows a small pop-up menu of actions for one guild member near a touch point. setInfo stores the
 * member, rebuilds one button per requested menu code, keeps the menu inside the game window and
 * opens it. Each code from 0 to 3 picks both a label in MENUS and one of four click actions. The
 * actions read the stored member when clicked, so they act on whoever setInfo was last given, and
 * then close the menu.
 */
package game.ui.guild;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameWnd;
import com.game.wnd.NetWaiting;

import data.actor.GameActor;
import data.guild.GuildMemberInfo;

import game.data.delegate.AccountActorDelegate;
import game.ui.chat.ChatWindow;
import game.ui.role.role.RoleView;
import game.ui.skin.XmlSkin;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.LayerFrame;
import mgui.control.Window;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

// 成员选项菜单
public class MemberMenuView extends Window {
	/**
	 * Created when the class loads, before MENUS is filled; this works because the constructor
	 * never reads MENUS.
	 */
	public static MemberMenuView instance = new MemberMenuView();

	/**
	 * Indexed by the menu codes passed to setInfo, so a code's position here must match its case
	 * in the switch there.
	 */
	public static final String[] MENUS = new String[] {
			GameApp.Instance().getXmlString(R.string.wxol_select_detail),
			GameApp.Instance().getXmlString(R.string.wxol_add_friend),
			GameApp.Instance().getXmlString(R.string.wxol_button_text_3),
			GameApp.Instance().getXmlString(R.string.wxol_getout_guild) };

	private Label name;
	private Container butCont;
	private GuildMemberInfo member;

	private MemberMenuView() {
		setSize(160, 100);
		setLayoutManager(LMFlow.TopToBottom_LastFilled);
		setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		setLayer(LayerFrame.Layer.top);

		Container titleCont = new Container();
		titleCont.setSize(160, 30);
		addComponent(titleCont);

		name = new Label("");
		name.setTextColor(0xffffffff);
		name.setTextSize(20);
		name.setAlign(HAlign.Center, VAlign.Center);
		name.setClipToContent(true);
		titleCont.addChild(name);

		/**
		 * 关闭按钮
		 */
		Button exit = new Button();
		exit.setHAlign(HAlign.Right);
		exit.setVAlign(VAlign.Top);
		exit.setSize(48, 48);
		exit.setMargin(0, -12, -12, 0);
		exit.setButtonSkin(XmlSkin.load(R.drawable.btn_close_normal),
				XmlSkin.load(R.drawable.btn_close_press), null);
		exit.setOnTouchClickAction(new IAction() {
			@Override
			public void execute(Event context) {
				MemberMenuView.this.close();
				context.consume();
			}
		});
		titleCont.addChild(exit);

		butCont = new Container();
		butCont.setFillParentWidth(true);
		butCont.setMargin(0, 5, 0, 0);
		butCont.setLayoutManager(LMFlow.TopToBottom);
		addComponent(butCont);
	}

	public void setInfo(GuildMemberInfo info, byte[] menus, int x, int y) {
		this.member = info;
		name.setText(member.getName());
		// Each call adds fresh buttons, so the old ones are cleared first; without this, buttons
		// from earlier calls would pile up.
		butCont.clearChild();

		// Each button takes 40 pixels plus 35 in all for padding, so three codes give 3 * 40 + 35
		// = 155.
		final int h = menus.length * 40 + 35;
		butCont.setHeight(h);
		// If the menu would run past the bottom of the window, it is pulled up to end 10 pixels
		// short; for example, with a height of 480 and h of 155, a y of 400 becomes 480 - 155 - 10
		// = 315.
		if (y + h > GameWnd.instance.height())
			y = GameWnd.instance.height() - h - 10;
		if (x + 160 > GameWnd.instance.width())
			x = GameWnd.instance.width() - 10 - 160;
		setHeight(h + 5);
		setMargin(x + 10, y + 10, 0, 0);

		for (int i = 0; i < menus.length; ++i) {
			// A code outside 0 to 3 fails here on the array lookup, before the switch is reached.
			Button button = new Button(MENUS[menus[i]]);
			button.setSize(80, 35);
			button.setHAlign(HAlign.Center);
			button.setMargin(0, 5, 0, 0);

			IAction action = null;
			switch (menus[i]) {
			case 0:
				action = detailAction;
				break;
			case 1:
				action = friendAction;
				break;
			case 2:
				action = talkAction;
				break;
			case 3:
				action = getOutAction;
				break;
			}
			button.setOnTouchClickAction(action);
			butCont.addChild(button);
		}

		open(true);
	}

	/**
	 * Both branches close any open guild overview and guild list first. A member ID equal to the
	 * player's own account ID opens the player's RoleView; any other ID asks RoleView for that
	 * member's profile.
	 */
	private IAction detailAction = new IAction() {
		@Override
		public void execute(Event context) {			
			if (AccountActorDelegate.instance.mAccountActor().getAccountID() == member.getId()) {				
				if(WatchGuildView.instance.isActive()){
					WatchGuildView.instance.close();
				}
				
				if(GuildListView.instance.isOpened){
					GuildListView.instance.close();
				}						
				RoleView.instance.open(true);
				MemberMenuView.this.close();
			} else {
				if(WatchGuildView.instance.isActive()){
					WatchGuildView.instance.close();
				}
				
				if(GuildListView.instance.isOpened){
					GuildListView.instance.close();
				}	
				RoleView.showOtherRoleView(member.getId());
				MemberMenuView.this.close();
			}
			context.consume();			
		}
	};

	private IAction friendAction = new IAction() {
		@Override
		public void execute(Event context) {
			// Queues a packet with a GameActor that has only the member's ID set and maskField(1)
			// applied; the menu closes without waiting for a reply.
			Packet packet = Packet
					.creatSendPacket((short) 8260);
			GameActor actor = new GameActor();
			actor.setActorID(member.getId());
			actor.maskField(1);
			packet.put(actor);
			GameApp.Instance().getNetThread().pushPacket(packet);

			context.consume();

			MemberMenuView.this.close();
		}
	};

	private IAction talkAction = new IAction() {
		@Override
		public void execute(Event context) {
			
			if(WatchGuildView.instance.isActive()){
				WatchGuildView.instance.close();
			}
			
			if(GuildListView.instance.isOpened){
				GuildListView.instance.close();
			}				
			
			// The guild overview and guild list are closed before the private chat, keyed by the
			// member's ID and titled with their name, is opened.
			ChatWindow.instance.openPrivateChenal(member.getId(),
					member.getName());

			context.consume();

			MemberMenuView.this.close();
		}
	};

	private IAction getOutAction = new IAction() {
		@Override
		public void execute(Event context) {
			// Sends the same GameActor shape as friendAction under a different packet code. Unlike
			// the other actions, it then starts a network wait on two codes after closing the
			// menu.
			Packet packet = Packet
					.creatSendPacket((short) 12554);
			GameActor actor = new GameActor();
			actor.setActorID(member.getId());
			actor.maskField(1);
			packet.put(actor);
			GameApp.Instance().getNetThread().pushPacket(packet);

			context.consume();

			MemberMenuView.this.close();
			NetWaiting.startWait((short) 8249,
					(short) 12581);
		}
	};
}
