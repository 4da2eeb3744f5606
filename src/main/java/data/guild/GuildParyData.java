/*
 * Holds a guild temple's level, two experience values and three arrays, and serializes them with a
 * mask-first scheme: a 4-byte field mask, then each selected field in bit order. Scalars are
 * written directly. Each array is written as a 16-bit count followed by its elements. Each
 * GameActor element is also wrapped in its own length-prefixed block, produced by a separate
 * in-memory stream. read mirrors write step for step after taking the mask from the stream, so
 * both methods must keep the same field order and the same encoding of counts and lengths.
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
 * 公会神殿信息 结构体主体
 * 支持按指定字段序列化或反序列化
 * 如果不需要序列化或反序列化所有字段，
 * 可以先调用maskReset，然后再调用maskField进行字段指定操作，最后即可进行IO读写
 * (IO读写时根据字段掩码mask_field决定哪些字段有数据）
 * !!注意：继承、复合或被复合时，应单独处理掩码mask_field字段
 * 
 * </pre>
 */
public class GuildParyData implements IRWStream {
	// 字段掩码位，根据mask_field是否设置决定字段是否参与读写
	public static final int __MASK__LEVEL = 1;
	public static final int __MASK__CUREXP = 2;
	public static final int __MASK__UPGRADEEXP = 4;
	public static final int __MASK__PRAYERS = 8;
	public static final int __MASK__PRAYTYPES = 16;
	public static final int __MASK__PRAYEXP = 32;
	/**
	 * 1+2+4+8+16+32 = 63, all six field bits.
	 */
	public static final int __MASK__ALL = 63;

	// 类型标识
	public static final byte PRAY_1 = 0;
	public static final byte PRAY_2 = 1;
	public static final byte PRAY_3 = 2;
	// 字段掩码
	private int mask_field;
	// 字段
	/** 神殿等级 */
	private byte level;
	/** 当前等级经验 */
	private int curExp;
	/** 升级需要的经验 */
	private int upgradeExp;
	/** 祈祷者数组 */
	private GameActor[] prayers;
	/** 当前祈祷类型数组 */
	private byte[] prayTypes;
	/** 当前祈祷经验数组 */
	private int[] prayExp;

	/**
	 * Getters return the stored array itself, so changes the caller makes to it show up in this
	 * object and in the next write.
	 */
	public GameActor[] getPrayers() {
		return prayers;
	}

	public int getCurExp() {
		return curExp;
	}

	public int getUpgradeExp() {
		return upgradeExp;
	}

	public byte[] getPrayTypes() {
		return prayTypes;
	}

	public int[] getPrayExp() {
		return prayExp;
	}

	public byte getLevel() {
		return level;
	}

	/**
	 * Stores the reference passed in; no copy is made here.
	 */
	public void setPrayExp(int[] prayExp) {
		this.prayExp = prayExp;
	}

	public void setPrayers(GameActor[] prayers) {
		this.prayers = prayers;
	}

	public void setLevel(byte level) {
		this.level = level;

	}

	public void setPrayTypes(byte[] prayTypes) {
		this.prayTypes = prayTypes;

	}

	public void setUpgradeExp(int upgradeExp) {
		this.upgradeExp = upgradeExp;

	}

	public void setCurExp(int curExp) {
		this.curExp = curExp;

	}

	// 是否含有指定的字段
	public boolean hasUpgradeExp() {
		return (mask_field & __MASK__UPGRADEEXP) != 0;
	}

	public boolean hasPrayTypes() {
		return (mask_field & __MASK__PRAYTYPES) != 0;
	}

	public boolean hasPrayers() {
		return (mask_field & __MASK__PRAYERS) != 0;
	}

	public boolean hasCurExp() {
		return (mask_field & __MASK__CUREXP) != 0;
	}

	public boolean hasPrayExp() {
		return (mask_field & __MASK__PRAYEXP) != 0;
	}

	public boolean hasLevel() {
		return (mask_field & __MASK__LEVEL) != 0;
	}

	// 读取掩码字段信息
	private void readMaskInfo(DataInputStream dis) throws IOException {
		mask_field = dis.readInt();
	}

	// 写入掩码字段信息
	private void writeMaskInfo(DataOutputStream dos) throws IOException {
		dos.writeInt(mask_field);
	}

	// 重置掩码
	public void maskReset() {
		this.mask_field = 0;
	}

	// 设置掩码
	public void maskField(int fieldMask) {
		this.mask_field |= fieldMask;
	}

