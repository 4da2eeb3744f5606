/*
 * Carries a query with its session id, text, button labels and chosen return value, serialized
 * behind a leading int mask. write emits the mask, then each flagged field in the fixed order
 * sessionID, text, buttons, returnValue, and read consumes the same order, so both sides must
 * agree on it. After read, the has methods report which fields were present.
 */
package data.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/** 查询消息 */
public class QueryMessage implements IRWStream
{
	/** 询问信息唯一标识 */
	private int sessionID;

	private String text;

	private String[] buttons;

	private byte returnValue;

	/**
	 * Bits 1, 2, 4 and 8 flag sessionID, text, buttons and returnValue; __MASK__ALL is 15, all
	 * four together.
	 */
	private int mask_field;

	/** 询问信息内容 */
	public String getText()
	{
		return text;
	}

	/** 按钮列表 */
	public String[] getButtons()
	{
		return buttons;
	}

	/** 询问信息唯一标识 */
	public int getSessionID()
	{
		return sessionID;
	}

	/** 按钮选中值 */
	public byte getReturnValue()
	{
		return returnValue;
	}

	/** 按钮选中值 */
	public void setReturnValue(byte returnValue)
	{
		this.returnValue = returnValue;
	}

	public QueryMessage()
	{
		text = null;
		buttons = null;
	}

	/** 按钮列表 */
	public void setButtons(String[] buttons)
	{
		this.buttons = buttons;
	}

	/** 询问信息唯一标识 */
	public void setSessionID(int sessionID)
	{
		this.sessionID = sessionID;
	}

	/** 询问信息内容 */
	public void setText(String text)
	{
		this.text = text;
	}

	public static final int __MASK__SESSIONID = 1;

	public static final int __MASK__TEXT = 2;

	public static final int __MASK__BUTTONS = 4;

	public static final int __MASK__RETURNVALUE = 8;

	public static final int __MASK__ALL = 15;

	public boolean hasSessionID()
	{
		return ((mask_field & 1) != 0);
	}

	public boolean hasText()
	{
		return ((mask_field & 2) != 0);
	}

	public boolean hasReturnValue()
	{
		return ((mask_field & 8) != 0);
	}

	public boolean hasButtons()
	{
		return ((mask_field & 4) != 0);
	}

	private void readMaskInfo(DataInputStream dis) throws IOException
	{
		mask_field = dis.readInt();
	}

	private void writeMaskInfo(DataOutputStream dos) throws IOException
	{
		dos.writeInt(mask_field);
	}

	public void maskReset()
	{
		mask_field = 0;
	}

	public void maskField(int fieldMask)
	{
		mask_field |= fieldMask;
	}

	public void read(DataInputStream dis) throws IOException
	{
		readMaskInfo(dis);

		if (hasSessionID())
		{
			sessionID = dis.readInt();
		}

		if (hasText())
		{
			text = dis.readUTF();
		}

		if (hasButtons())
		{
			// Buttons are cleared before the count is read, so a count of zero or below leaves
			// buttons null, not an empty array.
			buttons = null;
			// The count is a signed 16-bit value; a read of 3 allocates three slots and reads
			// three UTF strings in order.
			int len = dis.readShort();

			if (len > 0)
			{
				buttons = new String[len];
				for (int i = 0; i < len; i++)
				{
					buttons[i] = dis.readUTF();
				}
			}
		}

		if (hasReturnValue())
		{
			returnValue = dis.readByte();
		}
	}

	public void write(DataOutputStream dos) throws IOException
	{
		writeMaskInfo(dos);

		if (hasSessionID())
		{
			dos.writeInt(sessionID);
		}

		if (hasText())
		{
			// Null text is written as "", so the reader sees an empty string.
			dos.writeUTF((text == null ? "" : text));
		}

		if (hasButtons())
		{
			int arrLen;
			// A null array is sent as count 0, which the reader turns back into null.
			if (buttons == null)
			{
				arrLen = 0;
			}
			else
			{
				arrLen = buttons.length;
			}

			// Only the low 16 bits of the length are written, matching the readShort on the other
			// side.
			dos.writeShort(arrLen);
			for (int i = 0; i < arrLen; i++)
			{
				// Null entries become "" so every slot after the count holds one UTF string.
				dos.writeUTF((buttons[i] == null ? "" : buttons[i]));
			}
		}

		if (hasReturnValue())
		{
			dos.writeByte(returnValue);
		}
	}
}
