/*
 * Base for actions tied to a host component, which must be non-null.
 */
package mgui.app.action;

import mgui.control.base.Component;

public abstract class UiAction implements IAction {

	public Component host = null;

	public UiAction(Component host) {
		assert host != null;
		this.host = host;
	}
}
