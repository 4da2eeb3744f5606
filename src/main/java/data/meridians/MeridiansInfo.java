/*
 * Holds one record of meridian state and moves it to and from a binary stream using a presence
 * mask. A caller chooses the fields to send with maskReset and maskField. write then puts the
 * 32-bit mask first, followed by only the flagged fields in the fixed order falg, desc, curCMZY,
 * levelupCMZY, isLevelup, curRound, curProps, curProps32. read takes the mask from the stream and
 * consumes the same fields in the same order, so both sides must keep this exact layout. Fields
 * whose bits are clear are neither written nor touched on read, so they keep their earlier values.
 */
package data.meridians;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * 经脉 数据类
 */
public class MeridiansInfo implements IRWStream {
	//属性名称
	public static final String[] PROP_NAME = 
		new String[]{
		"生命",
		"普通攻击",
		"普通防御",
		"绝技攻击",
		"绝技防御",
		"内功攻击",
		"内功防御",
		"暴击",
		"闪避",
		"命中",
		"格挡",
		"破击",
		"韧性",
		"必杀"
	};
	
		
	
	/**
	 * There is one bit per field, in the order that read and write handle the fields; __MASK__ALL
	 * (0xFF) is the OR of all eight bits.
	 */
	public static final int __MASK__FALG = 0x1;
	public static final int __MASK__DESC = 0x2;
	public static final int __MASK__CURCMZY = 0x4;
	public static final int __MASK__LEVELUPCMZY = 0x8;
	public static final int __MASK__ISLEVELUP = 0x10;
	public static final int __MASK__CURROUND = 0x20;
	public static final int __MASK__CURPROPS = 0x40;
	public static final int __MASK__CURPROPS32 = 0x80;
	public static final int __MASK__ALL = 0xFF;

	//状态标记
	private byte falg = 0;
	// 打通所需描述
	private String[] desc = null;
	// 当前穴道的CM值
	private int curCMZY = 0;
	// 冲穴所需要的值
	private int levelupCMZY = 0;
	// 是否可以升级 
	private boolean isLevelup = false;
	//当前轮
	private byte curRound;
	//当前轮开启的属性
	private short[] curProps;
	// 属性值
	private int[] curProps32 = null;
	//掩码
	private int mask;

	public int getLevelupCMZY() {
		return levelupCMZY;
	}

	public int getCurCMZY() {
		return curCMZY;
	}

	public boolean getIsLevelup() {
		return isLevelup;
	}

	/**
	 * Returns the stored array itself, so a caller who changes its elements also changes what the
	 * next write sends.
	 */
	public int[] getCurProps32() {
		return curProps32;
	}

	public byte getCurRound() {
		return curRound;
	}

	public byte getFalg() {
		return falg;
	}

	public String[] getDesc() {
		return desc;
	}

	public short[] getCurProps() {
		return curProps;
	}

	/**
	 * Stores the given reference without copying it, so later changes to the caller's array show
	 * up here.
	 */
	public void setCurProps32(int[] curProps32) {
		this.curProps32 = curProps32;
	}

	public void setCurRound(byte curRound) {
		this.curRound = curRound;
	}

	public void setCurProps(short[] curProps) {
		this.curProps = curProps;
	}

	public void setIsLevelup(boolean isLevelup) {
		this.isLevelup = isLevelup;
	}

	public void setCurCMZY(int curCMZY) {
		this.curCMZY = curCMZY;
	}

	public void setFalg(byte falg) {
		this.falg = falg;
	}

	public void setDesc(String[] desc) {
		this.desc = desc;
	}

	public void setLevelupCMZY(int levelupCMZY) {
		this.levelupCMZY = levelupCMZY;
	}

	/**
	 * Each has* test reports whether a field's bit is set in the current mask; maskField sets bits
	 * and read replaces the mask from the stream.
	 */
	public boolean hasLevelupCMZY() {
		return (this.mask & __MASK__LEVELUPCMZY) != 0;
	}

	public boolean hasIsLevelup() {
		return (this.mask & __MASK__ISLEVELUP) != 0;
	}

	public boolean hasCurProps() {
		return (this.mask & __MASK__CURPROPS) != 0;
	}

	public boolean hasCurRound() {
		return (this.mask & __MASK__CURROUND) != 0;
	}

	public boolean hasCurCMZY() {
		return (this.mask & __MASK__CURCMZY) != 0;
	}

	public boolean hasCurProps32() {
		return (this.mask & __MASK__CURPROPS32) != 0;
	}

	public boolean hasFalg() {
		return (this.mask & __MASK__FALG) != 0;
	}

