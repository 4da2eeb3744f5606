/*
 * Dock event that records the originating component and a touch position; the dock parameter fills
 * param with detail 0, giving the key (6<<24)+dockParam.
 */
package mgui.app.event.component;

import mgui.app.event.Event;
import mgui.app.event.input.TouchEvent;
import mgui.control.base.Component;

public class DockEvent extends Event {

	public Component original    = null;
	public int 		 dock_x;
	public int 		 dock_y;

	public DockEvent(Component original, TouchEvent te, short dockParam){
		// te must be non-null; only its coordinates are kept.
		super(DOCK_EVENT, 0, dockParam);
		this.original = original;
		this.dock_x    = te.x;
		this.dock_y    = te.y;
	}
	
	public static int creatMatchKey(short dockParam)
	{
		return (DOCK_EVENT << BIT_MASK_BTYPE) + dockParam;
	}
}
