/*
 * Key event with DOWN or UP in the detail slot and the key code in param, so a listener can match
 * one key and one direction.
 */
package mgui.app.event.input;

import mgui.app.event.Event;

public class KeyInputEvent extends Event
{
	public static final byte DOWN						= 0;
	public static final byte UP							= 1;
	
	public KeyInputEvent(byte key_type, byte key)
	{
		super(KEY_EVENT, key_type, key);
	}

	public static int creatMatchKey(byte key_type, int key)
	{
		return (KEY_EVENT << Event.BIT_MASK_BTYPE) + (key_type << Event.BIT_MASK_DTYPE) + key;
	}
	
}
