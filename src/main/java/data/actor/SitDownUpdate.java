/*
 * Holds an int change value and a boolean flag as a record whose fields are optional, with
 * presence bits sent as a leading int. write sends the mask and then each flagged field, int
 * before boolean. read replaces the mask from the stream and reads the same fields in that order,
 * so both ends must agree on it.
 */
package data.actor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class SitDownUpdate implements IRWStream {

	public static final int __MASK__EXPCHANGE = 0x00000001;
	public static final int __MASK__ISSITCHANGE = 0x00000002;
	public static final int __MASK__ALL = 0x00000003;

	// expChange
	private int expChange;

	// isSitChange
	private boolean isSitChange;

	// bits of the fields that are read and written
	private int mask_field;

	public int getExpChange() {
		return expChange;
	}

	public boolean getIsSitChange() {
		return isSitChange;
	}

	public void setExpChange(int expChange) {
		this.expChange = expChange;
	}

	public void setIsSitChange(boolean isSitChange) {
		this.isSitChange = isSitChange;
	}

	public boolean hasIsSitChange() {
		return (mask_field & __MASK__ISSITCHANGE) != 0;
	}

	public boolean hasExpChange() {
		return (mask_field & __MASK__EXPCHANGE) != 0;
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
	 * ORs bits in; flags are cleared only by maskReset or by read, which overwrites the whole
	 * mask.
	 */
	public void maskField(int fieldMask) {
		mask_field |= fieldMask;
	}

	public void read(DataInputStream dis) throws IOException {
		readMaskInfo(dis);
		if (hasExpChange()) {
			expChange = dis.readInt();
		}
		if (hasIsSitChange()) {
			// readBoolean takes any nonzero byte as true and writeBoolean emits 1 or 0, so mask
			// 0x3 costs 4 + 4 + 1 = 9 bytes.
			isSitChange = dis.readBoolean();
		}
	}

	public void write(DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);
		if (hasExpChange()) {
			dos.writeInt(expChange);
		}
		if (hasIsSitChange()) {
			dos.writeBoolean(isSitChange);
		}
	}
}
