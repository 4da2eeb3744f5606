/*
 * Rejects one guild applicant: queues a packet carrying the applicant's ID, then removes them from
 * the review list at once, without waiting for a server reply.
 */
package game.ui.guild;

import com.game.app.GameApp;

import data.actor.GameActor;
import data.guild.GuildMemberInfo;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;

// 拒绝申请
public class RejectAction implements IAction {
	private GuildMemberInfo member; // 申请者
	private GuildReview review;

	public RejectAction(GuildMemberInfo actor, GuildReview review) {
		this.member = actor;
		this.review = review;
	}

	@Override
	public void execute(Event context) {
		Packet packet = Packet.creatSendPacket((short) 12553);
		GameActor actor = new GameActor();
		actor.setActorID(member.getId());
		actor.maskField(1);
		packet.put(actor);
		GameApp.Instance().getNetThread().pushPacket(packet);

		review.delMember(member);

		context.consume();
	}

}
