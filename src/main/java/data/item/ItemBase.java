/*
 * Holds one game item as a set of optional fields and converts it to and from a binary stream. A
 * 32-bit mask is written first and tells which fields follow. Each hasX method tests one bit of
 * that mask. read and write both walk the fields in ascending bit order, so the two methods must
 * always be changed together. Plain fields go out as DataOutputStream primitives, while the sale
 * price and the seven detail objects are each serialized into a byte buffer and sent behind an
 * unsigned 16-bit length. Setters only change values: a field reaches the stream only after its
 * bit is set with maskField.
 */
package data.item;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * 物品信息
 */
public class ItemBase implements IRWStream {


    // 物品装备的状态
    public static final byte SATAE_NO_USE = 5; // 未装备状态
    public static final byte STATE_BAG = 0;// 在背包上
    public static final byte STATE_BODY = 1;// 在身上
    public static final byte STATE_STORE = 2;// 在仓库中
    public static final byte STATE_FATE = 3; // 英雄缘分上
    public static final byte STATE_SOUL = 4; // 将魂
    // 品质
    public static final byte QUALITY_1 = 0;
    public static final byte QUALITY_2 = 1;
    public static final byte QUALITY_3 = 2;
    public static final byte QUALITY_4 = 3;
    public static final byte QUALITY_5 = 4;
    public static final byte QUALITY_6 = 5;
    public static final byte QUALITY_7 = 6;


    /**
     * Each type value is a single bit from 1 to 256, so one int can combine several types;
     * TYPE_BAG below is such a combination.
     */
    public static final int TYPE_BOX = 8;// 宝箱
    public static final int TYPE_METERIAL = 1;// 材料
    public static final int TYPE_EQUIPMENT = 2;// 装备
    public static final int TYPE_COMPOSE = 4;// 合成
    /**
     * 319 = 256 + 32 + 16 + 8 + 4 + 2 + 1, which is the medicine, mission, use, box, compose,
     * equipment and material bits OR-ed together; the fate (64) and soul (128) bits are not in it.
     */
    public static final int TYPE_BAG = 319;// 背包
    public static final int TYPE_USE = 16;// 使用
    public static final int TYPE_MISSION = 32;// 任务
    public static final int TYPE_FATE = 64; // 缘分
    public static final int TYPE_MEDICINE = 256;// 书籍
    public static final int TYPE_SOUL = 128;//将魂

    /**
     * Seven colours, one for each quality value 0 to 6; COLOR_STR and COLOR hold the same seven
     * values, as hex text and as 32-bit ints, so entry i agrees in both arrays.
     */
    public static final String[] COLOR_STR = {"FFFFFFFF", "FF22AC38", "FF00AEEF", "FFFF00FF", "FFFFF200", "FFa88f02", "FFFF1800"};
    public static final int[] COLOR = {0xffffffff, 0xff22ac38, 0xff00aeef, 0xffff00ff, 0xfffff200, 0xffa88f02, 0xffff1800};


    /**
     * Each detail object stays null until a setter fills it or read finds its mask bit with a
     * non-zero length; write sends a null object as length 0.
     */
    private EquipItem equipItem = null; // 随文件发送过来的序列化实例
    private FateItem fateItem = null; // 缘分属性
    private SoulItem soulItem = null; //将魂属性
    private MateItem mateItem = null; // 随文件发送过来的序列化实例
    private ComposeItem composeItem = null;
    private TaskItem taskItem = null; //任务属性
    private MedicineItem medicineItem;

    public byte getItemState() {
        return itemState;
    }

    public EquipItem getEquipItem() {
        return equipItem;
    }

    public byte getItemCount() {
        return itemCount;
    }

    public byte getQuality() {
        return quality;
    }

    public Currency getSalePrice() {
        return salePrice;
    }

    public MedicineItem getMedicineItem() {
        return medicineItem;
    }

    public TaskItem getTaskItem() {
        return taskItem;
    }

    public ComposeItem getComposeItem() {
        return composeItem;
    }

    public FateItem getFateItem() {
        return fateItem;
    }

    public SoulItem getSoulItem() {
        return soulItem;
    }

    public int getItemType() {
        return itemType;
    }

    public short getItemIcon() {
        return itemIcon;
    }

    public int getItemMoudelID() {
        return itemMoudelID;
    }

    public String getItemName() {
        return itemName;
    }

