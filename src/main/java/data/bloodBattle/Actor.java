/*
 * Holds one player's state for this battle mode and converts it to and from Data streams behind an
 * int presence mask. The mask goes first on the wire. After it, read and write visit the nine
 * fields in the same fixed order and handle only those whose bit is set, so both sides must keep
 * that order in step. Setters never touch the mask, so a sender flags fields with maskField before
 * write, while read replaces the mask with the incoming one. Battle records and the seat result
 * travel as an unsigned-short byte length followed by that object's own serialized bytes.
 */
package data.bloodBattle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class Actor implements IRWStream
{
	/**
	 * Counters start at zero and references at null, and read only assigns fields whose bit is
	 * set, so absent fields keep these or earlier values.
	 */
	private short todayChallengeCount = 0;	// 今日挑战次数

	private short todayWinCount = 0;	// 今日胜利次数

	private int totalWinCount = 0;	// 总胜利次数

	private short todayFreeCount = 0;	// 今日免费次数

	private int curBattleCD = 0;	// 当前战斗CD

	private boolean canChallenge = false;	// 是否可以攻击

	private byte inspire = 0;	// 斗魂

	private BattleRecord[] battleRecords = null;	// 战斗记录

	private SeatResult sr = null;	// 战斗位及面板信息

	public short getTodayFreeCount()
	{
		return this.todayFreeCount;
	}

	public int getTotalWinCount()
	{
		return this.totalWinCount;
	}

	public byte getInspire()
	{
		return this.inspire;
	}

	public boolean getCanChallenge()
	{
		return this.canChallenge;
	}

	public int getCurBattleCD()
	{
		return this.curBattleCD;
	}

	public BattleRecord[] getBattleRecords()
	{
		return this.battleRecords;
	}

	public short getTodayChallengeCount()
	{
		return this.todayChallengeCount;
	}

	public short getTodayWinCount()
	{
		return this.todayWinCount;
	}

	public SeatResult getSr()
	{
		return this.sr;
	}

	public void setCanChallenge(boolean var_canChallenge)
	{
		this.canChallenge = var_canChallenge;
	}

	public void setBattleRecords(BattleRecord[] var_battleRecords)
	{
		this.battleRecords = var_battleRecords;
	}

	public void setInspire(byte var_inspire)
	{
		this.inspire = var_inspire;
	}

	public void setSr(SeatResult var_sr)
	{
		this.sr = var_sr;
	}

	public void setTodayWinCount(short var_todayWinCount)
	{
		this.todayWinCount = var_todayWinCount;
	}

	public void setTodayChallengeCount(short var_todayChallengeCount)
	{
		this.todayChallengeCount = var_todayChallengeCount;
	}

	public void setTotalWinCount(int var_totalWinCount)
	{
		this.totalWinCount = var_totalWinCount;
	}

	public void setCurBattleCD(int var_curBattleCD)
	{
		this.curBattleCD = var_curBattleCD;
	}

	public void setTodayFreeCount(short var_todayFreeCount)
	{
		this.todayFreeCount = var_todayFreeCount;
	}

	/**
	 * Each field owns one bit, and the bit values rise in the same order the fields appear on the
	 * wire, 1 through 256.
	 */
	public static final int __MASK__TODAYCHALLENGECOUNT = 1;	// 今日挑战次数域

	/**
	 * Presence bits for this instance; while it is zero, write emits only the four mask bytes and
	 * nothing else.
	 */
	private int mask;

	public boolean hasCurBattleCD()
	{
		return (mask & 16) != 0;
	}
	public static final int __MASK__CURBATTLECD = 16;	// 当前战斗CD域

	public boolean hasTodayFreeCount()
	{
		return (mask & 8) != 0;
	}
	public static final int __MASK__TODAYFREECOUNT = 8;	// 今日免费次数域

	public boolean hasCanChallenge()
	{
		return (mask & 32) != 0;
	}
	public static final int __MASK__CANCHALLENGE = 32;	// 是否可以攻击域

	public boolean hasBattleRecords()
	{
		return (mask & 128) != 0;
	}
	public static final int __MASK__BATTLERECORDS = 128;	// 战斗记录域

	public boolean hasInspire()
	{
		return (mask & 64) != 0;
	}
	public static final int __MASK__INSPIRE = 64;	// 斗魂域

	public boolean hasTodayChallengeCount()
	{
		return (mask & 1) != 0;
	}

	public boolean hasSr()
	{
		return (mask & 256) != 0;
	}
	public static final int __MASK__SR = 256;	// 战斗位及面板信息域

	public boolean hasTotalWinCount()
	{
		return (mask & 4) != 0;
	}
	public static final int __MASK__TOTALWINCOUNT = 4;	// 总胜利次数域

	public boolean hasTodayWinCount()
	{
		return (mask & 2) != 0;
	}
	public static final int __MASK__TODAYWINCOUNT = 2;	// 今日胜利次数域

	/**
	 * 511 is the OR of all nine bits (1+2+4+...+256), so maskField(__MASK__ALL) makes write emit
	 * every field.
	 */
	public static final int __MASK__ALL = 511;	// 全部字段掩码

	private void readMaskInfo(DataInputStream dis) throws IOException
	{
		mask = dis.readInt();
	}

	private void writeMaskInfo(DataOutputStream dos) throws IOException
	{
		dos.writeInt(mask);
	}

	public void maskReset()
	{
		mask = 0;
	}

	/**
	 * Bits accumulate by OR and no single bit can be cleared, so call maskReset first to start a
	 * fresh set; for example maskReset then maskField(__MASK__TODAYCHALLENGECOUNT |
	 * __MASK__TOTALWINCOUNT) gives mask 5, and write then outputs 4 mask bytes, a 2-byte short and
	 * a 4-byte int, 10 bytes in all.
	 */
	public void maskField(int __mask)
	{
		mask |= __mask;
	}

	public void read(DataInputStream dis) throws IOException
	{
		// The mask must come first because every later branch tests it.
		readMaskInfo(dis);
		if (hasTodayChallengeCount())
		{
			todayChallengeCount = dis.readShort();
		}
		if (hasTodayWinCount())
		{
			todayWinCount = dis.readShort();
		}
		if (hasTotalWinCount())
		{
			totalWinCount = dis.readInt();
		}
		if (hasTodayFreeCount())
		{
			todayFreeCount = dis.readShort();
		}
		if (hasCurBattleCD())
		{
			curBattleCD = dis.readInt();
		}
		if (hasCanChallenge())
		{
			canChallenge = dis.readBoolean();
		}
		if (hasInspire())
		{
			inspire = dis.readByte();
		}
		if (hasBattleRecords())
		{
			// The array is rebuilt from scratch; a count of zero or less leaves it null, so an
			// empty array sent by write reads back as null.
			battleRecords = null;
			int len = dis.readShort();
			if (len > 0)
			{
				battleRecords = new BattleRecord[len];
				for (int i = 0; i < len; i++)
				{
					// A length of zero is how write marks a null element, and that slot stays null
					// here.
					int objLen = dis.readUnsignedShort();
					if (objLen > 0)
					{
						byte[] objData = new byte[objLen];
						// readFully fills all objLen bytes, so the nested reader sees the whole
						// element and the outer stream stays aligned.
						dis.readFully(objData);
						ByteArrayInputStream bais = new ByteArrayInputStream(objData);
						DataInputStream objDis = new DataInputStream(bais);
						battleRecords[i] = null;
						battleRecords[i] = new BattleRecord();
						// BattleRecord.read starts with its own mask, read from the isolated
						// element stream, so a shorter parse cannot shift the outer stream.
						battleRecords[i].read(objDis);
						objDis.close();
						bais.close();
					}
				}
			}
		}
		if (hasSr())
		{
			// A zero length leaves sr untouched, so a SeatResult already held survives when the
			// sender had none.
			int objLen = dis.readUnsignedShort();
			if (objLen > 0)
			{
				byte[] objData = new byte[objLen];
				dis.readFully(objData);
				ByteArrayInputStream bais = new ByteArrayInputStream(objData);
				DataInputStream objDis = new DataInputStream(bais);
				sr = null;
				sr = new SeatResult();
				sr.read(objDis);
				objDis.close();
				bais.close();
			}
		}
	}

	public void write(DataOutputStream dos) throws IOException
	{
		writeMaskInfo(dos);
		if (hasTodayChallengeCount())
		{
			dos.writeShort(todayChallengeCount);
		}
		if (hasTodayWinCount())
		{
			dos.writeShort(todayWinCount);
		}
		if (hasTotalWinCount())
		{
			dos.writeInt(totalWinCount);
		}
		if (hasTodayFreeCount())
		{
			dos.writeShort(todayFreeCount);
		}
		if (hasCurBattleCD())
		{
			dos.writeInt(curBattleCD);
		}
		if (hasCanChallenge())
		{
			dos.writeBoolean(canChallenge);
		}
		if (hasInspire())
		{
			dos.writeByte(inspire);
		}
		if (hasBattleRecords())
		{
			// A null array goes out as count 0, the same as an empty one.
			int arrLen = (battleRecords == null) ? 0 : (battleRecords.length);
			dos.writeShort(arrLen);
			for (int i = 0; i < arrLen; i++)
			{
				if (battleRecords[i] == null)
				{
					dos.writeShort(0);
				}
				else
				{
					// The element is serialized into a buffer first so its byte length can be
					// written ahead of it, which is what lets read slice out exactly that element.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream objDos = new DataOutputStream(baos);
					battleRecords[i].write(objDos);
					byte[] objData = baos.toByteArray();
					objDos.close();
					baos.close();
					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
		}
		if (hasSr())
		{
			if (sr == null)
			{
				dos.writeShort(0);
			}
			else
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream objDos = new DataOutputStream(baos);
				sr.write(objDos);
				byte[] objData = baos.toByteArray();
				objDos.close();
				baos.close();
				dos.writeShort(objData.length);
				dos.write(objData);
			}
		}
	}
}
