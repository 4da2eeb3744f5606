/*
 * Carries a map ID plus two short arrays, resource IDs and a position, as a record whose fields
 * are optional and are preceded by a presence mask. write emits the mask int, then each flagged
 * field in bit order, with every array preceded by its own short count. read replaces the mask
 * from the stream and rebuilds only the flagged fields in the same order, leaving others as they
 * were.
 */
package data.actor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class WorldMapData implements IRWStream {

	public static final int __MASK__MAPID = 0x00000001;
	public static final int __MASK__RESID = 0x00000002;
	public static final int __MASK__POS = 0x00000004;
	public static final int __MASK__ALL = 0x00000007;

	// mapID
	private short mapID;

	// resID
	private short[] resID;

	// pos
	private short[] pos;

	// bits of the fields that are read and written
	private int mask_field;

	public short getMapID() {
		return mapID;
	}

	public short[] getPos() {
		return pos;
	}

	public short[] getResID() {
		return resID;
	}

	/**
	 * Stored by reference, not copied, so caller edits to the array reach the next write.
	 */
	public void setResID(short[] resID) {
		this.resID = resID;
	}

	public void setPos(short[] pos) {
		this.pos = pos;
	}

	public void setMapID(short mapID) {
		this.mapID = mapID;
	}

	public boolean hasMapID() {
		return (mask_field & __MASK__MAPID) != 0;
	}

	public boolean hasResID() {
		return (mask_field & __MASK__RESID) != 0;
	}

	public boolean hasPos() {
		return (mask_field & __MASK__POS) != 0;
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
		if (hasMapID()) {
			mapID = dis.readShort();
		}
		if (hasResID()) {
			int len = 0;
			// Reset before the count is read, so a zero or negative count leaves null instead of
			// the previous array; only 1 to 32767 elements rebuild an array.
			resID = null;
			len = dis.readShort();
			if (len > 0) {
				resID = new short[len];
				for (int i = 0; i < len; i++) {
					resID[i] = dis.readShort();
				}
			}
		}
		if (hasPos()) {
			int len = 0;
			pos = null;
			// pos has its own count prefix, independent of resID's.
			len = dis.readShort();
			if (len > 0) {
				pos = new short[len];
				for (int i = 0; i < len; i++) {
					pos[i] = dis.readShort();
				}
			}
		}
	}

	/**
	 * Example: mapID 3, pos {10, 20}, mask 0x5 writes the mask (4 bytes), mapID (2), count 2 (2)
	 * and two shorts (4), 12 bytes, with resID omitted.
	 */
	public void write(DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);
		if (hasMapID()) {
			dos.writeShort(mapID);
		}
		if (hasResID()) {
			int arrLen = 0;
			if (resID == null) {
				arrLen = 0;
			} else {
				arrLen = resID.length;
			}
			// A null array goes out as count 0, so the reader gets null back rather than an empty
			// array.
			dos.writeShort(arrLen);
			for (int i = 0; i < arrLen; i++) {
				dos.writeShort(resID[i]);
			}
		}
		if (hasPos()) {
			int arrLen = 0;
			if (pos == null) {
				arrLen = 0;
			} else {
				arrLen = pos.length;
			}
			dos.writeShort(arrLen);
			for (int i = 0; i < arrLen; i++) {
				dos.writeShort(pos[i]);
			}
		}
	}
}
