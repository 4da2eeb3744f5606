/*
 * Sends one of two requests for a single actor, chosen by type. Each request builds a new
 * GameActor that holds only the target id and has field 1 marked. Type 1 also closes MemberView.
 */
package game.ui.guild;

import com.game.app.GameApp;

import data.actor.GameActor;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;

public class AppointAction implements IAction {
	
	private int actorID;
	private byte type;

	public AppointAction(int actorID, byte type) {
		this.actorID = actorID;
		this.type = type;
	}

	@Override
	public void execute(Event context) {
		// Any type other than 0 or 1 sends nothing but still reaches the consume step.
		switch(type) {
		case 0:
			Packet packet = Packet.creatSendPacket((short) 12556);
			GameActor actor = new GameActor();
			actor.setActorID(actorID);
			actor.maskField(1);
			packet.put(actor);
			GameApp.Instance().getNetThread().pushPacket(packet);
			break;
		case 1:
			Packet deleMember = Packet.creatSendPacket((short) 12559);
			GameActor delActor = new GameActor();
			delActor.setActorID(actorID);
			delActor.maskField(1);
			deleMember.put(delActor);
			GameApp.Instance().getNetThread().pushPacket(deleMember);
			MemberView.instance.close();
			break;
		}
		// A null event is allowed, so execute can be called without one.
		if(context != null)
			context.consume();
	}

}
