/*
 * Describes a skill, meaning an ID byte, a name and description string, three shorts and a cost
 * int, as a record whose fields are optional and whose leading int marks which are present. The
 * caller sets values and flags them with maskField. write then emits the mask followed by each
 * flagged field in bit order. read takes the mask from the stream and fills only the flagged
 * fields in that same order. Nothing on the wire names a field, so both sides must keep the order
 * identical.
 */
package data.actor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class Skill implements IRWStream {

	public static final int __MASK__SKILLID = 0x00000001;
	public static final int __MASK__SKILLNAME = 0x00000002;
	public static final int __MASK__SKILLDESC = 0x00000004;
	public static final int __MASK__LEVEL = 0x00000008;
	public static final int __MASK__ICON = 0x00000010;
	public static final int __MASK__NEEDLEVEL = 0x00000020;
	public static final int __MASK__NEEDSPEND = 0x00000040;
	/**
	 * 0x7f is the OR of the seven bits 0x01 through 0x40.
	 */
	public static final int __MASK__ALL = 0x0000007f;

	// SkillID
	private byte skillID;

	// SkillName
	private String skillName;

	// SkillDesc
	private String SkillDesc;

	// level
	private short level;

	// icon
	private short icon;

	// needLevel
	private short needLevel;

	// needSpend
	private int needSpend;

	// bits of the fields that are read and written
	private int mask_field;

	public short getNeedLevel() {
		return needLevel;
	}

	public String getSkillName() {
		return skillName;
	}

	public short getLevel() {
		return level;
	}

	public String getSkillDesc() {
		return SkillDesc;
	}

	public short getIcon() {
		return icon;
	}

	public byte getSkillID() {
		return skillID;
	}

	public int getNeedSpend() {
		return needSpend;
	}

	public void setNeedLevel(short needLevel) {
		this.needLevel = needLevel;
	}

	public void setNeedSpend(int needSpend) {
		this.needSpend = needSpend;
	}

	public void setIcon(short icon) {
		this.icon = icon;
	}

	public void setSkillName(String skillName) {
		this.skillName = skillName;
	}

	public void setSkillID(byte skillID) {
		this.skillID = skillID;
	}

	public void setLevel(short level) {
		this.level = level;
	}

	public void setSkillDesc(String SkillDesc) {
		this.SkillDesc = SkillDesc;
	}

	public boolean hasSkillDesc() {
		return (mask_field & __MASK__SKILLDESC) != 0;
	}

	public boolean hasLevel() {
		return (mask_field & __MASK__LEVEL) != 0;
	}

	public boolean hasIcon() {
		return (mask_field & __MASK__ICON) != 0;
	}

	public boolean hasSkillName() {
		return (mask_field & __MASK__SKILLNAME) != 0;
	}

	public boolean hasNeedSpend() {
		return (mask_field & __MASK__NEEDSPEND) != 0;
	}

	public boolean hasNeedLevel() {
		return (mask_field & __MASK__NEEDLEVEL) != 0;
	}

	public boolean hasSkillID() {
		return (mask_field & __MASK__SKILLID) != 0;
	}

	private void readMaskInfo(DataInputStream dis) throws IOException {
		mask_field = dis.readInt();
	}

	private void writeMaskInfo(DataOutputStream dos) throws IOException {
		dos.writeInt(mask_field);
	}

	public void maskReset() {
		mask_field = 0;
	}

	public void maskField(int fieldMask) {
		mask_field |= fieldMask;
	}

	public void read(DataInputStream dis) throws IOException {
		readMaskInfo(dis);
		if (hasSkillID()) {
			skillID = dis.readByte();
		}
		if (hasSkillName()) {
			// readUTF expects a 2-byte length followed by modified UTF-8, the format writeUTF
			// produces below.
			skillName = dis.readUTF();
		}
		if (hasSkillDesc()) {
			SkillDesc = dis.readUTF();
		}
		if (hasLevel()) {
			level = dis.readShort();
		}
		if (hasIcon()) {
			icon = dis.readShort();
		}
		if (hasNeedLevel()) {
			needLevel = dis.readShort();
		}
		if (hasNeedSpend()) {
			needSpend = dis.readInt();
		}
	}

	/**
	 * Example: mask 0x09 (SKILLID with LEVEL) writes the 4-byte mask, one byte of skillID and two
	 * of level, 7 bytes in all, and skips both strings.
	 */
	public void write(DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);
		if (hasSkillID()) {
			dos.writeByte(skillID);
		}
		if (hasSkillName()) {
			// A null name is written as an empty string, so it reads back empty rather than null;
			// writeUTF throws UTFDataFormatException if the encoded text exceeds 65535 bytes.
			dos.writeUTF(skillName == null ? "" : skillName);
		}
		if (hasSkillDesc()) {
			dos.writeUTF(SkillDesc == null ? "" : SkillDesc);
		}
		if (hasLevel()) {
			dos.writeShort(level);
		}
		if (hasIcon()) {
			dos.writeShort(icon);
		}
		if (hasNeedLevel()) {
			dos.writeShort(needLevel);
		}
		if (hasNeedSpend()) {
			dos.writeInt(needSpend);
		}
	}
}
