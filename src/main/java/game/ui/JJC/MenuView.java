/*
 * Singleton pop-up menu for a tapped player. setActor stores the account, shows its first role's
 * name and rebuilds the buttons: the player's own account gets only the detail entry, and any
 * other account gets detail, add-friend and private-chat entries. The three shared actions read
 * the stored actor, so setActor must run before any button can be clicked. Each action closes the
 * menu.
 */
package game.ui.JJC;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameWnd;

import data.actor.AccountActor;
import data.actor.GameActor;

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

// 点击玩家出现的菜单
public class MenuView extends Window {

	/**
	 * Labels are indexed by the menu codes used in setActor, and this order must match the switch
	 * there: 0 detail, 1 add friend, 2 private chat.
	 */
	public static final String[] MENUS = {
		GameApp.Instance().getXmlString(R.string.wxol_select_detail),
		GameApp.Instance().getXmlString(R.string.wxol_add_friend),
		GameApp.Instance().getXmlString(R.string.wxol_button_text_3)
	};
	
	public static MenuView instance = new MenuView();
	
	private Label name;
	
	private Container butCont;
	
	private AccountActor actor;
	
	private MenuView() {
		setSize(160, 100);
		setLayoutManager(LMFlow.TopToBottom_LastFilled);
		setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		setLayer(LayerFrame.Layer.top);
		
		// title
		Container titleCont = new Container();
		titleCont.setSize(160, 30);
		addComponent(titleCont);
		
		name = new Label("");
		name.setTextColor(0xffffffff);
		name.setTextSize(20);
		name.setAlign(HAlign.Center, VAlign.Center);
		name.setClipToContent(true);
		titleCont.addChild(name);
		
		Button exit = new Button();
		exit.setHAlign(HAlign.Right);
		exit.setSize(48, 48);
		exit.setMargin(0, -12, -12, 0);
		exit.setButtonSkin(XmlSkin.load(R.drawable.btn_close_normal),
				XmlSkin.load(R.drawable.btn_close_press), null);
		exit.setOnTouchClickAction(new IAction() {
			@Override
			public void execute(Event context) {
				close();
				context.consume();
			}
		});
		titleCont.addChild(exit);
		
		// button
		butCont = new Container();
		butCont.setFillParentWidth(true);
		butCont.setMargin(0, 5, 0, 0);
		butCont.setLayoutManager(LMFlow.TopToBottom);
		addComponent(butCont);
	}
	
	// 角色详情
	private IAction detailAction = new IAction() {
		
		@Override
		public void execute(Event context) {
			// The player's own account opens the local role view; any other account is shown by
			// looking up its account ID.
			if (AccountActorDelegate.instance.mAccountActor().getAccountID() == actor.getAccountID()) {
				RoleView.instance.open(true);
				close();
			} else {
				RoleView.showOtherRoleView(actor.getAccountID());
				close();
			}
			context.consume();
		}
	};

	// 添加好友
	private IAction friendAction = new IAction() {
		
		@Override
		public void execute(Event context) {
			// Only the target's account ID is set on the GameActor before it is written into the
			// packet and queued on the network thread. The menu closes without waiting for a
			// reply.
			Packet packet = Packet.creatSendPacket((short) 8260);
			GameActor gActor = new GameActor();
			gActor.setActorID(actor.getAccountID());
			gActor.maskField(1);
			packet.put(gActor);
			GameApp.Instance().getNetThread().pushPacket(packet);
			context.consume();
			close();
		}
	};
	
	// 私聊
	private IAction talkAction = new IAction() {
		
		@Override
		public void execute(Event context) {
			context.consume();
			close();
			// The ranking and arena windows close before the private chat opens, keyed by account
			// ID and titled with the first role's name.
			Top10View.instance.close();
			JJCView.instance.close();
			ChatWindow.instance.openPrivateChenal(actor.getAccountID(), actor.getRoles()[0].getName());
		}
	};
	
	public void setActor(AccountActor actor, int x, int y) {
		this.actor = actor;
		name.setText(actor.getRoles()[0].getName());
		
		byte[] menus;
		if (actor.getAccountID() == AccountActorDelegate.instance.mAccountActor().getAccountID()) {
			// 自己
			menus = new byte[] {0};
		} else {
			menus = new byte[] {0, 1, 2};
		}
		
		// Each entry takes 40 px plus 35 px overall, so three entries give 3*40+35 = 155 and one
		// entry gives 75. The window is 5 px taller than the button area.
		int h = menus.length*40 + 35;
		butCont.setHeight(h);
		
		// Keeps the menu inside the game window. On a 480-high window, a tap at y=400 with h=155
		// moves y to 480-155-10 = 315. The same clamp uses the fixed 160 width horizontally.
		if (y+h > GameWnd.instance.height()) {
			y = GameWnd.instance.height()-h-10;
		}
		
		if (x+160 > GameWnd.instance.width()) {
			x = GameWnd.instance.width()-10-160;
		}
		
		setHeight(h+5);
		setMargin(x+10, y+10, 0, 0);
		
		// Old buttons are dropped first because the same instance is reused for every player.
		butCont.clearChild();
		for (int i = 0; i < menus.length; i++) {
			Button button = new Button(MENUS[menus[i]]);
			button.setSize(80, 35);
			button.setHAlign(HAlign.Center);
			button.setMargin(0, 5, 0, 0);
			IAction action = null;
			switch (menus[i]) {
			case 0: action = detailAction; break;
			case 1: action = friendAction; break;
			case 2: action = talkAction; break;
			}
			button.setOnTouchClickAction(action);
			butCont.addChild(button);
		}
		
	}
	
}
