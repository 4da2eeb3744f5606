/*
 * Pops up a small 160x100 menu for a chosen actor near a touch point, with three buttons that open
 * the actor's role details, send a friend request packet, or open a private chat. A single
 * instance is built when the class loads. setActor stores the actor, clamps the position and opens
 * the window, and refresh shows the actor's name. Every button action reads the actor from the
 * last setActor call and closes the menu.
 */
package game.ui.guild;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameWnd;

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

public class ActorMenuView extends Window {
	
    /**
     * Button captions in the order the constructor wires them: index 0 gets the detail action, 1
     * the friend action and 2 the chat action.
     */
    public static final String[] MENUS = new String[]{ GameApp.Instance().getXmlString(R.string.wxol_select_detail),
    		GameApp.Instance().getXmlString(R.string.wxol_add_friend),
    		GameApp.Instance().getXmlString(R.string.wxol_button_text_3)};
	
	/**
	 * Must stay below MENUS, since static fields initialize in order and the constructor reads
	 * MENUS.length, which would throw while MENUS is still null.
	 */
	public static ActorMenuView instance = new ActorMenuView();
	
	private Label name;
	private GameActor actor;


	public GameActor getActor() {
		return actor;
	}

	public void setActor(GameActor actor, int x, int y) {
		this.actor = actor;
		// Keeps the menu on screen: with a height of 480 and y of 400, 500 > 480 so y becomes 370,
		// and the +10 margin puts the top at 380 and the bottom edge at 480.
		if(y + 100 > GameWnd.instance.height())
			y = GameWnd.instance.height() - 100 - 10;
		if(x + 160 > GameWnd.instance.width())
			x = GameWnd.instance.width() - 10 - 160;
		// The name label is not changed here; refresh sets it.
		this.setMargin(x + 10, y + 10, 0, 0);
		open(true);
	}

	private IAction detailAction = new IAction() {
		@Override
		public void execute(Event context) {
			if(AccountActorDelegate.instance.mAccountActor().getAccountID() == actor.getActorID()) {
				RoleView.instance.open(true);
				close();
			} else {
				RoleView.showOtherRoleView(actor.getActorID());
				close();
			}
			context.consume();
		}
	};
	
	private IAction friendAction = new IAction() {
		@Override
		public void execute(Event context) {
			Packet packet = Packet.creatSendPacket((short) 8260);
			actor.maskReset();
			actor.maskField(1);
			packet.put(actor);
			GameApp.Instance().getNetThread().pushPacket(packet);
			context.consume();
			close();
		}
		
	};
	
	private IAction talkAction = new IAction() {
		@Override
		public void execute(Event context) {
			ChatWindow.instance.openPrivateChenal(actor.getActorID(), actor.getName());
			context.consume();
			close();
		}
	};
	
	private ActorMenuView() {
		setSize(160, 100);
		setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		setLayer(LayerFrame.Layer.top);
		Button exit = new Button();
		exit.setHAlign(HAlign.Right);
		exit.setVAlign(VAlign.Top);
		exit.setSize(48, 48);
		exit.setMargin(0, -12, -12, 0);
		exit.setButtonSkin(XmlSkin.load(R.drawable.btn_close_normal), XmlSkin.load(R.drawable.btn_close_press), null);
		exit.setOnTouchClickAction(new IAction() {
			@Override
			public void execute(Event context) {
				close();
				context.consume();
			}
		});
		this.addComponent(exit);
		Container cont = new Container();
		cont.setFillParent(true);
		cont.setLayoutManager(LMFlow.TopToBottom);
		this.addComponent(cont);
		
		name = new Label();
		name.setClipToContent(true);
		name.setHAlign(HAlign.Center);
		name.setMargin(0, 5, 0, 0);
		name.setTextColor(-1);
		name.setTextSize(18);

		cont.addChild(name);
		
		Button[] buts = new Button[MENUS.length];
		
		for(int i = 0; i < MENUS.length; i++) {
			buts[i] = new Button(MENUS[i]);
			buts[i].setSize(80, 30); 
			buts[i].setHAlign(HAlign.Center);
			buts[i].setMargin(0, 5, 0, 0);
			cont.addChild(buts[i]);
		}
		
		buts[0].setOnTouchClickAction(detailAction);
		buts[1].setOnTouchClickAction(friendAction);
		buts[2].setOnTouchClickAction(talkAction);
	}

	/**
	 * Needs setActor to have run first, because actor starts null.
	 */
	public void refresh() {
		name.setText(actor.getName());
	}

}
