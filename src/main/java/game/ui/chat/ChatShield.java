/*
 * A container that registers a receive handler for packet 20484. The handler decodes a Chat record
 * from each such packet, passes it to update and consumes the event.
 */
package game.ui.chat;

import data.chat.Chat;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.base.UIContainer;

/**
 * 屏蔽功能
 */
public class ChatShield extends UIContainer{
	public ChatShield(){
		setOnNetRcvAction((short) 20484, new IAction() {
			@Override
			public void execute(Event context) {
				Packet packet = ((NetPacket) context).packet;
				Chat chat = new Chat();
				packet.get(chat );
				update( chat );
				context.consume();
			}
		});
		
	}
	void update(Chat chat) {
		
	}
	
}
