/*
 * Carries an array of Task records in one message, and a single mask bit decides whether the array
 * is present at all. write puts each Task into its own buffer and sends its byte count first. read
 * reverses this and builds a fresh Task for every non-empty entry. Each Task carries its own mask,
 * so different entries can include different fields.
 */
package data.task;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * 任务列表: mask int, then a signed short count, then each task as an unsigned short byte length
 * followed by that many bytes (same framing as FirendList).
 */
public class TaskList  implements IRWStream{
    /**
     * Never null: TaskDataDelegate.initData and the Npc constructor walk getLists() without a
     * null check, so a count of zero (or an absent bit) gives an empty array.
     */
    private   Task[]  lists = new Task[0];


    /**
     * Only one bit is defined, so __MASK__ALL equals it.
     */
    public static final int __MASK__LISTS = 0x00000001;

    public static final int __MASK__ALL = 0x00000001;

    private  int mask_field;


    public Task[] getLists() {
        return lists;
    }


    /**
     * Stores the reference as given. A null here is written as count 0, but getLists returns that
     * null until the next read.
     */
    public  void setLists( Task[] lists_) {
        this.lists = lists_;
    }


    public boolean hasLists( ) {
        return (mask_field & __MASK__LISTS) != 0;
    }


    private void readMaskInfo(DataInputStream dis) throws IOException {
        mask_field = dis.readInt();
    }


    private void writeMaskInfo(DataOutputStream dos) throws IOException {
        dos.writeInt(mask_field);
    }


    /**
     * With the bit cleared, write sends only the mask, and read on a TaskList keeps its current
     * array.
     */
    public void maskReset() {
        mask_field = 0;
    }


    public void maskField(int fieldMask) {
        this.mask_field |= fieldMask;
    }


    
    public void read(DataInputStream dis) throws IOException {
        int length;
        readMaskInfo(dis);
        if (hasLists( )) {
            // Reset to empty before the count is read, so a zero or negative count gives an empty
            // array rather than the previous list.
            this.lists = new Task[0];
            length = dis.readShort();
            if(length>0){
                this.lists = new  Task[length];
                for(int i=0;i<length;i++){
                    // The byte length lets each nested Task be decoded from its own buffer; for
                    // example 00 0A means the next 10 bytes are one Task. A zero length leaves
                    // that slot null inside a non-empty array.
                    int objLen = dis.readUnsignedShort();
                    // A zero length marks a null slot written by write.
                    if (objLen>0) {
                        byte[] objData = new byte[objLen];
                        dis.readFully(objData);
                        ByteArrayInputStream bais = new ByteArrayInputStream(objData);
                        DataInputStream objDis = new DataInputStream(bais);
                        lists[i] = null;
                        lists[i] = new Task();
                        lists[i].read(objDis);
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
        if (hasLists( )) {
            // A null array goes out as count 0 and reads back as an empty array.
            if (this.lists == null) {
                length = 0;
            } else {
                length = this.lists.length;
            }
            dos.writeShort(length);
            for(int i=0;i<length;i++){
                if (this.lists[i]==null) {
                    // The null slot keeps its position as a zero length, so indexes line up on
                    // both sides.
                    dos.writeShort(0);
                } else {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream objDos = new DataOutputStream(baos);
                    this.lists[i].write(objDos);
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
