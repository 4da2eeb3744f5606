/*
 * Describes one activity on the wire: an activity ID byte, an open flag and a text condition. Each
 * of the three is sent only when its bit is set in an int mask. write emits the mask first and
 * then the flagged fields in the order ActivityID, isOpen, openTerm, and read consumes the mask
 * and then the same fields in the same order. Both sides must therefore agree on what each bit
 * means and on the field order. The ACTIVITY_* byte constants double as indexes into the
 * ACTIVITY_NAMES string table.
 */
package data.actor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class ActivityDescribe  implements IRWStream{
    /**
     * Stored as a signed byte. Only 0 to 44 index ACTIVITY_NAMES, so a negative or larger ID used
     * as an index throws ArrayIndexOutOfBoundsException.
     */
    private   byte  ActivityID;

    private   boolean  isOpen;

    /**
     * May be null in memory. write sends null as an empty string, so a receiver gets "" back
     * rather than null.
     */
    private   String  openTerm;


    /**
     * Each ACTIVITY_* value is both the byte sent as ActivityID and the position of its name in
     * ACTIVITY_NAMES. Renumbering one changes which name it selects.
     */
    public static final byte ACTIVITY_STRENGTHEN = (byte) 0;

    public static final byte ACTIVITY_SKILL = (byte) 1;

    public static final byte ACTIVITY_PROPS = (byte) 2;

    public static final byte ACTIVITY_STORE = (byte) 3;

    public static final byte ACTIVITY_FATE = (byte) 4;

    public static final byte ACTIVITY_MYSTERIOUS = (byte) 5;

    public static final byte ACTIVITY_ACTIVITIES = (byte) 6;

    public static final byte ACTIVITY_TRAIN = (byte) 7;

    public static final byte ACTIVITY_MEDICINE = (byte) 8;

    public static final byte ACTIVITY_JJC = (byte) 9;

    public static final byte ACTIVITY_SOUL = (byte) 10;

    public static final byte ACTIVITY_WAR = (byte) 11;

    public static final byte ACTIVITY_BOSS = (byte) 12;

    public static final byte ACTIVITY_GUILD = (byte) 13;

    public static final byte ACTIVITY_FRIEND = (byte) 14;

    public static final byte ACTIVITY_ESCORT = (byte) 15;

    public static final byte ACTIVITY_CONVERT = (byte) 16;

    public static final byte ACTIVITY_AUTO_EXERCISE = (byte) 17;

    public static final byte ACTIVITY_VIGOUR =(byte) 18 ;

    public static final byte ACTIVITY_RECHARGE =(byte) 19 ;

    public static final byte ACTIVITY_WAGES =(byte) 20 ;

    public static final byte ACTIVITY_JJC_REWARD =(byte) 21 ;

    public static final byte ACTIVITY_FORTUNE =(byte) 22 ;

    public static final byte ACTIVITY_PARTNER =(byte) 23 ;

    public static final byte ACTIVITY_HANG_UP_6 =(byte) 24 ;

    public static final byte ACTIVITY_MULTI_FIELD =(byte) 25 ;

    public static final byte ACTIVITY_MOP_UP =(byte) 26 ;

    public static final byte ACTIVITY_QUESTION =(byte) 27 ;

    public static final byte ACTIVITY_PLANT_MONEY =(byte) 28 ;

    /**
     * Follows ACTIVITY_PLANT_MONEY (28), so each value from 0 to 44 has its own constant.
     */
    public static final byte ACTIVITY_PLANT_EXP =(byte) 29 ;

    public static final byte ACTIVITY_SMRITI =(byte) 30 ;

    public static final byte ACTIVITY_TOWER =(byte) 31 ;

    public static final byte ACTIVITY_ROLE_DETAIL =(byte) 32 ;

    public static final byte ACTIVITY_DICE =(byte) 33 ;

    public static final byte ACTIVITY_DUJIE =(byte) 34 ;

    public static final byte ACTIVITY_HANG_UP_24 =(byte) 35 ;

    public static final byte ACTIVITY_MEDICINE_IM =(byte) 36 ;

    public static final byte ACTIVITY_BOSS_RELIFE =(byte) 37 ;

    public static final byte ACTIVITY_AUTO_FATE =(byte) 38 ;

    public static final byte ACTIVITY_BUY_PLANT =(byte) 39 ;

    public static final byte ACTIVITY_ESCORT_FAST =(byte) 40 ;

    public static final byte ACTIVITY_SMRITI_REAL_MONEY =(byte) 41 ;

    public static final byte ACTIVITY_TOWER_REFERSH =(byte) 42 ;

    public static final byte ACTIVITY_SOUL_BATCH =(byte) 43 ;

    public static final byte ACTIVITY_DICE_REFRESH =(byte) 44 ;




    /**
     * Indexed by activity ID, so entry order must follow the constant values above. Every entry
     * has a constant; IDs 0 to 44 all fall inside the array.
     */
    public static final String[] ACTIVITY_NAMES={"强化","奇术","道具店","仓库","猎命","神秘商人","礼券兑换活动","培养","丹药","竞技场","封灵"
            ,"群英战","BOSS战","帮会","好友","护镖","兑换商人","自动参加活动","购买体力","充值","每日工资","竞技场奖励","招财符","伙伴","打坐6小时",
            "多人副本","扫荡","仙履奇缘","种植发财树","药园","传承","六道轮回","查看详细属性","吉星高照","渡劫","打坐24小时","丹药","元宝复活",
            "自动猎命","购买仙露","取经加速","元宝传承","重置爬塔","批量封灵","逆天改运"};

    /**
     * Bit 0 marks ActivityID as present on the wire, bit 1 marks isOpen and bit 2 marks openTerm.
     */
    public static final int __MASK__ACTIVITYID = 0x00000001;

    public static final int __MASK__ISOPEN = 0x00000002;

    public static final int __MASK__OPENTERM = 0x00000004;

    /**
     * The OR of the three field bits: 1 | 2 | 4 = 7, which marks every field for writing.
     */
    public static final int __MASK__ALL = 0x00000007;

    /**
     * Shared by read, write and the has* checks. No setter changes it, so a set value is only
     * written after maskField adds its bit.
     */
    private  int mask_field;


    public String getOpenTerm() {
        return openTerm;
    }

    public  boolean getIsOpen() {
        return isOpen;
    }

    public byte getActivityID() {
        return ActivityID;
    }


    /**
     * Only stores the value. write sends it only once __MASK__ACTIVITYID has been added through
     * maskField.
     */
    public  void setActivityID(byte ActivityID_) {
        this.ActivityID = ActivityID_;
    }


    public  void setOpenTerm( String openTerm_) {
        this.openTerm = openTerm_;
    }


    public  void setIsOpen( boolean isOpen_) {
        this.isOpen = isOpen_;
    }


    /**
     * Tests bit 2 (value 4). After read this reflects the sender's mask, not any bits set locally.
     */
    public boolean hasOpenTerm( ) {
        return (mask_field & __MASK__OPENTERM) != 0;
    }


    public boolean hasActivityID( ) {
        return (mask_field & __MASK__ACTIVITYID) != 0;
    }


    public boolean hasIsOpen( ) {
        return (mask_field & __MASK__ISOPEN) != 0;
    }


    /**
     * Replaces the whole mask with the received int, so any bits set locally before read are
     * discarded.
     */
    private void readMaskInfo(DataInputStream dis) throws IOException {
        mask_field = dis.readInt();
    }


    private void writeMaskInfo(DataOutputStream dos) throws IOException {
        dos.writeInt(mask_field);
    }


    /**
     * With the mask at zero, write sends only the 4-byte mask. The stored field values are left
     * unchanged.
     */
    public void maskReset() {
        mask_field = 0;
    }


    /**
     * ORs the bits in and never clears any, so a field stays marked until maskReset. For example,
     * maskField(1) followed by maskField(4) gives 5: ActivityID and openTerm are sent, isOpen is
     * not.
     */
    public void maskField(int fieldMask) {
        this.mask_field |= fieldMask;
    }


    
    /**
     * A field whose bit is absent is not read and keeps whatever value this object already held,
     * so a reused instance can mix old and new values.
     */
    public void read(DataInputStream dis) throws IOException {
        readMaskInfo(dis);
        if (hasActivityID( )) {
            this.ActivityID = dis.readByte();
        }
        if (hasIsOpen( )) {
            this.isOpen = dis.readBoolean();
        }
        if (hasOpenTerm( )) {
            this.openTerm = dis.readUTF();
        }
    }


    
    /**
     * Layout is a 4-byte mask, then 1 byte for the ID, 1 byte for the boolean, and then writeUTF's
     * 2-byte length plus the text bytes. For example, mask 7 with openTerm "ab" writes 4+1+1+2+2 =
     * 10 bytes.
     */
    public void write(DataOutputStream dos) throws IOException {
        writeMaskInfo(dos);
        if (hasActivityID( )) {
            dos.writeByte(this.ActivityID);
        }
        if (hasIsOpen( )) {
            dos.writeBoolean(this.isOpen);
        }
        if (hasOpenTerm( )) {
            // writeUTF throws UTFDataFormatException if the encoded text exceeds 65535 bytes.
            dos.writeUTF((this.openTerm==null)?"":this.openTerm);
        }
    }

}
