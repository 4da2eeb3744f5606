/*
 * Carries a list of FriendUpdate records with the same framing FirendList uses: an int mask, a
 * short count, then, for each element, an unsigned-short length and that element's bytes. Each
 * FriendUpdate in turn frames its own Friend with a length, so every element is a length-prefixed
 * buffer nested inside another. read builds a fresh array and parses each element from its own
 * in-memory stream. write serializes each element into a temporary buffer first so that its length
 * is known before it is sent.
 */
package data.actor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class FriendUpdater  implements IRWStream{
    /**
     * Slots may be null. They travel as length 0 and come back as null.
     */
    private   FriendUpdate[]  updates;

    public static final int __MASK__UPDATES = 0x00000001;

    public static final int __MASK__ALL = 0x00000001;

    private  int mask_field;


    public FriendUpdate[] getUpdates() {
        return updates;
    }


    public  void setUpdates( FriendUpdate[] updates_) {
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


    
    /**
     * If bit 0 is missing from the received mask, updates keeps the array it held before.
     */
    public void read(DataInputStream dis) throws IOException {
        int length;
        readMaskInfo(dis);
        if (hasUpdates( )) {
            // Reset so that a count of zero or below yields null rather than stale data.
            this.updates = null;
            length = dis.readShort();
            if(length>0){
                this.updates = new  FriendUpdate[length];
                for(int i=0;i<length;i++){
                    // Zero leaves this slot null in the new array.
                    int objLen = dis.readUnsignedShort();
                    if (objLen>0) {
                        byte[] objData = new byte[objLen];
                        // Fill objData completely even when the stream delivers it in several
                        // chunks.
                        dis.readFully(objData);
                        ByteArrayInputStream bais = new ByteArrayInputStream(objData);
                        // Each FriendUpdate parses only its own objLen bytes, so its nested Friend
                        // length cannot push reading into the next element.
                        DataInputStream objDis = new DataInputStream(bais);
                        updates[i] = null;
                        updates[i] = new FriendUpdate();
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
                    if (this.updates == null) {
                        length = 0;
                    } else {
                        length = this.updates.length;
                    }
                    // A null array is sent as count 0, which read turns back into null.
                    dos.writeShort(length);
                    for(int i=0;i<length;i++){
                        if (this.updates[i]==null) {
                            dos.writeShort(0);
                        } else {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            DataOutputStream objDos = new DataOutputStream(baos);
                            this.updates[i].write(objDos);
                            byte[] objData = baos.toByteArray();
                            objDos.close();
                            baos.close();
                            // For example, a FriendUpdate holding a state byte and an 8-byte
                            // Friend is 15 bytes, so 15 precedes those bytes on the wire.
                            dos.writeShort(objData.length);
                            dos.write(objData);
                        }
                    }
                }
        }

}
