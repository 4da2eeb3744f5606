/*
 * Pairs a state byte with an optional Friend record, each guarded by its own mask bit. The STATE_*
 * constants give the values 0, 1 and 2 for that byte. The Friend is framed as an unsigned-short
 * byte length followed by its serialized bytes. read parses the Friend from a separate buffer, so
 * the outer stream advances by exactly that length.
 */
package data.actor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class FriendUpdate  implements IRWStream{

    public static final byte STATE_CHANGE =0;
    public static final byte STATE_ADD =1;
    public static final byte STATE_DEL =2;


    /**
     * Stored and sent as given. Neither read nor write checks it against the STATE_* values.
     */
    private   byte  state;

    /**
     * Null is allowed. write sends a null Friend as length 0.
     */
    private   Friend  update;


    public static final int __MASK__STATE = 0x00000001;

    public static final int __MASK__UPDATE = 0x00000002;

    public static final int __MASK__ALL = 0x00000003;

    private  int mask_field;


    public  byte getState() {
        return state;
    }

    public Friend getUpdate() {
        return update;
    }


    public  void setState( byte state_) {
        this.state = state_;
    }


    public  void setUpdate( Friend update_) {
        this.update = update_;
    }


    public boolean hasUpdate( ) {
        return (mask_field & __MASK__UPDATE) != 0;
    }


    public boolean hasState( ) {
        return (mask_field & __MASK__STATE) != 0;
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
     * Reads state before update, the same order write uses.
     */
    public void read(DataInputStream dis) throws IOException {
        readMaskInfo(dis);
        if (hasState( )) {
            this.state = dis.readByte();
        }
        if (hasUpdate( )) {
            int objLen = dis.readUnsignedShort();
            // When objLen is 0, update is not assigned and keeps its previous value; it is not set
            // to null.
            if (objLen>0) {
                byte[] objData = new byte[objLen];
                // Fill objData completely, waiting across as many underlying reads as needed.
                dis.readFully(objData);
                ByteArrayInputStream bais = new ByteArrayInputStream(objData);
                DataInputStream objDis = new DataInputStream(bais);
                this.update = null;
                this.update = new Friend();
                this.update.read(objDis);
                objDis.close();
                bais.close();
            }
        }
    }


    
    public void write(DataOutputStream dos) throws IOException {
        writeMaskInfo(dos);
        if (hasState( )) {
            dos.writeByte(this.state);
        }
        if (hasUpdate( )) {
                if (this.update==null) {
                    // Length 0 tells read that no Friend bytes follow.
                    dos.writeShort(0);
                } else {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream objDos = new DataOutputStream(baos);
                    this.update.write(objDos);
                    byte[] objData = baos.toByteArray();
                    objDos.close();
                    baos.close();
                    // For example, a Friend masked with only ACTORID is 4+4 = 8 bytes, so 8 is
                    // written. The whole FriendUpdate with state included is then 4+1+2+8 = 15
                    // bytes.
                    dos.writeShort(objData.length);
                    dos.write(objData);
                }
        }
    }

}
