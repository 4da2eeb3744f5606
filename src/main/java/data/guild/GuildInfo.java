/*
 * Holds one guild's data and converts it to and from a compact binary record. A 32-bit mask leads
 * the record, and each of the sixteen fields is written, then read back, only when its bit is set,
 * in ascending bit order from id to status. Setters only store values, so a sender sets fields,
 * marks the ones to send with maskField, then calls write. A receiver calls read, then checks the
 * matching has method before trusting a getter. The two member lists nest each entry as its own
 * length-prefixed record.
 */
package data.guild;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * Instances are mutable and can be reused; the mask stays as it is between writes until maskReset
 * clears it.
 */
public class GuildInfo implements IRWStream
{
	/** 公会ID */
	private short id;
	/** 公会名称 */
	private String name;
	/** 公会等级 */
	private byte level;
	/** 当前公会经验 */
	private int curExp;
	/** 升级经验 */
	private int upgradeExp;
	/** 会长名称 */
	private String masterName;
	/** 当前人数 */
	private byte curCount;
	/** 人数上限 */
	private byte countLimit;
	/** 公会排名 */
	private short rank;
	/** 公告 */
	private String notice;
	/** 公会介绍 */
	private String introduce;
	/** 本周贡献 */
	private int weekExp;

	/**
	 * QQ群号
	 */
	private String qqNumber;
  /**
   * 成员列表
   */
  private GuildMemberInfo[] members;
  /**
   * 申请加入公会成员的信息
   */
  private GuildMemberInfo[] applyPlayer;
  
  /**
   * Status travels after both member lists, matching its bit 0x8000, the highest of the sixteen.
   */
  private byte status;
  
  public short getRank()
  {
  	return this.rank;
  }

  public String getNotice()
  {
  	return this.notice;
  }

  public byte getCountLimit()
  {
  	return this.countLimit;
  }

  public String getMasterName()
  {
  	return this.masterName;
  }

  public byte getCurCount()
  {
  	return this.curCount;
  }

  /**
   * Returns the stored array itself, so a caller's changes to it show up in the next write;
   * entries may be null where the received record had an empty slot.
   */
  public GuildMemberInfo[] getApplyPlayer()
  {
  	return this.applyPlayer;
  }
  public byte getStatus()
  {
  	return this.status;
  }
  public GuildMemberInfo[] getMembers()
  {
  	return this.members;
  }

  public String getIntroduce()
  {
  	return this.introduce;
  }

  public int getWeekExp()
  {
  	return this.weekExp;
  }

  public int getUpgradeExp()
  {
  	return this.upgradeExp;
  }

  public int getCurExp()
  {
  	return this.curExp;
  }

  public String getName()
  {
  	return this.name;
  }

  public byte getLevel()
  {
  	return this.level;
  }

  public String getQqNumber()
  {
  	return this.qqNumber;
  }

  public short getId()
  {
  	return this.id;
  }

  /**
   * Like every setter here, this leaves the mask unchanged, so a new value is sent only if its bit
   * is also marked with maskField.
   */
  public void setId(short id)
  {
  	this.id = id;
  }

  public void setIntroduce(String introduce)
  {
  	this.introduce = introduce;
  }

  public void setStatus(byte status)
  {
  	this.status = status;
  }
  public void setWeekExp(int weekExp)
  {
  	this.weekExp = weekExp;
  }

  public void setMembers(GuildMemberInfo[] members)
  {
  	this.members = members;
  }

  public void setQqNumber(String qqNumber)
  {
  	this.qqNumber = qqNumber;
  }

  public void setApplyPlayer(GuildMemberInfo[] applyPlayer)
  {
  	this.applyPlayer = applyPlayer;
  }

  public void setCurCount(byte curCount)
  {
  	this.curCount = curCount;
  }

  public void setLevel(byte level)
  {
  	this.level = level;
  }

  public void setMasterName(String masterName)
  {
  	this.masterName = masterName;
  }

  public void setUpgradeExp(int upgradeExp)
  {
  	this.upgradeExp = upgradeExp;
  }

  public void setCurExp(int curExp)
  {
  	this.curExp = curExp;
  }

  public void setRank(short rank)
  {
  	this.rank = rank;
  }

  public void setName(String name)
  {
  	this.name = name;
  }

  public void setNotice(String notice)
  {
  	this.notice = notice;
  }

  public void setCountLimit(byte countLimit)
  {
  	this.countLimit = countLimit;
  }
  
  /**
   * Each has method tests only its bit in mask, not whether the field holds a value; after read it
   * reports what the sender marked.
   */
  public boolean hasNotice()
  {
  	return (mask & __MASK__NOTICE) != 0;
  }

  public boolean hasIntroduce()
  {
  	return (mask & __MASK__INTRODUCE) != 0;
  }

  public boolean hasRank()
  {
  	return (mask & __MASK__RANK) != 0;
  }

  public boolean hasCountLimit()
  {
  	return (mask & __MASK__COUNTLIMIT) != 0;
  }

  public boolean hasApplyPlayer()
  {
  	return (mask & __MASK__APPLYPLAYER) != 0;
  }

