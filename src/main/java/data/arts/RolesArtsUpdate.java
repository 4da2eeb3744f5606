/*
 * Holds a list of ArtsItemChange entries and serializes it under a one-bit mask. The layout is the
 * int mask, then, if bit 1 is set, a 16-bit count and each change as a 16-bit byte length plus its
 * bytes. read must see the bytes in the order write produced them. Each nested change parses its
 * own mask and fields from its block.
 */
package data.arts;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * __MASK__ALL and __MASK__ARTSCHANGE are both 1 because the list is the only field.
 */
public class RolesArtsUpdate implements IRWStream {

    /** 掩码标识：全部属性  */
    public static final int __MASK__ALL = 1;

    /** 掩码标识：变化列表  */
    public static final int __MASK__ARTSCHANGE = 1;


    /**
     * 变化列表
     */
    private ArtsItemChange[] artsChange;

    /**
     * 获取 变化列表
     */
    public ArtsItemChange[] getArtsChange() {
        return artsChange;
    }

    /**
     * 设置 变化列表
     */
    public void setArtsChange(ArtsItemChange[] val) {
        // Storing a list does not mark it; without maskField(__MASK__ARTSCHANGE), write sends only
        // the mask.
        artsChange = val;
    }

    /**
     * 判定 变化列表 是否已标记
     */
    public boolean hasArtsChange() {
        return (mask_field & __MASK__ARTSCHANGE) != 0;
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

        if (hasArtsChange()) {
            //读取对象
            artsChange = null;
            // The list is cleared first, so a count of zero or below leaves it null. For example,
            // a count of 2 with block lengths 0 and 5 gives two slots: the first null, the second
            // a change read from 5 bytes holding mask 1 and one kind byte.
            len = dis.readShort();
            if (len > 0) {
                artsChange = new ArtsItemChange[len];
                for (int i = 0; i < len; i++) {
                    objLen = dis.readUnsignedShort();
                    if (objLen > 0) {
                        objDat = new byte[objLen];
                        //读取字节数据
                        dis.readFully(objDat);
                        //转类对象
                        byteIn = new ByteArrayInputStream(objDat);
                        dataIn = new DataInputStream(byteIn);
                        artsChange[i] = null;
                        artsChange[i] = new ArtsItemChange();
                        artsChange[i].read(dataIn);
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

        if (hasArtsChange()) {
            //写入对象
            if(artsChange == null) {
                arrLen = 0;
            } else {
                arrLen = artsChange.length;
            }
            // A null list and an empty one both go out as count 0 and come back as null.
            dos.writeShort(arrLen);
            for (int i = 0; i < arrLen; i++) {
                // A null slot is written as length 0, which read leaves as a null slot.
                if (artsChange[i] == null) {
                    dos.writeShort(0);
                } else {
                    // Buffering each change gives its size for the unsigned 16-bit prefix that
                    // lets read take exactly that block.
                    byteOut = new ByteArrayOutputStream();
                    dataOut = new DataOutputStream(byteOut);
                    artsChange[i].write(dataOut);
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
