package data.partner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * Serializable panel data whose wire form is a 4-byte field mask followed only by the fields whose
 * mask bits are set, in fixed order: countDown, heroMoneyCount, notices, partners.
 */
public class BarInfo implements IRWStream {

	/**
	 * Union of the four field bits; passing it to maskField makes write emit every field.
	 */
	public static final int __MASK__ALL = 0xF;

	public static final int __MASK__COUNTDOWN = 0x1;

	public static final int __MASK__HEROMONEYCOUNT = 0x2;

	public static final int __MASK__NOTICES = 0x4;

	public static final int __MASK__PARTNERS = 0x8;

	private int countDown;
	private short heroMoneyCount;
	private String[] notices;
	private PartnerList partners;

	/**
	 * 英雄杯报名所需数量
	 * 
	 * @return short heroMoneyCount
	 */
	public short getHeroMoneyCount() {
		return heroMoneyCount;
	}

	/**
	 * 公告
	 * 
	 * @return String[] notices
	 */
	public String[] getNotices() {
		return notices;
	}

	/**
	 * 几点四分报名开始倒计时
	 * 
	 * @return int countDown
	 */
	public int getCountDown() {
		return countDown;
	}

	/**
	 * 可以被招募的侠客队伍列表
	 * 
	 * @return PartnerList partners
	 */
	public PartnerList getPartners() {
		return partners;
	}

	/**
	 * 可以被招募的侠客队伍列表
	 * 
	 * @param partners
	 *            PartnerList
	 */
	public void setPartners(PartnerList partners) {
		this.partners = partners;
	}

	/**
	 * 公告
	 * 
	 * @param notices
	 *            String[]
	 */
	public void setNotices(String notices[]) {
		this.notices = notices;
	}

	/**
	 * 几点四分报名开始倒计时
	 * 
	 * @param countDown
	 *            int
	 */
	public void setCountDown(int countDown) {
		this.countDown = countDown;
	}

	/**
	 * 英雄杯报名所需数量
	 * 
	 * @param heroMoneyCount
	 *            short
	 */
	public void setHeroMoneyCount(short heroMoneyCount) {
		this.heroMoneyCount = heroMoneyCount;
	}

	/**
	 * 只读属性 判断 几点四分报名开始倒计时 是否有被设置过
	 * 
	 * @return 有被设置过则返回true
	 */
	public boolean hasCountDown() {
		return (mask_field & 0x1) != 0;
	}

	/**
	 * 只读属性 判断 英雄杯报名所需数量 是否有被设置过
	 * 
	 * @return 有被设置过则返回true
	 */
	public boolean hasHeroMoneyCount() {
		return (mask_field & 0x2) != 0;
	}

	/**
	 * 只读属性 判断 可以被招募的侠客队伍列表 是否有被设置过
	 * 
	 * @return 有被设置过则返回true
	 */
	public boolean hasPartners() {
		return (mask_field & 0x8) != 0;
	}

	/**
	 * 只读属性 判断 公告 是否有被设置过
	 * 
	 * @return 有被设置过则返回true
	 */
	public boolean hasNotices() {
		return (mask_field & 0x4) != 0;
	}

	/**
	 * Presence bits are set only through maskField, never by the setters; a value set without its
	 * bit is silently left out of write.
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

		// The mask must be read first because it decides which of the following fields exist in
		// the stream.
		readMaskInfo(dis);

		// 几点四分报名开始倒计时
		if (hasCountDown()) {
			countDown = dis.readInt();
		}

		// 英雄杯报名所需数量
		if (hasHeroMoneyCount()) {
			heroMoneyCount = dis.readShort();
		}

		// 公告
		if (hasNotices()) {
			// 先设置null;
			notices = null;
			// 获取数组长度
			int len = dis.readShort();
			// A zero or negative count leaves notices null, so an empty array written by write
			// reads back as null.
			if (len > 0) {
				notices = new String[len];
				for (int i = 0; i < len; i++) {

					notices[i] = dis.readUTF();
				}
			}
		}

		// 可以被招募的侠客队伍列表
		if (hasPartners()) {

			// Length prefix of the nested PartnerList block; the block is read whole into a buffer
			// so the outer stream stays aligned even if PartnerList reads less than it holds.
			int len = dis.readUnsignedShort();
			if (len > 0) {
				byte[] bts = new byte[len];
				// The whole block is read even when it arrives in parts, so nothing after it is
				// misaligned.
				dis.readFully(bts);
				ByteArrayInputStream bais = new ByteArrayInputStream(bts);
				DataInputStream _dis = new DataInputStream(bais);

				// 先设置null;
				partners = null;
				// Partners are only replaced when the block is non-empty; a zero length keeps
				// whatever partners held before this read.
				partners = new PartnerList();
				partners.read(_dis);
				_dis.close();
				bais.close();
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

		// 几点四分报名开始倒计时
		if (hasCountDown()) {
			dos.writeInt(countDown);
		}

		// 英雄杯报名所需数量
		if (hasHeroMoneyCount()) {
			dos.writeShort(heroMoneyCount);
		}

		// 公告
		if (hasNotices()) {
			// 获取数组长度
			int len = (notices == null) ? 0 : notices.length;
			dos.writeShort(len);

			for (int i = 0; i < len; i++) {
				// Null entries go out as empty strings, so they come back as "" rather than null.
				dos.writeUTF(((notices[i] == null)) ? "" : notices[i]);
			}
		}

		// 可以被招募的侠客队伍列表
		if (hasPartners()) {

			if (partners == null) {
				// A null list is written as a zero-length block, which read treats as absent.
				dos.writeShort(0);
			} else {
				// 下面是按字节写，为了更易于扩充结构，
				// 在未来结构扩充后，老版本程序也不会在读到新数据的时候报错，
				// 所以写的时候 必须先将数据写入到一个缓冲区，
				// 等整个结构数据写完后，再写入缓冲字节长度2byte和缓冲区中的数据。
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream _dos = new DataOutputStream(baos);

				partners.write(_dos);

				byte[] bts = baos.toByteArray();
				_dos.close();
				baos.close();
				// The length goes out as an unsigned 16-bit value, so a serialized PartnerList
				// longer than 65535 bytes would have its length truncated and corrupt the stream.
				dos.writeShort(bts.length);
				dos.write(bts);
			}
		}

	}
}
