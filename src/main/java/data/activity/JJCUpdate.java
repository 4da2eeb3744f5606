/*
 * Converts a change message to and from a binary stream, using the same seven-bit presence mask as
 * JJCData. The sixth field is a single JJCBattle to add instead of an array of battles. read and
 * write both handle the fields in this order: win count, Currency rewards, time-reward string,
 * opponent GameActors, remaining-count byte, added battle, battleCD. Arrays and nested objects use
 * the same 16-bit count and 16-bit length-prefix framing as the other records.
 */
package data.activity;

import data.actor.GameActor;
import data.item.Currency;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class JJCUpdate implements IRWStream
{
	public static final int __MASK__ADDBATTLE = 32;
	/**
	 * All seven bits: 1+2+4+8+16+32+64 = 127.
	 */
	public static final int __MASK__ALL = 127;
	public static final int __MASK__BATTLECDUPDATE = 64;
	public static final int __MASK__MYWINCOUNTUPDATE = 1;

	public static final int __MASK__OPPONENTSUPDATE = 8;
	public static final int __MASK__REWARDSUPDATE = 2;
	public static final int __MASK__SURPLUSCOUNTUPDATE = 16;

	public static final int __MASK__TIMEREWARDUPDATE = 4;
	/**
	 * A nested JJCBattle that carries its own mask inside its length-prefixed block, independent
	 * of mask_field here.
	 */
	private JJCBattle addBattle;
	private int battleCDUpdate;

	/**
	 * Presence bits for this message. read overwrites it, maskReset zeroes it, and maskField ORs
	 * into it.
	 */
	private int mask_field;
	private short myWinCountUpdate;
	private GameActor[] opponentsUpdate;
	private Currency[] rewardsUpdate;
	private byte surplusCountUpdate;
	private String timeRewardUpdate;

	public Currency[] getRewardsUpdate()
	{
		return rewardsUpdate;
	}

	public JJCBattle getAddBattle()
	{
		return addBattle;
	}

	public String getTimeRewardUpdate()
	{
		return timeRewardUpdate;
	}

	public byte getSurplusCountUpdate()
	{
		return surplusCountUpdate;
	}

	public short getMyWinCountUpdate()
	{
		return myWinCountUpdate;
	}

	public GameActor[] getOpponentsUpdate()
	{
		return opponentsUpdate;
	}

	public int getBattleCDUpdate()
	{
		return battleCDUpdate;
	}

	public void setOpponentsUpdate(GameActor[] opponentsUpdate)
	{
		this.opponentsUpdate = opponentsUpdate;
	}

	public void setAddBattle(JJCBattle addBattle)
	{
		this.addBattle = addBattle;
	}

	public void setBattleCDUpdate(int battleCDUpdate)
	{
		this.battleCDUpdate = battleCDUpdate;
	}

	public void setSurplusCountUpdate(byte surplusCountUpdate)
	{
		this.surplusCountUpdate = surplusCountUpdate;
	}

	public void setMyWinCountUpdate(short myWinCountUpdate)
	{
		this.myWinCountUpdate = myWinCountUpdate;
	}

	public void setRewardsUpdate(Currency[] rewardsUpdate)
	{
		this.rewardsUpdate = rewardsUpdate;
	}

	public void setTimeRewardUpdate(String timeRewardUpdate)
	{
		this.timeRewardUpdate = timeRewardUpdate;
	}

	public boolean hasRewardsUpdate()
	{
		return (mask_field & 2) != 0;
	}

	public boolean hasMyWinCountUpdate()
	{
		return (mask_field & 1) != 0;
	}

	public boolean hasOpponentsUpdate()
	{
		return (mask_field & 8) != 0;
	}

	public boolean hasTimeRewardUpdate()
	{
		return (mask_field & 4) != 0;
	}

	public boolean hasAddBattle()
	{
		return (mask_field & 32) != 0;
	}

	public boolean hasSurplusCountUpdate()
	{
		return (mask_field & 16) != 0;
	}

	public boolean hasBattleCDUpdate()
	{
		return (mask_field & 64) != 0;
	}

	private void readMaskInfo(DataInputStream dis) throws IOException
	{
		mask_field= dis.readInt();
	}

	private void writeMaskInfo(DataOutputStream dos) throws IOException
	{
		dos.writeInt(mask_field);
	}

	public void maskReset()
	{
		mask_field= 0;
	}

	/**
	 * Bits accumulate. For example, maskField(__MASK__ADDBATTLE | __MASK__BATTLECDUPDATE) adds 32
	 * + 64 = 96, and write then sends just the added battle and battleCD.
	 */
	public void maskField(int fieldMask)
	{
		mask_field|= fieldMask;
	}

	/**
	 * Fields whose bit is clear keep their earlier values, so check the matching has method before
	 * trusting a getter.
	 */
	public void read(DataInputStream dis) throws IOException
	{
		readMaskInfo(dis);

		if (hasMyWinCountUpdate())
		{
			myWinCountUpdate = dis.readShort();
		}

		if (hasRewardsUpdate())
		{
			// Reset first so that a count of zero or less leaves the array null.
			rewardsUpdate= null;
			// The count is read as a signed short to match writeShort on the sending side.
			int rewardsUpdateLength= dis.readShort();
			if (rewardsUpdateLength > 0)
			{
				rewardsUpdate= new Currency[rewardsUpdateLength];
				for (int i= 0; i < rewardsUpdateLength; i++)
				{
					int objLength= dis.readUnsignedShort();
					// A zero-length entry leaves that slot null and reads no further bytes for it.
					if (objLength > 0)
					{
						byte[] objData= new byte[objLength];
						dis.readFully(objData);
						ByteArrayInputStream byteIn= new ByteArrayInputStream(objData);
						DataInputStream dataIn= new DataInputStream(byteIn);

						rewardsUpdate[i]= null;
						rewardsUpdate[i]= new Currency();
						rewardsUpdate[i].read(dataIn);

						dataIn.close();
						byteIn.close();
					}
				}
			}
		}

		if (hasTimeRewardUpdate())
		{
			// Matches writeUTF: a 2-byte length followed by modified UTF-8 bytes.
			timeRewardUpdate= dis.readUTF();
		}

		if (hasOpponentsUpdate())
		{
			opponentsUpdate= null;
			int opponentsUpdateLength= dis.readShort();
			if (opponentsUpdateLength > 0)
			{
				opponentsUpdate= new GameActor[opponentsUpdateLength];
				for (int i= 0; i < opponentsUpdateLength; i++)
				{
					int objLength= dis.readUnsignedShort();
					if (objLength > 0)
					{
						byte[] objData= new byte[objLength];
						dis.readFully(objData);
						ByteArrayInputStream byteIn= new ByteArrayInputStream(objData);
						DataInputStream dataIn= new DataInputStream(byteIn);

						opponentsUpdate[i]= null;
						opponentsUpdate[i]= new GameActor();
						opponentsUpdate[i].read(dataIn);

						dataIn.close();
						byteIn.close();
					}
				}
			}
		}

		if (hasSurplusCountUpdate())
		{
			surplusCountUpdate = dis.readByte();
		}

		if (hasAddBattle())
		{
			// An unsigned 16-bit length precedes the battle. Zero means no battle follows, and
			// addBattle is not touched.
			int objLength= dis.readUnsignedShort();
			if (objLength > 0)
			{
				byte[] objData= new byte[objLength];
				dis.readFully(objData);
				ByteArrayInputStream byteIn= new ByteArrayInputStream(objData);
				DataInputStream dataIn= new DataInputStream(byteIn);

				// The JJCBattle reads its own mask from the start of the copied block, so its
				// inner fields never run into battleCDUpdate.
				addBattle= null;
				addBattle= new JJCBattle();
				addBattle.read(dataIn);

				dataIn.close();
				byteIn.close();
			}
		}

		if (hasBattleCDUpdate())
		{
			battleCDUpdate = dis.readInt();
		}
	}

	public void write(DataOutputStream dos) throws IOException
	{
		writeMaskInfo(dos);

		if (hasMyWinCountUpdate())
		{
			dos.writeShort(myWinCountUpdate);
		}

		if (hasRewardsUpdate())
		{
			int rewardsUpdateCount;
			// A null array is sent as count 0, which read turns back into null.
			if (rewardsUpdate == null)
			{
				rewardsUpdateCount= 0;
			}
			else
			{
				rewardsUpdateCount= rewardsUpdate.length;
			}
			dos.writeShort(rewardsUpdateCount);
			for (int i= 0; i < rewardsUpdateCount; i++)
			{
				// A null element is sent as length 0 so the reader stays aligned with the count.
				if (rewardsUpdate[i] == null)
				{
					dos.writeShort(0);
				}
				else
				{
					ByteArrayOutputStream byteOut= new ByteArrayOutputStream();
					DataOutputStream dataOut= new DataOutputStream(byteOut);
					rewardsUpdate[i].write(dataOut);

					byte[] objData= byteOut.toByteArray();

					dataOut.close();
					byteOut.close();

					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
		}

		if (hasTimeRewardUpdate())
		{
			// writeUTF throws on null, so null goes out as "" and the reader gets an empty string
			// back.
			dos.writeUTF(timeRewardUpdate == null ? "" : timeRewardUpdate);
		}

		if (hasOpponentsUpdate())
		{
			int opponentsUpdateCount;
			if (opponentsUpdate == null)
			{
				opponentsUpdateCount= 0;
			}
			else
			{
				opponentsUpdateCount= opponentsUpdate.length;
			}
			dos.writeShort(opponentsUpdateCount);
			for (int i= 0; i < opponentsUpdateCount; i++)
			{
				if (opponentsUpdate[i] == null)
				{
					dos.writeShort(0);
				}
				else
				{
					ByteArrayOutputStream byteOut= new ByteArrayOutputStream();
					DataOutputStream dataOut= new DataOutputStream(byteOut);
					opponentsUpdate[i].write(dataOut);

					byte[] objData= byteOut.toByteArray();

					dataOut.close();
					byteOut.close();

					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
		}

		if (hasSurplusCountUpdate())
		{
			dos.writeByte(surplusCountUpdate);
		}

		if (hasAddBattle())
		{
			// A null battle is sent as length 0, so the reader builds no JJCBattle.
			if (addBattle == null)
			{
				dos.writeShort(0);
			}
			else
			{
				// The battle is buffered first because its byte length must be written before its
				// bytes.
				ByteArrayOutputStream byteOut= new ByteArrayOutputStream();
				DataOutputStream dataOut= new DataOutputStream(byteOut);
				addBattle.write(dataOut);

				byte[] objData= byteOut.toByteArray();

				dataOut.close();
				byteOut.close();

				dos.writeShort(objData.length);
				dos.write(objData);
			}
		}

		// battleCD comes last here and must stay last in read as well.
		if (hasBattleCDUpdate())
		{
			dos.writeInt(battleCDUpdate);
		}
	}
}