	public boolean hasDesc() {
		return (this.mask & __MASK__DESC) != 0;
	}

	private void readMaskInfo(DataInputStream dis) throws IOException {
		this.mask = dis.readInt();
	}

	private void writeMaskInfo(DataOutputStream dos) throws IOException {
		dos.writeInt(this.mask);
	}

	/**
	 * Clears every bit, so a write straight after this sends only the 4-byte mask; call it before
	 * maskField when reusing the object for a new message.
	 */
	public void maskReset() {
		this.mask = 0;
	}

	/**
	 * Bits accumulate with OR: calling it with 0x4 and then 0x40 gives mask 0x44, and no method
	 * clears a single bit.
	 */
	public void maskField(int fieldMask) {
		this.mask |= fieldMask;
	}

	/**
	 * The mask read here replaces the local one, so each has* check below reflects the sender's
	 * choice, not earlier maskField calls.
	 */
	public void read(DataInputStream dis) throws IOException {
		this.readMaskInfo(dis);
		if (hasFalg()) {
			this.falg = dis.readByte();
		}

		if (hasDesc()) {
			// Reset first so that a count of zero or less leaves desc null instead of keeping the
			// old array; an empty array sent by write therefore comes back as null.
			this.desc = null;
			// The count is a signed short, so only arrays of up to 32767 entries read back with a
			// positive length.
			int descLen = dis.readShort();
			if (descLen > 0) {
				this.desc = new String[descLen];
				for (int i = 0; i < descLen; ++i) {
					this.desc[i] = dis.readUTF();
				}
			}
		}

		if (hasCurCMZY()) {
			this.curCMZY = dis.readInt();
		}

		if (hasLevelupCMZY()) {
			this.levelupCMZY = dis.readInt();
		}

		if (hasIsLevelup()) {
			this.isLevelup = dis.readBoolean();
		}

		if (hasCurRound()) {
			this.curRound = dis.readByte();
		}

		if (hasCurProps()) {
			this.curProps = null;
			int curPropsLen = dis.readShort();
			if (curPropsLen > 0) {
				this.curProps = new short[curPropsLen];
				for (int i = 0; i < curPropsLen; ++i) {
					this.curProps[i] = dis.readShort();
				}
			}
		}

		if (hasCurProps32()) {
			this.curProps32 = null;
			int curProps32Len = dis.readShort();
			if (curProps32Len > 0) {
				this.curProps32 = new int[curProps32Len];
				for (int i = 0; i < curProps32Len; ++i) {
					this.curProps32[i] = dis.readInt();
				}
			}
		}
	}

	public void write(DataOutputStream dos) throws IOException {
		// Example: mask 0x44 produces 4 bytes of mask, 4 of curCMZY, a 2-byte count and 2 bytes
		// per curProps entry, which is 14 bytes for two entries.
		this.writeMaskInfo(dos);
		if (hasFalg()) {
			dos.writeByte(this.falg);
		}

		if (hasDesc()) {
			int descLen = 0;
			// A null array is sent as count 0, the same as an empty one.
			if (this.desc == null) {
				descLen = 0;
			} else {
				descLen = this.desc.length;
			}
			dos.writeShort(descLen);
			for (int i = 0; i < descLen; ++i) {
				// Null entries go out as empty strings, so they read back as "" rather than null;
				// each string's encoded form must fit the 65535-byte limit of writeUTF.
				dos.writeUTF( (this.desc[i] == null) ? "" : this.desc[i]);
			}
		}

		if (hasCurCMZY()) {
			dos.writeInt(this.curCMZY);
		}

		if (hasLevelupCMZY()) {
			dos.writeInt(this.levelupCMZY);
		}

		if (hasIsLevelup()) {
			dos.writeBoolean(this.isLevelup);
		}

		if (hasCurRound()) {
			dos.writeByte(this.curRound);
		}

		if (hasCurProps()) {
			int curPropsLen = 0;
			if (this.curProps == null) {
				curPropsLen = 0;
			} else {
				curPropsLen = this.curProps.length;
			}
			dos.writeShort(curPropsLen);
			for (int i = 0; i < curPropsLen; ++i) {
				dos.writeShort(this.curProps[i]);
			}
		}

		if (hasCurProps32()) {
			int curProps32Len = 0;
			if (this.curProps32 == null) {
				curProps32Len = 0;
			} else {
				curProps32Len = this.curProps32.length;
			}
			dos.writeShort(curProps32Len);
			for (int i = 0; i < curProps32Len; ++i) {
				dos.writeInt(this.curProps32[i]);
			}
		}
	}
}
