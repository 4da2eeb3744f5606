/*
 * Carries a set of Currency change entries behind an int presence mask; with the bit clear, only
 * the four mask bytes are exchanged. The array travels as a 16-bit element count. Each element
 * then follows as an unsigned 16-bit byte length and that many bytes of the Currency's own
 * encoding.
 */
package data.actor;

import data.item.Currency;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class AccountCurrencyUpdate implements IRWStream {
	private Currency[] currencysChange;
	public Currency[] getCurrencysChange() {
		return currencysChange;
	}
	public void setCurrencysChange(Currency[] currencysChange) {
		this.currencysChange = currencysChange;
	}
	public static final int __MASK__CURRENCYSCHANGE = 1<<0;

	public static final int __MASK__ALL = (1<<1)-1;

	public boolean hasCurrencysChange(){
		return (mask_field&__MASK__CURRENCYSCHANGE) != 0;
	}

	private int mask_field;

	private void readMaskInfo(DataInputStream dis) throws IOException{
		mask_field = dis.readInt();
	}

	private void writeMaskInfo(DataOutputStream dos) throws IOException{
		dos.writeInt(mask_field);
	}

	public void maskReset(){
		mask_field = 0;
	}

	public void maskField(int helper){
		mask_field |= helper;
	}

	public void read(DataInputStream dis) throws IOException{
		readMaskInfo(dis);

		if(hasCurrencysChange()){
			// Cleared first, so a non-positive count yields null, and any element whose length
			// prefix is 0 remains null in the new array.
			currencysChange = null;
			int length = dis.readShort();
			if(length > 0){
				currencysChange = new Currency[length];
				for(int i=0; i<length; ++i){
					// The unsigned read matches writeShort of the buffer length. For example, a
					// 300-byte element arrives as 0x012C and is read back as 300.
					int __size = dis.readUnsignedShort();
					if(__size > 0){
						byte[] __fieldData = new byte[__size];
						// The whole element is read before it is decoded.
						dis.readFully(__fieldData);
						ByteArrayInputStream __bis = new ByteArrayInputStream(__fieldData);
						DataInputStream __dis = new DataInputStream(__bis);
						currencysChange[i] = null;
						currencysChange[i] = new Currency();
						currencysChange[i].read(__dis);
						__dis.close();
						__bis.close();
					}
				}
			}
		}
	}

	public void write(DataOutputStream dos) throws IOException{
		writeMaskInfo(dos);
		if(hasCurrencysChange()){
			int length;
			if(currencysChange==null){
				length = 0;
			}else{
				length = currencysChange.length;
			}
			dos.writeShort(length);
			for(int i=0; i<length; ++i){
				// A zero length marks the null slot, so the element count written above still
				// matches the blocks that follow.
				if(currencysChange[i]==null){
					dos.writeShort(0);
				}else{
					ByteArrayOutputStream __bos = new ByteArrayOutputStream();
					DataOutputStream __dos = new DataOutputStream(__bos);
					currencysChange[i].write(__dos);
					byte[] __fieldData = __bos.toByteArray();
					__dos.close();
					__bos.close();
					dos.writeShort(__fieldData.length);
					dos.write(__fieldData);
				}
			}
		}
	}

}
