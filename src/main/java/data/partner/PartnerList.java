package data.partner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * Team data: a jagged two-dimensional actor array plus a morale array, each gated by its own mask
 * bit.
 */
public class PartnerList implements IRWStream {

	public static final int __MASK__ALL = 0x3;

	public static final int __MASK__ACTORS = 0x1;

	public static final int __MASK__VIGOURS = 0x2;

	/** 一颗6×4 队伍,0是精锐，1是逍遥*/
	private PartnerActor actors[][];

	/** 士气*/
	private int vigours[];

	/** 一颗6×4 队伍,0是精锐，1是逍遥*/
	public PartnerActor[][] getActors() {
		return actors;
	}

	/** 士气*/
	public int[] getVigours() {
		return vigours;
	}

	/** 一颗6×4 队伍,0是精锐，1是逍遥*/
	public void setActors(PartnerActor actors[][]) {
		this.actors = actors;
	}

	/** 士气*/
	public void setVigours(int vigours[]) {
		this.vigours = vigours;
	}

	/**
	 * 只读属性 判断 士气 是否有被设置过
	 * 
	 * @return 有被设置过则返回true
	 */
	public boolean hasVigours() {
		return (mask_field & 0x2) != 0;
	}

	/**
	 * 只读属性 判断 一颗6×4 队伍,0是精锐，1是逍遥 是否有被设置过
	 * 
	 * @return 有被设置过则返回true
	 */
	public boolean hasActors() {
		return (mask_field & 0x1) != 0;
	}

	/**
	 * Set only via maskField or read; setActors and setVigours do not mark their fields for
	 * writing.
	 */
	private int mask_field;

	/**
	 * read MaskInfo from stream.
	 * 
	 * @param dis
	 *            where to read data from
	 */
	private void readMaskInfo(DataInputStream dis) throws IOException {
		mask_field = dis.readInt();
	}

	/**
	 * write MaskInfo to stream
	 * 
	 * @param dos
	 *            where to write data to
	 */
	private void writeMaskInfo(DataOutputStream dos) throws IOException {
		dos.writeInt(mask_field);
	}

	/**
	 * reset all the mask bit as 0[void]
	 */
	public void maskReset() {
		mask_field = 0;
	}

	/**
	 * mask field
	 * 
	 * @param fieldMask
	 *            which mask bit will be setted as 1
	 */
	public void maskField(int fieldMask) {
		mask_field |= fieldMask;
	}

	/**
	 * read from stream DataInputStream
	 * 
	 * @param dis
	 *            where to read data from
	 * 
	 */
	public void read(DataInputStream dis) throws IOException {

		readMaskInfo(dis);

		// 一颗6×4 队伍,0是精锐，1是逍遥
		if (hasActors()) {
			// 先设置null;
			actors = null;
			// 获取数组长度
			int len = dis.readShort();
			// Each level of the actor array is counted with a signed short; a non-positive count
			// leaves that level null, so empty rows and an empty outer array read back as null.
			if (len > 0) {

				actors = new PartnerActor[len][];
				for (int i = 0; i < len; i++) {

					int t_len = dis.readShort();
					if (t_len > 0) {
						actors[i] = new PartnerActor[t_len];

						for (int j = 0; j < t_len; j++) {
							// Every actor sits in its own length-prefixed block, so a reader can
							// skip trailing bytes it does not understand; a zero length marks a
							// null slot.
							int d_len = dis.readUnsignedShort();
							if (d_len > 0) {
								byte[] bts = new byte[d_len];
								// The whole block is read before parsing so later actors stay
								// aligned.
								dis.readFully(bts);
								ByteArrayInputStream bais = new ByteArrayInputStream(
										bts);
								DataInputStream _dis = new DataInputStream(bais);

								// 先设置null;
								actors[i][j] = null;
								// Slot stays null when d_len is zero, preserving the position of
								// null actors within a row.
								actors[i][j] = new PartnerActor();
								actors[i][j].read(_dis);
								_dis.close();
								bais.close();
							}
						}
					}
				}
			}
		}

		// 士气
		if (hasVigours()) {
			// 先设置null;
			vigours = null;
			// 获取数组长度
			int len = dis.readShort();
			if (len > 0) {
				vigours = new int[len];
				for (int i = 0; i < len; i++) {

					vigours[i] = dis.readInt();
				}
			}
		}

	}

	/**
	 * write to stream DataOutputStream
	 * 
	 * @param dos
	 *            where to write data to
	 * 
	 */
	public void write(DataOutputStream dos) throws IOException {

		writeMaskInfo(dos);

		// 一颗6×4 队伍,0是精锐，1是逍遥
		if (hasActors()) {
			// 获取数组长度
			int len = (actors == null) ? 0 : actors.length;
			dos.writeShort(len);

			for (int i = 0; i < len; i++) {
				// 获取数组长度
				int t_len = (actors[i] == null) ? 0 : actors[i].length;
				dos.writeShort(t_len);

				for (int j = 0; j < t_len; j++) {
					if (actors[i][j] == null) {
						// A null actor is encoded as a zero-length block so its position in the
						// row is kept on read.
						dos.writeShort(0);
					} else {
						// 下面是按字节写，为了更易于扩充结构，
						// 在未来结构扩充后，老版本程序也不会在读到新数据的时候报错，
						// 所以写的时候 必须先将数据写入到一个缓冲区，
						// 等整个结构数据写完后，再写入缓冲字节长度2byte和缓冲区中的数据。
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						DataOutputStream _dos = new DataOutputStream(baos);

						actors[i][j].write(_dos);

						byte[] bts = baos.toByteArray();
						_dos.close();
						baos.close();
						// Block length is written as 16 bits; a serialized actor over 65535 bytes
						// would corrupt the stream.
						dos.writeShort(bts.length);
						dos.write(bts);
					}
				}
			}
		}

		// 士气
		if (hasVigours()) {
			// 获取数组长度
			int len = (vigours == null) ? 0 : vigours.length;
			// Like the other counts, a zero length here makes read leave vigours null.
			dos.writeShort(len);

			for (int i = 0; i < len; i++) {
				dos.writeInt(vigours[i]);
			}
		}

	}
}
