/*
 * Touch event that carries a position, a velocity for flings and a handled field naming the
 * component that took it. The action type fills the detail slot.
 */
package mgui.app.event.input;

import mgui.app.event.Event;
import mgui.control.base.Component;

public class TouchEvent extends Event
{
	public static final byte CLICK						= 0;
	public static final byte DOWN						= 1;
	public static final byte UP							= 2;
	public static final byte MOVE						= 3;
	public static final byte FLING						= 4;
	public static final byte DOUBLE_CLICK				= 5;
	public static final byte LONG_PRESSED				= 6;
	
	public	Component		 handled		= null;
	public int 		 x;
	public int 		 y;
	public int			 vx;
	public int			 vy;

	public TouchEvent(byte actionType, int x, int y){
		// Touches other than flings get zero velocity.
		this(actionType, x, y, 0, 0);
	}

	public TouchEvent(byte actionType, int x, int y, int vx, int vy)
	{
		super(TOUCH_EVENT, actionType, 0);
		this.x       = x;
		this.y       = y;
		this.vx      = vx;
		this.vy      = vy;
	}
	
	public static int creatMatchKey(byte actionType)
	{
		// The base term is left out because TOUCH_EVENT is 0, so the key still equals matchKey;
		// for example, MOVE gives 3<<16 = 196608.
		return (actionType << Event.BIT_MASK_DTYPE) + 0;
	}

}
