/*
 * Carries the position, look, name, HP and vigour of one battle participant and serializes them
 * with a presence mask. write emits the 32-bit mask and then only the flagged fields, in the order
 * pos, appearance, display, name, curHP, maxHP, vigour. read replaces the mask from the stream and
 * consumes the same sequence, leaving unflagged fields at their earlier values. Callers choose the
 * fields with maskReset and maskField before writing, and the reader learns the choice from the
 * mask alone.
 */
package data.newBattle;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class BActor implements IRWStream {
	public static final byte STATE_ALIVE = 0;
	public static final byte STATE_DEAD = 1;
	
	
	
	public static final byte ACTION_WAIT = 0;
	public static final byte ACTION_MOVE = 1;
	public static final byte ACTION_FIGHT_WAIT = 2;
	public static final byte ACTION_ATTACK = 3;

	/**
	 * Bit values rise in the stream order of the fields; __MASK__ALL (0x7F) sets all seven.
	 */
	public static final int __MASK__POS = 0x1;
	public static final int __MASK__APPEARANCE = 0x2;
	public static final int __MASK__DISPLAY = 0x4;
	public static final int __MASK__NAME = 0x8;
	public static final int __MASK__CURHP = 0x10;
	public static final int __MASK__MAXHP = 0x20;
	public static final int __MASK__VIGOUR = 0x40;
	public static final int __MASK__ALL = 0x7F;

	// 位置
	private byte pos;
	// 外观信息
	private short appearance;
	// 显示信息
	private int display;
	// 名字
	private String name;
	//当前血量
	private int curHP;
	//最大血量
	private int maxHP;
	private short vigour;
	
	
	//有效掩码
	private int mask;

	public int getMaxHP() {
		return maxHP;
	}

	public short getAppearance() {
		return appearance;
	}

	public String getName() {
		return name;
	}

	public int getDisplay() {
		return display;
	}

	public int getCurHP() {
		return curHP;
	}

	public byte getPos() {
		return pos;
	}

	public short getVigour() {
		return vigour;
	}

	public void setMaxHP(int maxHP) {
		this.maxHP = maxHP;
	}

	public void setVigour(short vigour) {
		this.vigour = vigour;
	}

	public void setCurHP(int curHP) {
		this.curHP = curHP;
	}

	public void setAppearance(short appearance) {
		this.appearance = appearance;
	}

	public void setPos(byte pos) {
		this.pos = pos;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDisplay(int display) {
		this.display = display;
	}

	public boolean hasDisplay() {
		return (this.mask & __MASK__DISPLAY) != 0;
	}

	public boolean hasName() {
		return (this.mask & __MASK__NAME) != 0;
	}

	public boolean hasCurHP() {
		return (this.mask & __MASK__CURHP) != 0;
	}

	public boolean hasAppearance() {
		return (this.mask & __MASK__APPEARANCE) != 0;
	}

	public boolean hasVigour() {
		return (this.mask & __MASK__VIGOUR) != 0;
	}

	public boolean hasMaxHP() {
		return (this.mask & __MASK__MAXHP) != 0;
	}

	public boolean hasPos() {
		return (this.mask & __MASK__POS) != 0;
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
	 * Bits only accumulate here; call maskReset first to start a fresh selection.
	 */
	public void maskField(int fieldMask) {
		this.mask |= fieldMask;
	}

	/**
	 * Example: an incoming mask of 0x05 reads one byte into pos and four bytes into display, and
	 * every other field keeps its current value.
	 */
	public void read(DataInputStream dis) throws IOException {
		this.readMaskInfo(dis);
		if (hasPos()) {
			this.pos = dis.readByte();
		}

		if (hasAppearance()) {
			this.appearance = dis.readShort();
		}

		if (hasDisplay()) {
			this.display = dis.readInt();
		}

		if (hasName()) {
			this.name = dis.readUTF();
		}

		if (hasCurHP()) {
			this.curHP = dis.readInt();
		}

		if (hasMaxHP()) {
			this.maxHP = dis.readInt();
		}

		if (hasVigour()) {
			this.vigour = dis.readShort();
		}
	}

	/**
	 * Sends exactly the fields flagged by the local mask; with __MASK__ALL and name "" that is 4 +
	 * 1 + 2 + 4 + 2 + 4 + 4 + 2 = 23 bytes.
	 */
	public void write(DataOutputStream dos) throws IOException {
		this.writeMaskInfo(dos);
		if (hasPos()) {
			dos.writeByte(this.pos);
		}

		if (hasAppearance()) {
			dos.writeShort(this.appearance);
		}

		if (hasDisplay()) {
			dos.writeInt(this.display);
		}

		if (hasName()) {
			// A null name is sent as an empty string, so it reads back as ""; the encoded name
			// must fit the 65535-byte limit of writeUTF.
			dos.writeUTF( (this.name == null) ? "" : this.name);
		}

		if (hasCurHP()) {
			dos.writeInt(this.curHP);
		}

		if (hasMaxHP()) {
			dos.writeInt(this.maxHP);
		}

		if (hasVigour()) {
			dos.writeShort(this.vigour);
		}
	}
}
