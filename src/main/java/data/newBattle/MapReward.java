/*
 * Carries a currency array, an item array, a score byte, a completeDoing byte and a goMapID short,
 * and writes them to or reads them from a binary stream. An int bitmask leads the stream and marks
 * which of these follow. The wire order is rewards, items, score, completeDoing, goMapID, which
 * matches bits 1, 2, 4, 8, 16 and not the order of declaration, so read and write must keep it in
 * step. Setters leave the mask alone; a sender calls maskReset and then maskField before write.
 * Arrays use a short count, and each element is an unsigned-short byte length plus its own bytes,
 * with 0 meaning null.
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

public class MapReward implements IRWStream {
	/**
	 * Named values for completeDoing; read stores any byte it receives, so other values can
	 * appear.
	 */
	public static final byte DO_GO_CITY = 0;
	public static final byte DO_REPEAT = 1;
	/**
	 * 31 is 1|2|4|8|16, so this flags every field.
	 */
	public static final int __MASK__ALL = 31;
	public static final int __MASK__COMPLETEDOING = 8;
	public static final int __MASK__GOMAPID = 16;
	public static final int __MASK__ITEMS = 2;
	public static final int __MASK__REWARDS = 1;
	public static final int __MASK__SCORE = 4;
	private byte completeDoing;
	private short goMapID;
	private ItemBase[] items;
	/**
	 * Read replaces this mask from the stream, and write sends it unchanged, so a value left over
	 * from a read decides what a later write sends unless it is reset.
	 */
	private int mask_field;
	private Currency[] rewards;
	private byte score;

	public byte getScore() {
		return score;
	}

	public Currency[] getRewards() {
		return rewards;
	}

	public ItemBase[] getItems() {
		return items;
	}

	public byte getCompleteDoing() {
		return completeDoing;
	}

	public short getGoMapID() {
		return goMapID;
	}

	/**
	 * Setting a value does not mark it for writing; its mask bit must also be set through
	 * maskField.
	 */
	public void setCompleteDoing(byte completeDoing) {
		this.completeDoing = completeDoing;
	}

	public void setGoMapID(short goMapID) {
		this.goMapID = goMapID;
	}

	public void setScore(byte score) {
		this.score = score;
	}

	public void setRewards(Currency[] rewards) {
		this.rewards = rewards;
	}

	public void setItems(ItemBase[] items) {
		this.items = items;
	}

	public boolean hasRewards() {
		return ((this.mask_field & 0x1) != 0);
	}

	public boolean hasItems() {
		return ((this.mask_field & 0x2) != 0);
	}

	public boolean hasGoMapID() {
		return ((this.mask_field & 0x10) != 0);
	}

	public boolean hasScore() {
		return ((this.mask_field & 0x4) != 0);
	}

	public boolean hasCompleteDoing() {
		return ((this.mask_field & 0x8) != 0);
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

	/**
	 * OR-accumulates, for example 4 then 16 gives 20, which writes only score and goMapID.
	 */
	public void maskField(int fieldMask) {
		mask_field |= fieldMask;
	}

	/**
	 * Fields whose bits are clear keep their earlier values.
	 */
	public void read(DataInputStream dis) throws IOException {
		readMaskInfo(dis);
		if (hasRewards()) {
			// Reset first, so a count that is zero or negative yields null instead of a leftover
			// array.
			rewards = null;
			int len = dis.readShort();
			if (len > 0) {
				rewards = new Currency[len];
				for (int i = 0; i < len; i++) {
					int objLen = dis.readUnsignedShort();
					// Zero-length entries stay null, matching null elements on the write side.
					if (objLen > 0) {
						// Reading exactly objLen bytes into a separate buffer keeps the outer
						// stream aligned, however many of those bytes Currency.read consumes.
						byte[] objData = new byte[objLen];
						dis.readFully(objData);

						ByteArrayInputStream bais = new ByteArrayInputStream(objData);
						DataInputStream objDis = new DataInputStream(bais);
						rewards[i] = null;
						rewards[i] = new Currency();
						rewards[i].read(objDis);
						objDis.close();
						bais.close();
					}
				}
			}
		}
		// Same layout as rewards, but each element is decoded as an ItemBase.
		if (hasItems()) {
			items = null;
			int len = dis.readShort();
			if (len > 0) {
				items = new ItemBase[len];
				for (int i = 0; i < len; i++) {
					int objLen = dis.readUnsignedShort();
					if (objLen > 0) {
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
		// The scalar fields come after both arrays, in bit order 4, 8, 16.
		if (hasScore()) {
			score = dis.readByte();
		}
		if (hasCompleteDoing()) {
			completeDoing = dis.readByte();
		}
		if (hasGoMapID()) {
			goMapID = dis.readShort();
		}
	}

	/**
	 * Must emit fields in the same order that read expects, or every field after the first
	 * mismatch is misread.
	 */
	public void write(DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);
		if (hasRewards()) {
			int arrLen;
			// A null array is written as count 0 and comes back from read as null.
			if (rewards == null) {
				arrLen = 0;
			} else {
				arrLen = rewards.length;
			}
			dos.writeShort(arrLen);
			for (int i = 0; i < arrLen; i++) {
				if (rewards[i] == null) {
					dos.writeShort(0);
				} else {
					// Serializing into a buffer first yields the element length needed for the
					// prefix written before it.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream objDos = new DataOutputStream(baos);
					rewards[i].write(objDos);
					byte[] objData = baos.toByteArray();
					objDos.close();
					baos.close();
					// Written as a short and read back unsigned, so sizes up to 65535 survive the
					// round trip.
					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
		}
		if (hasItems()) {
			int arrLen;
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
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream objDos = new DataOutputStream(baos);
					items[i].write(objDos);
					byte[] objData = baos.toByteArray();
					objDos.close();
					baos.close();
					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
		}
		if (hasScore()) {
			dos.writeByte(score);
		}
		if (hasCompleteDoing()) {
			dos.writeByte(completeDoing);
		}
		// Last field on the wire; read takes it as a signed short.
		if (hasGoMapID()) {
			dos.writeShort(goMapID);
		}
	}
}
