/*
 * Holds a list of ArtsItem entries and moves it to and from a binary stream under a bit mask of
 * fields present. write emits the mask as an int. When bit 1 is set, it then emits a 16-bit count
 * and each item as a 16-bit byte length followed by that item's own write output. read consumes
 * the same layout in the same order and replaces the mask with the one found on the stream.
 */
package data.arts;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * The list is the only masked field, so __MASK__ALL and __MASK__ARTSITEMS are both 1 and either
 * one marks it.
 */
public class AllRolesArtsInfo implements IRWStream {

    /** 掩码标识：全部属性  */
    public static final int __MASK__ALL = 1;

    /** 掩码标识：艺法列表  */
    public static final int __MASK__ARTSITEMS = 1;


    /**
     * 艺法列表
     */
    private ArtsItem[] artsItems;

    /**
     * 获取 艺法列表
     */
    public ArtsItem[] getArtsItems() {
        return artsItems;
    }

    /**
     * 设置 艺法列表
     */
    public void setArtsItems(ArtsItem[] val) {
        // Storing a list does not mark it; without maskField(__MASK__ARTSITEMS), write sends only
        // the mask.
        artsItems = val;
    }

    /**
     * 判定 艺法列表 是否已标记
     */
    public boolean hasArtsItems() {
        return (mask_field & __MASK__ARTSITEMS) != 0;
    }

    ///////////////////////////////////////// __mask_field_info__ ////////////////////////////////////////////

    /**
     * 脏值标记信息
     */
    private int mask_field;

    private void readMaskInfo(DataInputStream dis) throws IOException {
        // The mask comes first on the stream and decides which field blocks follow, so it must be
        // read before any field.
        mask_field = dis.readInt();
    }

    private void writeMaskInfo(DataOutputStream dos) throws IOException {
        dos.writeInt(mask_field);
    }


    public void maskReset() {
        this.mask_field = 0;
    }

    public void maskField(int fieldMask) {
        this.mask_field |= fieldMask;
    }

    ///////////////////////////////////////// __impl_stream__ ////////////////////////////////////////////
    /**
     * 从流通道中读取数据
     */
    @Override
    public  void read(DataInputStream dis) throws IOException {

        readMaskInfo(dis);

        int len, objLen;
        byte[] objDat;
        ByteArrayInputStream byteIn;
        DataInputStream dataIn;

        if (hasArtsItems()) {
            //读取对象
            artsItems = null;
            // The list is dropped before the count is read, so a count of zero or below leaves it
            // null rather than an empty array.
            len = dis.readShort();
            if (len > 0) {
                artsItems = new ArtsItem[len];
                for (int i = 0; i < len; i++) {
                    objLen = dis.readUnsignedShort();
                    // A length of 0 is how write encodes a null slot, so that slot stays null in
                    // the new array.
                    if (objLen > 0) {
                        objDat = new byte[objLen];
                        //读取字节数据
                        dis.readFully(objDat);
                        //转类对象
                        byteIn = new ByteArrayInputStream(objDat);
                        // Each item reads from its own stream over exactly objLen bytes, so the
                        // next item's start does not depend on how much this one consumes.
                        dataIn = new DataInputStream(byteIn);
                        artsItems[i] = null;
                        artsItems[i] = new ArtsItem();
                        artsItems[i].read(dataIn);
                        dataIn.close();
                        byteIn.close();
                    }
                }
            }
        }

    }

    /**
     * 将数据写入到流通道中
     */
    @Override
    public   void write(DataOutputStream dos) throws IOException {

        writeMaskInfo(dos);
        int arrLen;
        byte[] objDat;
        ByteArrayOutputStream byteOut;
        DataOutputStream dataOut;

        if (hasArtsItems()) {
            //写入对象
            if(artsItems == null) {
                arrLen = 0;
            } else {
                arrLen = artsItems.length;
            }
            // A null list and an empty one both go out as count 0, and read turns either into
            // null.
            dos.writeShort(arrLen);
            for (int i = 0; i < arrLen; i++) {
                if (artsItems[i] == null) {
                    dos.writeShort(0);
                } else {
                    // Writing the item into a memory buffer first gives its byte size, which must
                    // precede it as the length prefix.
                    byteOut = new ByteArrayOutputStream();
                    dataOut = new DataOutputStream(byteOut);
                    artsItems[i].write(dataOut);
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

}
