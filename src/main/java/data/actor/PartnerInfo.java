/*
 * Carries an actor ID and a short array as a record whose fields are optional. The caller flags
 * fields with maskField. write then emits the mask int followed by only the flagged fields. read
 * takes the mask from the stream and fills just those fields, in the same order, so unflagged
 * fields keep their earlier values.
 */
package data.actor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class PartnerInfo implements IRWStream {

	public static final int __MASK__ACTORID = 0x00000001;
	public static final int __MASK__VALUES = 0x00000002;
	public static final int __MASK__ALL = 0x00000003;

	// actorID
	private int actorID;

	// values
	private short[] values;

	// bits of the fields that are read and written
	private int mask_field;

	public int getActorID() {
		return actorID;
	}

	public short[] getValues() {
		return values;
	}

	public void setActorID(int actorID) {
		this.actorID = actorID;
	}

	/**
	 * The array is stored by reference, so later edits by the caller show up in the next write.
	 */
	public void setValues(short[] values) {
		this.values = values;
	}

	public boolean hasValues() {
		return (mask_field & __MASK__VALUES) != 0;
	}

	public boolean hasActorID() {
		return (mask_field & __MASK__ACTORID) != 0;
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
	 * Bits only accumulate here; call maskReset first when reusing the object, or flags from an
	 * earlier message stay set.
	 */
	public void maskField(int fieldMask) {
		mask_field |= fieldMask;
	}

	public void read(DataInputStream dis) throws IOException {
		readMaskInfo(dis);
		if (hasActorID()) {
			actorID = dis.readInt();
		}
		if (hasValues()) {
			int len = 0;
			// Cleared before the length is read, so a zero or negative count leaves null instead
			// of the previous array.
			values = null;
			len = dis.readShort();
			if (len > 0) {
				values = new short[len];
				for (int i = 0; i < len; i++) {
					values[i] = dis.readShort();
				}
			}
		}
	}

	public void write(DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);
		if (hasActorID()) {
			dos.writeInt(actorID);
		}
		if (hasValues()) {
			int arrLen = 0;
			if (values == null) {
				arrLen = 0;
			} else {
				arrLen = values.length;
			}
			// A null array goes out as length 0 and reads back as null, not empty; only counts of
			// 1 to 32767 survive the signed short read.
			dos.writeShort(arrLen);
			for (int i = 0; i < arrLen; i++) {
				dos.writeShort(values[i]);
			}
		}
	}
}
