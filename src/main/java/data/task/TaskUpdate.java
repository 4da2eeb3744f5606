/*
 * Wraps one task-list change as a type code and an optional nested Task, with each one controlled
 * by its own mask bit. read and write both handle type before task. The Task travels in a
 * length-prefixed buffer so it can be decoded separately from the outer stream. Callers read
 * getType to decide how to apply the Task from getTask.
 */
package data.task;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * Single task change: a type byte, then a nested Task sent with a length prefix.
 * TYPE_CHANGE carries taskID plus any of state/desc/counts, TYPE_ADD a full task,
 * TYPE_DEL only taskID.
 */
public class TaskUpdate  implements IRWStream{

    /**
     * The type byte is stored as received; read does not check it against these three values.
     */
    public static final byte TYPE_CHANGE =0;
    public static final byte TYPE_ADD =1;
    public static final byte TYPE_DEL =2;


    private   byte  type;

    private   Task  task;


    public static final int __MASK__TYPE = 0x00000001;

    public static final int __MASK__TASK = 0x00000002;

    public static final int __MASK__ALL = 0x00000003;

    /**
     * Bit 1 controls type and bit 2 controls task. Call maskField(__MASK__ALL) before write to
     * send both.
     */
    private  int mask_field;


    public  byte getType() {
        return type;
    }

    public Task getTask() {
        return task;
    }


    public  void setType( byte type_) {
        this.type = type_;
    }


    public  void setTask( Task task_) {
        this.task = task_;
    }


    /**
     * Tests only the bit. On a fresh object, a received length of 0 leaves getTask null even
     * though this returns true.
     */
    public boolean hasTask( ) {
        return (mask_field & __MASK__TASK) != 0;
    }


    public boolean hasType( ) {
        return (mask_field & __MASK__TYPE) != 0;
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
        readMaskInfo(dis);
        if (hasType( )) {
            this.type = dis.readByte();
        }
        if (hasTask( )) {
            int objLen = dis.readUnsignedShort();
            // Zero length stands for a null task at write time; task then keeps its old value.
            if (objLen>0) {
                byte[] objData = new byte[objLen];
                dis.readFully(objData);
                ByteArrayInputStream bais = new ByteArrayInputStream(objData);
                DataInputStream objDis = new DataInputStream(bais);
                this.task = null;
                this.task = new Task();
                this.task.read(objDis);
                objDis.close();
                bais.close();
            }
        }
    }


    
    public void write(DataOutputStream dos) throws IOException {
        // The mask goes first so the reader knows whether a type byte and a task block follow, for
        // example 00 00 00 03, then 01, then the length and the Task bytes.
        writeMaskInfo(dos);
        if (hasType( )) {
            dos.writeByte(this.type);
        }
        if (hasTask( )) {
                if (this.task==null) {
                    dos.writeShort(0);
                } else {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream objDos = new DataOutputStream(baos);
                    // The nested Task writes its own mask, so its fields go out only if maskField
                    // was also called on that Task.
                    this.task.write(objDos);
                    byte[] objData = baos.toByteArray();
                    objDos.close();
                    baos.close();
                    // The length goes in front of the bytes, matching the readUnsignedShort in
                    // read.
                    dos.writeShort(objData.length);
                    dos.write(objData);
                }
        }
    }

}
