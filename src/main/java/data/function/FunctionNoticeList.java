/*
 * Writes an array of FunctionNotice records behind a one-bit presence mask. When the bit is set, a
 * short count follows. Each notice is then sent as an unsigned-short byte length and that many
 * bytes from the notice's own write. Each notice is therefore parsed from a separate buffer and
 * cannot read past its own bytes.
 */
package data.function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class FunctionNoticeList implements IRWStream {

	public static final int __MASK__NOTICES = 1 << 0;
	public static final int __MASK__ALL = __MASK__NOTICES
			;

	public FunctionNotice[] getNotices() {
		return notices;
	}

	public void setNotices(FunctionNotice[] notices) {
		this.notices = notices;
	}

	public boolean hasNotices() {
		return (mask_field & __MASK__NOTICES) != 0;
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

	private FunctionNotice[] notices;
	private int mask_field;

	/**
	 * A count of zero or below leaves notices null, and an entry with length zero leaves its slot
	 * null, matching what write emits for a null element.
	 */
	public void read(DataInputStream dis) throws IOException {
		readMaskInfo(dis);
		if (hasNotices()) {
			notices  = null;
			int len = dis.readShort();
			if(len>0){
				notices  = new FunctionNotice[len];
				for(int i=0;i<len;i++){
					int objLen = dis.readUnsignedShort();
					if (objLen > 0) {
						byte[] objData = new byte[objLen];
						dis.readFully(objData);
						ByteArrayInputStream bais = new ByteArrayInputStream(objData);
						DataInputStream objDis = new DataInputStream(bais);
						notices[i] = null;
						notices[i] = new FunctionNotice();
						notices[i].read(objDis);
						objDis.close();
						bais.close();
					}
				}
			}
		}
	}

	/**
	 * Each notice is first written to a memory buffer so its length can be sent ahead of it. For
	 * example, a two-element array whose second entry is null becomes short 2, then short n with
	 * its n bytes, then short 0. A null array with the bit set is sent as count 0 and reads back
	 * as null.
	 */
	public void write(DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);
		if (hasNotices()) {
			int len = (notices == null ? 0 : notices.length);
			dos.writeShort(len);
			for (int i = 0; i < len; i++) {
				if (notices[i] == null) {
					dos.writeShort(0);
				} else {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream objDos = new DataOutputStream(baos);
					notices[i].write(objDos);
					byte[] objData = baos.toByteArray();
					objDos.close();
					baos.close();
					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
		}
	}

}