  public boolean hasMembers()
  {
  	return (mask & __MASK__MEMBERS) != 0;
  }

  public boolean hasWeekExp()
  {
  	return (mask & __MASK__WEEKEXP) != 0;
  }

  public boolean hasQqNumber()
  {
  	return (mask & __MASK__QQNUMBER) != 0;
  }

  public boolean hasCurCount()
  {
  	return (mask & __MASK__CURCOUNT) != 0;
  }

  public boolean hasName()
  {
  	return (mask & __MASK__NAME) != 0;
  }

  public boolean hasId()
  {
  	return (mask & __MASK__ID) != 0;
  }

  public boolean hasStatus()
  {
  	return (mask & __MASK__STATUS) != 0;
  }
  public boolean hasLevel()
  {
  	return (mask & __MASK__LEVEL) != 0;
  }

  public boolean hasMasterName()
  {
  	return (mask & __MASK__MASTERNAME) != 0;
  }

  public boolean hasUpgradeExp()
  {
  	return (mask & __MASK__UPGRADEEXP) != 0;
  }

  public boolean hasCurExp()
  {
  	return (mask & __MASK__CUREXP) != 0;
  }
  

  /** 标记哪些字段参与读写 */
  private int mask;

  /**
   * Replaces the whole mask with the 4-byte value from the stream, so bits marked locally before
   * read are discarded.
   */
  private void readMaskInfo(DataInputStream dis) throws IOException
  {
    mask = dis.readInt();
  }

  /**
   * The mask goes out ahead of every field so the reader knows which fields follow before it reads
   * any of them.
   */
  private void writeMaskInfo(DataOutputStream dos) throws IOException
  {
    dos.writeInt(mask);
  }
  
  /**
   * Clearing is needed before reusing an instance for a message with fewer fields, because
   * maskField can only add bits.
   */
  public void maskReset()
  {
    mask = 0;
  }
  
  /**
   * ORs in one or more constants; for example, maskField(__MASK__ID | __MASK__RANK) sets 0x0101,
   * and marking a bit twice changes nothing.
   */
  public void maskField(int fieldMask)
  {
    mask |= fieldMask;
  }
  
  /** [ ID ] */
	public static final int __MASK__ID = 0x0001;
	/** [ NAME ] */
	public static final int __MASK__NAME = 0x0002;
	/** [ LEVEL ] */
	public static final int __MASK__LEVEL = 0x0004;
	/** [ CUREXP ] */
	public static final int __MASK__CUREXP = 0x0008;
	/** [ UPGRADEEXP ] */
	public static final int __MASK__UPGRADEEXP = 0x0010;
	/** [ MASTERNAME ] */
	public static final int __MASK__MASTERNAME = 0x0020;
	/** [ CURCOUNT ] */
	public static final int __MASK__CURCOUNT = 0x0040;
	/** [ COUNTLIMIT ] */
	public static final int __MASK__COUNTLIMIT = 0x0080;
	/** [ RANK ] */
	public static final int __MASK__RANK = 0x0100;
	/** [ NOTICE ] */
	public static final int __MASK__NOTICE = 0x0200;
	/** [ INTRODUCE ] */
	public static final int __MASK__INTRODUCE = 0x0400;
	/** [ WEEKEXP ] */
	public static final int __MASK__WEEKEXP = 0x0800;
	/** [ QQNUMBER ] */
	public static final int __MASK__QQNUMBER = 0x1000;
	/** [ MEMBERS ] */
	public static final int __MASK__MEMBERS = 0x2000;
	/** [ APPLYPLAYER ] */
	public static final int __MASK__APPLYPLAYER = 0x4000;
	/** [ STATUS ] */
	public static final int __MASK__STATUS = 0x8000;
	/** [ ALL ] */
	public static final int __MASK__ALL = 0xffff;

