/*
 * Serializes one friend record: actor ID, name, sex, prof, map name, online flag and level. Each
 * of the seven fields is sent only when its bit is set in an int mask. write emits the mask and
 * then the flagged fields in bit order from 0x01 to 0x40, and read mirrors that order exactly.
 * FirendList and FriendUpdate embed this record behind a length prefix, so its byte size sets the
 * prefix they write.
 */
package data.actor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class Friend  implements IRWStream{
    /**
     * Sent as a 4-byte int when bit 0 is set.
     */
    private   int  actorID;

    private   String  name;

    private   byte  sex;

    private   byte  prof;

    private   String  mapName;

    private   boolean  isOnline;

    private   short  level;


    public static final int __MASK__ACTORID = 0x00000001;

    public static final int __MASK__NAME = 0x00000002;

    public static final int __MASK__SEX = 0x00000004;

    public static final int __MASK__PROF = 0x00000008;

    public static final int __MASK__MAPNAME = 0x00000010;

    public static final int __MASK__ISONLINE = 0x00000020;

    public static final int __MASK__LEVEL = 0x00000040;

    /**
     * Bits 0 through 6 together, 0x7F, mark all seven fields.
     */
    public static final int __MASK__ALL = 0x0000007F;

    /**
     * Shared by read, write and every has* check. The setters never change it.
     */
    private  int mask_field;


    public  boolean getIsOnline() {
        return isOnline;
    }

    public String getName() {
        return name;
    }

    public byte getProf() {
        return prof;
    }

    public byte getSex() {
        return sex;
    }

    public String getMapName() {
        return mapName;
    }

    public int getActorID() {
        return actorID;
    }

    public short getLevel() {
        return level;
    }


    /**
     * Like every setter here, this only stores the value. The matching __MASK__ bit must be added
     * for write to send it.
     */
    public  void setIsOnline( boolean isOnline_) {
        this.isOnline = isOnline_;
    }


    public  void setLevel( short level_) {
        this.level = level_;
    }


    public  void setMapName( String mapName_) {
        this.mapName = mapName_;
    }


    public  void setName( String name_) {
        this.name = name_;
    }


    public  void setActorID( int actorID_) {
        this.actorID = actorID_;
    }


    public  void setProf(byte prof_) {
        this.prof = prof_;
    }


    public  void setSex(byte sex_) {
        this.sex = sex_;
    }


    public boolean hasSex( ) {
        return (mask_field & __MASK__SEX) != 0;
    }


    public boolean hasProf( ) {
        return (mask_field & __MASK__PROF) != 0;
    }


    public boolean hasMapName( ) {
        return (mask_field & __MASK__MAPNAME) != 0;
    }


    public boolean hasName( ) {
        return (mask_field & __MASK__NAME) != 0;
    }


    public boolean hasLevel( ) {
        return (mask_field & __MASK__LEVEL) != 0;
    }


    public boolean hasIsOnline( ) {
        return (mask_field & __MASK__ISONLINE) != 0;
    }


    public boolean hasActorID( ) {
        return (mask_field & __MASK__ACTORID) != 0;
    }


    /**
     * Overwrites any locally set bits with the sender's mask.
     */
    private void readMaskInfo(DataInputStream dis) throws IOException {
        mask_field = dis.readInt();
    }


    private void writeMaskInfo(DataOutputStream dos) throws IOException {
        dos.writeInt(mask_field);
    }


    public void maskReset() {
        mask_field = 0;
    }


    /**
     * Only ORs bits in. For example, maskField(__MASK__ACTORID | __MASK__NAME) sets bits 1 and 2,
     * giving 3.
     */
    public void maskField(int fieldMask) {
        this.mask_field |= fieldMask;
    }


    
    /**
     * A field whose bit is absent keeps its earlier value. The read order must stay identical to
     * the write order, or every later field is misread.
     */
    public void read(DataInputStream dis) throws IOException {
        readMaskInfo(dis);
        if (hasActorID( )) {
            this.actorID = dis.readInt();
        }
        if (hasName( )) {
            this.name = dis.readUTF();
        }
        if (hasSex( )) {
            this.sex = dis.readByte();
        }
        if (hasProf( )) {
            this.prof = dis.readByte();
        }
        if (hasMapName( )) {
            this.mapName = dis.readUTF();
        }
        if (hasIsOnline( )) {
            this.isOnline = dis.readBoolean();
        }
        if (hasLevel( )) {
            // Read as a signed short, the same width that write uses.
            this.level = dis.readShort();
        }
    }


    
    /**
     * With all seven bits set, the size is 4 + 4 + (2+n) + 1 + 1 + (2+m) + 1 + 2 = 17+n+m bytes,
     * where n and m are the encoded lengths of name and mapName.
     */
    public void write(DataOutputStream dos) throws IOException {
        writeMaskInfo(dos);
        if (hasActorID( )) {
            dos.writeInt(this.actorID);
        }
        if (hasName( )) {
            // A null name is sent as "", so the receiver never gets null back for a marked name.
            dos.writeUTF((this.name==null)?"":this.name);
        }
        if (hasSex( )) {
            dos.writeByte(this.sex);
        }
        if (hasProf( )) {
            dos.writeByte(this.prof);
        }
        if (hasMapName( )) {
            dos.writeUTF((this.mapName==null)?"":this.mapName);
        }
        if (hasIsOnline( )) {
            dos.writeBoolean(this.isOnline);
        }
        if (hasLevel( )) {
            dos.writeShort(this.level);
        }
    }

}
