/*
 * Click action that sends a recruit request for one partner as opcode 8278, with only field 1 of
 * the actor marked, and waits for the 8279 reply.
 */
package game.ui.role;

import com.game.app.GameApp;
import com.game.wnd.NetWaiting;

import data.partner.PartnerActor;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;

public class RecritAction implements IAction {
	private PartnerActor actor;
	public RecritAction(PartnerActor actor){
		this.actor=actor;
	}

	@Override
	public void execute(Event context) {
		// A null actor only consumes the event.
		if(actor!=null){
			NetWaiting.startWait((short) 8278,(short) 8279);
			Packet packet = Packet.creatSendPacket((short) 8278);
			
			actor.maskReset();
			actor.maskField(1);
			packet.put(actor);
			
			GameApp.Instance().getNetThread().pushPacket(packet);
		}
		
		context.consume();
	}

}