  @Override
  public void read(DataInputStream dis) throws IOException
  {
		// Fields must be consumed in exactly the order write emits them, or every later value is
		// misread. Fields whose bit is clear are not reset and keep whatever the instance already
		// held.
		readMaskInfo(dis);
		if(hasId()) {
			id = dis.readShort();
		}
		if(hasName()) {
			// A null name sent by write arrives here as an empty string, not null.
			name = dis.readUTF();
		}
		if(hasLevel()) {
			level = dis.readByte();
		}
		if(hasCurExp()) {
			curExp = dis.readInt();
		}
		if(hasUpgradeExp()) {
			upgradeExp = dis.readInt();
		}
		if(hasMasterName()) {
			masterName = dis.readUTF();
		}
		if(hasCurCount()) {
			curCount = dis.readByte();
		}
		if(hasCountLimit()) {
			countLimit = dis.readByte();
		}
		if(hasRank()) {
			rank = dis.readShort();
		}
		if(hasNotice()) {
			notice = dis.readUTF();
		}
		if(hasIntroduce()) {
			introduce = dis.readUTF();
		}
		if(hasWeekExp()) {
			weekExp = dis.readInt();
		}
		if(hasQqNumber()) {
			qqNumber = dis.readUTF();
		}
		int length;
		byte[] objData;
		ByteArrayInputStream bais;
		
		if(hasMembers()) {
			// The list is cleared first so that a count of zero or less leaves null rather than
			// the previous list.
			members = null;
			length = dis.readShort();
			if(length > 0) {
				members = new GuildMemberInfo[length];
				for(int i = 0; i < length; i++) {
					// Each entry is framed by an unsigned 16-bit byte count; a count of 0 marks a
					// null entry and leaves that slot null.
					int objLen = dis.readUnsignedShort();
					if(objLen > 0) {
						objData = new byte[objLen];
						dis.readFully(objData);
						// Decoding from a private buffer of exactly objLen bytes keeps the outer
						// stream aligned even if the entry's own read consumes fewer bytes.
						bais = new ByteArrayInputStream(objData);
						DataInputStream objDis = new DataInputStream(bais);
						{
							members[i] = null;
	
							members[i] = new GuildMemberInfo();
							members[i].read(objDis);
	
						}
						objDis.close();
						bais.close();
					}
				}
			}
		}
		
		// Uses the same framing as members: a signed short count, then one length-prefixed record
		// or a zero length per entry.
		if(hasApplyPlayer()) {
			applyPlayer = null;
			length = dis.readShort();
			if(length > 0) {
				applyPlayer = new GuildMemberInfo[length];
				for(int i = 0; i < length; i++) {
					int objLen = dis.readUnsignedShort();
					if(objLen > 0) {
						objData = new byte[objLen];
						dis.readFully(objData);
						bais = new ByteArrayInputStream(objData);
						DataInputStream objDis = new DataInputStream(bais);
						{
							applyPlayer[i] = null;
	
							applyPlayer[i] = new GuildMemberInfo();
							applyPlayer[i].read(objDis);
	
						}
						objDis.close();
						bais.close();
					}
				}
			}
		}
		
		if(hasStatus()) {
			// Read last because write emits it after both lists.
			status = dis.readByte();
		}
  }

  @Override
  public void write(DataOutputStream dos) throws IOException
  {
		// Example: mask 0x0003 with id 7 and name "ab" yields 10 bytes: 4 for the mask, 2 for the
		// short id, and 2 length bytes plus 2 character bytes for the name.
		writeMaskInfo(dos);
		if(hasId()) {
  		dos.writeShort(id);
		}
		if(hasName()) {
  		// Substituting an empty string keeps null away from writeUTF, so the reader always gets a
  		// string.
  		dos.writeUTF(name == null ? "" : name);
		}
		if(hasLevel()) {
  		dos.writeByte(level);
		}
		if(hasCurExp()) {
  		dos.writeInt(curExp);
		}
		if(hasUpgradeExp()) {
  		dos.writeInt(upgradeExp);
		}
		if(hasMasterName()) {
  		dos.writeUTF(masterName == null ? "" : masterName);
		}
		if(hasCurCount()) {
  		dos.writeByte(curCount);
		}
		if(hasCountLimit()) {
  		dos.writeByte(countLimit);
		}
		if(hasRank()) {
  		dos.writeShort(rank);
		}
		if(hasNotice()) {
  		dos.writeUTF(notice == null ? "" : notice);
		}
		if(hasIntroduce()) {
  		dos.writeUTF(introduce == null ? "" : introduce);
		}
		if(hasWeekExp()) {
  		dos.writeInt(weekExp);
		}
		if(hasQqNumber()) {
  		dos.writeUTF(qqNumber == null ? "" : qqNumber);
		}
		int count;
	  ByteArrayOutputStream baos = null;
	  DataOutputStream objDos = null;
	  byte[] objData;
	  
		if(hasMembers()) {
			// A null array is sent as count 0, which the reader turns back into null, so null and
			// empty arrays look the same on arrival.
			count = members == null ? 0 : members.length;
			dos.writeShort(count);
			for(int i = 0; i < count; i++) {
				if(members[i] == null) {
					// A zero length stands in for the null entry and is read back as a null slot.
					dos.writeShort(0);
				} else {
					// Each entry is encoded into its own buffer first because its byte length must
					// precede it; that length is a 16-bit value, so one entry's encoding must stay
					// within 65535 bytes.
					baos = new ByteArrayOutputStream();
					objDos = new DataOutputStream(baos);
					members[i].write(objDos);
					objData = baos.toByteArray();
					objDos.close();
					baos.close();
					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
		}
		
		if(hasApplyPlayer()) {
			// Follows the same count-then-framed-entries layout as members.
			count = applyPlayer == null ? 0 : applyPlayer.length;
			dos.writeShort(count);
			for(int i = 0; i < count; i++) {
				if(applyPlayer[i] == null) {
					dos.writeShort(0);
				} else {
					baos = new ByteArrayOutputStream();
					objDos = new DataOutputStream(baos);
					applyPlayer[i].write(objDos);
					objData = baos.toByteArray();
					objDos.close();
					baos.close();
					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
		}
		
		if(hasStatus()) {
  		dos.writeByte(status);
		}
  }
}
