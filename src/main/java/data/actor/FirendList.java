/*
 * Carries an optional array of Friend records on the wire, guarded by a single mask bit. write
 * sends the mask and a short element count. It then sends each Friend serialized into its own
 * buffer, preceded by an unsigned-short byte length. read reverses this and parses each element
 * from a separate in-memory stream. Because every element carries its own length, the position in
 * the outer stream depends only on these prefixes, not on how many bytes Friend.read actually
 * consumes.
 */
package data.actor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class FirendList  implements IRWStream{
    /**
     * Slots may be null. A null slot is written as length 0 and comes back as null.
     */
    private   Friend[]  firends;


    public static final int __MASK__FIRENDS = 0x00000001;

    public static final int __MASK__ALL = 0x00000001;

    /**
     * Only bit 0 is used. Like the other types here, the mask is written first and gates the
     * array.
     */
    private  int mask_field;


    public Friend[] getFirends() {
        return firends;
    }


    /**
     * Does not add __MASK__FIRENDS, so write skips the array unless maskField marks it.
     */
    public  void setFirends( Friend[] firends_) {
        this.firends = firends_;
    }


    public boolean hasFirends( ) {
        return (mask_field & __MASK__FIRENDS) != 0;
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
     * If the received mask lacks bit 0, firends keeps the array it held before this call.
     */
    public void read(DataInputStream dis) throws IOException {
        int length;
        readMaskInfo(dis);
        if (hasFirends( )) {
            // Cleared first so that a count of zero or below leaves firends null instead of the
            // previous array.
            this.firends = null;
            // Read as a signed short, matching the writeShort in write.
            length = dis.readShort();
            if(length>0){
                this.firends = new  Friend[length];
                for(int i=0;i<length;i++){
                    // A length of 0 marks a null element. The slot stays null because the array
                    // was just created.
                    int objLen = dis.readUnsignedShort();
                    if (objLen>0) {
                        byte[] objData = new byte[objLen];
                        // Wait until all objLen bytes of the friend have arrived before parsing.
                        dis.readFully(objData);
                        ByteArrayInputStream bais = new ByteArrayInputStream(objData);
                        // Friend.read sees only these objLen bytes, so it cannot read past its own
                        // element.
                        DataInputStream objDis = new DataInputStream(bais);
                        firends[i] = null;
                        firends[i] = new Friend();
                        firends[i].read(objDis);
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
        if (hasFirends( )) {
            if (this.firends == null) {
                length = 0;
            } else {
                length = this.firends.length;
            }
            // Written even when the array is null (as 0), so read always finds a count once the
            // bit is set.
            dos.writeShort(length);
            for(int i=0;i<length;i++){
                if (this.firends[i]==null) {
                    dos.writeShort(0);
                } else {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream objDos = new DataOutputStream(baos);
                    this.firends[i].write(objDos);
                    byte[] objData = baos.toByteArray();
                    objDos.close();
                    baos.close();
                    // For example, a Friend masked with ACTORID|LEVEL serializes to 4+4+2 = 10
                    // bytes, so 10 is written followed by those 10 bytes.
                    dos.writeShort(objData.length);
                    dos.write(objData);
                }
            }
        }
    }

}
