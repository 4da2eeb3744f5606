/*
 * Holds a convoy status snapshot and moves it over a binary stream, carrying only the fields whose
 * bits are set in a 32-bit mask. Callers fill values with the setters, mark them with maskField
 * (or clear everything with maskReset), then call write. The receiver's read fills the same fields
 * from the same bits. write and read take fields in one fixed order, ascending by mask bit, which
 * is the wire format both sides must share. The order in which fields are declared here plays no
 * part in that format.
 */
package data.convoy;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class MyConvoyInfo implements IRWStream
{
	/**
	 * 32767 is 2^15 - 1, so it sets all fifteen bits from 1 to 16384; maskField(__MASK__ALL) makes
	 * write emit every field.
	 */
	public static final int __MASK__ALL = 32767;
	public static final int __MASK__CONVOYFRIENDCOUNT = 2;
	public static final int __MASK__CONVOYCOUNT = 1;
	private byte convoyFriendCount;
	private byte convoyCount;
	public static final int __MASK__CONVOYHELPERNAME = 16384;
	public static final int __MASK__MYNEARESTCONVOY = 512;
	public static final int __MASK__CONVOYSELECTREWARD = 4096;
	public static final int __MASK__CONVOYSELECTTYPE = 1024;
	public static final int __MASK__CONVOYHELPERID = 8192;
	public static final int __MASK__CONVOYSELECTTIME = 2048;
	public static final int __MASK__ROBCOUNT = 4;
	private byte robCount;
	public static final int __MASK__CONVOY_REWARDS = 64;
	public static final int __MASK__CONVOYTIME = 8;
	public static final int __MASK__ROBTIME = 32;
	public static final int __MASK__REFRESHMAXSPEND = 256;
	public static final int __MASK__REFRESHSPEND = 128;
	public static final int __MASK__CONVOYFRIENDTIME = 16;
	private int robTime;
	private String myNearestConvoy;
	private String convoySelectReward;
	private byte convoySelectType;
	private String convoySelectTime;
	private int convoyFriendTime;
	private short refreshMaxSpend;
	private short refreshSpend;
	private int convoyTime;
	private String[] convoy_rewards;
	private int convoyHelperID;
	private String convoyHelperName;
	/**
	 * Bit set naming which fields write sends and read expects; the setters never change it, so a
	 * value set without its bit stays off the wire.
	 */
	private int mask_field;
	
	public int getRobTime()
	{
		return this.robTime;
	}
	
	public String getConvoySelectTime()
	{
		return this.convoySelectTime;
	}
	
	public int getConvoyFriendTime()
	{
		return this.convoyFriendTime;
	}
	
	public String getConvoySelectReward()
	{
		return this.convoySelectReward;
	}
	
	public short getRefreshMaxSpend()
	{
		return this.refreshMaxSpend;
	}
	
	public String getMyNearestConvoy()
	{
		return this.myNearestConvoy;
	}
	
	public String[] getConvoy_rewards()
	{
		return this.convoy_rewards;
	}
	
	public short getRefreshSpend()
	{
		return this.refreshSpend;
	}
	
	public int getConvoyTime()
	{
		return this.convoyTime;
	}
	
	public byte getConvoyFriendCount()
	{
		return this.convoyFriendCount;
	}
	
	public byte getConvoySelectType()
	{
		return this.convoySelectType;
	}
	
	public byte getConvoyCount()
	{
		return this.convoyCount;
	}
	
	public int getConvoyHelperID()
	{
		return this.convoyHelperID;
	}
	
	public byte getRobCount()
	{
		return this.robCount;
	}
	
	public String getConvoyHelperName()
	{
		return this.convoyHelperName;
	}
	
	/**
	 * Setters only store the value; pair each with maskField and the matching __MASK__ constant,
	 * or write skips it.
	 */
	public void setConvoyHelperName(String value)
	{
		this.convoyHelperName = value;
	}
	
	public void setMyNearestConvoy(String value)
	{
		this.myNearestConvoy = value;
	}
	
	public void setConvoySelectReward(String value)
	{
		this.convoySelectReward = value;
	}
	
	public void setConvoySelectType(byte value)
	{
		this.convoySelectType = value;
	}
	
	public void setConvoyHelperID(int value)
	{
		this.convoyHelperID = value;
	}
	
	public void setConvoySelectTime(String value)
	{
		this.convoySelectTime = value;
	}
	
	public void setConvoyTime(int value)
	{
		this.convoyTime = value;
	}
	
	public void setConvoyFriendTime(int value)
	{
		this.convoyFriendTime = value;
	}
	
	public void setRobCount(byte value)
	{
		this.robCount = value;
	}
	
	public void setConvoyCount(byte value)
	{
		this.convoyCount = value;
	}
	
	public void setConvoyFriendCount(byte value)
	{
		this.convoyFriendCount = value;
	}
	
	public void setConvoy_rewards(String[] value)
	{
		this.convoy_rewards = value;
	}
	
	public void setRefreshMaxSpend(short value)
	{
		this.refreshMaxSpend = value;
	}
	
	public void setRefreshSpend(short value)
	{
		this.refreshSpend = value;
	}
	
	public void setRobTime(int value)
	{
		this.robTime = value;
	}
	
	/**
	 * Each has-method tests the literal bit equal to its field's __MASK__ constant, so a constant
	 * and its check must change together.
	 */
	public boolean hasRefreshMaxSpend()
	{
		return (this.mask_field & 256) != 0;
	}
	
	public boolean hasMyNearestConvoy()
	{
		return (this.mask_field & 512) != 0;
	}
	
	public boolean hasConvoy_rewards()
	{
		return (this.mask_field & 64) != 0;
	}
	
	public boolean hasRefreshSpend()
	{
		return (this.mask_field & 128) != 0;
	}
	
	public boolean hasConvoySelectReward()
	{
		return (this.mask_field & 4096) != 0;
	}
	
	public boolean hasConvoyHelperID()
	{
		return (this.mask_field & 8192) != 0;
	}
	
	public boolean hasConvoySelectType()
	{
		return (this.mask_field & 1024) != 0;
	}
	
	public boolean hasConvoySelectTime()
	{
		return (this.mask_field & 2048) != 0;
	}
	
	public boolean hasConvoyFriendCount()
	{
		return (this.mask_field & 2) != 0;
	}
	
	public boolean hasConvoyCount()
	{
		return (this.mask_field & 1) != 0;
	}
	
	public boolean hasConvoyHelperName()
	{
		return (this.mask_field & 16384) != 0;
	}
	
	public boolean hasRobCount()
	{
		return (this.mask_field & 4) != 0;
	}
	
	public boolean hasRobTime()
	{
		return (this.mask_field & 32) != 0;
	}
	
	public boolean hasConvoyFriendTime()
	{
		return (this.mask_field & 16) != 0;
	}
	
	public boolean hasConvoyTime()
	{
		return (this.mask_field & 8) != 0;
	}
	
	/**
	 * The mask is always the first four bytes, since every later read depends on which bits it
	 * holds.
	 */
	private void readMaskInfo(DataInputStream dis) throws IOException
	{
		this.mask_field = dis.readInt();
	}
	
	private void writeMaskInfo(DataOutputStream dos) throws IOException
	{
		dos.writeInt(this.mask_field);
	}
	
	/**
	 * After a reset, write emits just the four mask bytes.
	 */
	public void maskReset()
	{
		this.mask_field = 0;
	}
	
	/**
	 * ORs the bits in, so calls accumulate and repeating a bit changes nothing; use maskReset to
	 * drop bits.
	 */
	public void maskField(int fieldMask)
	{
		this.mask_field |= fieldMask;
	}
	
	@Override
	public void read(DataInputStream dis) throws IOException
	{
		readMaskInfo(dis);
		if (hasConvoyCount())
			this.convoyCount = dis.readByte();
		if (hasConvoyFriendCount())
			this.convoyFriendCount = dis.readByte();
		if (hasRobCount())
			this.robCount = dis.readByte();
		if (hasConvoyTime())
			this.convoyTime = dis.readInt();
		if (hasConvoyFriendTime())
			this.convoyFriendTime = dis.readInt();
		if (hasRobTime())
			this.robTime = dis.readInt();
		if (hasConvoy_rewards())
		{
			// Cleared first, so a zero or negative count leaves null rather than the previous
			// array.
			this.convoy_rewards = null;
			// The count comes back signed, so a count written above 32767 reads as negative and
			// yields null.
			int convoy_rewardsLen = dis.readShort();
			if (convoy_rewardsLen > 0)
			{
				this.convoy_rewards = new String[convoy_rewardsLen];
				for (int convoy_rewardsAllocatedIterator = 0; convoy_rewardsAllocatedIterator < convoy_rewardsLen; convoy_rewardsAllocatedIterator++)
				{
					String convoy_rewardsObj = null;
					convoy_rewardsObj = dis.readUTF();
					this.convoy_rewards[convoy_rewardsAllocatedIterator] = convoy_rewardsObj;
				}
			}
		}
		if (hasRefreshSpend())
			this.refreshSpend = dis.readShort();
		if (hasRefreshMaxSpend())
			this.refreshMaxSpend = dis.readShort();
		if (hasMyNearestConvoy())
			this.myNearestConvoy = dis.readUTF();
		if (hasConvoySelectType())
			this.convoySelectType = dis.readByte();
		if (hasConvoySelectTime())
			this.convoySelectTime = dis.readUTF();
		if (hasConvoySelectReward())
			this.convoySelectReward = dis.readUTF();
		if (hasConvoyHelperID())
			this.convoyHelperID = dis.readInt();
		if (hasConvoyHelperName())
			this.convoyHelperName = dis.readUTF();
	}
	
	@Override
	public void write(DataOutputStream dos) throws IOException
	{
		// Steps must mirror read exactly. For example, mask 9 (bits 1 and 8) writes int 9, then
		// the convoyCount byte, then the convoyTime int: nine bytes in all.
		writeMaskInfo(dos);
		if (hasConvoyCount())
			dos.writeByte(this.convoyCount);
		if (hasConvoyFriendCount())
			dos.writeByte(this.convoyFriendCount);
		if (hasRobCount())
			dos.writeByte(this.robCount);
		if (hasConvoyTime())
			dos.writeInt(this.convoyTime);
		if (hasConvoyFriendTime())
			dos.writeInt(this.convoyFriendTime);
		if (hasRobTime())
			dos.writeInt(this.robTime);
		if (hasConvoy_rewards())
		{
			// A null array goes out as count 0, and read turns it back into null, not an empty
			// array.
			int convoy_rewardsLen = (this.convoy_rewards == null ? 0 : this.convoy_rewards.length);
			// writeShort keeps only the low 16 bits of the length.
			dos.writeShort(convoy_rewardsLen);
			for (int convoy_rewardsIterator = 0; convoy_rewardsIterator < convoy_rewardsLen; convoy_rewardsIterator++)
			{
				String convoy_rewardsObj = this.convoy_rewards[convoy_rewardsIterator];
				// Null entries go out as empty strings, so they come back as "" after a round
				// trip. writeUTF throws if one encodes to more than 65535 bytes.
				dos.writeUTF(convoy_rewardsObj == null ? "" : convoy_rewardsObj);
			}
		}
		if (hasRefreshSpend())
			dos.writeShort(this.refreshSpend);
		if (hasRefreshMaxSpend())
			dos.writeShort(this.refreshMaxSpend);
		if (hasMyNearestConvoy())
			dos.writeUTF(this.myNearestConvoy == null ? "" : this.myNearestConvoy);
		if (hasConvoySelectType())
			dos.writeByte(this.convoySelectType);
		if (hasConvoySelectTime())
			dos.writeUTF(this.convoySelectTime == null ? "" : this.convoySelectTime);
		if (hasConvoySelectReward())
			dos.writeUTF(this.convoySelectReward == null ? "" : this.convoySelectReward);
		if (hasConvoyHelperID())
			dos.writeInt(this.convoyHelperID);
		if (hasConvoyHelperName())
			dos.writeUTF(this.convoyHelperName == null ? "" : this.convoyHelperName);
	}
}
