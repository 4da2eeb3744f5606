/*
 * Holds a batch of TaskUpdate records under one mask bit and moves them through a stream. Each
 * record is written into its own buffer and sent after its unsigned short length, so read can
 * decode the records one at a time without knowing their sizes in advance. Unlike the list in
 * TaskList, updates starts as null and can stay null.
 */
package data.task;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * 任务更新 (8245): batch of TaskUpdate records framed the same way as TaskList: mask, signed short
 * count, then length-prefixed entries.
 */
public class TaskUpdater  implements IRWStream{
    /**
     * Null until it is set or until read receives a positive count, so getUpdates can return null.
     */
    private   TaskUpdate[]  updates;

    public static final int __MASK__UPDATES = 0x00000001;

    public static final int __MASK__ALL = 0x00000001;

    private  int mask_field;


    public TaskUpdate[] getUpdates() {
        return updates;
    }


    public  void setUpdates( TaskUpdate[] updates_) {
        this.updates = updates_;
    }


    public boolean hasUpdates( ) {
        return (mask_field & __MASK__UPDATES) != 0;
    }


    private void readMaskInfo(DataInputStream dis) throws IOException {
        mask_field = dis.readInt();
    }


    private void writeMaskInfo(DataOutputStream dos) throws IOException {
        dos.writeInt(mask_field);
    }


    public void maskReset() {
        mask_field = 0;
    }


    public void maskField(int fieldMask) {
        this.mask_field |= fieldMask;
    }


    
    public void read(DataInputStream dis) throws IOException {
        int length;
        readMaskInfo(dis);
        if (hasUpdates( )) {
            this.updates = null;
            // Signed read: a zero or negative count leaves updates null (TaskDataDelegate checks).
            length = dis.readShort();
            if(length>0){
                this.updates = new  TaskUpdate[length];
                for(int i=0;i<length;i++){
                    // A zero length marks a null slot written by write. That slot stays null in
                    // the new array, so code that walks updates can meet null entries.
                    int objLen = dis.readUnsignedShort();
                    if (objLen>0) {
                        byte[] objData = new byte[objLen];
                        dis.readFully(objData);
                        ByteArrayInputStream bais = new ByteArrayInputStream(objData);
                        DataInputStream objDis = new DataInputStream(bais);
                        updates[i] = null;
                        updates[i] = new TaskUpdate();
                        updates[i].read(objDis);
                        objDis.close();
                        bais.close();
                    }
                }
            }
        }
    }


    
    public void write(DataOutputStream dos) throws IOException {
        int length;
        writeMaskInfo(dos);
        if (hasUpdates( )) {
            // A null array is sent as count 0, which read turns back into null.
            if (this.updates == null) {
                length = 0;
            } else {
                length = this.updates.length;
            }
            dos.writeShort(length);
            for(int i=0;i<length;i++){
                // The null slot keeps its position as a zero length, so indexes match on both
                // sides.
                if (this.updates[i]==null) {
                    dos.writeShort(0);
                } else {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream objDos = new DataOutputStream(baos);
                    // Each record holds its own mask, type and nested Task. For example, mask 3,
                    // type 2 and a Task holding only taskID take 4+1+2+(4+2) = 13 bytes, so 00 0D
                    // is sent in front of them.
                    this.updates[i].write(objDos);
                    byte[] objData = baos.toByteArray();
                    objDos.close();
                    baos.close();
                    dos.writeShort(objData.length);
                    dos.write(objData);
                }
            }
        }
    }

}
