/*
 * Singleton pop-up menu for one friend, offering details, private chat and removal. setInfo stores
 * the friend, sizes and positions the window near the touch point, and rebuilds one button per
 * MENUS entry. The three action objects all read the shared friend field when clicked, so setInfo
 * must run before open. Removal sends packet 8261 carrying the friend over the net thread and then
 * closes the menu.
 */
package game.ui.friend;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameWnd;

import data.actor.Friend;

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

/***
 * 好友的操作下拉界面
 *
 */

public class FriendMenuView extends Window {

	/**
	 * The index in this array picks the action in setInfo's switch (0 details, 1 chat, 2 removal),
	 * so the entries and the cases must be reordered together.
	 */
	public static final String[] MENUS = new String[]{
		GameApp.Instance().getXmlString(R.string.wxol_select_detail),
		
		GameApp.Instance().getXmlString(R.string.wxol_button_text_3),
		GameApp.Instance().getXmlString(R.string.wxol_getout)
	};
	
	/**
	 * Built eagerly at class load; the constructor makes only the fixed title row and an empty
	 * button container that setInfo fills.
	 */
	public static FriendMenuView instance = new FriendMenuView();
	
	private Label 		name;
	private Container	butCont;
	
	private FriendMenuView(){
		setSize(150,100);
		setLayoutManager(LMFlow.TopToBottom_LastFilled);
		setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		setLayer(LayerFrame.Layer.top);
		
		Container titleCont = new Container();
		titleCont.setSize(150, 30);
		addComponent(titleCont);
		
		name = new Label("");
		name.setTextColor(0xffffffff);
		name.setTextSize(20);
		name.setAlign(HAlign.Center, VAlign.Center);
		name.setClipToContent(true);
		titleCont.addChild(name);
		
		Button exit = new Button();
		exit.setHAlign(HAlign.Right);
		exit.setVAlign(VAlign.Center);
		exit.setSize(32, 32);
		exit.setButtonSkin(
				XmlSkin.load(R.drawable.btn_close_normal), 
				XmlSkin.load(R.drawable.btn_close_press), null);
		exit.setOnTouchClickAction(new IAction() {
			
			@Override
			public void execute(Event context) {
				// Closing only hides the window; the friend and buttons stay until the next
				// setInfo.
				close();
				context.consume();
			}
		});
		
		titleCont.addChild(exit);
		
		butCont = new Container();
		butCont.setFillParentWidth(96);
		butCont.setHAlign(HAlign.Center);
		butCont.setMargin(0,5,0,0);
		butCont.setLayoutManager(LMFlow.TopToBottom);
		addComponent(butCont);
		
	}
	
	//私聊
	private IAction talkAction = new IAction() {
		
		@Override
		public void execute(Event context) {
			// Uses whichever friend the last setInfo stored.
			ChatWindow.instance.openPrivateChenal(friend.getActorID(),friend.getName());
			close();
			context.consume();
		}
	};
	
	
	//查询信息
	private IAction detailAction = new IAction() {
		
		@Override
		public void execute(Event context) {
			
			RoleView.showOtherRoleView(friend.getActorID());
			close();
			context.consume();
		}
	};
	
	//剔除好友
	private IAction getOutAction = new IAction() {
		
		@Override
		public void execute(Event context) {
			
			//8261
			Packet packet = Packet.creatSendPacket((short) 8261);
			
			//删除
			friend.maskReset();
			// Clears any earlier field mask and then marks field 0x01 before the friend is packed
			// into the request.
			friend.maskField(0x01);
			packet.put(friend);
			
			GameApp.Instance().getNetThread().pushPacket(packet);
			
			close();
			context.consume();
		}
	};
	
	private Friend friend;
	
	public void setInfo(Friend friend,int x,int y){
		
		this.friend = friend;
		name.setText(friend.getName());
		
		// Clearing first keeps repeated setInfo calls from stacking extra buttons.
		butCont.clearChild();
		
		// With three entries this is (35 + 5) * 3 + 35 = 155, for three buttons with their margins
		// plus the title row; the window is set to 160.
		int menuHeight = (35 + 5)*MENUS.length + 35;
		setHeight(menuHeight + 5);
		
		
		// Moves the menu up when it would run past the bottom of the game window.
		if(y+menuHeight > GameWnd.instance.height())
			y = GameWnd.instance.height() - menuHeight - 10;
		
		// Horizontal clamp uses a fixed width of 160; in an 800-wide window a tap at x = 700
		// becomes x = 630 and is drawn at margin 640.
		if(x+160 > GameWnd.instance.width())
			x = GameWnd.instance.width() - 10 - 160;
		
		// The 10-pixel offset keeps the menu from opening directly under the finger.
		setMargin(x + 10,y + 10,0,0);
		for(int i = 0;i < MENUS.length;i++){
			Button button = new Button(MENUS[i]);
			button.setSize(80, 35);
			button.setHAlign(HAlign.Center);
			button.setMargin(0,5,0,0);
			
			IAction action = null;
			switch(i){
				case 0:
					action = detailAction;
					break;
				case 1:
					action = talkAction;
					break;
				case 2:
					action = getOutAction;
					break;
				default:
					break;
			}
			button.setOnTouchClickAction(action);
			butCont.addChild(button);
		}
		
	}

}