    public MateItem getMateItem() {
        return mateItem;
    }

    public long getItemID() {
        return itemID;
    }

    /**
     * Like every setter in this class, it leaves mask_field alone; call maskField(__MASK__ITEMID)
     * as well, or write will leave the value out.
     */
    public void setItemID(long itemID) {
        this.itemID = itemID;
    }

    public void setFateItem(FateItem fateItem) {
        this.fateItem = fateItem;
    }

    public void setTaskItem(TaskItem taskItem) {
        this.taskItem = taskItem;
    }

    public void setSoulItem(SoulItem soulItem) {
        this.soulItem = soulItem;
    }

    public void setComposeItem(ComposeItem composeItem) {
        this.composeItem = composeItem;
    }

    public void setMateItem(MateItem mateItem) {
        this.mateItem = mateItem;
    }


    public void setMedicineItem(MedicineItem medicineItem) {
        this.medicineItem = medicineItem;
    }

    public void setSalePrice(Currency salePrice) {
        this.salePrice = salePrice;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setQuality(byte quality) {
        this.quality = quality;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setItemIcon(short itemIcon) {
        this.itemIcon = itemIcon;
    }

    public void setItemState(byte itemState) {

        this.itemState = itemState;
    }

    public void setItemMoudelID(int itemMoudelID) {
        this.itemMoudelID = itemMoudelID;
    }

    public void setEquipItem(EquipItem equipItem) {
        this.equipItem = equipItem;
    }

    public void setItemCount(byte itemCount) {
        this.itemCount = itemCount;
    }


    /**
     * 是否有 <code>EquipItem</code>.
     */
    public boolean hasEquipItem() {
        // Each hasX method tests one bit of mask_field as last set by read, maskField or
        // maskReset; it says whether the field is on the wire, not whether its value is non-null.
        return (mask_field & __MASK__EQUIPITEM) != 0;
    }


    /////////////////////////////////////////////////////////////////
    /**
     * 是否有 <code>FateItem</code>.
     */
    public boolean hasFateItem() {
        return (mask_field & __MASK__FATEITEM) != 0;
    }

    /**
     * 是否有 <code>ItemState</code>.
     */
    public boolean hasItemState() {
        return (mask_field & __MASK__ITEMSTATE) != 0;
    }

    /**
     * 是否有 <code>ItemCount</code>.
     */
    public boolean hasItemCount() {
        return (mask_field & __MASK__ITEMCOUNT) != 0;
    }

    public boolean hasMedicineItem() {
        return (mask_field & __MASK__MEDICINEITEM) != 0;
    }

    public boolean hasComposeItem() {
        return (mask_field & __MASK__COMPOSEITEM) != 0;
    }

    public boolean hasSoulItem() {
        return (mask_field & __MASK__SOULITEM) != 0;
    }

    public boolean hasMateItem() {
        return (mask_field & __MASK__MATEITEM) != 0;
    }

    /**
     * 是否有 <code>SalePrice</code>.
     */
    public boolean hasSalePrice() {
        return (mask_field & __MASK__SALEPRICE) != 0;
    }

    /**
     * 是否有 <code>ItemMoudelID</code>.
     */
    public boolean hasItemMoudelID() {
        return (mask_field & __MASK__ITEMMOUDELID) != 0;
    }

    /**
     * 是否有 <code>ItemID</code>.
     */
    public boolean hasItemID() {
        return (mask_field & __MASK__ITEMID) != 0;
    }

    /**
     * 是否有 <code>TaskItem</code>.
     */
    public boolean hasTaskItem() {
        return (mask_field & __MASK__TASKITEM) != 0;
    }

    /**
     * 是否有 <code>ItemName</code>.
     */
    public boolean hasItemName() {
        return (mask_field & __MASK__ITEMNAME) != 0;
    }


    /**
     * 是否有 <code>Quality</code>.
     */
    public boolean hasQuality() {
        return (mask_field & __MASK__QUALITY) != 0;
    }

    /**
     * 是否有 <code>ItemType</code>.
     */
    public boolean hasItemType() {
        return (mask_field & __MASK__ITEMTYPE) != 0;
    }

    /**
     * 是否有 <code>ItemIcon</code>.
     */
    public boolean hasItemIcon() {
        return (mask_field & __MASK__ITEMICON) != 0;
    }


    private void readMaskInfo(DataInputStream dis)
            throws IOException {

        // The whole 4-byte int is read, though the field masks below occupy only the low 16 bits.
        mask_field = dis.readInt();

    }


    private void writeMaskInfo(DataOutputStream dos)
            throws IOException {

        dos.writeInt(mask_field);

    }


    /**
     * Clears every flag, so a following write emits only the 4-byte mask and no fields.
     */
    public void maskReset() {

        mask_field = 0;
    }


    /**
     * ORs bits in, so flags build up across calls: maskField(__MASK__ITEMID | __MASK__ITEMNAME)
     * gives mask 5, and write then sends the long ID followed by the UTF name. Bits are cleared
     * only by maskReset or replaced by read.
     */
    public void maskField(int fieldMask) {

        mask_field |= fieldMask;
    }

    /**
     * 65535 is 0xFFFF, which sets all sixteen field bits, 1 through 0x8000, at once.
     */
    public static final int __MASK__ALL = 65535;
    /**
     * Each field owns one bit, and the bit values rise in the order read and write handle the
     * fields. For example, sale price (0x40) travels between quality (32) and count (128) on the
     * wire.
     */
    public static final int __MASK__ITEMID = 1;
    public static final int __MASK__ITEMMOUDELID = 2;
    public static final int __MASK__ITEMNAME = 4;
    public static final int __MASK__QUALITY = 32;
    public static final int __MASK__ITEMTYPE = 16;
    public static final int __MASK__ITEMICON = 8;
    public static final int __MASK__EQUIPITEM = 512;
    public static final int __MASK__FATEITEM = 1024;
    public static final int __MASK__ITEMSTATE = 256;
    public static final int __MASK__ITEMCOUNT = 128;
    public static final int __MASK__MEDICINEITEM = 0x4000; // 药水
    public static final int __MASK__COMPOSEITEM = 0x2000; // 合成
    public static final int __MASK__SOULITEM = 2048; // 将魂
    public static final int __MASK__MATEITEM = 0x1000;
    public static final int __MASK__SALEPRICE = 0x40;
    public static final int __MASK__TASKITEM = 0x8000;


    // 物品ID
    private long itemID;
    // 道具模型ID
    private int itemMoudelID;
    // 道具名字
    private String itemName;
    // 品质
    private byte quality;
    // 道具类型
    private int itemType;
    // 道具icon
    private short itemIcon;
    // 道具状态
    private byte itemState;

    // 数量
    private byte itemCount;
    // 售价
    private Currency salePrice;


    /**
     * Presence flags shared by read, write and the hasX methods; read overwrites them with the
     * sender's mask.
     */
    private int mask_field;

    public ItemBase() {

    }

    /////////////////////////////////////////////////////////////////////////

    @Override
    public void read(DataInputStream dis) throws IOException {

        // The mask must come first because every later step branches on it. Fields whose bit is
        // clear are not touched, so they keep whatever value this object held before the call.
        this.readMaskInfo(dis);


        if (hasItemID()) {

            this.itemID = dis.readLong();
        }
        if (hasItemMoudelID()) {

            this.itemMoudelID = dis.readInt();
        }
        if (hasItemName()) {

            // readUTF expects a 2-byte length followed by modified UTF-8, the format writeUTF
            // produces on the write side.
            this.itemName = dis.readUTF();
        }
        if (hasItemIcon()) {

            this.itemIcon = dis.readShort();
        }
        if (hasItemType()) {

            this.itemType = dis.readInt();
        }
        if (hasQuality()) {

            this.quality = dis.readByte();
        }

        if (hasSalePrice()) {
            // Each nested object is framed by an unsigned 16-bit byte count. A count of 0 means
            // the sender had null, and the field here is left as it was.
            int objLength = dis.readUnsignedShort();
            if (objLength > 0) {
                byte[] objData = new byte[objLength];
                // Copying exactly objLength bytes into a private buffer keeps the outer stream
                // aligned whatever the nested read consumes. A nested read that wants more than
                // its frame hits end of data in the buffer instead of eating the next field;
                // readFully throws EOFException if dis itself runs short.
                dis.readFully(objData);
                ByteArrayInputStream byteIn = new ByteArrayInputStream(objData);
                DataInputStream dataIn = new DataInputStream(byteIn);
                this.salePrice = null;
                this.salePrice = new Currency();

                // Currency.read sees only the framed bytes; closing the in-memory streams
                // afterwards has no effect on dis.
                salePrice.read(dataIn);
                dataIn.close();
                byteIn.close();
            }

        }

        // Count and state are single signed bytes, so each travels as one byte in the range -128
        // to 127.
        if (hasItemCount()) {
            this.itemCount = dis.readByte();
        }
        if (hasItemState()) {
            this.itemState = dis.readByte();
        }
        // The remaining framed blocks repeat the price pattern for equip, fate, soul, mate,
        // compose, medicine and task, in that bit order. Each block builds a fresh object, so no
        // earlier state leaks into it.
        if (hasEquipItem()) {
            int objLength = dis.readUnsignedShort();
            if (objLength > 0) {
                byte[] objData = new byte[objLength];
                dis.readFully(objData);
                ByteArrayInputStream byteIn = new ByteArrayInputStream(objData);
                DataInputStream dataIn = new DataInputStream(byteIn);
                this.equipItem = null;
                this.equipItem = new EquipItem();

                equipItem.read(dataIn);
                dataIn.close();
                byteIn.close();
            }

        }

        if (hasFateItem()) {
            int objLength = dis.readUnsignedShort();
            if (objLength > 0) {
                byte[] objData = new byte[objLength];
                dis.readFully(objData);
                ByteArrayInputStream byteIn = new ByteArrayInputStream(objData);
                DataInputStream dataIn = new DataInputStream(byteIn);
                this.fateItem = null;
                this.fateItem = new FateItem();

                fateItem.read(dataIn);
                dataIn.close();
                byteIn.close();
            }

        }
        if (hasSoulItem()) {
            int objLength = dis.readUnsignedShort();
            if (objLength > 0) {
                byte[] objData = new byte[objLength];
                dis.readFully(objData);
                ByteArrayInputStream byteIn = new ByteArrayInputStream(objData);
                DataInputStream dataIn = new DataInputStream(byteIn);
                this.soulItem = null;
                this.soulItem = new SoulItem();

                soulItem.read(dataIn);
                dataIn.close();
                byteIn.close();
            }

        }
        if (hasMateItem()) {
            int objLength = dis.readUnsignedShort();
            if (objLength > 0) {
                byte[] objData = new byte[objLength];
                dis.readFully(objData);
                ByteArrayInputStream byteIn = new ByteArrayInputStream(objData);
                DataInputStream dataIn = new DataInputStream(byteIn);
                this.mateItem = null;
                this.mateItem = new MateItem();

                mateItem.read(dataIn);
                dataIn.close();
                byteIn.close();
            }

        }
        if (hasComposeItem()) {
            int objLength = dis.readUnsignedShort();
            if (objLength > 0) {
                byte[] objData = new byte[objLength];
                dis.readFully(objData);
                ByteArrayInputStream byteIn = new ByteArrayInputStream(objData);
                DataInputStream dataIn = new DataInputStream(byteIn);
                this.composeItem = null;
                this.composeItem = new ComposeItem();

                composeItem.read(dataIn);
                dataIn.close();
                byteIn.close();
            }

        }
        if (hasMedicineItem()) {
            int objLength = dis.readUnsignedShort();
            if (objLength > 0) {
                byte[] objData = new byte[objLength];
                dis.readFully(objData);
                ByteArrayInputStream byteIn = new ByteArrayInputStream(objData);
                DataInputStream dataIn = new DataInputStream(byteIn);
                this.medicineItem = null;
                this.medicineItem = new MedicineItem();

                medicineItem.read(dataIn);
                dataIn.close();
                byteIn.close();
            }

        }
        // Task is the last field because its bit, 0x8000, is the highest.
        if (hasTaskItem()) {
            int objLength = dis.readUnsignedShort();
            if (objLength > 0) {
                byte[] objData = new byte[objLength];
                dis.readFully(objData);
                ByteArrayInputStream byteIn = new ByteArrayInputStream(objData);
                DataInputStream dataIn = new DataInputStream(byteIn);
                this.taskItem = null;
                this.taskItem = new TaskItem();

                taskItem.read(dataIn);
                dataIn.close();
                byteIn.close();
            }

        }
    }

    @Override
    public void write(DataOutputStream dos) throws IOException {

        // The mask is written as it stands. After a read, the same fields are therefore echoed; an
        // object that never had maskField called writes only four zero bytes.
        this.writeMaskInfo(dos);


        if (hasItemID()) {

            dos.writeLong(itemID);
        }
        if (hasItemMoudelID()) {

            dos.writeInt(itemMoudelID);
        }
        if (hasItemName()) {

            // A null name is sent as empty text, so the reader gets "" rather than null. writeUTF
            // throws UTFDataFormatException if the encoded name exceeds 65535 bytes.
            dos.writeUTF((null == this.itemName) ? "" : this.itemName);
        }
        if (hasItemIcon()) {

            dos.writeShort(itemIcon);
        }
        if (hasItemType()) {

            dos.writeInt(itemType);
        }
        if (hasQuality()) {
            dos.writeByte(quality);
        }

        if (hasSalePrice()) {
            // With the bit set but no object, only the 2-byte length 0 goes out, which read treats
            // as absent.
            if (this.salePrice == null) {
                dos.writeShort(0);
            } else {
                // The nested object is written to a byte buffer first, because its length must go
                // ahead of its bytes and is known only once it has been serialized.
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                DataOutputStream dataOut = new DataOutputStream(byteOut);
                salePrice.write(dataOut);
                byte[] objData = byteOut.toByteArray();
                dataOut.close();
                byteOut.close();
                // writeShort keeps only the low 16 bits and read takes them as unsigned, so a
                // payload must stay under 65536 bytes to round-trip.
                dos.writeShort(objData.length);
                dos.write(objData);
            }
        }

        if (hasItemCount()) {
            dos.writeByte(itemCount);
        }
        if (hasItemState()) {
            dos.writeByte(itemState);
        }

        // The detail objects below use the same length-framed form, in the order read expects
        // them.
        if (hasEquipItem()) {
            if (this.equipItem == null) {
                dos.writeShort(0);
            } else {
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                DataOutputStream dataOut = new DataOutputStream(byteOut);
                equipItem.write(dataOut);
                byte[] objData = byteOut.toByteArray();
                dataOut.close();
                byteOut.close();
                dos.writeShort(objData.length);
                dos.write(objData);
            }
        }
        if (hasFateItem()) {
            if (this.fateItem == null) {
                dos.writeShort(0);
            } else {
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                DataOutputStream dataOut = new DataOutputStream(byteOut);
                fateItem.write(dataOut);
                byte[] objData = byteOut.toByteArray();
                dataOut.close();
                byteOut.close();
                dos.writeShort(objData.length);
                dos.write(objData);
            }
        }


        if (hasSoulItem()) {
            if (this.soulItem == null) {
                dos.writeShort(0);
            } else {
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                DataOutputStream dataOut = new DataOutputStream(byteOut);
                soulItem.write(dataOut);
                byte[] objData = byteOut.toByteArray();
                dataOut.close();
                byteOut.close();
                dos.writeShort(objData.length);
                dos.write(objData);
            }
        }

        if (hasMateItem()) {
            if (this.mateItem == null) {
                dos.writeShort(0);
            } else {
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                DataOutputStream dataOut = new DataOutputStream(byteOut);
                mateItem.write(dataOut);
                byte[] objData = byteOut.toByteArray();
                dataOut.close();
                byteOut.close();
                dos.writeShort(objData.length);
                dos.write(objData);
            }
        }
        if (hasComposeItem()) {
            if (this.composeItem == null) {
                dos.writeShort(0);
            } else {
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                DataOutputStream dataOut = new DataOutputStream(byteOut);
                composeItem.write(dataOut);
                byte[] objData = byteOut.toByteArray();
                dataOut.close();
                byteOut.close();
                dos.writeShort(objData.length);
                dos.write(objData);
            }
        }
        if (hasMedicineItem()) {
            if (this.medicineItem == null) {
                dos.writeShort(0);
            } else {
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                DataOutputStream dataOut = new DataOutputStream(byteOut);
                medicineItem.write(dataOut);
                byte[] objData = byteOut.toByteArray();
                dataOut.close();
                byteOut.close();
                dos.writeShort(objData.length);
                dos.write(objData);
            }
        }

        if (hasTaskItem()) {
            if (this.taskItem == null) {
                dos.writeShort(0);
            } else {
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                DataOutputStream dataOut = new DataOutputStream(byteOut);
                taskItem.write(dataOut);
                byte[] objData = byteOut.toByteArray();
                dataOut.close();
                byteOut.close();
                dos.writeShort(objData.length);
                dos.write(objData);
            }
        }
    }

}
