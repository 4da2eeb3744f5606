/*
 * Describes one change to an art entry: a change kind byte and the ArtsItem carrying the new data,
 * each sent only when its mask bit is set. write emits the int mask, then the kind as one byte. It
 * then emits the item as a 16-bit byte length followed by that item's own write output. read takes
 * these back in that order.
 */
package data.arts;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * The mask bits are 1 for the kind and 2 for the item, so __MASK__ALL is 3. The kind values
 * TYPE_CHANGE 0 (altered entry) and TYPE_ADD 1 (new entry) are stored in type_change and are
 * separate from the mask bits.
 */
public class ArtsItemChange implements IRWStream {

    /** 掩码标识：全部属性  */
    public static final int __MASK__ALL = 3;

    /** 掩码标识：变化类型  */
    public static final int __MASK__TYPE_CHANGE = 1;

    /** 掩码标识：法艺数据  */
    public static final int __MASK__ARTSITEMUPDATE = 2;

    /** 变化方式：更改 */
    public static final byte TYPE_CHANGE = 0;

    /** 变化方式：新增 */
    public static final byte TYPE_ADD = 1;


    /**
     * 变化类型
     */
    private byte type_change;

    /**
     * 获取 变化类型
     */
    public byte getType_change() {
        return type_change;
    }

    /**
     * 设置 变化类型
     */
    public void setType_change(byte val) {
        // The kind is stored and sent as given; read does not check it against the two defined
        // values.
        type_change = val;
    }

    /**
     * 判定 变化类型 是否已标记
     */
    public boolean hasType_change() {
        return (mask_field & __MASK__TYPE_CHANGE) != 0;
    }

    /**
     * 法艺数据
     */
    private ArtsItem artsItemUpdate;

    /**
     * 获取 法艺数据
     */
    public ArtsItem getArtsItemUpdate() {
        return artsItemUpdate;
    }

    /**
     * 设置 法艺数据
     */
    public void setArtsItemUpdate(ArtsItem val) {
        // Setting the item does not mark it, so write omits it unless bit 2 is also set.
        artsItemUpdate = val;
    }

    /**
     * 判定 法艺数据 是否已标记
     */
    public boolean hasArtsItemUpdate() {
        return (mask_field & __MASK__ARTSITEMUPDATE) != 0;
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

    public void maskField(int fieldMask) {
        // maskField ORs in bits, so marking both fields takes __MASK__ALL or two calls, and
        // maskReset returns the mask to 0.
        this.mask_field |= fieldMask;
    }

    ///////////////////////////////////////// __impl_stream__ ////////////////////////////////////////////
    /**
     * 从流通道中读取数据
     */
    @Override
    public  void read(DataInputStream dis) throws IOException {

        readMaskInfo(dis);

        int objLen;
        byte[] objDat;
        ByteArrayInputStream byteIn;
        DataInputStream dataIn;

        if (hasType_change()) {
            //读取基本类型
            type_change = dis.readByte();
        }

        if (hasArtsItemUpdate()) {
            //读取对象
            objLen = dis.readUnsignedShort();
            // Zero length stands for a null item in write. In that case the current artsItemUpdate
            // is kept as is rather than cleared.
            if (objLen > 0) {
                objDat = new byte[objLen];
                //读取字节数据
                dis.readFully(objDat);
                //转类对象
                byteIn = new ByteArrayInputStream(objDat);
                // The item parses its own mask and fields from a stream over only its objLen
                // bytes, so nothing after it is consumed.
                dataIn = new DataInputStream(byteIn);
                artsItemUpdate = null;
                artsItemUpdate = new ArtsItem();
                artsItemUpdate.read(dataIn);
                dataIn.close();
                byteIn.close();
            }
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

        if (hasType_change()) {
            //写入基本类型
            dos.writeByte(type_change);
        }

        if (hasArtsItemUpdate()) {
            //写入对象
            if (artsItemUpdate == null) {
                dos.writeShort(0);
            } else {
                // Serializing the item into a buffer first gives its size, which must go before
                // the bytes as the unsigned 16-bit prefix read expects.
                byteOut = new ByteArrayOutputStream();
                dataOut = new DataOutputStream(byteOut);
                artsItemUpdate.write(dataOut);
                objDat = byteOut.toByteArray();
                dataOut.close();
                byteOut.close();
                //写入字节数据
                dos.writeShort(objDat.length);
                dos.write(objDat);
            }
        }

    }

}
