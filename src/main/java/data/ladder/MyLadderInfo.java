/*
 * Holds two rank ints, an award array and a cooldown int, and moves them to and from a binary
 * stream behind an int presence mask. write() emits the mask first, then only the fields whose
 * bits are set, in bit order 1, 2, 4, 8; read() consumes them in that same order, so both sides
 * must agree on it. Setters never touch the mask, so a caller must set a value and also call
 * maskField() with its bit before write().
 */
package data.ladder;

import data.item.Currency;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class MyLadderInfo implements IRWStream
{
	/**
	 * Union of the four field bits, 1|2|4|8 = 15; passing it to maskField() makes write() emit
	 * every field.
	 */
	public static final int __MASK__ALL = 15;
	public static final int __MASK__AWARD = 4;
	public static final int __MASK__BATTLECD = 8;
	public static final int __MASK__CURRANK = 1;
	public static final int __MASK__TOPRANK = 2;

	private int battleCD;
	private Currency[] award;
	private int curRank;
	private int mask_field;
	private int topRank;

	public MyLadderInfo()
	{
		this.curRank = 0;
		this.topRank = 0;
		this.award = null;
		this.battleCD = 0;
	}

	public int getTopRank()
	{
		return this.topRank;
	}

	public Currency[] getAward()
	{
		return this.award;
	}

	public int getCurRank()
	{
		return this.curRank;
	}

	public int getBattleCD()
	{
		return this.battleCD;
	}

	public void setBattleCD(int battleCD)
	{
		this.battleCD = battleCD;
	}

	public void setAward(Currency[] award)
	{
		this.award = award;
	}

	public void setCurRank(int curRank)
	{
		this.curRank = curRank;
	}

	public void setTopRank(int topRank)
	{
		this.topRank = topRank;
	}

	public boolean hasCurRank()
	{
		return (this.mask_field & 1) != 0;
	}

	public boolean hasTopRank()
	{
		return (this.mask_field & 2) != 0;
	}

	public boolean hasBattleCD()
	{
		return (this.mask_field & 8) != 0;
	}

	public boolean hasAward()
	{
		return (this.mask_field & 4) != 0;
	}

	private void readMaskInfo(DataInputStream dis)
		throws IOException
	{
		this.mask_field = dis.readInt();
	}

	private void writeMaskInfo(DataOutputStream dos)
		throws IOException
	{
		dos.writeInt(this.mask_field);
	}

	public void maskReset()
	{
		this.mask_field = 0;
	}

	/**
	 * Bits accumulate with OR. For example, maskField(1) followed by maskField(8) leaves 9, and
	 * write() then emits the mask, curRank and battleCD as three ints, 12 bytes in all.
	 */
	public void maskField(int fieldMask)
	{
		this.mask_field |= fieldMask;
	}

	@Override
	public void read(DataInputStream dis)
		throws IOException
	{
		// Fields absent from the incoming mask are left untouched and keep whatever values this
		// object held before.
		readMaskInfo(dis);

		if (hasCurRank()) {
			this.curRank = dis.readInt();
		}

		if (hasTopRank()) {
			this.topRank = dis.readInt();
		}

		if (hasAward())
		{
			this.award = null;
			// The count is read signed; zero or a negative value leaves award null rather than an
			// empty array.
			int arrayLength = dis.readShort();

			if (arrayLength > 0)
			{
				this.award = new Currency[arrayLength];

				for (int i = 0; i < arrayLength; i++)
				{
					// Each element carries its own unsigned 16-bit byte length, and a length of 0
					// marks a null slot, which stays null here.
					int objLength = dis.readUnsignedShort();

					if (objLength > 0)
					{
						byte[] objData = new byte[objLength];
						// readFully waits for all objLength bytes, so the element is parsed from
						// a complete buffer.
						dis.readFully(objData);
						ByteArrayInputStream bais = new ByteArrayInputStream(objData);
						DataInputStream objDis = new DataInputStream(bais);
						this.award[i] = null;
						this.award[i] = new Currency();
						this.award[i].read(objDis);
						objDis.close();
						bais.close();
					}
				}
			}
		}

		if (hasBattleCD())
			this.battleCD = dis.readInt();
	}

	@Override
	public void write(DataOutputStream dos)
		throws IOException
	{
		writeMaskInfo(dos);

		if (hasCurRank()) {
			dos.writeInt(this.curRank);
		}

		if (hasTopRank()) {
			dos.writeInt(this.topRank);
		}

		if (hasAward())
		{
			int arrLength;
			// A null array goes out as count 0, which read() turns back into null.
			if (this.award == null) {
				arrLength = 0;
			}
			else
			{
				arrLength = this.award.length;
			}
			dos.writeShort(arrLength);

			for (int i = 0; i < arrLength; i++)
			{
				ByteArrayOutputStream baos;
				DataOutputStream objDos;
				if (this.award[i] == null) {
					dos.writeShort(0);
				}
				else {
					// The element is written to a buffer first so that its byte length is known
					// and can precede its data.
					baos = new ByteArrayOutputStream();
					objDos = new DataOutputStream(baos);
					this.award[i].write(objDos);
					byte[] objData = baos.toByteArray();
					objDos.close();
					baos.close();
					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
		}

		if (hasBattleCD())
			dos.writeInt(this.battleCD);
	}
}
