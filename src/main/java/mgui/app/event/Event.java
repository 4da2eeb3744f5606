/*
 * Base event that carries a base type, a detail type and a short parameter, plus a consumed flag
 * that handlers set with consume. matchKey packs the three values into one int so listeners can be
 * looked up by key, and each subclass's creatMatchKey rebuilds the same key from raw values.
 */
package mgui.app.event;

public class Event
{
	public static final byte TOUCH_EVENT				= 0;
	public static final byte KEY_EVENT					= 1;
	public static final byte NET_RECIVE					= 2;
	public static final byte NET_STATUS					= 3;
	public static final byte HTTP_FAILED				= 4;
	public static final byte APP_STATUS					= 5;
	public static final byte DOCK_EVENT					= 6;
	public static final byte TABVIEW_SELECT_CHANGED     = 8;
	public static final byte USER_EVENT					= 7;

	/**
	 * These are shift amounts, not masks: the base type goes into bits 24 and up, the detail type
	 * into bits 16–23 and param into the low 16 bits.
	 */
	public static final byte BIT_MASK_BTYPE				= 24;
	public static final byte BIT_MASK_DTYPE				= 16;
	public static final byte BIT_MASK_PARAM				= 0;

	private byte             _baseType      = 0;
	public byte             detailType    = 0;
	public short			param		  = 0;

	private boolean          isConsumed     = false;
	
	protected Event(byte baseType, int detailType, int param)
	{
		assert detailType < 255;
		assert param      < 0xffff;

		_baseType      = baseType;
		this.detailType = (byte)  detailType;
		this.param      = (short) param;
	}

	public final boolean isConsumed()
	{
		return isConsumed;
	}

	public final void consume()
	{
		isConsumed = true;
	}

	public final int matchKey()
	{
		// Example: base 1, detail 1 and param 5 give 16777216 + 65536 + 5 = 16842757.
		return (_baseType << BIT_MASK_BTYPE) + (detailType << BIT_MASK_DTYPE) + param;
	}
}
