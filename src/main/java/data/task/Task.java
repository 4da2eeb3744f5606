/*
 * Holds one task record as a set of optional fields, with one bit of mask_field for each field,
 * and moves the record to and from a binary stream. Setters only store values, so the caller must
 * also call maskField with the matching bits, or write skips those fields. write sends the mask
 * int and then each flagged field. read loads the mask first and then reads exactly the fields
 * whose bits are set, so both sides must use the same bit-to-field order. Fields whose bits are
 * clear keep the values they had before read. Nested Currency, ItemBase and JumpMap objects are
 * each written into their own buffer, which is sent after its byte length.
 */
package data.task;

import data.item.Currency;
import data.item.ItemBase;
import data.map.JumpMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * 任务. Fields are written in bit order, from TASKID (1) through to JUMPMAP (0x20000); read must
 * follow the same order. Nested objects are unsigned short length blocks, arrays a signed short
 * count first.
 */
public class Task  implements IRWStream{

    /**
     * Each mask is a single bit, so a set of fields is their OR; for example TASKID|TASKSTATE
     * gives 0x9.
     */
    public static final int __MASK__TASKID = 0x00000001;
    public static final int __MASK__TASKNAME = 0x00000002;
    public static final int __MASK__TASKTYPE = 0x00000004;
    public static final int __MASK__TASKSTATE = 0x00000008;
    public static final int __MASK__TASKDESC = 0x00000010;
    public static final int __MASK__TASKTARGET = 0x00000020;
    public static final int __MASK__TASKCOUNTS = 0x00000040;
    public static final int __MASK__USEPLAYERLEVEL = 0x00000080;
    public static final int __MASK__PUBLISHTASKNPCID = 0x00000100;
    public static final int __MASK__PUBLISHNPCNAME = 0x00000200;
    public static final int __MASK__PUBLISHTASKMAPID = 0x00000400;
    public static final int __MASK__COMPLETETASKNPCID = 0x00000800;
    public static final int __MASK__COMPLETETASKNPCNAME = 0x00001000;
    public static final int __MASK__COMPLETETASKMAPID = 0x00002000;
    public static final int __MASK__REWARDEXP = 0x00004000;
    public static final int __MASK__REWARDS = 0x00008000;
    public static final int __MASK__REWARDITEMS = 0x00010000;
    public static final int __MASK__JUMPMAP = 0x00020000;
    /**
     * ORing the eighteen bits 0x1 through 0x20000 gives 0x3FFFF. A new field needs a new bit here
     * and a matching step, in the same position, in both read and write.
     */
    public static final int __MASK__ALL = 0x0003FFFF;

    private   short  taskID; // 任务ID (mask 1 is the request key of 8246/8247)
    private   String  taskName; // 任务名称
    private   byte  taskType; // 任务类型 0 主线, 1 支线, 2 其他
    private   byte  taskState; // 任务状态 0 可接, 1 已接, 2 可交, 3 等级不足
    private   String  taskDesc; // 任务描述
    private   String  taskTarget; // 任务目标
    private   short[]  taskCounts; // 任务计数 {当前, 需要}
    private   short  usePlayerLevel; // 接任务需要的等级
    private   short  publishTaskNpcID; // 发布NPC
    private   String  publishNpcName; // 发布NPC名字
    private   short  publishTaskMapID; // 发布NPC所在地图
    private   short  completeTaskNpcID; // 完成NPC
    private   String  completeTaskNpcName; // 完成NPC名字
    private   short  completeTaskMapID; // 完成NPC所在地图
    private   int  rewardExp; // 奖励经验
    private   Currency[]  rewards; // 奖励货币
    private   ItemBase[]  rewardItems; // 奖励物品
    private   JumpMap  jumpMap; // 任务目标的跳转地图

    /**
     * Presence bits for the fields above. read replaces it with the mask from the stream, and
     * write sends it unchanged, so it decides which fields the next write emits.
     */
    private  int mask_field;


    public short getTaskID() {
        return taskID;
    }


    public String getTaskName() {
        return taskName;
    }


    public byte getTaskType() {
        return taskType;
    }