	// 读取端
	@Override
	public void read(DataInputStream dis) throws IOException {
		readMaskInfo(dis);

		if (hasLevel()) {
			this.level = dis.readByte();
		}

		if (hasCurExp()) {
			this.curExp = dis.readInt();
		}

		if (hasUpgradeExp()) {
			this.upgradeExp = dis.readInt();
		}

		if (hasPrayers()) {
			/** 祈祷者数组 */
			this.prayers = null;
			// The field is cleared first, so a count of zero or less leaves it null. A null array
			// and an empty array both arrive as null.
			int prayerCount = dis.readShort();
			if (prayerCount > 0) {
				this.prayers = new GameActor[prayerCount];
				for (int i = 0; i < prayerCount; i++) {
					// 每个对象前带有其序列化数据的长度，0表示空对象
					int dataLength = dis.readUnsignedShort();
					// A zero length leaves this slot null, which is how the writer marks a null
					// element.
					if (dataLength > 0) {
						// The whole block is read into a buffer first, so GameActor.read works on
						// its own stream and cannot consume bytes that belong to the next element
						// or field.
						byte[] data = new byte[dataLength];
						dis.readFully(data);
						ByteArrayInputStream bais = new ByteArrayInputStream(data);
						DataInputStream objDis = new DataInputStream(bais);
						this.prayers[i] = null;
						this.prayers[i] = new GameActor();
						this.prayers[i].read(objDis);
						objDis.close();
						bais.close();
					}
				}
			}
		}

		if (hasPrayTypes()) {
			/** 当前祈祷类型数组 */
			this.prayTypes = null;
			// Same count-then-values layout as on the writer side; each entry is a single byte.
			int prayTypesCount = dis.readShort();
			if (prayTypesCount > 0) {
				this.prayTypes = new byte[prayTypesCount];
				for (int i = 0; i < prayTypesCount; i++) {
					this.prayTypes[i] = dis.readByte();
				}
			}
		}

		if (hasPrayExp()) {
			/** 当前祈祷经验数组 */
			this.prayExp = null;
			// Each entry is a 4-byte int, so a count of 3 means 12 more bytes follow the 2-byte
			// count.
			int prayExpCount = dis.readShort();
			if (prayExpCount > 0) {
				this.prayExp = new int[prayExpCount];
				for (int i = 0; i < prayExpCount; i++) {
					this.prayExp[i] = dis.readInt();
				}
			}
		}

	}

	// 发送端
	@Override
	public void write(DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);

		if (hasLevel()) {
			dos.writeByte(level);
		}

		if (hasCurExp()) {
			dos.writeInt(curExp);
		}

		if (hasUpgradeExp()) {
			dos.writeInt(upgradeExp);
		}

		if (hasPrayers()) {
			/** 祈祷者数组 */
			int prayerCount = prayers == null ? 0 : prayers.length;
			// A null array is sent as count 0, which the reader turns back into null.
			dos.writeShort(prayerCount);
			for (int i = 0; i < prayerCount; i++) {
				if (prayers[i] == null) {
					// A null slot is sent as length 0 with no body.
					dos.writeShort(0);
				} else {
					// Each actor is serialized into memory first, because its size must be written
					// before its bytes. For example, an actor that writes 20 bytes yields the
					// short 20 followed by those 20 bytes.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream objDos = new DataOutputStream(baos);
					prayers[i].write(objDos);
					byte[] data = baos.toByteArray();
					objDos.close();
					baos.close();

					// The reader takes this back with readUnsignedShort, so a block length is read
					// in the range 0 to 65535.
					dos.writeShort(data.length);
					dos.write(data);
				}

			}
		}

		if (hasPrayTypes()) {
			/** 当前祈祷类型数组 */
			int prayTypesCount = prayTypes == null ? 0 : prayTypes.length;
			// No per-element lengths are needed here, because every entry is a fixed single byte.
			dos.writeShort(prayTypesCount);
			for (int i = 0; i < prayTypesCount; i++) {
				dos.writeByte(prayTypes[i]);
			}
		}

		if (hasPrayExp()) {
			/** 当前祈祷经验数组 */
			int prayExpCount = prayExp == null ? 0 : prayExp.length;
			// Each value is a fixed 4 bytes, matching readInt in the reader.
			dos.writeShort(prayExpCount);
			for (int i = 0; i < prayExpCount; i++) {
				dos.writeInt(prayExp[i]);
			}
		}

	}

}
