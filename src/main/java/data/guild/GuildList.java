/*
 * Carries one page of guild listings plus paging numbers and an action byte, encoded behind a
 * 32-bit field mask like the other guild records. The guild array comes first in the stream, with
 * each GuildInfo nested as a length-prefixed record carrying its own mask. The current page, total
 * pages and action follow, each only when its bit is set.
 */
package data.guild;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class GuildList implements IRWStream
{
	/**
	 * 公会列表
	 */
	private GuildInfo[] guilds;
	/**
	 * 当前页码
	 */
	private short curPage;
	/**
	 * 总页数
	 */
	private short totalPage;
	/**
	 * 发起动作 
	 */
	private byte action;
	
	public short getCurPage()
	{
		return this.curPage;
	}
	
	public short getTotalPage()
	{
		return this.totalPage;
	}
	
	/**
	 * Returns the stored array itself; slots may be null where the sender sent a zero-length
	 * entry.
	 */
	public GuildInfo[] getGuilds()
	{
		return this.guilds;
	}
	
	public byte getAction()
	{
		return this.action;
	}
	
	/**
	 * Setters do not mark the mask; a value is sent only after maskField sets its bit.
	 */
	public void setAction(byte action)
	{
		this.action = action;
	}
	
	public void setTotalPage(short totalPage)
	{
		this.totalPage = totalPage;
	}
	
	public void setGuilds(GuildInfo[] guilds)
	{
		this.guilds = guilds;
	}
	
	public void setCurPage(short curPage)
	{
		this.curPage = curPage;
	}
	
	public boolean hasGuilds()
	{
		return (mask & __MASK__GUILDS) != 0;
	}

	public boolean hasCurPage()
	{
		return (mask & __MASK__CURPAGE) != 0;
	}
	
	public boolean hasAction()
	{
		return (mask & __MASK__ACTION) != 0;
	}
	
	public boolean hasTotalPage()
	{
		return (mask & __MASK__TOTALPAGE) != 0;
	}
	
	/** 标记哪些字段参与读写 */
	private int mask;

	private void readMaskInfo(DataInputStream dis) throws IOException
	{
		mask = dis.readInt();
	}

	private void writeMaskInfo(DataOutputStream dos) throws IOException
	{
		dos.writeInt(mask);
	}

	/**
	 * Clears every bit; maskField can only add bits, so this is needed before sending fewer
	 * fields.
	 */
	public void maskReset()
	{
		mask = 0;
	}

	public void maskField(int fieldMask)
	{
		mask |= fieldMask;
	}
  
  /** [ GUILDS ] */
	public static final int __MASK__GUILDS = 0x0001;
	/** [ CURPAGE ] */
	public static final int __MASK__CURPAGE = 0x0002;
	/** [ TOTALPAGE ] */
	public static final int __MASK__TOTALPAGE = 0x0004;
	/** [ ACTION ] */
	public static final int __MASK__ACTION = 0x0008;
	/** [ ALL ] */
	public static final int __MASK__ALL = 0x000f;

	/**
	 * Fields are consumed in the order guilds, curPage, totalPage, action, which must match write.
	 * Fields whose bit is clear keep their earlier values.
	 */
	public void read(DataInputStream dis) throws IOException
	{
		readMaskInfo(dis);
		if(hasGuilds()) {
			// Cleared first so that a count of zero or less yields null instead of the previous
			// page's guilds.
			guilds = null;
			int length = dis.readShort();
			if(length > 0) {
				guilds = new GuildInfo[length];
				for(int i = 0; i < length; i++) {
					// A zero length marks a null guild and leaves its slot null; otherwise exactly
					// objLen bytes are decoded from a private buffer, keeping the outer stream
					// aligned.
					int objLen = dis.readUnsignedShort();
					if(objLen > 0) {
						byte[] objData = new byte[objLen];
						dis.readFully(objData);
						ByteArrayInputStream bais = new ByteArrayInputStream(objData);
						DataInputStream objDis = new DataInputStream(bais);
						{
							guilds[i] = null;

							guilds[i] = new GuildInfo();
							guilds[i].read(objDis);

						}
						objDis.close();
						bais.close();
					}
				}
			}
		}
		if(hasCurPage()) {
			curPage = dis.readShort();
		}
		if(hasTotalPage()) {
			totalPage = dis.readShort();
		}
		if(hasAction()) {
			action = dis.readByte();
		}
	}

	public void write(DataOutputStream dos) throws IOException
	{
		writeMaskInfo(dos);
		if(hasGuilds()) {
			// A null array goes out as count 0 and returns as null.
			int count = guilds == null ? 0 : guilds.length;
			dos.writeShort(count);
			for(int i = 0; i < count; i++) {
				if(guilds[i] == null) {
					dos.writeShort(0);
				} else {
					// Each GuildInfo, including its own mask, is encoded separately so its byte
					// length can precede it; that length is 16 bits, so one guild's record must
					// stay within 65535 bytes.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream objDos = new DataOutputStream(baos);
					guilds[i].write(objDos);
					byte[] objData = baos.toByteArray();
					objDos.close();
					baos.close();
					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
		}
		if(hasCurPage()) {
			dos.writeShort(curPage);
		}
		if(hasTotalPage()) {
			dos.writeShort(totalPage);
		}
		if(hasAction()) {
			dos.writeByte(action);
		}
	}

}
