/*
 * Carries a set of guild value changes and reads or writes them on data streams behind an int
 * presence mask. The fields are of the same kinds as in GuildFuncData, with one mask bit per field
 * from 1 to 128. read and write handle fields in bit order, skipping those whose bit is clear.
 * That order puts bossLevelChane, bit 64, before warTimeChange, bit 128, whereas GuildFuncData
 * sends warTime before bossLevel, so the two byte layouts are not interchangeable. Setters do not
 * set mask bits; callers mark each field with maskField before write.
 */
package data.guild;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class GuildFuncDataUpdate implements IRWStream {

    /********************************成员段**********************************/
    
        private byte prayCountChange; //当日祈福次数更新
    public final static int __MASK__PRAYCOUNTCHANGE = 1;//当日祈福次数更新

    private boolean qxfmChange; //是否发送过江湖传闻更新

    public final static int __MASK__QXFMCHANGE = 2;//是否发送过江湖传闻更新

    private byte personChange; //帮派人数量更新

    public final static int __MASK__PERSONCHANGE = 4;//帮派人数量更新

    private byte banquteChange; //宴会游戏次数更新

    public final static int __MASK__BANQUTECHANGE = 8;//宴会游戏次数更新

    private byte jxgzChange; //江湖公族邀请人数更新

    public final static int __MASK__JXGZCHANGE = 16;//江湖公族邀请人数更新

    private String bossTimeChange; //武魔开启时间更新

    public final static int __MASK__BOSSTIMECHANGE = 32;//武魔开启时间更新

    private short bossLevelChane; //武魔boos关卡更新

    public final static int __MASK__BOSSLEVELCHANE = 64;//武魔boos关卡更新

    private String warTimeChange; //帮派战开启时间更新

    public final static int __MASK__WARTIMECHANGE = 128;//帮派战开启时间更新

    	public byte getBanquteChange() {
		return banquteChange;
	}

	public byte getPersonChange() {
		return personChange;
	}

	public byte getJxgzChange() {
		return jxgzChange;
	}

	public String getWarTimeChange() {
		return warTimeChange;
	}

	public String getBossTimeChange() {
		return bossTimeChange;
	}

	public byte getPrayCountChange() {
		return prayCountChange;
	}

	public boolean getQxfmChange() {
		return qxfmChange;
	}

	public short getBossLevelChane() {
		return bossLevelChane;
	}

	public void setWarTimeChange(String warTimeChange) {
		this.warTimeChange=warTimeChange;
	}

	public void setBossTimeChange(String bossTimeChange) {
		this.bossTimeChange=bossTimeChange;
	}

	public void setBossLevelChane(short bossLevelChane) {
		this.bossLevelChane=bossLevelChane;
	}

	public void setJxgzChange(byte jxgzChange) {
		this.jxgzChange=jxgzChange;
	}	public void setPersonChange(byte personChange) {
		this.personChange=personChange;
	}		public void setPrayCountChange(byte prayCountChange) {
		this.prayCountChange=prayCountChange;
	}		public void setQxfmChange(boolean qxfmChange) {
		this.qxfmChange=qxfmChange;
	}
	public void setBanquteChange(byte banquteChange) {
		this.banquteChange=banquteChange;
	}
	/**
	 * Each has-method tests the mask bit only; a field can hold a value while its bit is clear.
	 */
	public boolean hasBanquteChange(){
	    return (mask_field & __MASK__BANQUTECHANGE) != 0;
	}
	public boolean hasJxgzChange(){
	    return (mask_field & __MASK__JXGZCHANGE) != 0;
	}
	public boolean hasBossLevelChane(){
	    return (mask_field & __MASK__BOSSLEVELCHANE) != 0;
	}
	public boolean hasBossTimeChange(){
	    return (mask_field & __MASK__BOSSTIMECHANGE) != 0;
	}
	public boolean hasPersonChange(){
	    return (mask_field & __MASK__PERSONCHANGE) != 0;
	}
	public boolean hasWarTimeChange(){
	    return (mask_field & __MASK__WARTIMECHANGE) != 0;
	}
	public boolean hasPrayCountChange(){
	    return (mask_field & __MASK__PRAYCOUNTCHANGE) != 0;
	}
	public boolean hasQxfmChange(){
	    return (mask_field & __MASK__QXFMCHANGE) != 0;
	}
	/**********************数据是否存在段********************/
    
    private int mask_field = 0;

    /**
     * All eight bits ORed together, 1 through 128.
     */
    public final static int __MASK__ALL = 255;

    private void readMaskInfo(DataInputStream dis) throws IOException {
         mask_field = dis.readInt();
    }

    private void writeMaskInfo(DataOutputStream dos) throws IOException {
         dos.writeInt(mask_field);
    }

    /**
     * With the mask cleared, write sends just the four-byte mask int.
     */
    public void maskReset() {
         mask_field = 0;
    }

    /**
     * Bits accumulate; marking __MASK__BOSSTIMECHANGE and then __MASK__WARTIMECHANGE gives 160.
     */
    public void maskField( int fieldMask) {
         mask_field |= fieldMask;
    }

    /******************************读取段***********************************************/

    @Override
    public void read(DataInputStream dis) throws IOException {
        // The mask is replaced and fields with clear bits keep their old values. With mask 96,
        // that is 32|64, the stream holds the int 96, a UTF string for bossTimeChange, then a
        // short for bossLevelChane.
        readMaskInfo(dis);

        if(hasPrayCountChange()) {

            prayCountChange = dis.readByte();
        }

        if(hasQxfmChange()) {

            // readBoolean treats any nonzero byte as true.
            qxfmChange = dis.readBoolean();
        }

        if(hasPersonChange()) {

            personChange = dis.readByte();
        }

        if(hasBanquteChange()) {

            banquteChange = dis.readByte();
        }

        if(hasJxgzChange()) {

            jxgzChange = dis.readByte();
        }

        if(hasBossTimeChange()) {

            bossTimeChange = dis.readUTF();
        }

        if(hasBossLevelChane()) {

            // Read before warTimeChange, mirroring write; swapping the two would misread both
            // fields.
            bossLevelChane = dis.readShort();
        }

        if(hasWarTimeChange()) {

            warTimeChange = dis.readUTF();
        }
    }

    @Override
    public void write(DataOutputStream dos) throws IOException {
        // The write order must match read field for field; the stream carries no tags, only the
        // leading mask.
        writeMaskInfo(dos);

        if(hasPrayCountChange()) {

            dos.writeByte(prayCountChange);
        }

        if(hasQxfmChange()) {

            dos.writeBoolean(qxfmChange);
        }

        if(hasPersonChange()) {

            dos.writeByte(personChange);
        }

        if(hasBanquteChange()) {

            dos.writeByte(banquteChange);
        }

        if(hasJxgzChange()) {

            dos.writeByte(jxgzChange);
        }

        if(hasBossTimeChange()) {

            // A null value goes out as an empty string and reads back as ""; writeUTF throws
            // UTFDataFormatException above 65535 encoded bytes.
            dos.writeUTF(bossTimeChange == null ? "" : bossTimeChange);
        }

        if(hasBossLevelChane()) {

            dos.writeShort(bossLevelChane);
        }

        if(hasWarTimeChange()) {

            dos.writeUTF(warTimeChange == null ? "" : warTimeChange);
        }
    }
}
