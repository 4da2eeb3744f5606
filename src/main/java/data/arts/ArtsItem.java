/*
 * Describes one art entry (actor ID, name, art ID, detail, learning cost, required level, learned
 * flag) and serializes any subset of those seven fields according to a bit mask. write emits the
 * mask as an int and then each field whose bit is set, in a fixed order. read reads the mask and
 * then the same fields in that same order, so the two methods must stay in step. Fields whose bits
 * are clear are neither written nor touched on read. The cost is a nested Currency carried as a
 * length-prefixed byte block.
 */
package data.arts;

import data.item.Currency;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * Each field has its own bit from 1 to 64, and __MASK__ALL is their sum, 127, so
 * maskField(__MASK__ALL) sends every field.
 */
public class ArtsItem implements IRWStream {

    /** 掩码标识：全部属性  */
    public static final int __MASK__ALL = 127;

    /** 掩码标识：演员ID  */
    public static final int __MASK__ACTORID = 1;

    /** 掩码标识：艺法名称  */
    public static final int __MASK__ACTSNAME = 2;

    /** 掩码标识：艺法ID  */
    public static final int __MASK__ACTSID = 4;

    /** 掩码标识：艺法详情  */
    public static final int __MASK__ARTSDETAIL = 8;

    /** 掩码标识：学习费用  */
    public static final int __MASK__NEEDCOUNT = 16;

    /** 掩码标识：使用等级  */
    public static final int __MASK__NEEDACTORLEVEL = 32;

    /** 掩码标识：是否已学习  */
    public static final int __MASK__ISLEARNED = 64;


    /**
     * 演员ID
     */
    private int actorID;

    /**
     * 获取 演员ID
     */
    public int getActorID() {
        return actorID;
    }

    /**
     * 设置 演员ID
     */
    public void setActorID(int val) {
        actorID = val;
    }

    /**
     * 判定 演员ID 是否已标记
     */
    public boolean hasActorID() {
        return (mask_field & __MASK__ACTORID) != 0;
    }

    /**
     * 艺法名称
     */
    private String actsName;

    /**
     * 获取 艺法名称
     */
    public String getActsName() {
        return actsName;
    }

    /**
     * 设置 艺法名称
     */
    public void setActsName(String val) {
        actsName = val;
    }

    /**
     * 判定 艺法名称 是否已标记
     */
    public boolean hasActsName() {
        return (mask_field & __MASK__ACTSNAME) != 0;
    }

    /**
     * 艺法ID
     */
    private int actsID;

    /**
     * 获取 艺法ID
     */
    public int getActsID() {
        return actsID;
    }

    /**
     * 设置 艺法ID
     */
    public void setActsID(int val) {
        actsID = val;
    }

    /**
     * 判定 艺法ID 是否已标记
     */
    public boolean hasActsID() {
        return (mask_field & __MASK__ACTSID) != 0;
    }

    /**
     * 艺法详情
     */
    private String artsDetail;

    /**
     * 获取 艺法详情
     */
    public String getArtsDetail() {
        return artsDetail;
    }

    /**
     * 设置 艺法详情
     */
    public void setArtsDetail(String val) {
        artsDetail = val;
    }

    /**
     * 判定 艺法详情 是否已标记
     */
    public boolean hasArtsDetail() {
        return (mask_field & __MASK__ARTSDETAIL) != 0;
    }

    /**
     * 学习费用
     */
    private Currency needCount;

    /**
     * 获取 学习费用
     */
    public Currency getNeedCount() {
        return needCount;
    }

    /**
     * 设置 学习费用
     */
    public void setNeedCount(Currency val) {
        needCount = val;
    }

    /**
     * 判定 学习费用 是否已标记
     */
    public boolean hasNeedCount() {
        return (mask_field & __MASK__NEEDCOUNT) != 0;
    }

    /**
     * 使用等级
     */
    private short needActorLevel;

    /**
     * 获取 使用等级
     */
    public short getNeedActorLevel() {
        return needActorLevel;
    }

    /**
     * 设置 使用等级
     */
    public void setNeedActorLevel(short val) {
        needActorLevel = val;
    }

    /**
     * 判定 使用等级 是否已标记
     */
    public boolean hasNeedActorLevel() {
        return (mask_field & __MASK__NEEDACTORLEVEL) != 0;
    }

    /**
     * 是否已学习
     */
    private boolean isLearned;

    /**
     * 获取 是否已学习
     */
    public boolean getIsLearned() {
        return isLearned;
    }

    /**
     * 设置 是否已学习
     */
    public void setIsLearned(boolean val) {
        // Setters never change the mask, so a value set here is sent only if its bit is also
        // marked.
        isLearned = val;
    }

