/*
 * Bundles an item list, a one-byte sold flag, an array of notice strings and an int next refresh
 * time. It reads and writes them as a 32-bit field mask followed by the fields whose bits are set,
 * in that order. Item entries are length-framed sub-buffers parsed through ItemBase; strings use
 * DataOutputStream's modified UTF-8 after a 16-bit count. Read overwrites the mask from the
 * stream, so fields the message omitted keep their old values.
 */
package data.item;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class TreasureCourt implements IRWStream {
	//--field mask,将所有字段按顺序排列，从 00000000 00000000 00000000 00000001 开始依次左移一位
	public static final int 	__MASK__ITEMLIST = 0x00000001;
	public static final int 	__MASK__SOLDFLAG = 0x00000002;
	public static final int 	__MASK__NOTICEMESSAGES = 0x00000004;
	public static final int 	__MASK__NEXTFRESHTIME = 0x00000008;
	public static final int 	__MASK__ALL = 0x0000000F;
	
	private int 		mask_field; 					//掩码
	private ItemBase[] 	itemList = null; 				//道具列表
	private byte 		soldFlag = 0; 					//成交标志位
	private String[] 	noticeMessages = null; 	
	private int 		nextFreshTime = 0; 
	
	public byte getSoldFlag() {
		return soldFlag;
	}
	public String[] getNoticeMessages() {
		return noticeMessages;
	}
	public ItemBase[] getItemList() {
		return itemList;
	}
	/**下次更新时间
	 */
	public int getNextFreshTime() {
		return nextFreshTime;
	}
	/**下次更新时间
	 */
	public void setNextFreshTime(int nextFreshTime) {
		this.nextFreshTime = nextFreshTime;
	}

	public void setNoticeMessages(String[]  noticeMessages) {
		this.noticeMessages = noticeMessages;
	}

	public void setItemList(ItemBase[]  itemList) {
		this.itemList = itemList;
	}

	/**成交标志位
	 */
	public void setSoldFlag(byte soldFlag) {
		this.soldFlag = soldFlag;
	}
	public boolean hasItemList(){
		return (mask_field & __MASK__ITEMLIST) != 0;
	}
	public boolean hasSoldFlag(){
		return (mask_field & __MASK__SOLDFLAG) != 0;
	}
	public boolean hasNextFreshTime(){
		return (mask_field & __MASK__NEXTFRESHTIME) != 0;
	}
	public boolean hasNoticeMessages(){
		return (mask_field & __MASK__NOTICEMESSAGES) != 0;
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
	/**
	 * Bits accumulate; e.g. maskField(__MASK__SOLDFLAG | __MASK__NEXTFRESHTIME) gives 0xA, so
	 * write emits the mask, one byte, then four bytes.
	 */
	public void maskField(int fieldMask){
		mask_field |= fieldMask;
	}
	
	
	@Override
	public void read(DataInputStream dis) throws IOException {
		readMaskInfo(dis);

		if(hasItemList()){
			this.itemList = null;
			// A count of zero or less leaves itemList null.
			int obj_item__len = dis.readShort();
			if(obj_item__len > 0){
				this.itemList = new ItemBase[obj_item__len];
				for(int i = 0; i < obj_item__len; i++){
					// Zero length marks an entry written as null.
					int objLen = dis.readUnsignedShort();
					if(objLen <= 0){
						continue;
					}
					byte[] objBytes = new byte[objLen];
					// Consuming the full framed block keeps the outer stream aligned for the
					// fields after the list.
					dis.readFully(objBytes);
					ByteArrayInputStream bais = new ByteArrayInputStream(objBytes);
					DataInputStream dis_1 = new DataInputStream(bais);
					
					this.itemList[i] = null;
					this.itemList[i]  = new ItemBase();
					this.itemList[i] .read(dis_1);
					
					dis_1.close();
					bais.close();
				}
			}
		}
		if(hasSoldFlag()){
			this.soldFlag = dis.readByte();
		}
		if(hasNoticeMessages()){
			this.noticeMessages = null;
			// A count of zero or less leaves noticeMessages null; otherwise each slot receives one
			// readUTF string, never null.
			int obj_noticeMessages__len = dis.readShort();
			if(obj_noticeMessages__len > 0){
				this.noticeMessages = new String[obj_noticeMessages__len];
				for(int i = 0; i < obj_noticeMessages__len; i++){
					this.noticeMessages[i] = dis.readUTF();
				}
			}
		}
		if(hasNextFreshTime()){
			this.nextFreshTime = dis.readInt();
		}
	}

	@Override
	public void write(DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);

		if(hasItemList()){
			int obj_itemList__len = 0;
			// A null list is sent as count 0 and read back as null.
			if(this.itemList == null){
				obj_itemList__len = 0;
			}else{
				obj_itemList__len = this.itemList.length;
			}
			dos.writeShort(obj_itemList__len);
			for(int i = 0; i < obj_itemList__len; i++){
				// A null item is sent as length 0 and read back as a null slot.
				if(this.itemList[i] == null){
					dos.writeShort(0);
					continue;
				}
				// Buffered first because its byte length must precede the item bytes.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos_1 = new DataOutputStream(baos);
				this.itemList[i].write(dos_1);
				byte[] objBytes = baos.toByteArray();
				dos_1.close();
				baos.close();
				dos.writeShort(objBytes.length);
				dos.write(objBytes);
			}
		}
		if(hasSoldFlag()){
			dos.writeByte(this.soldFlag);
		}
		if(hasNoticeMessages()){
			int obj_noticeMessages__len = 0;
			// A null array is sent as count 0 and comes back as null.
			if(this.noticeMessages == null){
				obj_noticeMessages__len = 0;
			}else{
				obj_noticeMessages__len = this.noticeMessages.length;
			}
			dos.writeShort(obj_noticeMessages__len);
			for(int i = 0; i < obj_noticeMessages__len; i++){
				// Null entries are sent as empty strings, so they come back as "" rather than
				// null; writeUTF throws UTFDataFormatException for a string whose encoding exceeds
				// 65535 bytes.
				dos.writeUTF(this.noticeMessages[i]==null?"":this.noticeMessages[i]);
			}
		}
		if(hasNextFreshTime()){
			dos.writeInt(this.nextFreshTime);
		}
	}
}
