/*
 * Carries a result byte, an exp count, an item array, a currency array and an auto-close flag, and
 * writes them to or reads them from a binary stream. An int bitmask goes first, and only the
 * fields whose bits are set follow it. The order is always result, exp, items, reward, autoclose,
 * so read and write must keep that order in step. Setters never touch the mask, so a sender calls
 * maskReset and then maskField for each field it wants written. Each array is a short count, then
 * for every element an unsigned-short byte length followed by that element's own bytes, where
 * length 0 stands for a null element.
 */
package data.newBattle;

import data.item.Currency;
import data.item.ItemBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class BattleHortation implements IRWStream {
	/**
	 * 31 is 1|2|4|8|16, so maskField(__MASK__ALL) flags all five fields at once.
	 */
	public static final int __MASK__ALL = 31;
	public static final int __MASK__AUTOCLOSEDLG = 16;
	/**
	 * Only these two values are named here; read stores whatever byte arrives without checking it.
	 */
	public static final byte RESULT_LOSE = 1;
	public static final byte RESULT_WIN = 0;
	/**
	 * Each mask constant equals the bit that the matching has method tests, for example hasExp
	 * tests 0x2.
	 */
	public static final int __MASK__EXP = 2;
	public static final int __MASK__ITEMS = 4;
	public static final int __MASK__RESULT = 1;
	public static final int __MASK__REWARD = 8;

	private int exp;
	private ItemBase[] items;
	/**
	 * Bitmask of the fields present on the wire; read replaces it with the value from the stream,
	 * and write sends it as it stands.
	 */
	private int mask_field;
	private byte result;
	private Currency[] reward;
	/**
	 * Stays false after a read whose mask lacks 0x10, because read then leaves it untouched.
	 */
	private boolean autoCloseDlg = false;

	public ItemBase[] getItems() {
		return items;
	}

	public int getExp() {
		return exp;
	}

	public Currency[] getReward() {
		return reward;
	}

	public boolean getAutoCloseDlg() {
		return autoCloseDlg;
	}

	public byte getResult() {
		return result;
	}

	/**
	 * No setter sets a mask bit, so a value set here is not written unless its bit is also
	 * flagged.
	 */
	public void setReward(Currency[] reward) {
		this.reward = reward;
	}

	public void setAutoCloseDlg(boolean autoCloseDlg) {
		this.autoCloseDlg = autoCloseDlg;
	}

	public void setItems(ItemBase[] items) {
		this.items = items;
	}

	public void setResult(byte result) {
		this.result = result;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public boolean hasExp() {
		return ((this.mask_field & 0x2) != 0);
	}

	public boolean hasItems() {
		return ((this.mask_field & 0x4) != 0);
	}

	public boolean hasResult() {
		return ((this.mask_field & 0x1) != 0);
	}

	public boolean hasAutoCloseDlg() {
		return ((this.mask_field & 0x10) != 0);
	}

	public boolean hasReward() {
		return ((this.mask_field & 0x8) != 0);
	}

	private void readMaskInfo(DataInputStream dis) throws IOException {
		mask_field = dis.readInt();
	}

	private void writeMaskInfo(DataOutputStream dos) throws IOException {
		dos.writeInt(mask_field);
	}

	/**
	 * Clearing first keeps bits left over from an earlier read from deciding what the next write
	 * sends.
	 */
	public void maskReset() {
		mask_field = 0;
	}

	/**
	 * Bits only accumulate: maskField(1) followed by maskField(8) gives 9, which writes result and
	 * reward.
	 */
	public void maskField(int fieldMask) {
		mask_field |= fieldMask;
	}

	/**
	 * Fields whose bits are clear keep whatever value they held before this call.
	 */
	public void read(DataInputStream dis) throws IOException {
		readMaskInfo(dis);
		if (hasResult()) {
			result = dis.readByte();
		}
		if (hasExp()) {
			exp = dis.readInt();
		}
		if (hasItems()) {
			// Cleared first, so a count of zero or below leaves null rather than a stale array.
			items = null;
			int len = dis.readShort();
			if (len > 0) {
				items = new ItemBase[len];
				for (int i = 0; i < len; i++) {
					int objLen = dis.readUnsignedShort();
					// A zero length leaves this slot null, matching how write encodes a null
					// element.
					if (objLen > 0) {
						// Each element is decoded from its own buffer of exactly objLen bytes, so
						// the outer stream always moves forward by that length, whatever the
						// element itself reads.
						byte[] objData = new byte[objLen];
						dis.readFully(objData);

						ByteArrayInputStream bais = new ByteArrayInputStream(objData);
						DataInputStream objDis = new DataInputStream(bais);
						items[i] = null;
						items[i] = new ItemBase();
						items[i].read(objDis);
						objDis.close();
						bais.close();
					}
				}
			}
		}
		// Same count and length-prefix layout as items.
		if (hasReward()) {
			reward = null;
			int len = dis.readShort();
			if (len > 0) {
				reward = new Currency[len];
				for (int i = 0; i < len; i++) {
					int objLen = dis.readUnsignedShort();
					if (objLen > 0) {
						byte[] objData = new byte[objLen];
						dis.readFully(objData);

						ByteArrayInputStream bais = new ByteArrayInputStream(objData);
						DataInputStream objDis = new DataInputStream(bais);
						reward[i] = null;
						reward[i] = new Currency();
						reward[i].read(objDis);
						objDis.close();
						bais.close();
					}
				}
			}
		}
		if (hasAutoCloseDlg()) {
			autoCloseDlg = dis.readBoolean();
		}
	}

	/**
	 * Mirrors read field for field; changing the order on one side alone makes the other side
	 * misread every field after the change.
	 */
	public void write(DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);
		if (hasResult()) {
			dos.writeByte(result);
		}
		if (hasExp()) {
			dos.writeInt(exp);
		}
		if (hasItems()) {
			int arrLen;
			// A null array goes out as count 0, and read turns that back into null, not an empty
			// array.
			if (items == null) {
				arrLen = 0;
			} else {
				arrLen = items.length;
			}
			dos.writeShort(arrLen);
			for (int i = 0; i < arrLen; i++) {
				if (items[i] == null) {
					dos.writeShort(0);
				} else {
					// Each element is written into a buffer first so that its byte length is known
					// before the length prefix is written.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream objDos = new DataOutputStream(baos);
					items[i].write(objDos);
					byte[] objData = baos.toByteArray();
					objDos.close();
					baos.close();
					// The prefix is written as a short and read back unsigned, so element sizes
					// from 0 to 65535 round-trip.
					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
		}
		if (hasReward()) {
			int arrLen;
			if (reward == null) {
				arrLen = 0;
			} else {
				arrLen = reward.length;
			}
			dos.writeShort(arrLen);
			for (int i = 0; i < arrLen; i++) {
				if (reward[i] == null) {
					dos.writeShort(0);
				} else {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream objDos = new DataOutputStream(baos);
					reward[i].write(objDos);
					byte[] objData = baos.toByteArray();
					objDos.close();
					baos.close();
					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
		}
		if (hasAutoCloseDlg()) {
			dos.writeBoolean(autoCloseDlg);
		}
	}
}
