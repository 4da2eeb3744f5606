/*
 * Carries an array of Currency objects and encodes it behind an int presence mask. The array is
 * written as a 16-bit count, followed by one length-prefixed block per element. Each element is
 * serialised into its own buffer on write and decoded from its own slice on read.
 */
package data.actor;

import data.item.Currency;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class AccountCurrency implements IRWStream {
	private Currency[] currencys;
	public Currency[] getCurrencys() {
		return currencys;
	}
	public void setCurrencys(Currency[] currencys) {
		this.currencys = currencys;
	}
	public static final int __MASK__CURRENCYS = 1<<0;

	public static final int __MASK__ALL = (1<<1)-1;

	public boolean hasCurrencys(){
		return (mask_field&__MASK__CURRENCYS) != 0;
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

		if(hasCurrencys()){
			// The array is dropped before decoding, so a count of 0 leaves currencys null rather
			// than empty. Elements with a zero length prefix stay null.
			currencys = null;
			int length = dis.readShort();
			if(length > 0){
				currencys = new Currency[length];
				for(int i=0; i<length; ++i){
					int __size = dis.readUnsignedShort();
					if(__size > 0){
						byte[] __fieldData = new byte[__size];
						// The element's bytes are read in full so the outer stream stays
						// aligned.
						dis.readFully(__fieldData);
						ByteArrayInputStream __bis = new ByteArrayInputStream(__fieldData);
						DataInputStream __dis = new DataInputStream(__bis);
						currencys[i] = null;
						currencys[i] = new Currency();
						currencys[i].read(__dis);
						__dis.close();
						__bis.close();
					}
				}
			}
		}
	}

	public void write(DataOutputStream dos) throws IOException{
		writeMaskInfo(dos);
		if(hasCurrencys()){
			int length;
			if(currencys==null){
				length = 0;
			}else{
				length = currencys.length;
			}
			dos.writeShort(length);
			for(int i=0; i<length; ++i){
				// Null slots go out as a zero-length block, which read turns back into a null
				// slot, keeping the count and positions intact.
				if(currencys[i]==null){
					dos.writeShort(0);
				}else{
					ByteArrayOutputStream __bos = new ByteArrayOutputStream();
					DataOutputStream __dos = new DataOutputStream(__bos);
					currencys[i].write(__dos);
					// Buffering gives the element's byte length for the 16-bit prefix before its
					// bytes are copied to the outer stream.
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
