/*
 * Holds one guild member's record and serializes it through the IRWStream read/write pair, using a
 * bitmask to choose which fields are sent. Callers fill values with the setters, pick the fields
 * to send with maskReset followed by maskField, and then call write. The stream then carries a
 * 4-byte mask followed by only the selected fields, in bit order. read takes the mask from the
 * stream first, so afterwards the has* checks reflect the sender's choice, and fields that were
 * left out keep their earlier values. Both directions test the fields in the same fixed order, so
 * any new field must be added to write and read at the same position.
 */
package data.guild;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * <pre>
 * 公会 成员信息 结构体主体
 * 支持按指定字段序列化或反序列化
 * 如果不需要序列化或反序列化所有字段，
 * 可以先调用maskReset，然后再调用maskField进行字段指定操作，最后即可进行IO读写
 * (IO读写时根据字段掩码mask_field决定哪些字段有数据）
 * !!注意：继承、复合或被复合时，应单独处理掩码mask_field字段
 * 
 * 记录了公会成员的详细信息（等级排名，职位，等级，在线，登录时间等）
 * 
 * </pre>
 */
public class GuildMemberInfo implements IRWStream {
	// 字段掩码位，根据mask_field是否设置决定字段是否参与读写
	public static final int __MASK__ID = 1;
	public static final int __MASK__NAME = 2;
	public static final int __MASK__SEX = 4;
	public static final int __MASK__LEVEL = 8;
	public static final int __MASK__TYPE = 16;
	public static final int __MASK__RANK = 32;
	public static final int __MASK__DAYCONTRIBUTION = 64;
	public static final int __MASK__TOTALCONTRIBUTION = 128;
	public static final int __MASK__LOGINTIME = 256;
	public static final int __MASK__ISONLINE = 512;
	/**
	 * Union of the ten bits above: 1+2+4+...+512 = 1023, so maskField(__MASK__ALL) selects every
	 * field.
	 */
	public static final int __MASK__ALL = 1023;

	// 字段掩码
	private int mask_field;
	// 字段
	/** 玩家id */
	private int id;
	/** 昵称 */
	private String name;
	/** 性别 */
	private byte sex;
	/** 等级 */
	private short level;
	/** 玩家在公会中的职位 */
	private byte type;
	/** 等级排名 */
	private int rank;
	/** 当日贡献 */
	private int dayContribution;
	/** 累计贡献 */
	private int totalContribution;
	/** 上次登录离线的时间 */
	private String loginTime;
	/** 是否在线 */
	private boolean isOnline;

	public int getTotalContribution() {
		return totalContribution;
	}

	public int getRank() {
		return rank;
	}

	public short getLevel() {
		return level;
	}

	public int getDayContribution() {
		return dayContribution;
	}

	public byte getType() {
		return type;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public byte getSex() {
		return sex;
	}

	public boolean getIsOnline() {
		return isOnline;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Setters change only the value. A field is written only if its bit is also set in mask_field.
	 */
	public void setIsOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public void setDayContribution(int dayContribution) {
		this.dayContribution = dayContribution;
	}

	public void setRank(int rank) {
		this.rank = rank;

	}

	public void setName(String name) {
		this.name = name;

	}

	public void setId(int id) {
		this.id = id;

	}

	public void setTotalContribution(int totalContribution) {
		this.totalContribution = totalContribution;

	}

	public void setType(byte type) {
		this.type = type;

	}

	public void setSex(byte sex) {
		this.sex = sex;

	}

	public void setLevel(short level) {
		this.level = level;

	}

	// 是否含有指定的字段
	public boolean hasType() {
		// Each has* method tests one bit of mask_field, and read and write use these tests to
		// decide whether a field is present in the stream.
		return (mask_field & __MASK__TYPE) != 0;
	}

	public boolean hasRank() {
		return (mask_field & __MASK__RANK) != 0;
	}

	public boolean hasDayContribution() {
		return (mask_field & __MASK__DAYCONTRIBUTION) != 0;
	}

	public boolean hasLoginTime() {
		return (mask_field & __MASK__LOGINTIME) != 0;
	}

	public boolean hasTotalContribution() {
		return (mask_field & __MASK__TOTALCONTRIBUTION) != 0;
	}

	public boolean hasLevel() {
		return (mask_field & __MASK__LEVEL) != 0;
	}

	public boolean hasId() {
		return (mask_field & __MASK__ID) != 0;
	}

	public boolean hasIsOnline() {
		return (mask_field & __MASK__ISONLINE) != 0;
	}

	public boolean hasSex() {
		return (mask_field & __MASK__SEX) != 0;
	}

	public boolean hasName() {
		return (mask_field & __MASK__NAME) != 0;
	}

	// 读取掩码字段信息
	private void readMaskInfo(DataInputStream dis) throws IOException {
		mask_field = dis.readInt();
	}

	// 写入掩码字段信息
	private void writeMaskInfo(DataOutputStream dos) throws IOException {
		// Written as a 4-byte big-endian int. A new instance still has mask 0, so it writes only
		// these 4 bytes until maskField is called.
		dos.writeInt(mask_field);
	}

	// 重置掩码
	public void maskReset() {
		this.mask_field = 0;
	}

	// 设置掩码
	public void maskField(int fieldMask) {
		// Bits are ORed in, so calls accumulate and never clear anything. For example,
		// maskField(__MASK__ID) then maskField(__MASK__LEVEL) leaves mask_field at 9.
		this.mask_field |= fieldMask;
	}

	// 读取端
	@Override
	public void read(DataInputStream dis) throws IOException {
		// The mask must be read before anything else, because every later branch depends on it.
		readMaskInfo(dis);

		if (hasId()) {
			this.id = dis.readInt();
		}

		if (hasName()) {
			// readUTF expects the 2-byte length prefix that writeUTF produced on the sending side.
			this.name = dis.readUTF();
		}

		if (hasSex()) {
			this.sex = dis.readByte();
		}

		if (hasLevel()) {
			this.level = dis.readShort();
		}

		if (hasType()) {
			this.type = dis.readByte();
		}

		if (hasRank()) {
			this.rank = dis.readInt();
		}

		if (hasDayContribution()) {
			this.dayContribution = dis.readInt();
		}

		if (hasTotalContribution()) {
			this.totalContribution = dis.readInt();
		}

		if (hasLoginTime()) {
			this.loginTime = dis.readUTF();
		}

		if (hasIsOnline()) {
			this.isOnline = dis.readBoolean();
		}

	}

	// 发送端
	@Override
	public void write(DataOutputStream dos) throws IOException {
		// Example: with mask 9 (ID and LEVEL), the output is the int 9, the int id and the short
		// level, 10 bytes in all.
		writeMaskInfo(dos);

		if (hasId()) {
			dos.writeInt(id);
		}

		if (hasName()) {
			// A null name is sent as an empty string, so the reader gets "" rather than null.
			// writeUTF throws UTFDataFormatException if the encoded text exceeds 65535 bytes.
			dos.writeUTF(name != null ? name : "");
		}

		if (hasSex()) {
			dos.writeByte(sex);
		}

		if (hasLevel()) {
			dos.writeShort(level);
		}

		if (hasType()) {
			dos.writeByte(type);
		}

		if (hasRank()) {
			dos.writeInt(rank);
		}

		if (hasDayContribution()) {
			dos.writeInt(dayContribution);
		}

		if (hasTotalContribution()) {
			dos.writeInt(totalContribution);
		}

		if (hasLoginTime()) {
			// Same handling as name: a null loginTime arrives on the other side as an empty
			// string.
			dos.writeUTF(loginTime != null ? loginTime : "");
		}

		if (hasIsOnline()) {
			// isOnline takes one byte and is the last field in the fixed order.
			dos.writeBoolean(isOnline);
		}

	}

}