    /**
     * 判定 是否已学习 是否已标记
     */
    public boolean hasIsLearned() {
        return (mask_field & __MASK__ISLEARNED) != 0;
    }

    ///////////////////////////////////////// __mask_field_info__ ////////////////////////////////////////////

    /**
     * 脏值标记信息
     */
    private int mask_field;

    private void readMaskInfo(DataInputStream dis) throws IOException {
        mask_field = dis.readInt();
    }

    private void writeMaskInfo(DataOutputStream dos) throws IOException {
        dos.writeInt(mask_field);
    }


    public void maskReset() {
        this.mask_field = 0;
    }

    /**
     * Bits accumulate by OR until maskReset clears them. For example, maskField(__MASK__ACTORID |
     * __MASK__ISLEARNED) gives mask 65, and write then emits the int 65, the int actor ID and one
     * boolean byte, 9 bytes in all.
     */
    public void maskField(int fieldMask) {
        this.mask_field |= fieldMask;
    }

    ///////////////////////////////////////// __impl_stream__ ////////////////////////////////////////////
    /**
     * 从流通道中读取数据
     */
    @Override
    public  void read(DataInputStream dis) throws IOException {

        // A field whose bit is clear keeps whatever value this object held before the call, since
        // read assigns only marked fields.
        readMaskInfo(dis);

        int objLen;
        byte[] objDat;
        ByteArrayInputStream byteIn;
        DataInputStream dataIn;

        if (hasActorID()) {
            //读取基本类型
            actorID = dis.readInt();
        }

        // readUTF expects the 2-byte length plus modified UTF-8 form that writeUTF produces in
        // write.
        if (hasActsName()) {
            //读取字符串
            actsName = dis.readUTF();
        }

        if (hasActsID()) {
            //读取基本类型
            actsID = dis.readInt();
        }

        if (hasArtsDetail()) {
            //读取字符串
            artsDetail = dis.readUTF();
        }

        if (hasNeedCount()) {
            //读取对象
            objLen = dis.readUnsignedShort();
            // A length of 0 means write had a null cost. In that case needCount keeps its previous
            // value rather than becoming null.
            if (objLen > 0) {
                objDat = new byte[objLen];
                //读取字节数据
                dis.readFully(objDat);
                //转类对象
                byteIn = new ByteArrayInputStream(objDat);
                // The Currency reads from a stream limited to objLen bytes, so its layout cannot
                // shift where the level field starts.
                dataIn = new DataInputStream(byteIn);
                needCount = null;
                needCount = new Currency();
                needCount.read(dataIn);
                dataIn.close();
                byteIn.close();
            }
        }

        // The level is a signed 2-byte short, matching writeShort in write.
        if (hasNeedActorLevel()) {
            //读取基本类型
            needActorLevel = dis.readShort();
        }

        if (hasIsLearned()) {
            //读取基本类型
            isLearned = dis.readBoolean();
        }

    }

    /**
     * 将数据写入到流通道中
     */
    @Override
    public   void write(DataOutputStream dos) throws IOException {

        writeMaskInfo(dos);
        byte[] objDat;
        ByteArrayOutputStream byteOut;
        DataOutputStream dataOut;

        if (hasActorID()) {
            //写入基本类型
            dos.writeInt(actorID);
        }

        // A null name is written as an empty string, so after a round trip it comes back empty
        // rather than null; the detail field below is handled the same way.
        if (hasActsName()) {
            //写入字符串
            dos.writeUTF(actsName == null ? "":actsName);
        }

        if (hasActsID()) {
            //写入基本类型
            dos.writeInt(actsID);
        }

        if (hasArtsDetail()) {
            //写入字符串
            dos.writeUTF(artsDetail == null ? "":artsDetail);
        }

        if (hasNeedCount()) {
            //写入对象
            if (needCount == null) {
                // Zero length stands for a null cost, and read then skips the block.
                dos.writeShort(0);
            } else {
                // Writing the cost into a memory buffer first gives its byte size, which goes
                // ahead of it as a 16-bit length so read can take exactly that many bytes.
                byteOut = new ByteArrayOutputStream();
                dataOut = new DataOutputStream(byteOut);
                needCount.write(dataOut);
                objDat = byteOut.toByteArray();
                dataOut.close();
                byteOut.close();
                //写入字节数据
                dos.writeShort(objDat.length);
                dos.write(objDat);
            }
        }

        if (hasNeedActorLevel()) {
            //写入基本类型
            dos.writeShort(needActorLevel);
        }

        // The learned flag goes last as one byte, matching the last step of read.
        if (hasIsLearned()) {
            //写入基本类型
            dos.writeBoolean(isLearned);
        }

    }

}