    public byte getTaskState() {
        return taskState;
    }


    public String getTaskDesc() {
        return taskDesc;
    }


    public String getTaskTarget() {
        return taskTarget;
    }


    /**
     * Returns the stored array itself, not a copy. After read it is null when the received count
     * was zero or negative.
     */
    public short[] getTaskCounts() {
        return taskCounts;
    }


    public short getUsePlayerLevel() {
        return usePlayerLevel;
    }


    public short getPublishTaskNpcID() {
        return publishTaskNpcID;
    }


    public String getPublishNpcName() {
        return publishNpcName;
    }


    public short getPublishTaskMapID() {
        return publishTaskMapID;
    }


    public short getCompleteTaskNpcID() {
        return completeTaskNpcID;
    }


    public String getCompleteTaskNpcName() {
        return completeTaskNpcName;
    }


    public short getCompleteTaskMapID() {
        return completeTaskMapID;
    }


    public int getRewardExp() {
        return rewardExp;
    }


    /**
     * Returns the stored array. Slots that were sent with length zero are null.
     */
    public Currency[] getRewards() {
        return rewards;
    }


    public ItemBase[] getRewardItems() {
        return rewardItems;
    }


    public JumpMap getJumpMap() {
        return jumpMap;
    }


    /**
     * Setters never change mask_field, so a value set here is not written until
     * maskField(__MASK__TASKID) is also called.
     */
    public  void setTaskID( short taskID_) {
        this.taskID = taskID_;
    }


    public  void setTaskName( String taskName_) {
        this.taskName = taskName_;
    }


    public  void setTaskType( byte taskType_) {
        this.taskType = taskType_;
    }


    public  void setTaskState( byte taskState_) {
        this.taskState = taskState_;
    }


    public  void setTaskDesc( String taskDesc_) {
        this.taskDesc = taskDesc_;
    }


    public  void setTaskTarget( String taskTarget_) {
        this.taskTarget = taskTarget_;
    }


    /**
     * Stores the caller's array by reference, so later edits to it show up in the next write.
     */
    public  void setTaskCounts( short[] taskCounts_) {
        this.taskCounts = taskCounts_;
    }


    public  void setUsePlayerLevel( short usePlayerLevel_) {
        this.usePlayerLevel = usePlayerLevel_;
    }


    public  void setPublishTaskNpcID( short publishTaskNpcID_) {
        this.publishTaskNpcID = publishTaskNpcID_;
    }


    public  void setPublishNpcName( String publishNpcName_) {
        this.publishNpcName = publishNpcName_;
    }


    public  void setPublishTaskMapID( short publishTaskMapID_) {
        this.publishTaskMapID = publishTaskMapID_;
    }


    public  void setCompleteTaskNpcID( short completeTaskNpcID_) {
        this.completeTaskNpcID = completeTaskNpcID_;
    }


    public  void setCompleteTaskNpcName( String completeTaskNpcName_) {
        this.completeTaskNpcName = completeTaskNpcName_;
    }


    public  void setCompleteTaskMapID( short completeTaskMapID_) {
        this.completeTaskMapID = completeTaskMapID_;
    }


    public  void setRewardExp( int rewardExp_) {
        this.rewardExp = rewardExp_;
    }


    public  void setRewards( Currency[] rewards_) {
        this.rewards = rewards_;
    }


    public  void setRewardItems( ItemBase[] rewardItems_) {
        this.rewardItems = rewardItems_;
    }


    public  void setJumpMap( JumpMap jumpMap_) {
        this.jumpMap = jumpMap_;
    }


    /**
     * Each has* method tests only the bit. A set bit does not mean the value is non-null, because
     * write sends an empty string or a zero count in place of null.
     */
    public boolean hasTaskID( ) {
        return (mask_field & __MASK__TASKID) != 0;
    }


    public boolean hasTaskName( ) {
        return (mask_field & __MASK__TASKNAME) != 0;
    }


    public boolean hasTaskType( ) {
        return (mask_field & __MASK__TASKTYPE) != 0;
    }


