/*
 * Serializes an array of MatchInfo records behind a one-bit presence mask. The stream is the mask
 * int, then a signed short count, then each element as an unsigned-short byte length followed by
 * that many bytes; length 0 stands for a null element. Each element is encoded into its own buffer
 * so its length can be written ahead of it, and decoded from its own buffer so the reader consumes
 * exactly that block.
 */
package data.campsWar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class MatchInfoList implements IRWStream {
	public static final int __MASK__INFOS = 1 << 0;
	public static final int __MASK__ALL = 1;
	/**
	 * Only bit 0 (`__MASK__INFOS`) is used; it must be set through `maskField` before `write` will
	 * emit the array.
	 */
	private int mask_field;
	private MatchInfo[] infos;

	public MatchInfo[] getInfos() {
		return infos;
	}

	public void setInfos(MatchInfo[] infos) {
		this.infos = infos;
	}

	public boolean hasInfos() {
		return (mask_field & 1 << 0) != 0;
	}

	private void readMaskInfo(DataInputStream dis) throws IOException {
		mask_field = dis.readInt();
	}

	private void writeMaskInfo(DataOutputStream dos) throws IOException {
		dos.writeInt(mask_field);
	}

	public void maskReset() { mask_field = 0; }

	public void maskField(int fieldMask) { mask_field |= fieldMask; }

	/*
	 * (non-Javadoc)
	 * 
	 * @see mgui.app.net.IRWStream#read(java.io.DataInputStream)
	 */
	public void read(DataInputStream dis) throws IOException {
		readMaskInfo(dis);
		if (hasInfos()) {
			infos = null;
			// A count of 0 or less leaves infos null, so an empty array that is written comes back
			// as null.
			int len = dis.readShort();
			if (len > 0) {
				infos = new MatchInfo[len];
				ByteArrayInputStream bais;
				byte[] objDat;
				DataInputStream objDis;
				int objLen;
				// 每个元素以长度前缀的字节块存储，长度为0表示空元素
				for (int i = 0; i < len; i++) {
					// The length is unsigned, matching the low 16 bits written by `writeShort`, so
					// blocks up to 65535 bytes round-trip. A length of 0 leaves that slot null.
					objLen = dis.readUnsignedShort();
					if (objLen > 0) {
						objDat = new byte[objLen];
						// A single read call may return fewer bytes than objLen, so readFully
						// waits for the whole block.
						dis.readFully(objDat);
						bais = new ByteArrayInputStream(objDat);
						objDis = new DataInputStream(bais);
						infos[i] = null;
						infos[i] = new MatchInfo();
						// Decoding from a separate stream keeps the outer stream aligned even if
						// MatchInfo reads fewer bytes than the block holds.
						infos[i].read(objDis);
						objDis.close();
						bais.close();
					}
				}
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see mgui.app.net.IRWStream#write(java.io.DataOutputStream)
	 */
	public void write(DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);
		if (hasInfos()) {
			// A null array is written with count 0, which reads back as null.
			int arrayLength = infos == null ? 0 : infos.length;
			dos.writeShort(arrayLength);
			ByteArrayOutputStream baos;
			DataOutputStream objDos;
			byte[] objDat;
			for (int i = 0; i < arrayLength; i++) {
				if (infos[i] == null) {
					// Null elements become a zero length with no body, and are restored as null
					// slots.
					dos.writeShort(0);
				} else {
					baos = new ByteArrayOutputStream();
					objDos = new DataOutputStream(baos);
					infos[i].write(objDos);
					objDat = baos.toByteArray();
					objDos.close();
					baos.close();
					// Each element is buffered first so its byte length can be written before its
					// contents.
					dos.writeShort(objDat.length);
					dos.write(objDat);
				}
			}
		}

	}

}
