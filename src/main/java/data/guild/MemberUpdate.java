/*
 * Describes one change to a guild's member list: a type code (TYPE_PROF, TYPE_ADD, TYPE_DEL) plus
 * a nested GuildMemberInfo, serialized with the same mask-first scheme. The nested member is
 * written as an unsigned 16-bit length followed by the bytes GuildMemberInfo.write produced,
 * including that object's own mask. The outer and inner masks are therefore independent, and each
 * must be set on its own object before write.
 */
package data.guild;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * <pre>
 * 公会 成员更新 结构体主体
 * 支持按指定字段序列化或反序列化
 * 如果不需要序列化或反序列化所有字段，
 * 可以先调用maskReset，然后再调用maskField进行字段指定操作，最后即可进行IO读写
 * (IO读写时根据字段掩码mask_field决定哪些字段有数据）
 * !!注意：继承、复合或被复合时，应单独处理掩码mask_field字段
 * 
 * 记录了公会成员的更新情况，如信息更改，新成员加入，成员离开
 * 
 * </pre>
 */
public class MemberUpdate implements IRWStream {
	// 字段掩码位，根据mask_field是否设置决定字段是否参与读写
	public static final int __MASK__TYPE = 1;
	public static final int __MASK__MEMBER = 2;
	/**
	 * Both field bits: 1 | 2 = 3.
	 */
	public static final int __MASK__ALL = 3;

	// 类型标识
	public static final byte TYPE_PROF = 0; // 职位变更
	public static final byte TYPE_ADD = 1; // 新增成员
	public static final byte TYPE_DEL = 2; // 删除成员
	// 字段掩码
	private int mask_field;
	// 字段
	/** 更新类型 TYPE_* */
	private byte type;
	/** 成员 */
	private GuildMemberInfo member;

	public byte getType() {
		return type;
	}

	public GuildMemberInfo getMember() {
		return member;
	}

	public void setType(byte type) {
		this.type = type;

	}

	public void setMember(GuildMemberInfo member) {
		this.member = member;

	}

	// 是否含有指定的字段
	public boolean hasMember() {
		return (mask_field & __MASK__MEMBER) != 0;
	}

	public boolean hasType() {
		return (mask_field & __MASK__TYPE) != 0;
	}

	// 读取掩码字段信息
	private void readMaskInfo(DataInputStream dis) throws IOException {
		mask_field = dis.readInt();
	}

	// 写入掩码字段信息
	private void writeMaskInfo(DataOutputStream dos) throws IOException {
		dos.writeInt(mask_field);
	}

	// 重置掩码
	public void maskReset() {
		this.mask_field = 0;
	}

	// 设置掩码
	public void maskField(int fieldMask) {
		this.mask_field |= fieldMask;
	}

	// 读取端
	@Override
	public void read(DataInputStream dis) throws IOException {
		readMaskInfo(dis);

		if (hasType()) {
			this.type = dis.readByte();
		}

		if (hasMember()) {
			/** 成员 */
			int dataLength = dis.readUnsignedShort();
			// Length 0 marks a null member and is followed by no bytes.
			if (dataLength > 0) {
				byte[] data = new byte[dataLength];
				dis.readFully(data);
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream objDis = new DataInputStream(bais);
				this.member = null;
				// A new GuildMemberInfo starts with mask 0. Its read then loads the inner mask and
				// the selected fields from this block only.
				this.member = new GuildMemberInfo();
				this.member.read(objDis);
				objDis.close();
				bais.close();
			}
		}

	}

	// 发送端
	@Override
	public void write(DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);

		if (hasType()) {
			dos.writeByte(type);
		}

		if (hasMember()) {
			/** 成员 */
			if (member == null) {
				dos.writeShort(0);
			} else {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream objDos = new DataOutputStream(baos);
				// Example: a member whose mask selects only ID writes 4 + 4 = 8 bytes, so the
				// stream gets the short 8 followed by those 8 bytes.
				member.write(objDos);
				byte[] data = baos.toByteArray();
				objDos.close();
				baos.close();
				dos.writeShort(data.length);
				dos.write(data);
			}

		}

	}

}