    public boolean hasTaskState( ) {
        return (mask_field & __MASK__TASKSTATE) != 0;
    }


    public boolean hasTaskDesc( ) {
        return (mask_field & __MASK__TASKDESC) != 0;
    }


    public boolean hasTaskTarget( ) {
        return (mask_field & __MASK__TASKTARGET) != 0;
    }


    public boolean hasTaskCounts( ) {
        return (mask_field & __MASK__TASKCOUNTS) != 0;
    }


    public boolean hasUsePlayerLevel( ) {
        return (mask_field & __MASK__USEPLAYERLEVEL) != 0;
    }


    public boolean hasPublishTaskNpcID( ) {
        return (mask_field & __MASK__PUBLISHTASKNPCID) != 0;
    }


    public boolean hasPublishNpcName( ) {
        return (mask_field & __MASK__PUBLISHNPCNAME) != 0;
    }


    public boolean hasPublishTaskMapID( ) {
        return (mask_field & __MASK__PUBLISHTASKMAPID) != 0;
    }


    public boolean hasCompleteTaskNpcID( ) {
        return (mask_field & __MASK__COMPLETETASKNPCID) != 0;
    }


    public boolean hasCompleteTaskNpcName( ) {
        return (mask_field & __MASK__COMPLETETASKNPCNAME) != 0;
    }


    public boolean hasCompleteTaskMapID( ) {
        return (mask_field & __MASK__COMPLETETASKMAPID) != 0;
    }


    public boolean hasRewardExp( ) {
        return (mask_field & __MASK__REWARDEXP) != 0;
    }


    public boolean hasRewards( ) {
        return (mask_field & __MASK__REWARDS) != 0;
    }


    public boolean hasRewardItems( ) {
        return (mask_field & __MASK__REWARDITEMS) != 0;
    }


    public boolean hasJumpMap( ) {
        return (mask_field & __MASK__JUMPMAP) != 0;
    }


    /**
     * Overwrites the mask instead of merging it, so after read only the bits that were present in
     * the stream remain set.
     */
    private void readMaskInfo(DataInputStream dis) throws IOException {
        mask_field = dis.readInt();
    }


    private void writeMaskInfo(DataOutputStream dos) throws IOException {
        dos.writeInt(mask_field);
    }


    /**
     * Clears every presence bit but leaves the values alone. Call it before building a partial
     * update so that bits left from an earlier read are not sent again.
     */
    public void maskReset() {
        mask_field = 0;
    }


