/*
 * Singleton panel at the top left that shows another player's head and name with four clickable
 * labels. The labels open the other-role view, send packet 8260, open a private chat channel, or
 * close the panel. refresh records the shown actor's account ID and name. The first three actions
 * read those fields and do nothing while the ID is 0, which is the value closeAction writes back
 * when the panel closes.
 */
package game.ui.view;

import com.game.app.GameApp;
import com.game.app.R;

import data.actor.AccountActor;

import game.data.delegate.GameActorDelegatge;
import game.scene.MirrorActor;
import game.ui.chat.ChatWindow;
import game.ui.role.role.RoleView;
import game.ui.skin.XmlSkin;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.Window;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ColorSkin;

public class OtherPlayerView extends Window {
	
	public static OtherPlayerView instance = new OtherPlayerView();
	private Label name;
	private Component head = new Component();
	
	public OtherPlayerView(){
		
		this.setFillParent(30, 20);
		this.setMargin(5, 100, 0, 0);
		
		Component c = new Component();
		c.setSize(217, 77);
		c.setSkin(XmlSkin.load(R.drawable.other_head_ui));
		this.addComponent(c);
		// name
		name = new Label();
		name.setHeight(30);
		name.setTextColor(0xffffffff);
		name.setTextSize(20);
		name.setClipToContentWidth(true);
		name.setContentVAlign(VAlign.Center);
		name.setMargin(80, 4, 0, 0);
		this.addComponent(name);

		head.setSize(63, 63);
		head.setMargin(6, 6, 0, 0);
		this.addComponent(head);
		
		Container cont = new Container();
		cont.setMargin(75, 36, 0, 0);
		cont.setSize(137, 60);
		cont.setSkin(new ColorSkin(0xb3000000));
		// Each label takes 45% of the 137-wide box plus a 5 margin (about 66), so the wrapping
		// flow fits two labels per row.
		cont.setLayoutManager(LMFlow.LeftToRightWrap);
		this.addComponent(cont);
		
		for(int i=0; i<4; ++i){
			Label l = new Label("", 0xffffff00, 20);
			l.setFillParent(45, 45);
			l.setUnderLine(true);
			l.setMargin(5, 5, 0, 0);
			l.setContentVAlign(VAlign.Center);
			cont.addChild(l);
			
			// The loop index picks each label's text resource and click action, in the order:
			// view, 8260 request, private chat, close.
			switch(i){
			case 0:
				l.setText(GameApp.Instance().getXmlString(R.string.wxol_button_text_1));
				l.setOnTouchClickAction(viewAction);
				break;
			case 1:
				l.setText(GameApp.Instance().getXmlString(R.string.wxol_button_text_2));
				l.setOnTouchClickAction(addFriendAction);
				break;
			case 2:
				l.setText(GameApp.Instance().getXmlString(R.string.wxol_button_text_3));
				l.setOnTouchClickAction(privateClickAction);
				break;
			case 3:
				l.setText(GameApp.Instance().getXmlString(R.string.wxol_button_text_4));
				l.setOnTouchClickAction(closeAction);
				break;
			}
		}
	}
	
	private MirrorActor actor;	// 显示的个体
	
	public void refresh(MirrorActor _actor){
		this.actor = _actor;
		// The ID comes from the mirror data and the name from the actor data; the actions use
		// these fields rather than reading actor again.
		actorID = actor.getMirrorData().getAccountID();
		actorName = actor.getActor().getActorData().getName();
		name.setText(_actor.getActor().getActorData().getName());
		
		head.setSkin(GameActorDelegatge.getHead(_actor.getActor().getActorData()));		
	}
	
	private int actorID;					//	角色ID
	private String actorName;				//	角色名字
	
	private IAction closeAction = new IAction() {		
		@Override
		public void execute(Event context) {
			OtherPlayerView.this.close();	
			// Resetting the ID to 0 makes the view, 8260 and chat actions do nothing until the
			// next refresh.
			actorID = 0;
			actorName = null;
			context.consume();
		}
	};
	private IAction viewAction = new IAction() {		
		@Override
		public void execute(Event context) {		
			if (actorID != 0) {
				RoleView.showOtherRoleView(actorID);
			}
			context.consume();
		}
	};
	private IAction addFriendAction = new IAction() {
		
		@Override
		public void execute(Event context) {
			if (actorID != 0) {
				// Only field 1, the ID, is sent: on the wire the same as the GameActor{actorID}
				// that the chat menu sends for 8260.
				AccountActor accountActor = new AccountActor();
				accountActor.setAccountID(actorID);					
				accountActor.maskField(1);
								
				Packet packet = Packet.creatSendPacket((short) 8260);
				packet.put(accountActor);
				GameApp.Instance().getNetThread().pushPacket(packet);
			}
			context.consume();
		}
	};
	private IAction privateClickAction = new IAction() {
		
		@Override
		public void execute(Event context) {
			if (actorID != 0) {
				// The stored name is passed with the ID, so it must match the actor recorded by
				// the last refresh.
				ChatWindow.instance.openPrivateChenal(actorID, actorName);
			}
			context.consume();
		}
	};
}
