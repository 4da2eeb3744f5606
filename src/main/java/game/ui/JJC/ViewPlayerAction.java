/*
 * Click action that opens another player's role view by the ID of the actor given at construction.
 * With a null actor it does nothing and leaves the event unconsumed.
 */
package game.ui.JJC;

import data.actor.GameActor;

import game.ui.role.role.RoleView;

import mgui.app.action.IAction;
import mgui.app.event.Event;

/**
 * 查看玩家详情
 */
public class ViewPlayerAction implements IAction {

	private GameActor actor;
	
	public ViewPlayerAction(GameActor actor) {
		this.actor = actor;
	}
	
	@Override
	public void execute(Event context) {
		if (actor != null) {
			RoleView.showOtherRoleView(actor.getActorID());
			context.consume();
		}
	}

}
