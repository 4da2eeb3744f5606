/*
 * Holds two short counters and serializes them behind a presence bit mask: write sends the mask as
 * a four-byte int, then only the counters whose bits are set, and read consumes that same layout.
 * Setters leave the mask alone, so a caller must call maskField with the matching __MASK__
 * constant before write, or the value is not sent.
 */
package data.function;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class AssistData implements IRWStream{
       private short unrecvRewardCount = 0;
       private short urmUnrecvRewardCount = 0;
       public static final int __MASK__UNRECVREWARDCOUNT = 1 << 0;
       public static final int __MASK__URMUNRECVREWARDCOUNT = 1 << 1;
       /**
        * Equals 1 | 2, both counter bits, so maskField(__MASK__ALL) sends every counter.
        */
       public static final int __MASK__ALL = 3;
       private int mask_field;
       
       public short getUnrecvRewardCount() {
              return unrecvRewardCount;
       }
       
       public short getUrmUnrecvRewardCount() {
              return urmUnrecvRewardCount;
       }
       
       public void setUnrecvRewardCount(short unrecvRewardCount) {
              this.unrecvRewardCount = unrecvRewardCount;
       }
       
       public void setUrmUnrecvRewardCount(short urmUnrecvRewardCount) {
              this.urmUnrecvRewardCount = urmUnrecvRewardCount;
       }
       
       public boolean hasUrmUnrecvRewardCount() {
              // The literals 2 here and 1 below must stay equal to the __MASK__ constants, because
              // read and write decide presence only through these two checks.
              return ((mask_field & 2) != 0);
       }
       
       public boolean hasUnrecvRewardCount() {
              return ((mask_field & 1) != 0);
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
              // Bits accumulate across calls and only maskReset clears them, so reset first when
              // reusing an instance for a smaller payload.
              mask_field |= fieldMask;
       }

       @Override
       public void read(DataInputStream dis) throws IOException {
              // The mask from the stream replaces the local one, and a counter whose bit is clear
              // keeps its previous value rather than going back to 0.
              readMaskInfo(dis);
              if (hasUnrecvRewardCount()) {
                     unrecvRewardCount = dis.readShort();
              }
              if (hasUrmUnrecvRewardCount()) {
                     urmUnrecvRewardCount = dis.readShort();
              }
       }

       @Override
       public void write(DataOutputStream dos) throws IOException {
              writeMaskInfo(dos);
              // With __MASK__ALL this writes 8 bytes: 4 for the mask, then 2 per counter.
              if (hasUnrecvRewardCount()) {
                     dos.writeShort(unrecvRewardCount);
              }
              if (hasUrmUnrecvRewardCount()) {
                     dos.writeShort(urmUnrecvRewardCount);
              }
       }
}
