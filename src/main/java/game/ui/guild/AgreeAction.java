/*
 * Sends a request built from a new GameActor that holds only the member's id and has field 1
 * marked. It then drops that member from the given GuildReview list at once, without waiting for
 * any server reply.
 */
package game.ui.guild;

import com.game.app.GameApp;

import data.actor.GameActor;
import data.guild.GuildMemberInfo;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;

public class AgreeAction implements IAction {

	private GuildMemberInfo member;
	private GuildReview review;
	public AgreeAction(GuildMemberInfo actor, GuildReview review) {
		member = actor;
		this.review = review;
	}
	
	@Override
	public void execute(Event context) {
		Packet packet = Packet.creatSendPacket((short) 12552);
		GameActor actor = new GameActor();
		actor.setActorID(member.getId());
		actor.maskField(1);
		packet.put(actor);
		GameApp.Instance().getNetThread().pushPacket(packet);
		review.delMember(member);
		context.consume();
	}
}
