package data.partner;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * One recruitable character; serialized as a 4-byte mask then each present field in the bit order
 * 0x1 through 0x1000, and read must follow the same order as write.
 */
public class PartnerActor implements IRWStream {

	/**
	 * Values expected in state; nothing here checks that a read state is one of them.
	 */
	public static final byte STATE_NOT_RECRUIT = 0;

	public static final byte STATE_CAN_RECRUIT = 1;

	public static final byte STATE_RECRUITED = 2;

	/**
	 * 0x1FFF covers all thirteen field bits from __MASK__ID through __MASK__STUNDESC.
	 */
	public static final int __MASK__ALL = 0x1FFF;

	public static final int __MASK__ID = 0x1;

	public static final int __MASK__NAME = 0x2;

	public static final int __MASK__STATE = 0x4;

	public static final int __MASK__LEVEL = 0x8;

	public static final int __MASK__LIFE = 0x10;

	public static final int __MASK__PROF = 0x20;

	public static final int __MASK__PROPS = 0x40;

	public static final int __MASK__STUNT = 0x80;

	public static final int __MASK__RECRUITMONEY = 0x100;

	public static final int __MASK__RECRUITCREDIT = 0x200;

	public static final int __MASK__HEAD_ICON = 0x400;

	public static final int __MASK__ISRECOMMEND = 0x800;

	public static final int __MASK__STUNDESC = 0x1000;

	private int id;

	private String name;

	private byte state;

	private short level;

	private int life;

	/** 根据 StandAloneConsts定义*/
	private byte prof;

	/** 按 SituationUtils.php中的enumCharacter定义加号*/
	private short[] props;

	/** 技能名*/
	private String stunt;

	/** 招募费用*/
	private int recruitMoney;

	/** 荣誉值*/
	private int recruitCredit;

	/** 侠客头像id*/
	private int head_icon;

	private boolean isRecommend;

	private String stunDesc;

	public byte getProf() {
		return prof;
	}

	public int getLife() {
		return life;
	}

	public short getLevel() {
		return level;
	}

	/** 荣誉值*/
	public int getRecruitCredit() {
		return recruitCredit;
	}

	/** 招募费用*/
	public int getRecruitMoney() {
		return recruitMoney;
	}

	/** 技能名*/
	public String getStunt() {
		return stunt;
	}

	/** 按 SituationUtils.php中的enumCharacter定义加号*/
	public short[] getProps() {
		return props;
	}

	public boolean getIsRecommend() {
		return isRecommend;
	}

	public String getStunDesc() {
		return stunDesc;
	}

	public String getName() {
		return name;
	}

	/** 侠客头像id*/
	public int getHead_icon() {
		return head_icon;
	}

	public int getId() {
		return id;
	}

	public byte getState() {
		return state;
	}

	public void setStunDesc(String stunDesc) {
		this.stunDesc = stunDesc;
	}

	/** 荣誉值*/
	public void setRecruitCredit(int recruitCredit) {
		this.recruitCredit = recruitCredit;
	}

	/** 招募费用*/
	public void setRecruitMoney(int recruitMoney) {
		this.recruitMoney = recruitMoney;
	}

	public void setIsRecommend(boolean isRecommend) {
		this.isRecommend = isRecommend;
	}

	/** 侠客头像id*/
	public void setHead_icon(int head_icon) {
		this.head_icon = head_icon;
	}

	public void setState(byte state) {
		this.state = state;
	}

