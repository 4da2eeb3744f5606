/*
 * Contract for a callback that runs in response to an event.
 */
package mgui.app.action;

import mgui.app.event.Event;

public interface IAction {
	void execute(Event event);
}
