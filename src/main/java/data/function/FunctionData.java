/*
 * Holds six purchase figures, a count, price and value for money and the same three for vigour,
 * and serializes them behind a presence bit mask. write sends the mask as a four-byte int, then
 * every field whose bit is set, in ascending bit order, and read consumes that same layout.
 * Setters leave the mask alone, so a caller must set bits with maskField, or use __MASK__ALL,
 * before write.
 */
package data.function;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class FunctionData implements IRWStream{
       private short buyMoneyCount;
       private short buyMoneyPrice;
       /**
        * The only int field here, taking four bytes on the wire, while the other five take two
        * bytes as shorts.
        */
       private int buyMoneyValue;
       private short buyVigourCount;
       private short buyVigourPrice;
       private short buyVigourValue;
       public static final int __MASK__BUYMONEYPRICE = 1 << 1;
       public static final int __MASK__BUYVIGOURPRICE = 1 << 4;
       public static final int __MASK__BUYVIGOURVALUE = 1 << 5;
       public static final int __MASK__BUYMONEYVALUE = 1 << 2;
       public static final int __MASK__BUYVIGOURCOUNT = 1 << 3;
       /**
        * 63 is 2^6 - 1, bits 0 through 5, one for each of the six fields.
        */
       public static final int __MASK__ALL = 63;
       public static final int __MASK__BUYMONEYCOUNT = 1 << 0;
       private int mask_field;
       
       public int getBuyMoneyValue() {
              return buyMoneyValue;
       }
       
       public short getBuyVigourCount() {
              return buyVigourCount;
       }
       
       public short getBuyMoneyPrice() {
              return buyMoneyPrice;
       }
       
       public short getBuyVigourPrice() {
              return buyVigourPrice;
       }
       
       public short getBuyVigourValue() {
              return buyVigourValue;
       }
       
       public short getBuyMoneyCount() {
              return buyMoneyCount;
       }
       
       public void setBuyVigourValue(short buyVigourValue) {
              this.buyVigourValue = buyVigourValue;
       }
       
       public void setBuyMoneyValue(int buyMoneyValue) {
              this.buyMoneyValue = buyMoneyValue;
       }
       
       public void setBuyVigourPrice(short buyVigourPrice) {
              this.buyVigourPrice = buyVigourPrice;
       }
       
       public void setBuyVigourCount(short buyVigourCount) {
              this.buyVigourCount = buyVigourCount;
       }
       
       public void setBuyMoneyCount(short buyMoneyCount) {
              this.buyMoneyCount = buyMoneyCount;
       }
       
       public void setBuyMoneyPrice(short buyMoneyPrice) {
              this.buyMoneyPrice = buyMoneyPrice;
       }
       
       public boolean hasBuyMoneyValue() {
              // The literals in these has methods, such as 4 here and 32 below, must equal the
              // __MASK__ constants, because presence is decided only through these checks.
              return ((mask_field & 4) != 0);
       }
       
       public boolean hasBuyMoneyCount() {
              return ((mask_field & 1) != 0);
       }
       
       public boolean hasBuyMoneyPrice() {
              return ((mask_field & 2) != 0);
       }
       
       public boolean hasBuyVigourPrice() {
              return ((mask_field & 16) != 0);
       }
       
       public boolean hasBuyVigourCount() {
              return ((mask_field & 8) != 0);
       }
       
       public boolean hasBuyVigourValue() {
              return ((mask_field & 32) != 0);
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
              // ORs bits in; they stay set until maskReset, so reusing an instance without a reset
              // also resends the fields sent last time.
              mask_field |= fieldMask;
       }
       
       @Override
       public void read(DataInputStream dis) throws IOException {
              // The stream's mask replaces the local one, and fields whose bit is clear keep their
              // prior values instead of being zeroed.
              readMaskInfo(dis);
              if (hasBuyMoneyCount()) {
                     buyMoneyCount = dis.readShort();
              }
              if (hasBuyMoneyPrice()) {
                     buyMoneyPrice = dis.readShort();
              }
              if (this.hasBuyMoneyValue()) {
                     // Read as a four-byte int to match writeInt; a two-byte read here would shift
                     // every field after it.
                     buyMoneyValue = dis.readInt();
              }
              if (hasBuyVigourCount()) {
                     buyVigourCount = dis.readShort();
              }
              if (hasBuyVigourPrice()) {
                     buyVigourPrice = dis.readShort();
              }
              if (this.hasBuyVigourValue()) {
                     // buyVigourValue is a short on both sides, two bytes, unlike the four-byte
                     // buyMoneyValue.
                     buyVigourValue = dis.readShort();
              }
       }

       @Override
       public void write(DataOutputStream dos) throws IOException {
              // Example: mask 5 (__MASK__BUYMONEYCOUNT | __MASK__BUYMONEYVALUE) writes 4 mask
              // bytes, a 2-byte count and a 4-byte value, 10 bytes in all; with __MASK__ALL it
              // writes 18.
              writeMaskInfo(dos);
              if (hasBuyMoneyCount()) {
                     dos.writeShort(buyMoneyCount);
              }
              if (hasBuyMoneyPrice()) {
                     dos.writeShort(buyMoneyPrice);
              }
              if (this.hasBuyMoneyValue()) {
                     dos.writeInt(buyMoneyValue);
              }
              if (hasBuyVigourCount()) {
                     dos.writeShort(buyVigourCount);
              }
              if (hasBuyVigourPrice()) {
                     dos.writeShort(buyVigourPrice);
              }
              if (this.hasBuyVigourValue()) {
                     dos.writeShort(buyVigourValue);
              }
       }
}
