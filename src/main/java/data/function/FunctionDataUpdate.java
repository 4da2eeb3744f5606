/*
 * Carries six purchase change values and serializes them behind a presence bit mask, with the same
 * bit positions and field order as FunctionData. write sends the mask as a four-byte int, then
 * each field whose bit is set, in ascending bit order, and read consumes that same layout. Both
 * value changes are four-byte ints, so the byte layout differs from FunctionData whenever bit 5 is
 * set.
 */
package data.function;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class FunctionDataUpdate implements IRWStream{
       private short buyMonetCountChange;
       private short buyMoneyPriceChange;
       private int buyMoneyValueChange;
       private short buyVigourCountChange;
       private short buyVigourPriceChange;
       /**
        * Stored and sent as an int, four bytes, unlike the two-byte short buyVigourValue in
        * FunctionData.
        */
       private int buyVigourValueChange;
       public static final int __MASK__BUYMONEYPRICECHANGE = 1 << 1;
       public static final int __MASK__BUYVIGOURPRICECHANGE = 1 << 4;
       public static final int __MASK__BUYVIGOURVALUECHANGE = 1 << 5;
       public static final int __MASK__BUYMONEYVALUECHANGE = 1 << 2;
       public static final int __MASK__BUYVIGOURCOUNTCHANGE = 1 << 3;
       /**
        * 63 covers bits 0 through 5, one bit per change field.
        */
       public static final int __MASK__ALL = 63;
       public static final int __MASK__BUYMONETCOUNTCHANGE = 1 << 0;
       private int mask_field;
       
       public int getBuyMoneyValueChange() {
              return buyMoneyValueChange;
       }
       
       public short getBuyVigourCountChange() {
              return buyVigourCountChange;
       }
       
       public short getBuyMoneyPriceChange() {
              return buyMoneyPriceChange;
       }
       
       public short getBuyVigourPriceChange() {
              return buyVigourPriceChange;
       }
       
       public int getBuyVigourValueChange() {
              return buyVigourValueChange;
       }
       
       public short getBuyMonetCountChange() {
              return buyMonetCountChange;
       }
       
       public void setBuyVigourValueChange(int buyVigourValueChange) {
              this.buyVigourValueChange = buyVigourValueChange;
       }
       
       public void setBuyMoneyValueChange(int buyMoneyValueChange) {
              this.buyMoneyValueChange = buyMoneyValueChange;
       }
       
       public void setBuyVigourPriceChange(short buyVigourPriceChange) {
              this.buyVigourPriceChange = buyVigourPriceChange;
       }
       
       public void setBuyVigourCountChange(short buyVigourCountChange) {
              this.buyVigourCountChange = buyVigourCountChange;
       }
       
       public void setBuyMonetCountChange(short buyMonetCountChange) {
              this.buyMonetCountChange = buyMonetCountChange;
       }
       
       public void setBuyMoneyPriceChange(short buyMoneyPriceChange) {
              this.buyMoneyPriceChange = buyMoneyPriceChange;
       }
       
       public boolean hasBuyMoneyValueChange() {
              // Each has method tests its constant's decimal value, such as 4 = 1 << 2 here;
              // changing a constant means changing its literal to match.
              return ((mask_field & 4) != 0);
       }
       
       public boolean hasBuyMonetCountChange() {
              return ((mask_field & 1) != 0);
       }
       
       public boolean hasBuyMoneyPriceChange() {
              return ((mask_field & 2) != 0);
       }
       
       public boolean hasBuyVigourPriceChange() {
              return ((mask_field & 16) != 0);
       }
       
       public boolean hasBuyVigourCountChange() {
              return ((mask_field & 8) != 0);
       }
       
       public boolean hasBuyVigourValueChange() {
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
              // Bits accumulate across calls; only maskReset clears them.
              mask_field |= fieldMask;
       }
       
       @Override
       public void read(DataInputStream dis) throws IOException {
              // The mask from the stream replaces the local one, and changes whose bit is clear
              // keep the values they held before the call.
              readMaskInfo(dis);
              if (hasBuyMonetCountChange()) {
                     buyMonetCountChange = dis.readShort();
              }
              if (hasBuyMoneyPriceChange()) {
                     buyMoneyPriceChange = dis.readShort();
              }
              if (hasBuyMoneyValueChange()) {
                     // Read as four bytes to match writeInt, and the same holds for
                     // buyVigourValueChange at bit 5.
                     buyMoneyValueChange = dis.readInt();
              }
              if (hasBuyVigourCountChange()) {
                     buyVigourCountChange = dis.readShort();
              }
              if (hasBuyVigourPriceChange()) {
                     buyVigourPriceChange = dis.readShort();
              }
              if (this.hasBuyVigourValueChange()) {
                     buyVigourValueChange = dis.readInt();
              }
       }
       
       @Override
       public void write(DataOutputStream dos) throws IOException {
              // Example: with __MASK__ALL this writes 20 bytes, 4 for the mask plus 2+2+4+2+2+4;
              // with only __MASK__BUYVIGOURVALUECHANGE (32) it writes 8.
              writeMaskInfo(dos);
              if (hasBuyMonetCountChange()) {
              dos.writeShort(buyMonetCountChange);
              }
              if (hasBuyMoneyPriceChange()) {
              dos.writeShort(buyMoneyPriceChange);
              }
              if (hasBuyMoneyValueChange()) {
              dos.writeInt(buyMoneyValueChange);
              }
              if (hasBuyVigourCountChange()) {
              dos.writeShort(buyVigourCountChange);
              }
              if (hasBuyVigourPriceChange()) {
              dos.writeShort(buyVigourPriceChange);
              }
              if (hasBuyVigourValueChange()) {
              // Written as an int, so a reader has to take four bytes for bit 5 here, not the two
              // bytes that FunctionData uses.
              dos.writeInt(buyVigourValueChange);
              }
              
       }
       
       
}
