/*
 * Touch handler bound to one friend that reopens the shared friend menu at the touch point, so it
 * assumes only touch events reach it.
 */
package game.ui.friend;

import data.actor.Friend;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.input.TouchEvent;

public class DelFriendAction implements IAction  {

	private Friend friend;
	
	public DelFriendAction(Friend friend) {
		this.friend = friend;
	}
	
	
	@Override
	public void execute(Event context) {
		assert(this.friend!=null);
		
		TouchEvent event = (TouchEvent)context;
		// Closing first lets a second tap on another row move the already open menu instead of
		// leaving stale content.
		FriendMenuView.instance.close();
		FriendMenuView.instance.setInfo(friend,event.x,event.y);
		FriendMenuView.instance.open(true);
		
		context.consume();
	}

}
