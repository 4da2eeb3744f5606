/*
 * Holds one battle damage record (type, target, value, buff, round and buff position) and
 * serializes it with a presence mask. write emits the 32-bit mask and then the flagged fields in
 * ascending bit order: damageType, target, damageValue, damageBuff, roundID, buffPosition. read
 * replaces the mask from the stream and consumes the same sequence. Unflagged fields are skipped
 * in both directions and keep their earlier values on read.
 */
package data.newBattle;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class BDamage implements IRWStream {
	//血量变化
	public static final byte TYPE_HP = 0;
	//怒气变化
	public static final byte TYPE_VIGOUR = 1;
	
	
	//TYPE_BUFF 
	public static final short BUFF_CREATE = 0;
	public static final short BUFF_REMOVE = 0x1000;
	
	
	// 状态更改
	public static final byte TYPE_STATE = 2;
	// BUFF变化
	public static final byte TYPE_BUFF = 3;

	

	public static final int __MASK__TARGET = 0x2;
	public static final int __MASK__DAMAGEVALUE = 0x4;
	public static final int __MASK__DAMAGEBUFF = 0x8;
	public static final int __MASK__ROUNDID = 0x10;
	public static final int __MASK__ALL = 0x3F;
	/**
	 * Although it is declared last, __MASK__DAMAGETYPE is the lowest bit, and its field is handled
	 * first in read and write; __MASK__ALL (0x3F) covers all six bits.
	 */
	public static final int __MASK__DAMAGETYPE = 0x1;
	public static final int __MASK__BUFFPOSITION = 0x20;

	private int roundID;
	private short damageBuff;
	private int damageValue;  
	// BUFF位置
	private byte buffPosition;
	// 目标对象
	private byte target;  
	// 伤害类型
	private byte damageType;
	//掩码
	private int mask;

	public short getDamageBuff() {
		return damageBuff;
	}

	public byte getTarget() {
		return target;
	}

	public int getDamageValue() {
		return damageValue;
	}

	public int getRoundID() {
		return roundID;
	}

	public byte getBuffPosition() {
		return buffPosition;
	}

	public byte getDamageType() {
		return damageType;
	}

	public void setBuffPosition(byte buffPosition) {
		this.buffPosition = buffPosition;
	}

	public void setDamageBuff(short damageBuff) {
		this.damageBuff = damageBuff;
	}

	public void setDamageType(byte damageType) {
		this.damageType = damageType;
	}

	public void setRoundID(int roundID) {
		this.roundID = roundID;
	}

	public void setDamageValue(int damageValue) {
		this.damageValue = damageValue;
	}

	public void setTarget(byte target) {
		this.target = target;
	}

	public boolean hasDamageValue() {
		return (this.mask & __MASK__DAMAGEVALUE) != 0;
	}

	public boolean hasRoundID() {
		return (this.mask & __MASK__ROUNDID) != 0;
	}

	public boolean hasDamageBuff() {
		return (this.mask & __MASK__DAMAGEBUFF) != 0;
	}

	public boolean hasTarget() {
		return (this.mask & __MASK__TARGET) != 0;
	}

	public boolean hasBuffPosition() {
		return (this.mask & __MASK__BUFFPOSITION) != 0;
	}

	public boolean hasDamageType() {
		return (this.mask & __MASK__DAMAGETYPE) != 0;
	}

	private void readMaskInfo(DataInputStream dis) throws IOException {
		this.mask = dis.readInt();
	}

	private void writeMaskInfo(DataOutputStream dos) throws IOException {
		dos.writeInt(this.mask);
	}

	public void maskReset() {
		this.mask = 0;
	}

	/**
	 * Combines bits with OR; for example, maskField(__MASK__DAMAGETYPE | __MASK__DAMAGEVALUE) on a
	 * reset mask gives 0x5.
	 */
	public void maskField(int fieldMask) {
		this.mask |= fieldMask;
	}

	/**
	 * Example: mask 0x15 reads damageType (1 byte), damageValue (4 bytes) and roundID (4 bytes),
	 * which is 9 bytes after the mask.
	 */
	public void read(DataInputStream dis) throws IOException {
		this.readMaskInfo(dis);
		if (hasDamageType()) {
			this.damageType = dis.readByte();
		}

		if (hasTarget()) {
			this.target = dis.readByte();
		}

		if (hasDamageValue()) {
			this.damageValue = dis.readInt();
		}

		if (hasDamageBuff()) {
			this.damageBuff = dis.readShort();
		}

		if (hasRoundID()) {
			this.roundID = dis.readInt();
		}

		if (hasBuffPosition()) {
			this.buffPosition = dis.readByte();
		}
	}

	/**
	 * Each field goes out at its declared width, so a full record with __MASK__ALL takes 4 + 1 + 1
	 * + 4 + 2 + 4 + 1 = 17 bytes.
	 */
	public void write(DataOutputStream dos) throws IOException {
		this.writeMaskInfo(dos);
		if (hasDamageType()) {
			dos.writeByte(this.damageType);
		}

		if (hasTarget()) {
			dos.writeByte(this.target);
		}

		if (hasDamageValue()) {
			dos.writeInt(this.damageValue);
		}

		if (hasDamageBuff()) {
			dos.writeShort(this.damageBuff);
		}

		if (hasRoundID()) {
			dos.writeInt(this.roundID);
		}

		if (hasBuffPosition()) {
			dos.writeByte(this.buffPosition);
		}
	}
}
