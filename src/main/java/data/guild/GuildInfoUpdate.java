/*
 * Carries a partial change to a guild, covering master, member count, notice, introduction,
 * qqUpdate and a list of member updates, in the same masked binary form as GuildInfo. A 32-bit
 * mask comes first, and only the fields whose bits are set follow, in ascending bit order. The
 * member updates come last as length-prefixed nested records. A sender stores values, marks them
 * with maskField, then writes; a receiver reads, then tests the has methods before using getters.
 */
package data.guild;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class GuildInfoUpdate implements IRWStream
{
	/** 公会会长 */
	private String masterUpdate;
	/** 当前人数 */
	private byte curCountUpdate;
	/** 公告 */
	private String noticeUpdate;
	/** 公会介绍 */
	private String introduceUpdate;
	/** QQ群号 */
	private String qqUpdate;
	/** 成员状态 */
	private MemberUpdate[] memberUpdate;
	
  public String getIntroduceUpdate()
  {
  	return this.introduceUpdate;
  }

  public byte getCurCountUpdate()
  {
  	return this.curCountUpdate;
  }

  public String getNoticeUpdate()
  {
  	return this.noticeUpdate;
  }

  public String getQqUpdate()
  {
  	return this.qqUpdate;
  }

  /**
   * Returns the stored array itself, not a copy; slots may be null where the sender sent an empty
   * entry.
   */
  public MemberUpdate[] getMemberUpdate()
  {
  	return this.memberUpdate;
  }

  public String getMasterUpdate()
  {
  	return this.masterUpdate;
  }

  /**
   * Setters leave the mask untouched; a value is sent only once its bit is marked.
   */
  public void setMemberUpdate(MemberUpdate[] memberUpdate)
  {
  	this.memberUpdate = memberUpdate;
  }	

  public void setIntroduceUpdate(String introduceUpdate)
  {
  	this.introduceUpdate = introduceUpdate;
  }

  public void setMasterUpdate(String masterUpdate)
  {
  	this.masterUpdate = masterUpdate;
  }
  
  public void setQqUpdate(String qqUpdate)
  {
  	this.qqUpdate = qqUpdate;
  }

  public void setNoticeUpdate(String noticeUpdate)
  {
  	this.noticeUpdate = noticeUpdate;
  }

  public void setCurCountUpdate(byte curCountUpdate)
  {
  	this.curCountUpdate = curCountUpdate;
  }

  /**
   * Each has method reports only whether its bit is set in mask, which after read is the sender's
   * mask.
   */
  public boolean hasNoticeUpdate()
  {
  	return (mask & __MASK__NOTICEUPDATE) != 0;
  }

  public boolean hasQqUpdate()
  {
  	return (mask & __MASK__QQUPDATE) != 0;
  }

  public boolean hasIntroduceUpdate()
  {
  	return (mask & __MASK__INTRODUCEUPDATE) != 0;
  }

  public boolean hasCurCountUpdate()
  {
  	return (mask & __MASK__CURCOUNTUPDATE) != 0;
  }

  public boolean hasMemberUpdate()
  {
  	return (mask & __MASK__MEMBERUPDATE) != 0;
  }

  public boolean hasMasterUpdate()
  {
  	return (mask & __MASK__MASTERUPDATE) != 0;
  }

  /** 标记哪些字段参与读写 */
  private int mask;

  /**
   * Overwrites any bits marked locally with the four bytes taken from the stream.
   */
  private void readMaskInfo(DataInputStream dis) throws IOException
  {
    mask = dis.readInt();
  }

  private void writeMaskInfo(DataOutputStream dos) throws IOException
  {
    dos.writeInt(mask);
  }
  
  /**
   * Needed before reusing an instance for a different update, since maskField only adds bits.
   */
  public void maskReset()
  {
    mask = 0;
  }
  
  /**
   * For example, passing __MASK__ALL (0x003f) marks all six fields at once.
   */
  public void maskField(int fieldMask)
  {
    mask |= fieldMask;
  }
  
  /** [ MASTERUPDATE ] */
	public static final int __MASK__MASTERUPDATE = 0x0001;
	/** [ CURCOUNTUPDATE ] */
	public static final int __MASK__CURCOUNTUPDATE = 0x0002;
	/** [ NOTICEUPDATE ] */
	public static final int __MASK__NOTICEUPDATE = 0x0004;
	/** [ INTRODUCEUPDATE ] */
	public static final int __MASK__INTRODUCEUPDATE = 0x0008;
	/** [ QQUPDATE ] */
	public static final int __MASK__QQUPDATE = 0x0010;
	/** [ MEMBERUPDATE ] */
	public static final int __MASK__MEMBERUPDATE = 0x0020;
	/** [ ALL ] */
	public static final int __MASK__ALL = 0x003f;

  @Override
  public void read(DataInputStream dis) throws IOException
  {
		// The order here must mirror write exactly. Fields whose bit is clear keep their earlier
		// values instead of being reset.
		readMaskInfo(dis);
		if(hasMasterUpdate()) {
			masterUpdate = dis.readUTF();
		}
		if(hasCurCountUpdate()) {
			curCountUpdate = dis.readByte();
		}
		if(hasNoticeUpdate()) {
			noticeUpdate = dis.readUTF();
		}
		if(hasIntroduceUpdate()) {
			introduceUpdate = dis.readUTF();
		}
		if(hasQqUpdate()) {
			qqUpdate = dis.readUTF();
		}
		int length;
		byte[] objData;
		ByteArrayInputStream bais;
		int objLen;

		if(hasMemberUpdate()) {
			// Cleared first so that a count of zero or less leaves null rather than a previous
			// array.
			memberUpdate = null;
			length = dis.readShort();
			if(length > 0) {
				memberUpdate = new MemberUpdate[length];
				for(int i = 0; i < length; i++) {
					// A zero length marks a null entry, and its slot stays null.
					objLen = dis.readUnsignedShort();
					if(objLen > 0) {
						objData = new byte[objLen];
						dis.readFully(objData);
						// A private buffer limited to objLen bytes keeps the outer stream
						// positioned at the next entry whatever the nested read consumes.
						bais = new ByteArrayInputStream(objData);
						DataInputStream objDis = new DataInputStream(bais);
						{
							memberUpdate[i] = null;
	
							memberUpdate[i] = new MemberUpdate();
							memberUpdate[i].read(objDis);
	
						}
						objDis.close();
						bais.close();
					}
				}
			}
		}
	}

  @Override
  public void write(DataOutputStream dos) throws IOException
  {
		// The mask written here decides what the reader consumes, so it must already hold every
		// bit the caller wants sent.
		writeMaskInfo(dos);
		if(hasMasterUpdate()) {
  		// Null strings go out as empty strings and come back as empty, not null.
  		dos.writeUTF(masterUpdate == null ? "" : masterUpdate);
		}
		if(hasCurCountUpdate()) {
  		dos.writeByte(curCountUpdate);
		}
		if(hasNoticeUpdate()) {
  		dos.writeUTF(noticeUpdate == null ? "" : noticeUpdate);
		}
		if(hasIntroduceUpdate()) {
  		dos.writeUTF(introduceUpdate == null ? "" : introduceUpdate);
		}
		if(hasQqUpdate()) {
  		dos.writeUTF(qqUpdate == null ? "" : qqUpdate);
		}
		int count;
	  ByteArrayOutputStream baos = null;
	  DataOutputStream objDos = null;
	  byte[] objData;
	  
		if(hasMemberUpdate()) {
			// A null array is sent as count 0 and is read back as null.
			count = memberUpdate == null ? 0 : memberUpdate.length;
			dos.writeShort(count);
			for(int i = 0; i < count; i++) {
				if(memberUpdate[i] == null) {
					dos.writeShort(0);
				} else {
					// Each entry is buffered first so its byte length can be written ahead of it
					// as an unsigned 16-bit value.
					baos = new ByteArrayOutputStream();
					objDos = new DataOutputStream(baos);
					memberUpdate[i].write(objDos);
					objData = baos.toByteArray();
					objDos.close();
					baos.close();
					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
		}
	}
}