    /**
     * Only ORs bits in and cannot clear one. To drop a single field, call maskReset and then add
     * back the others.
     */
    public void maskField(int fieldMask) {
        this.mask_field |= fieldMask;
    }


    
    /**
     * Must consume bytes in exactly the order write produced them; reading one field wrongly
     * shifts every field after it. For example, mask 0x9 with taskID 5 and state 1 arrives as 00
     * 00 00 09, then 00 05, then 01.
     */
    public void read(DataInputStream dis) throws IOException {
        // The same length variable is reused for all three arrays.
        int length;
        readMaskInfo(dis);
        if (hasTaskID( )) {
            this.taskID = dis.readShort();
        }
        if (hasTaskName( )) {
            // readUTF expects the two-byte length prefix that writeUTF wrote, then that many
            // modified UTF-8 bytes.
            this.taskName = dis.readUTF();
        }
        if (hasTaskType( )) {
            this.taskType = dis.readByte();
        }
        if (hasTaskState( )) {
            this.taskState = dis.readByte();
        }
        if (hasTaskDesc( )) {
            this.taskDesc = dis.readUTF();
        }
        if (hasTaskTarget( )) {
            this.taskTarget = dis.readUTF();
        }
        if (hasTaskCounts( )) {
            // Cleared first so that a zero or negative count leaves null instead of the previous
            // array.
            this.taskCounts = null;
            // The count is read as signed, so 0xFFFF becomes -1. That value is treated as empty
            // and no elements are read.
            length = dis.readShort();
            if(length>0){
                this.taskCounts = new short[length];
                for(int i=0;i<length;i++){
                    this.taskCounts[i] = dis.readShort();
                }
            }
        }
        if (hasUsePlayerLevel( )) {
            this.usePlayerLevel = dis.readShort();
        }
        if (hasPublishTaskNpcID( )) {
            this.publishTaskNpcID = dis.readShort();
        }
        if (hasPublishNpcName( )) {
            this.publishNpcName = dis.readUTF();
        }
        if (hasPublishTaskMapID( )) {
            this.publishTaskMapID = dis.readShort();
        }
        if (hasCompleteTaskNpcID( )) {
            this.completeTaskNpcID = dis.readShort();
        }
        if (hasCompleteTaskNpcName( )) {
            this.completeTaskNpcName = dis.readUTF();
        }
        if (hasCompleteTaskMapID( )) {
            this.completeTaskMapID = dis.readShort();
        }
        // rewardExp is the only four-byte number here; every other numeric field is a short or a
        // byte.
        if (hasRewardExp( )) {
            this.rewardExp = dis.readInt();
        }
        if (hasRewards( )) {
            this.rewards = null;
            length = dis.readShort();
            if(length>0){
                this.rewards = new  Currency[length];
                for(int i=0;i<length;i++){
                    // Read as unsigned, so one entry can hold up to 65535 bytes.
                    int objLen = dis.readUnsignedShort();
                    // A zero length marks a null slot written by write.
                    if (objLen>0) {
                        byte[] objData = new byte[objLen];
                        // readFully either fills objData or throws, so a truncated stream fails
                        // here and Currency.read never sees a partial buffer.
                        dis.readFully(objData);
                        ByteArrayInputStream bais = new ByteArrayInputStream(objData);
                        // Decoding from a separate buffer means that if Currency.read stops early,
                        // its leftover bytes are dropped with objData, and dis is already
                        // positioned at the next entry.
                        DataInputStream objDis = new DataInputStream(bais);
                        rewards[i] = null;
                        rewards[i] = new Currency();
                        rewards[i].read(objDis);
                        // Closing these streams affects only the in-memory buffer; dis stays open
                        // for the fields that follow.
                        objDis.close();
                        bais.close();
                    }
                }
            }
        }
        if (hasRewardItems( )) {
            // Uses the same framing as rewards: the array is reset, a signed count follows, then
            // length-prefixed ItemBase entries.
            this.rewardItems = null;
            length = dis.readShort();
            if(length>0){
                this.rewardItems = new  ItemBase[length];
                for(int i=0;i<length;i++){
                    int objLen = dis.readUnsignedShort();
                    // A zero length marks a null slot written by write.
                    if (objLen>0) {
                        byte[] objData = new byte[objLen];
                        dis.readFully(objData);
                        ByteArrayInputStream bais = new ByteArrayInputStream(objData);
                        DataInputStream objDis = new DataInputStream(bais);
                        rewardItems[i] = null;
                        rewardItems[i] = new ItemBase();
                        rewardItems[i].read(objDis);
                        objDis.close();
                        bais.close();
                    }
                }
            }
        }
        if (hasJumpMap( )) {
            int objLen = dis.readUnsignedShort();
            // Zero length stands for a null jumpMap at write time; the old value is kept.
            if (objLen>0) {
                byte[] objData = new byte[objLen];
                dis.readFully(objData);
                ByteArrayInputStream bais = new ByteArrayInputStream(objData);
                DataInputStream objDis = new DataInputStream(bais);
                this.jumpMap = null;
                this.jumpMap = new JumpMap();
                // Any bytes JumpMap.read leaves unread are dropped with objData, so the outer
                // stream stays aligned on field boundaries.
                this.jumpMap.read(objDis);
                objDis.close();
                bais.close();
            }
        }
    }


    
    /**
     * Emits the mask and then each flagged field in bit order. A null string goes out as an empty
     * string and a null array as count 0, so read returns an empty string and a null array for
     * them.
     */
    public void write(DataOutputStream dos) throws IOException {
        int length;
        writeMaskInfo(dos);
        if (hasTaskID( )) {
            dos.writeShort(this.taskID);
        }
        if (hasTaskName( )) {
            // writeUTF throws UTFDataFormatException when the encoded text exceeds 65535 bytes,
            // and the fields after it are then not written.
            dos.writeUTF(this.taskName == null ? "" : this.taskName);
        }
        if (hasTaskType( )) {
            dos.writeByte(this.taskType);
        }
        if (hasTaskState( )) {
            dos.writeByte(this.taskState);
        }
        if (hasTaskDesc( )) {
            dos.writeUTF(this.taskDesc == null ? "" : this.taskDesc);
        }
        if (hasTaskTarget( )) {
            dos.writeUTF(this.taskTarget == null ? "" : this.taskTarget);
        }
        if (hasTaskCounts( )) {
            // A null array and a zero-length array both go out as count 0, and both read back as
            // null.
            if (this.taskCounts == null) {
                length = 0;
            } else {
                length = this.taskCounts.length;
            }
            // writeShort keeps only the low 16 bits of length, so 32768 or more entries would
            // arrive as a negative count.
            dos.writeShort(length);
            for(int i=0;i<length;i++){
                dos.writeShort(this.taskCounts[i]);
            }
        }
        if (hasUsePlayerLevel( )) {
            dos.writeShort(this.usePlayerLevel);
        }
        if (hasPublishTaskNpcID( )) {
            dos.writeShort(this.publishTaskNpcID);
        }
        if (hasPublishNpcName( )) {
            dos.writeUTF(this.publishNpcName == null ? "" : this.publishNpcName);
        }
        if (hasPublishTaskMapID( )) {
            dos.writeShort(this.publishTaskMapID);
        }
        if (hasCompleteTaskNpcID( )) {
            dos.writeShort(this.completeTaskNpcID);
        }
        if (hasCompleteTaskNpcName( )) {
            dos.writeUTF(this.completeTaskNpcName == null ? "" : this.completeTaskNpcName);
        }
        if (hasCompleteTaskMapID( )) {
            dos.writeShort(this.completeTaskMapID);
        }
        if (hasRewardExp( )) {
            dos.writeInt(this.rewardExp);
        }
        if (hasRewards( )) {
            if (this.rewards == null) {
                length = 0;
            } else {
                length = this.rewards.length;
            }
            dos.writeShort(length);
            for(int i=0;i<length;i++){
                // A null slot is written as length 0, with no body, and reads back as null at the
                // same index.
                if (this.rewards[i]==null) {
                    dos.writeShort(0);
                } else {
                    // The entry is written to a buffer first because its byte length has to go
                    // ahead of it. For example, a Currency that writes 6 bytes is sent as 00 06
                    // followed by those 6 bytes.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream objDos = new DataOutputStream(baos);
                    this.rewards[i].write(objDos);
                    byte[] objData = baos.toByteArray();
                    objDos.close();
                    baos.close();
                    // Only the low 16 bits of the length are sent, matching readUnsignedShort on
                    // the reading side.
                    dos.writeShort(objData.length);
                    dos.write(objData);
                }
            }
        }
        // Uses the same framing as rewards, with ItemBase entries.
        if (hasRewardItems( )) {
            if (this.rewardItems == null) {
                length = 0;
            } else {
                length = this.rewardItems.length;
            }
            dos.writeShort(length);
            for(int i=0;i<length;i++){
                if (this.rewardItems[i]==null) {
                    dos.writeShort(0);
                } else {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream objDos = new DataOutputStream(baos);
                    this.rewardItems[i].write(objDos);
                    byte[] objData = baos.toByteArray();
                    objDos.close();
                    baos.close();
                    dos.writeShort(objData.length);
                    dos.write(objData);
                }
            }
        }
        if (hasJumpMap( )) {
            // A null jumpMap is sent as length 0 with no body.
            if (this.jumpMap==null) {
                dos.writeShort(0);
            } else {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream objDos = new DataOutputStream(baos);
                this.jumpMap.write(objDos);
                byte[] objData = baos.toByteArray();
                objDos.close();
                baos.close();
                dos.writeShort(objData.length);
                dos.write(objData);
            }
        }
    }

}
