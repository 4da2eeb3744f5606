/*
 * Carries a possibly empty list of RewardItemChange objects behind a single mask bit. When the bit
 * is set, write sends a signed short count and then each element as a two-byte length followed by
 * that element's own serialized bytes, with length 0 standing for a null slot; read rebuilds the
 * array from the same layout, giving each element its own bounded stream.
 */
package data.pay;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class PayRewardItemChange implements IRWStream
{
	// items...
	public static final int __MASK__ITEMS = 1 << 0;
	
	public static final int __MASK__ALL = (1 << 1) -1;
	
	/**
	 * Only bit 0 is meaningful here; __MASK__ALL is 1.
	 */
	private int mask_field = 0;
	// items..
	private RewardItemChange[] items;
	
	public boolean hasItems(){
		return (mask_field & __MASK__ITEMS) != 0;	
	}
	
	public RewardItemChange[] getItems(){
		return items;
	}
	
	public void setItems(RewardItemChange[] items){
		this.items = items;
	}
	
	private void readMaskInfo(DataInputStream dis) throws IOException {
		mask_field = dis.readInt();
	}
	
	private void writeMaskInfo(DataOutputStream dos) throws IOException {
		dos.writeInt(mask_field);
	}
	
	public void maskReset(){
		mask_field = 0;
	}
	
	public void maskField(int fieldMask){
		mask_field |= fieldMask;
	}
	
	@Override
	public void read(DataInputStream dis) throws IOException
	{
		readMaskInfo(dis);
		if (hasItems())
		{
			this.items = null;
			// The count is read signed, so a count of zero or below leaves items null; an empty
			// array written by write therefore arrives as null.
			int length = dis.readShort();
			if (length > 0) {
				this.items = new RewardItemChange[length];
				for (int i = 0; i < length; ++i) {
					// each element is length-prefixed; zero length leaves it null
					int objLen = dis.readUnsignedShort();
					// A zero length marks a null slot, and that array entry stays null.
					if (objLen > 0) {
						byte[] objData = new byte[objLen];
						dis.readFully(objData);
						// Each element reads from a buffer of exactly objLen bytes, so its read
						// cannot consume bytes that belong to the next element.
						ByteArrayInputStream  bais = new ByteArrayInputStream(objData);
						DataInputStream objDis = new DataInputStream(bais);
						this.items[i] = null;
						this.items[i] = new RewardItemChange();
						this.items[i].read(objDis);
						objDis.close();
						bais.close();
					}
				}
			}
		}
	}

	@Override
	public void write(DataOutputStream dos) throws IOException
	{
		writeMaskInfo(dos);
		
		if (hasItems())
		{
			// A null array and an empty array both produce a count of 0.
			int arrayLength = 0;
			if (items == null)
				dos.writeShort(0);
			else {
				arrayLength = items.length;
				dos.writeShort(arrayLength);
			}
			for(int i=0; i<arrayLength; i++)
			{
				// The zero length written here is what read turns back into a null slot.
				if (items[i] == null) {
					dos.writeShort(0);
				}else{
					// The element goes into a buffer first so that its byte length is known before
					// it is written as a prefix.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream objDos = new DataOutputStream(baos);
					items[i].write(objDos);
					byte[] objData = baos.toByteArray();
					objDos.close();
					baos.close();
					// The length goes out as two bytes and is read back unsigned, so each
					// element's serialized form must fit in 65535 bytes.
					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
		}
	}

}
