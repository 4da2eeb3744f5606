/*
 * PlantSeed describes a plantable seed by type, quality, name, two description strings, a day
 * count and an actor id. It is serialized as an int presence mask followed by the flagged values
 * in the order type, qualiity, name, qualityDesc, rewardDesc, dayCount, actorId. read consumes
 * values in the same order that write emits them, so any added field must go at the same position
 * in both. The mask is set through maskReset and maskField before writing and is replaced by read.
 * GardenInfo stores each seed as a length-prefixed block of this output.
 */
package data.garden;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class PlantSeed implements IRWStream{
	/**
	 * setType stores any byte, so these constants are not checked here.
	 */
	public static final byte TYPE_EXP_TREE = 1;
	public static final byte TYPE_GAME_MONEY_TREE = 2;
	public static final byte TYPE_EXPERIENCE_TREE = 3;

	public static final int __MASK__TYPE = 0x01;
	public static final int __MASK__QUALIITY = 0x02;
	public static final int __MASK__NAME = 0x04;
	public static final int __MASK__QUALITYDESC = 0x08;
	public static final int __MASK__REWARDDESC = 0x10;
	public static final int __MASK__DAYCOUNT = 0x20;
	public static final int __MASK__ACTORID = 0x40;

	/**
	 * The OR of all seven field bits, 0x01 through 0x40.
	 */
	public static final int __MASK__ALL = 0x7F;
	private byte type = 0;
	private byte qualiity = 0;
	private String name = null;
	private String qualityDesc = null;
	private String rewardDesc = null;
	private byte dayCount = 0;
	private int actorId = 0;

	public byte getDayCount() {
		return this.dayCount;
	}

	public byte getQualiity() {
		return this.qualiity;
	}

	public String getQualityDesc() {
		return this.qualityDesc;
	}

	public String getName() {
		return this.name;
	}

	public String getRewardDesc() {
		return this.rewardDesc;
	}

	public byte getType() {
		return this.type;
	}

	public int getActorId() {
		return this.actorId;
	}

	public void setDayCount(byte dayCount) {
		this.dayCount = dayCount;
	}

	public void setActorId(int actorId) {
		this.actorId = actorId;
	}

	public void setRewardDesc(String rewardDesc) {
		this.rewardDesc = rewardDesc;
	}

	public void setQualiity(byte qualiity) {
		this.qualiity = qualiity;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public void setQualityDesc(String qualityDesc) {
		this.qualityDesc = qualityDesc;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean hasName() {
		return (this.mask_field & __MASK__NAME) != 0;
	}

	public boolean hasQualityDesc() {
		return (this.mask_field & __MASK__QUALITYDESC) != 0;
	}

	public boolean hasRewardDesc() {
		return (this.mask_field & __MASK__REWARDDESC) != 0;
	}

	public boolean hasQualiity() {
		return (this.mask_field & __MASK__QUALIITY) != 0;
	}

	public boolean hasActorId() {
		return (this.mask_field & __MASK__ACTORID) != 0;
	}

	public boolean hasDayCount() {
		return (this.mask_field & __MASK__DAYCOUNT) != 0;
	}

	public boolean hasType() {
		return (this.mask_field & __MASK__TYPE) != 0;
	}

	/**
	 * Bitmask of values carried in the record; bits accumulate through maskField until maskReset
	 * sets it to 0.
	 */
	private int mask_field;

	private void readMaskInfo(DataInputStream dis) throws IOException {
		this.mask_field = dis.readInt();
	}

	private void writeMaskInfo(DataOutputStream dos) throws IOException {
		dos.writeInt(this.mask_field);
	}

	public void maskReset() {
		this.mask_field = 0;
	}

	public void maskField(int fieldMask) {
		this.mask_field |= fieldMask;
	}

	@Override
	public void read(DataInputStream dis) throws IOException {
		// After the mask, only flagged values are read; values whose bits are clear keep their
		// previous contents in this instance.
		readMaskInfo(dis);
		if (this.hasType()) {
			this.type = dis.readByte();
		}
		if (this.hasQualiity()) {
			this.qualiity = dis.readByte();
		}
		if (this.hasName()) {
			this.name = dis.readUTF();
		}
		if (this.hasQualityDesc()) {
			this.qualityDesc = dis.readUTF();
		}
		if (this.hasRewardDesc()) {
			this.rewardDesc = dis.readUTF();
		}
		if (this.hasDayCount()) {
			// dayCount is a signed byte, so only -128 to 127 survive the round trip.
			this.dayCount = dis.readByte();
		}
		if (this.hasActorId()) {
			this.actorId = dis.readInt();
		}
	}

	@Override
	public void write(DataOutputStream dos) throws IOException {
		// The write order must match read exactly, since the stream carries no per-value tags
		// beyond the leading mask.
		writeMaskInfo(dos);
		if (this.hasType()) {
			dos.writeByte(this.type);
		}
		if (this.hasQualiity()) {
			dos.writeByte(this.qualiity);
		}
		if (this.hasName()) {
			// Null strings are written as "", so after reading they are empty strings, not null.
			dos.writeUTF(this.name == null ? "" : this.name);
		}
		if (this.hasQualityDesc()) {
			dos.writeUTF(this.qualityDesc == null ? "" : this.qualityDesc);
		}
		if (this.hasRewardDesc()) {
			dos.writeUTF(this.rewardDesc == null ? "" : this.rewardDesc);
		}
		if (this.hasDayCount()) {
			dos.writeByte(this.dayCount);
		}
		if (this.hasActorId()) {
			// actorId takes 4 bytes; with __MASK__ALL, the fixed-size parts total 4 + 1 + 1 + 1 +
			// 4 = 11 bytes, plus the three UTF strings.
			dos.writeInt(this.actorId);
		}
	}

}
