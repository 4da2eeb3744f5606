/*
 * Reads and writes an optional list of PlayerGuide entries on data streams. The wire form is an
 * int mask, then, only if bit __MASK__GUIDES is set, a signed short count and, for each entry, an
 * unsigned short byte length followed by that many bytes. Each entry is encoded into, or decoded
 * from, its own byte buffer, so a PlayerGuide reads only its own bytes. setGuides leaves the mask
 * alone; call maskField(__MASK__GUIDES) before write or the list is left out.
 */
package data.guide;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class Guides implements IRWStream {

    /********************************成员段**********************************/
    
        private PlayerGuide guides[]; //新手引导s
    public final static int __MASK__GUIDES = 1;//新手引导s

    	public PlayerGuide[] getGuides() {
		return guides;
	}
	public void setGuides(PlayerGuide guides[]) {
		this.guides=guides;
	}
	/**
	 * Reflects only the mask bit, set by maskField or by the last read, not whether guides is
	 * null.
	 */
	public boolean hasGuides(){
	    return (mask_field & __MASK__GUIDES) != 0;
	}
	/**********************数据是否存在段********************/
    
    private int mask_field = 0;

    public final static int __MASK__ALL = 1;

    private void readMaskInfo(DataInputStream dis) throws IOException {
         mask_field = dis.readInt();
    }

    private void writeMaskInfo(DataOutputStream dos) throws IOException {
         dos.writeInt(mask_field);
    }

    public void maskReset() {
         mask_field = 0;
    }

    public void maskField( int fieldMask) {
         mask_field |= fieldMask;
    }

    /******************************读取段***********************************************/

    @Override
    public void read(DataInputStream dis) throws IOException {
        // Replaces the whole mask; if the bit is clear, guides keeps whatever it held before.
        readMaskInfo(dis);
        if(hasGuides()) {

            // A count of zero or less leaves guides null, so a list written as null or empty comes
            // back as null.
            guides = null;

            int len = dis.readShort();

            if(len > 0) { //new

                guides = new PlayerGuide[len];
                for(int i = 0;i < len;i++) {
                    int objLength = dis.readUnsignedShort();
                    // Length 0 is how write encodes a null entry, so that slot stays null.
                    if(objLength > 0) {
                        byte[] objData = new byte[objLength];
                        // Blocks until the whole entry has arrived, so the entry is never parsed
                        // from incomplete data.
                        dis.readFully(objData);
                        ByteArrayInputStream byteIn = new ByteArrayInputStream(objData);
                        DataInputStream entryIn = new DataInputStream(byteIn);
                        guides[i] = null;
                        guides[i] = new PlayerGuide();
                        guides[i].read(entryIn);
                        entryIn.close();
                        byteIn.close();
                    }
                }
            }
        }
    }

    @Override
    public void write(DataOutputStream dos) throws IOException {
        writeMaskInfo(dos);
        if(hasGuides()) {

            {
                int count;
                if(guides == null) {
                    count = 0;
                } else {
                    count = guides.length;
                }
                dos.writeShort(count);

                // Each entry is buffered first so its length can precede its bytes; read takes
                // that length as unsigned, so an entry must encode to at most 65535 bytes.
                for(int i = 0;i < count;i++) {
                    if(guides[i] == null) {

                        dos.writeShort(0);
                    } else {
                        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                        DataOutputStream entryOut = new DataOutputStream(byteOut);
                        guides[i].write(entryOut);
                        byte[] objData = byteOut.toByteArray();
                        entryOut.close();
                        byteOut.close();
                        dos.writeShort(objData.length);
                        dos.write(objData);
                    }
                }
            }
        }
    }
}
