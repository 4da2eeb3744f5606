/*
 * Carries a string array, a byte array and a single selected index, and serializes them through
 * IRWStream under a three-bit presence mask. write puts the mask int first, then each flagged
 * field in bit order 0 to 2; read takes the mask from the stream and fills only the fields it
 * flags, leaving the rest unchanged.
 */
package data.activity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class TyroReward implements IRWStream {

	public final static byte LRS_NOT_OPEN = 0;
	public final static byte LRS_NOT_RECV = 1;
	public final static byte LRS_RECVED = 2;
	
	private String[] context = null;
	private byte[] status = null;
	private byte selectRewardIndex = 0;
	
	public String[] getContext() {
		return context;
	}
	public byte getSelectRewardIndex() {
		return selectRewardIndex;
	}
	public byte[] getStatus() {
		return status;
	}
	public void setStatus(byte[] status) {
		this.status = status;
	}
	public void setSelectRewardIndex(byte selectRewardIndex) {
		this.selectRewardIndex = selectRewardIndex;
	}
	public void setContext(String[] context) {
		this.context = context;
	}
	public boolean hasContext() {
		return (mask & __MASK__CONTEXT) != 0;
	}

	public final static int __MASK__CONTEXT = 1 << 0;
	
	public boolean hasStatus() {
		return (mask & __MASK__STATUS) != 0;
	}

	public final static int __MASK__STATUS = 1 << 1;
	
	public boolean hasSelectRewardIndex() {
		return (mask & __MASK__SELECTREWARDINDEX) != 0;
	}

	public final static int __MASK__SELECTREWARDINDEX = 1 << 2;
	
	private void readMaskInfo(final DataInputStream dis) throws IOException {
		mask = dis.readInt();
	}

	private void writeMaskInfo(final DataOutputStream dos) throws IOException {
		dos.writeInt(mask);
	}
	
	public void maskReset()	{
		mask = 0;
	}
	
	public void maskField(int fieldMask) {
		mask |= fieldMask;
	}
	
	@Override
	public void read(final DataInputStream dis) throws IOException {
		readMaskInfo(dis);
		if (hasContext()) {
			context = null;
			// Signed short count; zero or a negative value leaves context null, so an empty array
			// round-trips as null.
			int length = dis.readShort();
			if (length > 0) {
				context = new String[length];
				for (int i = 0; i < length; i++) {
					// Each entry is a two-byte-length-prefixed modified UTF-8 string.
					context[i] = dis.readUTF();
				}
			}
		}
		if (hasStatus()) {
			status = null;
			int length = dis.readShort();
			if (length > 0) {
				status = new byte[length];
				for (int i = 0; i < length; i++) {
					status[i] = dis.readByte();
				}
			}
		}
		if (hasSelectRewardIndex()) {
			selectRewardIndex = dis.readByte();
		}
	}

	@Override
	public void write(final DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);
		if (hasContext()) {
			int arrLength = context == null ? 0:context.length;
			dos.writeShort(arrLength);
			for (int i = 0; i < arrLength; i++) {
				// Null entries are sent as empty strings, so they come back as "" rather than
				// null.
				dos.writeUTF(context[i]==null?"":context[i]);
			}
		}
		if (hasStatus()) {
			// Status values are written as raw bytes after a short count; a null array goes out as
			// count 0.
			int arrLength = status == null ? 0:status.length;
			dos.writeShort(arrLength);
			for (int i = 0; i < arrLength; i++) {
				dos.writeByte(status[i]);
			}
		}
		if (hasSelectRewardIndex()) {
			dos.writeByte(selectRewardIndex);
		}
	}
	/**
	 * Presence flags, built with maskField before write and overwritten by the leading int on
	 * read.
	 */
	private int mask;
	
	/**
	 * Bits 0 to 2 set (7), selecting all three fields.
	 */
	public final static int __MASK__ALL = 7;

}
