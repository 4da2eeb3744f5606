/*
 * Field is one garden plot record holding an id, a state byte, a cd time, a plant icon id and two
 * description strings. It is serialized as an int presence mask followed by the flagged values in
 * a fixed order: id, state, cdTime, plantIconId, lvupDesc, rewardDesc. read must consume them in
 * exactly the order write emits them. GardenInfo stores each Field as a length-prefixed block
 * produced by this write.
 */
package data.garden;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class Field implements IRWStream {
	
	/**
	 * setState stores any byte, so these constants are not enforced by this class.
	 */
	public static final byte STATE_NOT_OPEN = 0;
	public static final byte STATE_EMPTY = 1;
	public static final byte STATE_FULL = 2;
	public static final byte STATE_CD = 4;
	
	
	public static final int __MASK__ID = 0x01;
	public static final int __MASK__STATE = 0x02;
	public static final int __MASK__CDTIME = 0x04;
	public static final int __MASK__PLANTICONID = 0x08;
	public static final int __MASK__LVUPDESC = 0x10;
	public static final int __MASK__REWARDDESC = 0x20;
	/**
	 * The OR of all six field bits, 0x01 through 0x20.
	 */
	public static final int __MASK__ALL = 0x3F;
	
	
	private byte id = 0;
	private byte state = 0;
	private long cdTime = 0;
	private int plantIconId = 0;
	private String lvupDesc = null;
	private String rewardDesc = null;
	public int getPlantIconId() {
		return this.plantIconId;
	}

	public byte getState() {
		return this.state;
	}

	public long getCdTime() {
		return this.cdTime;
	}

	public String getLvupDesc() {
		return this.lvupDesc;
	}

	public String getRewardDesc() {
		return this.rewardDesc;
	}

	public byte getId() {
		return this.id;
	}

	public void setRewardDesc(String rewardDesc) {
		this.rewardDesc = rewardDesc;
	}

	public void setPlantIconId(int plantIconId) {
		this.plantIconId = plantIconId;
	}

	public void setId(byte id) {
		this.id = id;
	}

	public void setLvupDesc(String lvupDesc) {
		this.lvupDesc = lvupDesc;
	}

	public void setCdTime(long cdTime) {
		this.cdTime = cdTime;
	}

	public void setState(byte state) {
		this.state = state;
	}

	public boolean hasCdTime() {
		return (this.mask_field & __MASK__CDTIME) != 0;
	}

	public boolean hasLvupDesc() {
		return (this.mask_field & __MASK__LVUPDESC) != 0;
	}

	public boolean hasPlantIconId() {
		return (this.mask_field & __MASK__PLANTICONID) != 0;
	}

	public boolean hasState() {
		return (this.mask_field & __MASK__STATE) != 0;
	}

	public boolean hasRewardDesc() {
		return (this.mask_field & __MASK__REWARDDESC) != 0;
	}

	public boolean hasId() {
		return (this.mask_field & __MASK__ID) != 0;
	}

	/**
	 * Bitmask of the values carried in the record; maskField ORs bits in and maskReset clears them
	 * all.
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
		// The mask read here replaces the previous one, and values whose bits are clear keep
		// whatever this instance already held.
		readMaskInfo(dis);
		if (this.hasId()) {
			this.id = dis.readByte();
		}
		if (this.hasState()) {
			this.state = dis.readByte();
		}
		if (this.hasCdTime()) {
			// Fixed sizes are byte 1, byte 1, long 8, int 4; for example, mask 0x03 makes a 6-byte
			// record: 4 for the mask, then 1 each for id and state.
			this.cdTime = dis.readLong();
		}
		if (this.hasPlantIconId()) {
			this.plantIconId = dis.readInt();
		}
		if (this.hasLvupDesc()) {
			this.lvupDesc = dis.readUTF();
		}
		if (this.hasRewardDesc()) {
			this.rewardDesc = dis.readUTF();
		}
	}

	@Override
	public void write(DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);
		if (this.hasId()) {
			dos.writeByte(this.id);
		}
		if (this.hasState()) {
			dos.writeByte(this.state);
		}
		if (this.hasCdTime()) {
			dos.writeLong(this.cdTime);
		}
		if (this.hasPlantIconId()) {
			dos.writeInt(this.plantIconId);
		}
		if (this.hasLvupDesc()) {
			// Null strings are written as "", so they read back as empty, not null.
			dos.writeUTF(this.lvupDesc == null ? "" : this.lvupDesc);
		}
		if (this.hasRewardDesc()) {
			dos.writeUTF(this.rewardDesc == null ? "" : this.rewardDesc);
		}
	}
}
