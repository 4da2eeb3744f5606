/*
 * Carries a notice with a title, a description and a function ID. It is encoded as an int presence
 * mask followed by whichever of those three fields are flagged, in that order. The mask is built
 * with maskReset and maskField before write, and read replaces it from the stream.
 */
package data.function;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class FunctionNotice implements IRWStream {

	public static final int __MASK__TITLE = 1 << 0;
	public static final int __MASK__DESC = 1 << 1;
	public static final int __MASK__FUNCTIONID = 1 << 2;
	/**
	 * Equals 7, marking all three fields.
	 */
	public static final int __MASK__ALL = __MASK__TITLE | __MASK__DESC
			| __MASK__FUNCTIONID;

	public String getTitle() {
		return title;
	}

	public short getFunctionID() {
		return functionID;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setFunctionID(short functionID) {
		this.functionID = functionID;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean hasTitle() {
		return (mask_field & __MASK__TITLE) != 0;
	}

	public boolean hasDesc() {
		return (mask_field & __MASK__DESC) != 0;
	}

	public boolean hasFunctionID() {
		return (mask_field & __MASK__FUNCTIONID) != 0;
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

	private String title;
	private String desc;
	private short functionID;
	private int mask_field;

	/**
	 * Unflagged fields are skipped and keep whatever they held before the read.
	 */
	public void read(DataInputStream dis) throws IOException {
		readMaskInfo(dis);
		if (hasTitle()) {
			title = dis.readUTF();
		}
		if (hasDesc()) {
			desc = dis.readUTF();
		}
		if (hasFunctionID()) {
			functionID = dis.readShort();
		}
	}

	/**
	 * A null title or desc is written as an empty string, since writeUTF cannot take null; the
	 * field order here must stay in step with read.
	 */
	public void write(DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);
		if (hasTitle()) {
			dos.writeUTF(title == null ? "" : title);
		}
		if (hasDesc()) {
			dos.writeUTF(desc == null ? "" : desc);
		}
		if (hasFunctionID()) {
			dos.writeShort(functionID);
		}
	}

}
