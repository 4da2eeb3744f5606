/*
 * Toggles EveryDayMenuBar from a touch, placing it 10 pixels below the host's client area when it
 * opens.
 */
package game.ui.menuBar;

import android.graphics.Rect;

import mgui.app.action.UiAction;
import mgui.app.event.Event;
import mgui.control.base.Component;

public class ClickEveryDayAction extends UiAction
{
	public ClickEveryDayAction(Component host)
	{
		super(host);
	}

	@Override
	public void execute(Event context)
	{
		// refresh runs first so visibility and size are current; the margin it sets is then
		// replaced by the host-based one below.
		EveryDayMenuBar.instance.refresh();
		if (!EveryDayMenuBar.instance.isActive())
		{
			Rect rect = host.clientArea();
			EveryDayMenuBar.instance
					.setMargin(rect.left, rect.bottom + 10, 0, 0);
			EveryDayMenuBar.instance.open();
		}
		else
		{
			EveryDayMenuBar.instance.close();
		}
		context.consume();
	}
}