	public void setLevel(short level) {
		this.level = level;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProf(byte prof) {
		this.prof = prof;
	}

	/** 技能名*/
	public void setStunt(String stunt) {
		this.stunt = stunt;
	}

	/** 按 SituationUtils.php中的enumCharacter定义加号*/
	public void setProps(short props[]) {
		this.props = props;
	}

	public void setLife(int life) {
		this.life = life;
	}

	/**
	 * 只读属性 判断 技能名 是否有被设置过
	 * 
	 * @return 有被设置过则返回true
	 */
	public boolean hasStunt() {
		return (mask_field & 0x80) != 0;
	}

	/**
	 * 只读属性 判断 按 SituationUtils.php中的enumCharacter定义加号 是否有被设置过
	 * 
	 * @return 有被设置过则返回true
	 */
	public boolean hasProps() {
		return (mask_field & 0x40) != 0;
	}

	/**
	 * 只读属性 判断 根据 StandAloneConsts定义 是否有被设置过
	 * 
	 * @return 有被设置过则返回true
	 */
	public boolean hasProf() {
		return (mask_field & 0x20) != 0;
	}

	/**
	 * 只读属性 判断 招募费用 是否有被设置过
	 * 
	 * @return 有被设置过则返回true
	 */
	public boolean hasRecruitMoney() {
		return (mask_field & 0x100) != 0;
	}

	/**
	 * 只读属性 判断  是否有被设置过
	 * 
	 * @return 有被设置过则返回true
	 */
	public boolean hasIsRecommend() {
		return (mask_field & 0x800) != 0;
	}

	/**
	 * 只读属性 判断 侠客头像id 是否有被设置过
	 * 
	 * @return 有被设置过则返回true
	 */
	public boolean hasHead_icon() {
		return (mask_field & 0x400) != 0;
	}

	/**
	 * 只读属性 判断 荣誉值 是否有被设置过
	 * 
	 * @return 有被设置过则返回true
	 */
	public boolean hasRecruitCredit() {
		return (mask_field & 0x200) != 0;
	}

	/**
	 * 只读属性 判断  是否有被设置过
	 * 
	 * @return 有被设置过则返回true
	 */
	public boolean hasName() {
		return (mask_field & 0x2) != 0;
	}

	/**
	 * 只读属性 判断  是否有被设置过
	 * 
	 * @return 有被设置过则返回true
	 */
	public boolean hasId() {
		return (mask_field & 0x1) != 0;
	}

	/**
	 * 只读属性 判断  是否有被设置过
	 * 
	 * @return 有被设置过则返回true
	 */
	public boolean hasStunDesc() {
		return (mask_field & 0x1000) != 0;
	}

	/**
	 * 只读属性 判断  是否有被设置过
	 * 
	 * @return 有被设置过则返回true
	 */
	public boolean hasLife() {
		return (mask_field & 0x10) != 0;
	}

	/**
	 * 只读属性 判断  是否有被设置过
	 * 
	 * @return 有被设置过则返回true
	 */
	public boolean hasLevel() {
		return (mask_field & 0x8) != 0;
	}

	/**
	 * 只读属性 判断  是否有被设置过
	 * 
	 * @return 有被设置过则返回true
	 */
	public boolean hasState() {
		return (mask_field & 0x4) != 0;
	}

	/**
	 * Presence bits come only from maskField or from the stream; setters do not touch them, so
	 * callers must mask each field they want written.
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

		if (hasId()) {
			id = dis.readInt();
		}

		if (hasName()) {
			// readUTF expects a 2-byte length then modified UTF-8, matching writeUTF below;
			// strings over 65535 encoded bytes cannot be written.
			name = dis.readUTF();
		}

		if (hasState()) {
			state = dis.readByte();
		}

		if (hasLevel()) {
			level = dis.readShort();
		}

		if (hasLife()) {
			life = dis.readInt();
		}

		if (hasProf()) {
			prof = dis.readByte();
		}

		if (hasProps()) {
			// 先设置null;
			props = null;
			// 获取数组长度
			int len = dis.readShort();
			// A count of zero or below leaves props null, so an empty array does not survive a
			// round trip.
			if (len > 0) {
				props = new short[len];
				for (int i = 0; i < len; i++) {

					props[i] = dis.readShort();
				}
			}
		}

		if (hasStunt()) {
			stunt = dis.readUTF();
		}

		if (hasRecruitMoney()) {
			recruitMoney = dis.readInt();
		}

		if (hasRecruitCredit()) {
			recruitCredit = dis.readInt();
		}

		if (hasHead_icon()) {
			head_icon = dis.readInt();
		}

		if (hasIsRecommend()) {
			isRecommend = dis.readBoolean();
		}

		if (hasStunDesc()) {
			stunDesc = dis.readUTF();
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

		if (hasId()) {
			dos.writeInt(id);
		}

		if (hasName()) {
			// Null strings are written as "" and therefore read back as empty rather than null;
			// the same holds for stunt and stunDesc.
			dos.writeUTF((name == null) ? "" : name);
		}

		if (hasState()) {
			dos.writeByte(state);
		}

		if (hasLevel()) {
			dos.writeShort(level);
		}

		if (hasLife()) {
			dos.writeInt(life);
		}

		if (hasProf()) {
			dos.writeByte(prof);
		}

		if (hasProps()) {
			// 获取数组长度
			int len = (props == null) ? 0 : props.length;
			// Array length is sent as a 16-bit short; read takes it as signed, so more than 32767
			// entries would read back as no array.
			dos.writeShort(len);

			for (int i = 0; i < len; i++) {
				dos.writeShort(props[i]);
			}
		}

		if (hasStunt()) {
			dos.writeUTF((stunt == null) ? "" : stunt);
		}

		if (hasRecruitMoney()) {
			dos.writeInt(recruitMoney);
		}

		if (hasRecruitCredit()) {
			dos.writeInt(recruitCredit);
		}

		if (hasHead_icon()) {
			dos.writeInt(head_icon);
		}

		if (hasIsRecommend()) {
			dos.writeBoolean(isRecommend);
		}

		if (hasStunDesc()) {
			dos.writeUTF((stunDesc == null) ? "" : stunDesc);
		}

	}
}
