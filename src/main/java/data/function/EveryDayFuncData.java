/*
 * Carries fifteen daily-schedule values (open flags, opening-time strings and boss arrays) and
 * serializes them behind a presence bit mask. write sends the mask as a four-byte int, then each
 * field whose bit is set, in ascending bit order from bit 0 to bit 14, and read consumes the same
 * sequence. Arrays go on the wire as a short count followed by that many elements, and null
 * strings are written as empty ones. Setters never change the mask, so a caller must combine
 * maskField with the __MASK__ constants before write for any field to be sent.
 */
package data.function;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class EveryDayFuncData implements IRWStream{
       /**
        * The four array fields are each sent with their own count, and nothing in this class
        * requires their lengths to match.
        */
       private short[] BossLevel;
       private String[] BossName;
       private boolean isGuildMatchOpen;
       private boolean isMultiFieldOpen;
       private String campsWarOpenTime;
       private String crossServerFightOpenTime;
       private String multiFieldOpenTime;
       private String GuildMatchOpenTime;
       private String[] BossWarOpenTime;
       private String convoyerOpenTime;
       private boolean[] isBossOpen;
       private boolean hasBossReward;
       private boolean isCampsOpen;
       private boolean isCrossServerFightOpen;
       private boolean isConvoyOpen;
       /**
        * The constants are declared out of order, but read and write visit fields in ascending bit
        * order, from isCampsOpen at bit 0 to crossServerFightOpenTime at bit 14, and that order is
        * the wire layout.
        */
       public static final int __MASK__CAMPSWAROPENTIME = 1 << 1;
       public static final int __MASK__ISCAMPSOPEN = 1 << 0;
       public static final int __MASK__ISBOSSOPEN = 1 << 2;
       public static final int __MASK__CROSSSERVERFIGHTOPENTIME = 1 << 14;
       public static final int __MASK__MULTIFIELDOPENTIME = 1 << 9;
       public static final int __MASK__CONVOYEROPENTIME = 1 << 7;
       public static final int __MASK__BOSSWAROPENTIME = 1 << 3;
       public static final int __MASK__HASBOSSREWARD = 1 << 10;
       public static final int __MASK__GUILDMATCHOPENTIME = 1 << 12;
       public static final int __MASK__BOSSLEVEL = 1 << 4;
       public static final int __MASK__ISGUILDMATCHOPEN = 1 << 11;
       public static final int __MASK__ISMULTIFIELDOPEN = 1 << 8;
       public static final int __MASK__ISCROSSSERVERFIGHTOPEN = 1 << 13;
       public static final int __MASK__BOSSNAME = 1 << 5;
       public static final int __MASK__ISCONVOYOPEN = 1 << 6;
       /**
        * 32767 is 2^15 - 1, which sets bits 0 through 14, one bit per field.
        */
       public static final int __MASK__ALL = 32767;
       private int mask_field;
       /**
        * Static, so it is one slot shared by every caller of the class; the methods of this class
        * neither read nor assign it.
        */
       public static EveryDayFuncData everyFuncData;
       
       /**
        * The array getters return the stored array itself, so a caller that changes an element
        * changes this object's state and whatever write sends next.
        */
       public String[] getBossName() {
              return BossName;
       }
       
       public boolean getIsGuildMatchOpen() {
              return isGuildMatchOpen;
       }
       
       public short[] getBossLevel() {
              return BossLevel;
       }
       
       public String getGuildMatchOpenTime() {
              return GuildMatchOpenTime;
       }
       
       public boolean getIsMultiFieldOpen() {
              return isMultiFieldOpen;
       }
       
       public String getMultiFieldOpenTime() {
              return multiFieldOpenTime;
       }
       
       public boolean getIsConvoyOpen() {
              return isConvoyOpen;
       }
       
       public String getConvoyerOpenTime() {
              return convoyerOpenTime;
       }
       
       public String[] getBossWarOpenTime() {
              return BossWarOpenTime;
       }
       
       public String getCampsWarOpenTime() {
              return campsWarOpenTime;
       }
       
       public boolean getHasBossReward() {
              return hasBossReward;
       }
       
       public boolean getIsCampsOpen() {
              return isCampsOpen;
       }
       
       public boolean getIsCrossServerFightOpen() {
              return isCrossServerFightOpen;
       }
       
       public boolean[] getIsBossOpen() {
              return isBossOpen;
       }
       
       public String getCrossServerFightOpenTime() {
              return crossServerFightOpenTime;
       }
       
       /**
        * Setters store the value or array reference as given and set no mask bit; a caller must
        * call maskField with the matching constant for the new value to be written.
        */
       public void setCrossServerFightOpenTime(String crossServerFightOpenTime) {
              this.crossServerFightOpenTime = crossServerFightOpenTime;
       }
       
       public void setMultiFieldOpenTime(String multiFieldOpenTime) {
              this.multiFieldOpenTime = multiFieldOpenTime;
       }
       
       public void setGuildMatchOpenTime(String GuildMatchOpenTime) {
              this.GuildMatchOpenTime = GuildMatchOpenTime;
       }
       
       public void setHasBossReward(boolean hasBossReward) {
              this.hasBossReward = hasBossReward;
       }
       
       public void setIsCrossServerFightOpen(boolean isCrossServerFightOpen) {
              this.isCrossServerFightOpen = isCrossServerFightOpen;
       }
       
       public void setIsGuildMatchOpen(boolean isGuildMatchOpen) {
              this.isGuildMatchOpen = isGuildMatchOpen;
       }
       
       public void setBossWarOpenTime(String[] BossWarOpenTime) {
              this.BossWarOpenTime = BossWarOpenTime;
       }
       
       public void setBossLevel(short[] BossLevel) {
              this.BossLevel = BossLevel;
       }
       
       public void setIsBossOpen(boolean[] isBossOpen) {
              this.isBossOpen = isBossOpen;
       }
       
       public void setIsCampsOpen(boolean isCampsOpen) {
              this.isCampsOpen = isCampsOpen;
       }
       
       public void setCampsWarOpenTime(String campsWarOpenTime) {
              this.campsWarOpenTime = campsWarOpenTime;
       }
       
       public void setIsConvoyOpen(boolean isConvoyOpen) {
              this.isConvoyOpen = isConvoyOpen;
       }
       
       public void setIsMultiFieldOpen(boolean isMultiFieldOpen) {
              this.isMultiFieldOpen = isMultiFieldOpen;
       }
       
       public void setConvoyerOpenTime(String convoyerOpenTime) {
              this.convoyerOpenTime = convoyerOpenTime;
       }
       
       public void setBossName(String[] BossName) {
              this.BossName = BossName;
       }
       
       public boolean hasIsMultiFieldOpen() {
              // Each has method tests the decimal form of its constant, here 256 = 1 << 8, and
              // 16384 below is 1 << 14; a constant and its literal must change together, or read
              // and write fall out of step with the declared bits.
              return ((mask_field & 256) != 0);
       }
       
       public boolean hasMultiFieldOpenTime() {
              return ((mask_field & 512) != 0);
       }
       
       public boolean hasIsConvoyOpen() {
              return ((mask_field & 64) != 0);
       }
       
       public boolean hasConvoyerOpenTime() {
              return ((mask_field & 128) != 0);
       }
       
       public boolean hasGuildMatchOpenTime() {
              return ((mask_field & 4096) != 0);
       }
       
       public boolean hasIsCrossServerFightOpen() {
              return ((mask_field & 8192) != 0);
       }
       
       public boolean hasHasBossReward() {
              return ((mask_field & 1024) != 0);
       }
       
       public boolean hasIsGuildMatchOpen() {
              return ((mask_field & 2048) != 0);
       }
       
       public boolean hasCampsWarOpenTime() {
              return ((mask_field & 2) != 0);
       }
       
       public boolean hasIsCampsOpen() {
              return ((mask_field & 1) != 0);
       }
       
       public boolean hasCrossServerFightOpenTime() {
              return ((mask_field & 16384) != 0);
       }
       
       public boolean hasIsBossOpen() {
              return ((mask_field & 4) != 0);
       }
       
       public boolean hasBossName() {
              return ((mask_field & 32) != 0);
       }
       
       public boolean hasBossLevel() {
              return ((mask_field & 16) != 0);
       }
       
       public boolean hasBossWarOpenTime() {
              return ((mask_field & 8) != 0);
       }
       
       private void readMaskInfo(DataInputStream dis) throws IOException {
              // DataInputStream.readInt takes four bytes, big-endian, and must come before any
              // field, since every later read depends on these bits.
              mask_field = dis.readInt();
       }
       
       private void writeMaskInfo(DataOutputStream dos) throws IOException {
              dos.writeInt(mask_field);
       }
       
       public void maskReset() {
              mask_field = 0;
       }
       
       public void maskField(int fieldMask) {
              // ORs new bits into the existing mask; bits above bit 14 would be written and read
              // back but match no field.
              mask_field |= fieldMask;
       }

       @Override
       public void read(DataInputStream dis) throws IOException {
              // Fields whose bit is clear keep whatever value they held before. If the stream ends
              // partway, the EOFException leaves the fields read so far already updated.
              readMaskInfo(dis);
              if (hasIsCampsOpen()) {
                     isCampsOpen = dis.readBoolean();
              }
              if (hasCampsWarOpenTime()) {
                     campsWarOpenTime = dis.readUTF();
              }
              if (hasIsBossOpen()) {
                     // Cleared first, so a count of zero or below leaves the field null; read
                     // never produces an empty array.
                     isBossOpen = null;
                     // readShort is signed, so counts range from -32768 to 32767, and a negative
                     // count skips the loop with the field still null.
                     int isBossOpenCount = dis.readShort();
                     if (isBossOpenCount > 0) {
                            // A fresh array is allocated on every read, so an array handed out
                            // earlier by the getter is not changed by this read.
                            isBossOpen = new boolean[isBossOpenCount];
                     }
                     
                     for (int i = 0; i < isBossOpenCount; i++) {
                            isBossOpen[i] = dis.readBoolean();
                     }
              }
              if (hasBossWarOpenTime()) {
                     // Same count-then-elements pattern as isBossOpen, with each element read as a
                     // modified-UTF-8 string.
                     BossWarOpenTime = null;
                     int bossWarOpenTimeCount = dis.readShort();
                     if (bossWarOpenTimeCount > 0) {
                            BossWarOpenTime = new String[bossWarOpenTimeCount];
                     }
                     
                     for (int i = 0; i < bossWarOpenTimeCount; i++) {
                            BossWarOpenTime[i] = dis.readUTF();
                     }
              }
              if (hasBossLevel()) {
                     BossLevel = null;
                     // Each level is a two-byte signed short, matching writeShort in write.
                     int bossLevelCount = dis.readShort();
                     if (bossLevelCount > 0) {
                            BossLevel = new short[bossLevelCount];
                     }
                     
                     for (int i = 0; i < bossLevelCount; i++) {
                            BossLevel[i] = dis.readShort();
                     }
              }
              if (hasBossName()) {
                     BossName = null;
                     int bossNameCount = dis.readShort();
                     if (bossNameCount > 0) {
                            BossName = new String[bossNameCount];
                     }
                     
                     for (int i = 0; i < bossNameCount; i++) {
                            BossName[i] = dis.readUTF();
                     }
              }
              if (hasIsConvoyOpen()) {
                     // The scalar fields after the arrays follow bit order 6 to 14, alternating
                     // one-byte booleans and UTF strings.
                     isConvoyOpen = dis.readBoolean();
              }
              if (hasConvoyerOpenTime()) {
                     convoyerOpenTime = dis.readUTF();
              }
              if (hasIsMultiFieldOpen()) {
                     isMultiFieldOpen = dis.readBoolean();
              }
              if (hasMultiFieldOpenTime()) {
                     multiFieldOpenTime = dis.readUTF();
              }
              if (hasHasBossReward()) {
                     hasBossReward = dis.readBoolean();
              }
              if (hasIsGuildMatchOpen()) {
                     isGuildMatchOpen = dis.readBoolean();
              }
              if (hasGuildMatchOpenTime()) {
                     GuildMatchOpenTime = dis.readUTF();
              }
              if (hasIsCrossServerFightOpen()) {
                     isCrossServerFightOpen = dis.readBoolean();
              }
              if (hasCrossServerFightOpenTime()) {
                     crossServerFightOpenTime = dis.readUTF();
              }
       }

       @Override
       public void write(DataOutputStream dos) throws IOException {
              // Example: mask 17 (__MASK__ISCAMPSOPEN | __MASK__BOSSLEVEL) with BossLevel {5, 7}
              // writes 4 mask bytes, 1 boolean byte, a 2-byte count of 2 and two 2-byte shorts, 11
              // bytes in total.
              writeMaskInfo(dos);
              if (hasIsCampsOpen()) {
                     dos.writeBoolean(isCampsOpen);
              }
              if (hasCampsWarOpenTime()) {
                     // A null string is written as "", so after a round trip the reader sees ""
                     // rather than null.
                     dos.writeUTF(campsWarOpenTime == null ? "" : campsWarOpenTime);
              }
              if (hasIsBossOpen()) {
                     // A null array is sent as count 0, which read turns back into null, so null
                     // and an empty array arrive the same way.
                     int isBossOpenCount = 0;
                     if (null != isBossOpen) {
                            isBossOpenCount = isBossOpen.length;
                     }
                     // writeShort keeps only the low 16 bits, so an array length must not exceed
                     // 32767 for read to see the same count.
                     dos.writeShort(isBossOpenCount);
                     for (int i = 0; i < isBossOpenCount; i++) {
                     dos.writeBoolean(isBossOpen[i]);
                     }
              }
              if (hasBossWarOpenTime()) {
                     int bossWarOpenTimeCount = 0;
                     if (null != BossWarOpenTime) {
                            bossWarOpenTimeCount = BossWarOpenTime.length;
                     }
                     dos.writeShort(bossWarOpenTimeCount);
                     for (int i = 0; i < bossWarOpenTimeCount; i++) {
                     // Null elements inside the array are written as "", keeping the element count
                     // equal to the length that was sent.
                     dos.writeUTF(BossWarOpenTime[i] == null ? "" : BossWarOpenTime[i]);
                     }
              }
              if (hasBossLevel()) {
                     int bossLevelCount = 0;
                     if (null != BossLevel) {
                            bossLevelCount = BossLevel.length;
                     }
                     dos.writeShort(bossLevelCount);
                     for (int i = 0; i < bossLevelCount; i++) {
                     // Each level is written as two bytes, in the same position read expects after
                     // the count.
                     dos.writeShort(BossLevel[i]);
                     }
              }
              if (hasBossName()) {
                     int bossNameCount = 0;
                     if (null != BossName) {
                            bossNameCount = BossName.length;
                     }
                     dos.writeShort(bossNameCount);
                     for (int i = 0; i < bossNameCount; i++) {
                     // Same null-to-empty handling as the other string arrays, so every slot up to
                     // the count is filled on read.
                     dos.writeUTF(BossName[i] == null ? "" : BossName[i]);
                     }
              }
              if (hasIsConvoyOpen()) {
                     dos.writeBoolean(isConvoyOpen);
              }
              if (hasConvoyerOpenTime()) {
                     dos.writeUTF(convoyerOpenTime == null ? "" : convoyerOpenTime);
              }
              if (hasIsMultiFieldOpen()) {
                     dos.writeBoolean(isMultiFieldOpen);
              }
              if (hasMultiFieldOpenTime()) {
                     dos.writeUTF(multiFieldOpenTime == null ? "" : multiFieldOpenTime);
              }
              if (hasHasBossReward()) {
                     dos.writeBoolean(hasBossReward);
              }
              if (hasIsGuildMatchOpen()) {
                     dos.writeBoolean(isGuildMatchOpen);
              }
              if (hasGuildMatchOpenTime()) {
                     dos.writeUTF(GuildMatchOpenTime == null ? "" : GuildMatchOpenTime);
              }
              if (hasIsCrossServerFightOpen()) {
                     dos.writeBoolean(isCrossServerFightOpen);
              }
              if (hasCrossServerFightOpenTime()) {
                     // writeUTF throws UTFDataFormatException for a string whose encoded form
                     // exceeds 65535 bytes, and bytes already written for earlier fields stay in
                     // the stream.
                     dos.writeUTF(crossServerFightOpenTime == null ? "" : crossServerFightOpenTime);
              }
       }
}
