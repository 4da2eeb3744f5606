/*
 * Carries a set of guild values and reads or writes them on data streams behind an int presence
 * mask. The values are counts held as bytes, a flag, two time strings and a short level. Each
 * field has one bit from 1 to 128, and read and write handle fields in that bit order, skipping
 * any whose bit is clear. Setters do not touch the mask, so a field is written only after
 * maskField marks it.
 */
package data.guild;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class GuildFuncData implements IRWStream {

    /********************************成员段**********************************/
    
        private byte prayCount; //当日祈福次数
    public final static int __MASK__PRAYCOUNT = 1;//当日祈福次数

    private boolean hasQXFM; //是否发送过江湖传闻

    public final static int __MASK__HASQXFM = 2;//是否发送过江湖传闻

    private byte curPerson; //当前帮派中人口数量

    public final static int __MASK__CURPERSON = 4;//当前帮派中人口数量

    private byte banquteCount; //宴会剩余次数

    public final static int __MASK__BANQUTECOUNT = 8;//宴会剩余次数

    private byte jxgzCount; //江湖公族当前可邀请人数

    public final static int __MASK__JXGZCOUNT = 16;//江湖公族当前可邀请人数

    private String bossTime; //武魔战时间

    public final static int __MASK__BOSSTIME = 32;//武魔战时间

    private String warTime; //帮派战开启时间

    public final static int __MASK__WARTIME = 64;//帮派战开启时间

    private short bossLevel; //武魔最后一位胜利者通关的boos

    public final static int __MASK__BOSSLEVEL = 128;//武魔最后一位胜利者通关的boos

    	public byte getBanquteCount() {
		return banquteCount;
	}

	public byte getCurPerson() {
		return curPerson;
	}

	public byte getJxgzCount() {
		return jxgzCount;
	}

	public short getBossLevel() {
		return bossLevel;
	}

	public String getBossTime() {
		return bossTime;
	}

	public byte getPrayCount() {
		return prayCount;
	}

	public boolean getHasQXFM() {
		return hasQXFM;
	}

	public String getWarTime() {
		return warTime;
	}

	public void setBossLevel(short bossLevel) {
		this.bossLevel=bossLevel;
	}

	public void setBossTime(String bossTime) {
		this.bossTime=bossTime;
	}

	public void setWarTime(String warTime) {
		this.warTime=warTime;
	}

	public void setJxgzCount(byte jxgzCount) {
		this.jxgzCount=jxgzCount;
	}	public void setCurPerson(byte curPerson) {
		this.curPerson=curPerson;
	}		public void setPrayCount(byte prayCount) {
		this.prayCount=prayCount;
	}		public void setHasQXFM(boolean hasQXFM) {
		this.hasQXFM=hasQXFM;
	}
	public void setBanquteCount(byte banquteCount) {
		this.banquteCount=banquteCount;
	}
	/**
	 * Each has-method tests the mask bit only; a field can hold a value while its bit is clear.
	 */
	public boolean hasBanquteCount(){
	    return (mask_field & __MASK__BANQUTECOUNT) != 0;
	}
	public boolean hasJxgzCount(){
	    return (mask_field & __MASK__JXGZCOUNT) != 0;
	}
	public boolean hasWarTime(){
	    return (mask_field & __MASK__WARTIME) != 0;
	}
	public boolean hasBossTime(){
	    return (mask_field & __MASK__BOSSTIME) != 0;
	}
	public boolean hasCurPerson(){
	    return (mask_field & __MASK__CURPERSON) != 0;
	}
	public boolean hasBossLevel(){
	    return (mask_field & __MASK__BOSSLEVEL) != 0;
	}
	public boolean hasPrayCount(){
	    return (mask_field & __MASK__PRAYCOUNT) != 0;
	}
	public boolean hasHasQXFM(){
	    return (mask_field & __MASK__HASQXFM) != 0;
	}
	/**********************数据是否存在段********************/
    
    private int mask_field = 0;

    /**
     * All eight bits, 1 through 128, ORed together.
     */
    public final static int __MASK__ALL = 255;

    private void readMaskInfo(DataInputStream dis) throws IOException {
         mask_field = dis.readInt();
    }

    private void writeMaskInfo(DataOutputStream dos) throws IOException {
         dos.writeInt(mask_field);
    }

    /**
     * Clears every bit, so the next write sends only the four-byte mask int until fields are
     * marked again.
     */
    public void maskReset() {
         mask_field = 0;
    }

    /**
     * Bits accumulate across calls; maskField(__MASK__PRAYCOUNT) then maskField(__MASK__BOSSLEVEL)
     * gives 129.
     */
    public void maskField( int fieldMask) {
         mask_field |= fieldMask;
    }

    /******************************读取段***********************************************/

    @Override
    public void read(DataInputStream dis) throws IOException {
        // The mask is replaced, and fields with clear bits keep their old values. With mask 33,
        // that is 1|32, the stream holds the int 33, one byte for prayCount and a UTF string for
        // bossTime.
        readMaskInfo(dis);

        if(hasPrayCount()) {

            prayCount = dis.readByte();
        }

        if(hasHasQXFM()) {

            // readBoolean treats any nonzero byte as true.
            hasQXFM = dis.readBoolean();
        }

        if(hasCurPerson()) {

            curPerson = dis.readByte();
        }

        if(hasBanquteCount()) {

            banquteCount = dis.readByte();
        }

        if(hasJxgzCount()) {

            jxgzCount = dis.readByte();
        }

        if(hasBossTime()) {

            // readUTF expects the two-byte length prefix that writeUTF produces.
            bossTime = dis.readUTF();
        }

        if(hasWarTime()) {

            // warTime precedes bossLevel here; GuildFuncDataUpdate uses the opposite order for its
            // matching fields.
            warTime = dis.readUTF();
        }

        if(hasBossLevel()) {

            bossLevel = dis.readShort();
        }
    }

    @Override
    public void write(DataOutputStream dos) throws IOException {
        // Must emit fields in exactly the order read consumes them, or every later field is
        // misread.
        writeMaskInfo(dos);

        if(hasPrayCount()) {

            dos.writeByte(prayCount);
        }

        if(hasHasQXFM()) {

            dos.writeBoolean(hasQXFM);
        }

        if(hasCurPerson()) {

            dos.writeByte(curPerson);
        }

        if(hasBanquteCount()) {

            dos.writeByte(banquteCount);
        }

        if(hasJxgzCount()) {

            dos.writeByte(jxgzCount);
        }

        if(hasBossTime()) {

            // A null time goes out as an empty string, so it reads back as "" rather than null.
            dos.writeUTF(bossTime == null ? "" : bossTime);
        }

        if(hasWarTime()) {

            dos.writeUTF(warTime == null ? "" : warTime);
        }

        if(hasBossLevel()) {

            dos.writeShort(bossLevel);
        }
    }
}
