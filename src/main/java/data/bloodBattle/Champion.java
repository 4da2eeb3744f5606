package data.bloodBattle;

import data.item.Currency;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class Champion implements IRWStream
{
	private String name;	// 名字

	private short level;	// 等级

	private short appearance;	// 外观

	private int recvAwardTime = 0;	// 领取奖励时间

	private int todayChallengedCount = 0;	// 今日被挑战的次数

	private int todayWinCount = 0;	// 今日胜利的次数

	private int totalWinCount = 0;	// 总胜利的次数

	private Currency[] curAward = null;	// 当前奖励

	private Currency[] completeAward = null;	// 完成奖励

	public int getRecvAwardTime()
	{
		return this.recvAwardTime;
	}

	public short getAppearance()
	{
		return this.appearance;
	}

	public int getTotalWinCount()
	{
		return this.totalWinCount;
	}

	public int getTodayWinCount()
	{
		return this.todayWinCount;
	}

	public int getTodayChallengedCount()
	{
		return this.todayChallengedCount;
	}

	public Currency[] getCurAward()
	{
		return this.curAward;
	}

	public String getName()
	{
		return this.name;
	}

	public short getLevel()
	{
		return this.level;
	}

	public Currency[] getCompleteAward()
	{
		return this.completeAward;
	}

	public void setTodayWinCount(int var_todayWinCount)
	{
		this.todayWinCount = var_todayWinCount;
	}

	public void setCurAward(Currency[] var_curAward)
	{
		this.curAward = var_curAward;
	}

	public void setTotalWinCount(int var_totalWinCount)
	{
		this.totalWinCount = var_totalWinCount;
	}

	public void setCompleteAward(Currency[] var_completeAward)
	{
		this.completeAward = var_completeAward;
	}

	public void setLevel(short var_level)
	{
		this.level = var_level;
	}

	public void setName(String var_name)
	{
		this.name = var_name;
	}

	public void setAppearance(short var_appearance)
	{
		this.appearance = var_appearance;
	}

	public void setTodayChallengedCount(int var_todayChallengedCount)
	{
		this.todayChallengedCount = var_todayChallengedCount;
	}

	public void setRecvAwardTime(int var_recvAwardTime)
	{
		this.recvAwardTime = var_recvAwardTime;
	}

	/**
	 * Bit values run 1 to 256 in wire order: name, level, appearance, award time, challenged
	 * count, today wins, total wins, current award, completion award.
	 */
	private int mask;

	public boolean hasTodayChallengedCount()
	{
		return (mask & 16) != 0;
	}
	public static final int __MASK__TODAYCHALLENGEDCOUNT = 16;	// 今日被挑战的次数域

	public boolean hasRecvAwardTime()
	{
		return (mask & 8) != 0;
	}
	public static final int __MASK__RECVAWARDTIME = 8;	// 领取奖励时间域

	public boolean hasTodayWinCount()
	{
		return (mask & 32) != 0;
	}
	public static final int __MASK__TODAYWINCOUNT = 32;	// 今日胜利的次数域

	public boolean hasCurAward()
	{
		return (mask & 128) != 0;
	}
	public static final int __MASK__CURAWARD = 128;	// 当前奖励域

	public boolean hasTotalWinCount()
	{
		return (mask & 64) != 0;
	}
	public static final int __MASK__TOTALWINCOUNT = 64;	// 总胜利的次数域

	public boolean hasName()
	{
		return (mask & 1) != 0;
	}
	public static final int __MASK__NAME = 1;	// 名字域

	public boolean hasCompleteAward()
	{
		return (mask & 256) != 0;
	}
	public static final int __MASK__COMPLETEAWARD = 256;	// 完成奖励域

	public boolean hasAppearance()
	{
		return (mask & 4) != 0;
	}
	public static final int __MASK__APPEARANCE = 4;	// 外观域

	public boolean hasLevel()
	{
		return (mask & 2) != 0;
	}
	public static final int __MASK__LEVEL = 2;	// 等级域

	/**
	 * 511 is the sum of all nine bits, so this flags every field.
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

	public void maskField(int __mask)
	{
		mask |= __mask;
	}

	public void read(DataInputStream dis) throws IOException
	{
		readMaskInfo(dis);
		if (hasName())
		{
			// readUTF expects the two-byte length prefix that writeUTF produces; a null name is
			// sent as an empty string and so arrives as empty, not null.
			name = dis.readUTF();
		}
		if (hasLevel())
		{
			level = dis.readShort();
		}
		if (hasAppearance())
		{
			appearance = dis.readShort();
		}
		if (hasRecvAwardTime())
		{
			recvAwardTime = dis.readInt();
		}
		if (hasTodayChallengedCount())
		{
			todayChallengedCount = dis.readInt();
		}
		if (hasTodayWinCount())
		{
			todayWinCount = dis.readInt();
		}
		if (hasTotalWinCount())
		{
			totalWinCount = dis.readInt();
		}
		if (hasCurAward())
		{
			// Cleared before the count is read, so a count of zero or less yields null rather than
			// a stale list.
			curAward = null;
			int len = dis.readShort();
			if (len > 0)
			{
				curAward = new Currency[len];
				for (int i = 0; i < len; i++)
				{
					// Each element carries its own length, so null entries can be skipped and each
					// Currency is parsed from an isolated stream.
					int objLen = dis.readUnsignedShort();
					if (objLen > 0)
					{
						byte[] objData = new byte[objLen];
						// readFully waits for all objLen bytes, so each award is parsed whole.
						dis.readFully(objData);
						ByteArrayInputStream bais = new ByteArrayInputStream(objData);
						DataInputStream objDis = new DataInputStream(bais);
						curAward[i] = null;
						curAward[i] = new Currency();
						curAward[i].read(objDis);
						objDis.close();
						bais.close();
					}
				}
			}
		}
		if (hasCompleteAward())
		{
			// Same layout as curAward, read after it to match the write order.
			completeAward = null;
			int len = dis.readShort();
			if (len > 0)
			{
				completeAward = new Currency[len];
				for (int i = 0; i < len; i++)
				{
					int objLen = dis.readUnsignedShort();
					if (objLen > 0)
					{
						byte[] objData = new byte[objLen];
						dis.readFully(objData);
						ByteArrayInputStream bais = new ByteArrayInputStream(objData);
						DataInputStream objDis = new DataInputStream(bais);
						completeAward[i] = null;
						completeAward[i] = new Currency();
						completeAward[i].read(objDis);
						objDis.close();
						bais.close();
					}
				}
			}
		}
	}

	public void write(DataOutputStream dos) throws IOException
	{
		writeMaskInfo(dos);
		if (hasName())
		{
			// writeUTF cannot take null, so a null name goes out as an empty string.
			dos.writeUTF((name == null) ? "" : name);
		}
		if (hasLevel())
		{
			dos.writeShort(level);
		}
		if (hasAppearance())
		{
			dos.writeShort(appearance);
		}
		if (hasRecvAwardTime())
		{
			dos.writeInt(recvAwardTime);
		}
		if (hasTodayChallengedCount())
		{
			dos.writeInt(todayChallengedCount);
		}
		if (hasTodayWinCount())
		{
			dos.writeInt(todayWinCount);
		}
		if (hasTotalWinCount())
		{
			dos.writeInt(totalWinCount);
		}
		if (hasCurAward())
		{
			// Example: two Currency entries with the second null write count 2, then a length and
			// bytes for the first, then a bare 0 for the second.
			int arrLen = (curAward == null) ? 0 : (curAward.length);
			dos.writeShort(arrLen);
			for (int i = 0; i < arrLen; i++)
			{
				if (curAward[i] == null)
				{
					dos.writeShort(0);
				}
				else
				{
					// Buffering the element first gives the size to prefix it with, which is what
					// lets read slice it out with readFully.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream objDos = new DataOutputStream(baos);
					curAward[i].write(objDos);
					byte[] objData = baos.toByteArray();
					objDos.close();
					baos.close();
					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
		}
		if (hasCompleteAward())
		{
			int arrLen = (completeAward == null) ? 0 : (completeAward.length);
			dos.writeShort(arrLen);
			for (int i = 0; i < arrLen; i++)
			{
				if (completeAward[i] == null)
				{
					dos.writeShort(0);
				}
				else
				{
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream objDos = new DataOutputStream(baos);
					completeAward[i].write(objDos);
					byte[] objData = baos.toByteArray();
					objDos.close();
					baos.close();
					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
		}
	}
}
