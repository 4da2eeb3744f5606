/*
 * Holds one convoyer entry and serializes it as a 4-byte mask followed by each field whose bit is
 * set. The fields go in the fixed order type, name, roleID, guildName, friendName, level,
 * robDetail, robedCount, time, and write and read walk that same order. Inserting or moving a
 * field in one method but not the other shifts every later field on the wire. Values are set
 * through setters and marked with maskField before write, while read takes the mask from the
 * stream.
 */
package data.convoy;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class ConvoyerData implements IRWStream
{
	/**
	 * 511 is the OR of the nine bits 1 through 256, marking every field.
	 */
	public static final int __MASK__ALL = 511;
	public static final int __MASK__TYPE = 1;
	public static final int __MASK__NAME = 2;
	public static final int __MASK__ROLEID = 4;
	public static final int __MASK__GUILDNAME = 8;
	public static final int __MASK__FRIENDNAME = 16;
	public static final int __MASK__LEVEL = 32;
	public static final int __MASK__ROBDETAIL = 64;
	public static final int __MASK__ROBEDCOUNT = 128;
	public static final int __MASK__TIME = 256;
	/**
	 * The nine field bits span 1 to 256, so the mask needs more than a byte; it is sent as a full
	 * int.
	 */
	private int mask_field;
	
	public String getGuildName()
	{
		return guildName;
	}
	
	public int getRoleID()
	{
		return roleID;
	}
	
	public String getRobDetail()
	{
		return robDetail;
	}
	
	public short getLevel()
	{
		return level;
	}
	
	public String getFriendName()
	{
		return friendName;
	}
	
	public byte getRobedCount()
	{
		return robedCount;
	}
	
	public byte getType()
	{
		return type;
	}
	
	public String getName()
	{
		return name;
	}
	
	public int getTime()
	{
		return time;
	}
	
	public void setLevel(short level_)
	{
		level = level_;
	}
	
	public void setRobedCount(byte robedCount_)
	{
		robedCount = robedCount_;
	}
	
	public void setRobDetail(String robDetail_)
	{
		robDetail = robDetail_;
	}
	
	public void setTime(int time_)
	{
		time = time_;
	}
	
	public void setName(String name_)
	{
		name = name_;
	}
	
	public void setType(byte type_)
	{
		type = type_;
	}
	
	public void setRoleID(int roleID_)
	{
		roleID = roleID_;
	}
	
	public void setFriendName(String friendName_)
	{
		friendName = friendName_;
	}
	
	public void setGuildName(String guildName_)
	{
		guildName = guildName_;
	}
	
	/**
	 * The has methods test hex literals (0x10 is 16, 0x100 is 256) that must match the __MASK__
	 * constants; editing one side alone breaks the mapping.
	 */
	public boolean hasFriendName()
	{
		return (mask_field & 0x10) != 0;
	}
	
	public boolean hasGuildName()
	{
		return (mask_field & 8) != 0;
	}
	
	public boolean hasLevel()
	{
		return (mask_field & 0x20) != 0;
	}
	
	public boolean hasRobedCount()
	{
		return (mask_field & 0x80) != 0;
	}
	
	public boolean hasRobDetail()
	{
		return (mask_field & 0x40) != 0;
	}
	
	public boolean hasType()
	{
		return (mask_field & 1) != 0;
	}
	
	public boolean hasTime()
	{
		return (mask_field & 0x100) != 0;
	}
	
	public boolean hasRoleID()
	{
		return (mask_field & 4) != 0;
	}
	
	public boolean hasName()
	{
		return (mask_field & 2) != 0;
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
	
	public ConvoyerData()
	{
	}
	
	/**
	 * Example: maskField(__MASK__NAME | __MASK__LEVEL) sets mask 34, so write emits the int 34,
	 * then name as UTF, then level as 2 bytes.
	 */
	public void maskField(int fieldMask)
	{
		mask_field |= fieldMask;
	}
	
	public static final int TIME_LEVEL_1 = 600000;
	public static final int TIME_LEVEL_2 = 900000;
	public static final int TIME_LEVEL_3 = 1200000;
	public static final int TIME_LEVEL_4 = 1200000;
	public static final int TIME_LEVEL_5 = 1500000;
	private byte type; //镖车类型
	private String name; //玩家名
	private int roleID; //玩家ID
	private String guildName; //联盟名
	private String friendName; //盟友名
	private short level; //玩家等级
	private String robDetail; //被打劫描述
	private byte robedCount; //被打劫次数
	private int time; //刷新剩余时间(毫秒)

	@Override
	public void read(DataInputStream dis) throws IOException
	{
		// Fields whose bit is clear keep their prior value; nothing in this method resets them.
		readMaskInfo(dis);
		if (hasType())
			type = dis.readByte();
		if (hasName())
			name = dis.readUTF();
		if (hasRoleID())
			roleID = dis.readInt();
		if (hasGuildName())
			guildName = dis.readUTF();
		if (hasFriendName())
			friendName = dis.readUTF();
		if (hasLevel())
			level = dis.readShort();
		if (hasRobDetail())
			robDetail = dis.readUTF();
		if (hasRobedCount())
			robedCount = dis.readByte();
		if (hasTime())
			time = dis.readInt();
	}

	@Override
	public void write(DataOutputStream dos) throws IOException
	{
		writeMaskInfo(dos);
		if (hasType())
			dos.writeByte(type);
		if (hasName())
			dos.writeUTF(name == null ? "" : name);
		if (hasRoleID())
			dos.writeInt(roleID);
		if (hasGuildName())
			dos.writeUTF(guildName == null ? "" : guildName);
		if (hasFriendName())
			dos.writeUTF(friendName == null ? "" : friendName);
		if (hasLevel())
			dos.writeShort(level);
		if (hasRobDetail())
			dos.writeUTF(robDetail == null ? "" : robDetail);
		if (hasRobedCount())
			dos.writeByte(robedCount);
		if (hasTime())
			dos.writeInt(time);
	}
}
