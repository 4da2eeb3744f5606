/*
 * Describes one inventory slot: whether it is open, the item it holds and its position, in the
 * same mask-then-fields wire format as ItemBase. read takes a 4-byte mask and then, in ascending
 * bit order, the state byte, the item framed by an unsigned 16-bit length, and the position byte.
 * write emits the same sequence. Setters leave the mask alone, so callers mark fields with
 * maskField before writing.
 */
package data.item;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * 格子里面存的东西
 */

public class ItemGrid implements IRWStream {
    public static final byte STATE_OPEN = 0;// 开启
    public static final byte STATE_CLOSE = 1;// 未开启
    // 道具格子类型
    public static final byte KEY_BAG = 0;//背包
    public static final byte KEY_EQUIPMENT = 1;//装备
    public static final byte KEY_FATE = 2;//缘分
    public static final byte KEY_SOUL = 3; //将魂
    // 装备条件
    public final byte CONDITION_VIP_LEVEL = 2; //VIP 等级
    public static final byte CONDITION_GAME_MONEY = 3;//游戏币
    public static final byte CONDITION_SPECIAL = 4;//特殊


    /**
     * 7 = 1 | 2 | 4, the three field bits together.
     */
    public static final int __MASK__ALL = 7;
    public static final int __MASK__GRIDSTATE = 1;
    public static final int __MASK__ITEM = 2;
    public static final int __MASK__POS = 4;

    // 格子状态
    private byte gridState;
    // 珍藏品信息
    private ItemBase item;
    //位置
    private byte pos;


    /**
     * Presence flags: read replaces them, maskField adds to them and maskReset clears them.
     */
    private int mask_field;


    public ItemGrid() {
    }

    public byte getGridState() {
        return gridState;
    }

    public byte getPos() {
        return pos;
    }

    public ItemBase getItem() {
        return item;
    }

    public void setItem(ItemBase item) {
        this.item = item;
    }

    public void setPos(byte pos) {
        this.pos = pos;
    }

    public void setGridState(byte gridState) {
        this.gridState = gridState;
    }

    /**
     * 是否有 <code>gridState</code>.
     */
    public boolean hasGridState() {
        return (mask_field & __MASK__GRIDSTATE) != 0;
    }

    /**
     * 是否有 <code>item</code>.
     */
    public boolean hasItem() {
        return (mask_field & __MASK__ITEM) != 0;
    }


    /**
     * 是否有 <code>pos</code>.
     */
    public boolean hasPos() {
        return (mask_field & __MASK__POS) != 0;
    }


    private void readMaskInfo(DataInputStream dis)
            throws IOException {

        mask_field = dis.readInt();

    }


    private void writeMaskInfo(DataOutputStream dos)
            throws IOException {

        dos.writeInt(mask_field);

    }


    public void maskReset() {

        mask_field = 0;
    }


    public void maskField(int fieldMask) {

        mask_field |= fieldMask;
    }

    ///////////////////////////////////////////////////////////////////////////////

    @Override
    public void read(DataInputStream dis) throws IOException {

        this.readMaskInfo(dis);


        if (hasGridState()) {

            this.gridState = dis.readByte();
        }
        // The item is read from its own length-bounded buffer, so an ItemBase record of any size
        // cannot shift the pos byte that follows. A length of 0 leaves item unchanged.
        if (hasItem()) {
            int objLength = dis.readUnsignedShort();
            if (objLength > 0) {
                byte[] objData = new byte[objLength];
                dis.readFully(objData);
                ByteArrayInputStream byteIn = new ByteArrayInputStream(objData);
                DataInputStream dataIn = new DataInputStream(byteIn);
                this.item = null;
                this.item = new ItemBase();

                item.read(dataIn);
                dataIn.close();
                byteIn.close();
            }

        }

        // Position comes after the item because its bit, 4, is higher than the item's bit, 2.
        if (hasPos()) {
            this.pos = dis.readByte();
        }

    }

    @Override
    public void write(DataOutputStream dos) throws IOException {

        // A grid with no mask bits set writes only four zero bytes.
        this.writeMaskInfo(dos);


        if (hasGridState()) {
            dos.writeByte(this.gridState);
        }

        if (hasItem()) {
            // A null item with its bit set is sent as length 0, which read skips.
            if (this.item == null) {
                dos.writeShort(0);
            } else {
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                DataOutputStream dataOut = new DataOutputStream(byteOut);
                item.write(dataOut);
                byte[] objData = byteOut.toByteArray();
                dataOut.close();
                byteOut.close();
                // The serialized item must be under 65536 bytes, since writeShort keeps only the
                // low 16 bits.
                dos.writeShort(objData.length);
                dos.write(objData);
            }
        }
        if (hasPos()) {
            dos.writeByte(this.pos);
        }

    }

}
