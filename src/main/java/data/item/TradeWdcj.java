/*
 * Holds a list of items and a list of short level values, and serializes them behind a 32-bit
 * field mask that selects which of the two follow, items before levels. Items use per-entry
 * framing: a 16-bit byte length, then the bytes, with length zero for a null entry. Levels are
 * plain 16-bit values after a 16-bit count. Set the mask with maskReset and maskField before
 * write; read takes the mask from the stream and skips lists whose bit is clear, leaving their old
 * values.
 */
package data.item;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class TradeWdcj implements IRWStream {
	//--field mask,将所有字段按顺序排列，从 00000000 00000000 00000000 00000001 开始依次左移一位
	public static final int 	__MASK__ITEMS = 0x00000001;
	public static final int 	__MASK__LEVELS = 0x00000002;
	public static final int 	__MASK__ALL = 0x00000003;
	
	private int 			mask_field; 	//掩码
	private ItemBase[] 		items = null; 	//道具列表
	private short[] 		levels = null; 	//道具级别
	
	public ItemBase[] getItems() {
		return items;
	}
	public short[] getLevels() {
		return levels;
	}

	public void setItems(ItemBase[]  items) {
		this.items = items;
	}
	public void setLevels(short[]  levels) {
		this.levels = levels;
	}
	public boolean hasLevels(){
		return (mask_field & __MASK__LEVELS) != 0;
	}
	public boolean hasItems(){
		return (mask_field & __MASK__ITEMS) != 0;
	}
	private void readMaskInfo(DataInputStream dis) throws IOException{
		mask_field = dis.readInt();
	}
	private void writeMaskInfo(DataOutputStream dos) throws IOException{
		dos.writeInt(mask_field);
	}
	public void maskReset(){
		mask_field = 0;
	}
	public void maskField(int fieldMask){
		mask_field |= fieldMask;
	}
	
	
	@Override
	public void read(DataInputStream dis) throws IOException {
		readMaskInfo(dis);

		if(hasItems()){
			this.items = null;
			// A count of zero or less leaves items null.
			int obj_items__len = dis.readShort();
			if(obj_items__len > 0){
				this.items = new ItemBase[obj_items__len];
				for(int i = 0; i < obj_items__len; i++){
					// Zero length stands for a null entry, so the slot stays null.
					int objLen = dis.readUnsignedShort();
					if(objLen <= 0){
						continue;
					}
					byte[] objBytes = new byte[objLen];
					// Reading the whole framed block keeps the outer stream aligned whatever
					// ItemBase.read consumes.
					dis.readFully(objBytes);
					ByteArrayInputStream bais = new ByteArrayInputStream(objBytes);
					DataInputStream dis_1 = new DataInputStream(bais);
					
					this.items[i] = null;
					this.items[i]  = new ItemBase();
					this.items[i] .read(dis_1);
					
					dis_1.close();
					bais.close();
				}
			}
		}
		if(hasLevels()){
			this.levels = null;
			// Levels have no per-entry framing: the count is followed by exactly that many 16-bit
			// values, e.g. count 3 then 6 bytes.
			int obj_levels__len = dis.readShort();
			if(obj_levels__len > 0){
				this.levels = new short[obj_levels__len];
				for(int i = 0; i < obj_levels__len; i++){
					this.levels[i] = dis.readShort();
				}
			}
		}
	}

	@Override
	public void write(DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);

		if(hasItems()){
			int obj_items__len = 0;
			// A null array is sent as count 0, which read turns back into null.
			if(this.items == null){
				obj_items__len = 0;
			}else{
				obj_items__len = this.items.length;
			}
			dos.writeShort(obj_items__len);
			for(int i = 0; i < obj_items__len; i++){
				// A null element is sent as length 0 with no body.
				if(this.items[i] == null){
					dos.writeShort(0);
					continue;
				}
				// Buffered first so its byte count can be written ahead of it.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos_1 = new DataOutputStream(baos);
				this.items[i].write(dos_1);
				byte[] objBytes = baos.toByteArray();
				dos_1.close();
				baos.close();
				dos.writeShort(objBytes.length);
				dos.write(objBytes);
			}
		}
		if(hasLevels()){
			int obj_levels__len = 0;
			// Null levels are sent as count 0 and come back as null.
			if(this.levels == null){
				obj_levels__len = 0;
			}else{
				obj_levels__len = this.levels.length;
			}
			dos.writeShort(obj_levels__len);
			for(int i = 0; i < obj_levels__len; i++){
				dos.writeShort(this.levels[i]);
			}
		}
	}
}
