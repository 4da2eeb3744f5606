/*
 * Reads and writes an award tier: a short level plus a list of InviteAwardItem entries. A
 * four-byte presence mask leads the record and decides which of the two fields follow, in the
 * order level then items, so writer and reader must agree on both the bits and that order. Each
 * item is encoded into its own byte buffer and sent with an unsigned-short length prefix. It is
 * read back from a buffer of exactly that length.
 */
package data.invite;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class InviteAward implements IRWStream{
	private short level = 0;
	private InviteAwardItem[] items = null;
	public short getLevel() {
		return level;
	}
	public InviteAwardItem[] getItems() {
		return items;
	}
	public void setLevel(short level) {
		this.level = level;
	}
	public void setItems(InviteAwardItem[] items) {
		this.items = items;
	}
	public boolean hasItems(){
		return (mask_field & __MASK__ITEMS)!= 0;
	}
	public boolean hasLevel(){
		return (mask_field & __MASK__LEVEL)!= 0;
	}
	public static final int __MASK__LEVEL = 1;
	public static final int __MASK__ITEMS = 2;
	public static final int __MASK__ALL = 3;
	/**
	 * Presence bits for this record. The setters never touch it, so a value set without a matching
	 * maskField call is not written.
	 */
	private int mask_field;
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
	 * ORs bits in, so calls accumulate. For example, maskField(__MASK__LEVEL) followed by
	 * maskField(__MASK__ITEMS) gives 3, the same as __MASK__ALL.
	 */
	public void maskField(int fieldMask) {
		mask_field |= fieldMask;
	}
	@Override
	public void read(DataInputStream dis) throws IOException {
		{
			readMaskInfo(dis);
		}
		if(hasLevel()){
			level = dis.readShort();
		}
		if(hasItems()){
			items = null;
			// The count is read as a signed short. Zero or a negative value leaves items null, so
			// an empty array that was written out reads back as null.
			int count = dis.readShort();
			if (count > 0) {
				items = new InviteAwardItem[count];
				for (int i = 0; i < count; i++) {
					int itemLen = dis.readUnsignedShort();
					if(itemLen>0){
						byte[] itemData = new byte[itemLen];
						// readFully keeps reading until all itemLen bytes have arrived.
						dis.readFully(itemData);
						ByteArrayInputStream bais = new ByteArrayInputStream(itemData);
						DataInputStream itemDis = new DataInputStream(bais);
						items[i] = null;
						items[i] = new InviteAwardItem();
						items[i].read(itemDis);
						itemDis.close();
						bais.close();
					}
				}
			}
		}
	}
	@Override
	public void write(DataOutputStream dos) throws IOException {
		{
			writeMaskInfo(dos);
		}
		if(hasLevel()){
			dos.writeShort(level);
		}
		if(hasItems()){
			int count;
			if (items == null) {
				count = 0;
			} else {
				count = items.length;
			}
			dos.writeShort(count);
			for (int i = 0; i < count; i++) {
				if (items[i] == null) {
					dos.writeShort(0);
				}else{
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream itemDos = new DataOutputStream(baos);
					items[i].write(itemDos);
					byte[] itemData = baos.toByteArray();
					itemDos.close();
					baos.close();
					dos.writeShort(itemData.length);
					dos.write(itemData);
				}
			}
		}
	}
}
