/*
 * Carries a batch of function state changes as a jagged short array, written after an int presence
 * mask. With the bit set, a short row count follows, then each row as a short length and its
 * values. A null row is sent as length 0 and comes back null.
 */
package data.function;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class FunctionsUpdate implements IRWStream {
	
	/**
	 * State codes that Functions.update compares against the second entry of each row.
	 */
	public static final byte UPDATE_CLOSE = 0;
	public static final byte UPDATE_OPEN = 1;

	public static final int __MASK__UPDATE = 1 << 0;
	public static final int __MASK__ALL = __MASK__UPDATE
			;

	public short[][] getUpdate() {
		return update;
	}

	public void setUpdate(short[][] update) {
		this.update = update;
	}

	public boolean hasUpdate() {
		return (mask_field & __MASK__UPDATE) != 0;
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

	private short[][] update;
	private int mask_field;

	public void read(DataInputStream dis) throws IOException {
		readMaskInfo(dis);
		if (hasUpdate()) {
			update  = null;
			int len = dis.readShort();
			if(len>0){
				update  = new short[len][];
				for(int i=0;i<len;i++){
					int subLen = dis.readShort();
					if (subLen > 0) {
						update[i] = new short[subLen];
						for(int j=0;j<subLen;j++){
							update[i][j] = dis.readShort();
						}
					}
				}
			}
		}
	}

	/**
	 * For {{5, 1}} the output is int 1, then short 1, short 2, short 5 and short 1.
	 */
	public void write(DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);
		if (hasUpdate()) {
			int len = (update == null ? 0 : update.length);
			dos.writeShort(len);
			for (int i = 0; i < len; i++) {
				int subLen = (update[i] == null ? 0 : update[i].length);
				dos.writeShort(subLen);
				for(int j=0;j<subLen;j++){
					dos.writeShort(update[i][j]);
				}
			}
		}
	}

}
