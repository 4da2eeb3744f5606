/*
 * Carries one change to a guild temple: level, experience values, one added GameActor, and one
 * prayer type and experience value. It is serialized with the same mask-first scheme as
 * GuildParyData. write emits a 4-byte mask, then only the selected fields in bit order. The
 * GameActor is written as an unsigned 16-bit length followed by its own serialized bytes, or as
 * length 0 when it is null. read consumes the mask and then the same fields in the same order, so
 * both sides must agree on the mask bits and on GameActor's own format.
 */
package data.guild;

import data.actor.GameActor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * <pre>
 * 公会神殿信息更新 结构体主体
 * 支持按指定字段序列化或反序列化
 * 如果不需要序列化或反序列化所有字段，
 * 可以先调用maskReset，然后再调用maskField进行字段指定操作，最后即可进行IO读写
 * (IO读写时根据字段掩码mask_field决定哪些字段有数据）
 * !!注意：继承、复合或被复合时，应单独处理掩码mask_field字段
 * 
 * </pre>
 */
public class GuildParyDataUpdate implements IRWStream {
	// 字段掩码位，根据mask_field是否设置决定字段是否参与读写
	public static final int __MASK__LEVELCHANGE = 1;
	public static final int __MASK__CUREXPCHANGE = 2;
	public static final int __MASK__UPGRADEEXPCHANGE = 4;
	public static final int __MASK__ADDPRAYER = 8;
	public static final int __MASK__PRAYTYPE = 16;
	public static final int __MASK__PRAYEXP = 32;
	/**
	 * All six bits: 63.
	 */
	public static final int __MASK__ALL = 63;

	// 字段掩码
	private int mask_field;
	// 字段
	/** 神殿等级 */
	private byte levelChange;
	/** 当前等级经验 */
	private int curExpChange;
	/** 升级需要的经验 */
	private int upgradeExpChange;
	/** 祈祷者 */
	private GameActor addPrayer;
	/** 当前祈祷类型 */
	private byte prayType;
	/** 当前祈祷经验 */
	private int prayExp;

	public GameActor getAddPrayer() {
		return addPrayer;
	}

	public int getCurExpChange() {
		return curExpChange;
	}

	public int getUpgradeExpChange() {
		return upgradeExpChange;
	}

	public byte getPrayType() {
		return prayType;
	}

	public int getPrayExp() {
		return prayExp;
	}

	public byte getLevelChange() {
		return levelChange;
	}

	public void setPrayExp(int prayExp) {
		this.prayExp = prayExp;

	}

	/**
	 * Stored by reference, so any change made to the actor before write is what gets sent.
	 */
	public void setAddPrayer(GameActor addPrayer) {
		this.addPrayer = addPrayer;

	}

	public void setLevelChange(byte levelChange) {
		this.levelChange = levelChange;

	}

	public void setPrayType(byte prayType) {
		this.prayType = prayType;

	}

	public void setUpgradeExpChange(int upgradeExpChange) {
		this.upgradeExpChange = upgradeExpChange;

	}

	public void setCurExpChange(int curExpChange) {
		this.curExpChange = curExpChange;

	}

	// 是否含有指定的字段
	public boolean hasUpgradeExpChange() {
		return (mask_field & __MASK__UPGRADEEXPCHANGE) != 0;
	}

	public boolean hasPrayType() {
		return (mask_field & __MASK__PRAYTYPE) != 0;
	}

	public boolean hasAddPrayer() {
		return (mask_field & __MASK__ADDPRAYER) != 0;
	}

	public boolean hasCurExpChange() {
		return (mask_field & __MASK__CUREXPCHANGE) != 0;
	}

	public boolean hasPrayExp() {
		return (mask_field & __MASK__PRAYEXP) != 0;
	}

	public boolean hasLevelChange() {
		return (mask_field & __MASK__LEVELCHANGE) != 0;
	}

	// 读取掩码字段信息
	private void readMaskInfo(DataInputStream dis) throws IOException {
		mask_field = dis.readInt();
	}

	// 写入掩码字段信息
	private void writeMaskInfo(DataOutputStream dos) throws IOException {
		// A new instance has mask 0, so only these 4 bytes are written until maskField is called.
		dos.writeInt(mask_field);
	}

	// 重置掩码
	public void maskReset() {
		this.mask_field = 0;
	}

	// 设置掩码
	public void maskField(int fieldMask) {
		// ORs in the given bits. For example, maskField(__MASK__ADDPRAYER | __MASK__PRAYEXP) adds
		// 8 | 32 = 40.
		this.mask_field |= fieldMask;
	}

	// 读取端
	@Override
	public void read(DataInputStream dis) throws IOException {
		readMaskInfo(dis);

		if (hasLevelChange()) {
			this.levelChange = dis.readByte();
		}

		if (hasCurExpChange()) {
			this.curExpChange = dis.readInt();
		}

		if (hasUpgradeExpChange()) {
			this.upgradeExpChange = dis.readInt();
		}

		if (hasAddPrayer()) {
			/** 祈祷者 */
			int dataLength = dis.readUnsignedShort();
			// The length is unsigned, 0 to 65535. Zero means the sender had no actor, and no body
			// follows.
			if (dataLength > 0) {
				byte[] data = new byte[dataLength];
				// Reading the whole block up front limits GameActor.read to exactly dataLength
				// bytes, so the next field starts at the right offset.
				dis.readFully(data);
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream objDis = new DataInputStream(bais);
				this.addPrayer = null;
				this.addPrayer = new GameActor();
				this.addPrayer.read(objDis);
				objDis.close();
				bais.close();
			}
		}

		if (hasPrayType()) {
			this.prayType = dis.readByte();
		}

		if (hasPrayExp()) {
			this.prayExp = dis.readInt();
		}

	}

	// 发送端
	@Override
	public void write(DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);

		if (hasLevelChange()) {
			dos.writeByte(levelChange);
		}

		if (hasCurExpChange()) {
			dos.writeInt(curExpChange);
		}

		if (hasUpgradeExpChange()) {
			dos.writeInt(upgradeExpChange);
		}

		if (hasAddPrayer()) {
			/** 祈祷者 */
			if (addPrayer == null) {
				dos.writeShort(0);
			} else {
				// The actor is encoded into memory first, because its byte length has to be
				// written before the bytes themselves.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream objDos = new DataOutputStream(baos);
				addPrayer.write(objDos);
				byte[] data = baos.toByteArray();
				objDos.close();
				baos.close();
				// The reader pairs this with readUnsignedShort and then reads exactly data.length
				// bytes.
				dos.writeShort(data.length);
				dos.write(data);
			}

		}

		// prayType and prayExp come after the actor block, so the reader must finish that block
		// before reaching them.
		if (hasPrayType()) {
			dos.writeByte(prayType);
		}

		if (hasPrayExp()) {
			dos.writeInt(prayExp);
		}

	}

}
