/*
 * Carries a list of trade goods, a list of buy-back goods and a one-byte buy-back change position,
 * and converts them to and from a binary stream. A 32-bit field mask goes first on the wire and
 * decides which of the three fields follow, always in the order trade items, buy-back items,
 * change position. Before write, callers build the mask with maskReset and maskField; read
 * replaces the mask with the one from the stream and leaves fields whose bit is clear untouched.
 * Each goods entry is framed by an unsigned 16-bit byte length.
 */
package data.item;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class TradeItems implements IRWStream {
	//--field mask,将所有字段按顺序排列，从 00000000 00000000 00000000 00000001 开始依次左移一位
	public static final int 	__MASK__TRADEITEMS = 0x00000001;
	public static final int 	__MASK__BUYBACKITEMS = 0x00000002;
	public static final int 	__MASK__BUYBACKCHANGEPOS = 0x00000004;
	public static final int 	__MASK__ALL = 0x00000007;
	
	/**
	 * Set of fields present. write sends it first and read overwrites it, so after read the has...
	 * methods describe the received message.
	 */
	private int 			mask_field; 			//掩码
	private GoodsItem[] 	tradeItems; 			//商品列表
	private GoodsItem[] 	buyBackItems; 			//回购列表
	private byte 			buyBackChangePos = 0; 	//回购变化位置
	
	public GoodsItem[] getTradeItems() {
		return tradeItems;
	}
	/**回购变化位置
	 */
	public byte getBuyBackChangePos() {
		return buyBackChangePos;
	}
	public GoodsItem[] getBuyBackItems() {
		return buyBackItems;
	}

	public void setBuyBackItems(GoodsItem[]  buyBackItems) {
		this.buyBackItems = buyBackItems;
	}
	/**回购变化位置
	 */
	public void setBuyBackChangePos(byte buyBackChangePos) {
		this.buyBackChangePos = buyBackChangePos;
	}
	public void setTradeItems(GoodsItem[]  tradeItems) {
		this.tradeItems = tradeItems;
	}
	public boolean hasTradeItems(){
		return (mask_field & __MASK__TRADEITEMS) != 0;
	}
	public boolean hasBuyBackItems(){
		return (mask_field & __MASK__BUYBACKITEMS) != 0;
	}
	public boolean hasBuyBackChangePos(){
		return (mask_field & __MASK__BUYBACKCHANGEPOS) != 0;
	}
	private void readMaskInfo(DataInputStream dis) throws IOException{
		mask_field = dis.readInt();
	}
	private void writeMaskInfo(DataOutputStream dos) throws IOException{
		dos.writeInt(mask_field);
	}
	/**
	 * Clears every bit; without it maskField adds to bits left by earlier calls or by a previous
	 * read.
	 */
	public void maskReset(){
		mask_field = 0;
	}
	public void maskField(int fieldMask){
		// ORs bits in, so calls accumulate; e.g. maskField(1) then maskField(4) gives 0x5, which
		// writes trade items and the change position but no buy-back items.
		mask_field |= fieldMask;
	}
	
	
	@Override
	public void read(DataInputStream dis) throws IOException {
		readMaskInfo(dis);

		if(hasTradeItems()){
			this.tradeItems = null;
			// The count is a signed short; zero or a negative value leaves the field null rather
			// than an empty array.
			int obj_tradeItems__len = dis.readShort();
			if(obj_tradeItems__len > 0){
				this.tradeItems = new GoodsItem[obj_tradeItems__len];
				for(int i = 0; i < obj_tradeItems__len; i++){
					// A zero length marks an element that write sent as null, so that slot stays
					// null.
					int objLen = dis.readUnsignedShort();
					if(objLen <= 0){
						continue;
					}
					byte[] objBytes = new byte[objLen];
					// Taking exactly objLen bytes keeps the outer stream aligned even if
					// GoodsItem.read consumes fewer bytes than it was given.
					dis.readFully(objBytes);
					ByteArrayInputStream bais = new ByteArrayInputStream(objBytes);
					DataInputStream dis_1 = new DataInputStream(bais);
					
					this.tradeItems[i] = null;
					this.tradeItems[i]  = new GoodsItem();
					this.tradeItems[i] .read(dis_1);
					
					dis_1.close();
					bais.close();
				}
			}
		}
		if(hasBuyBackItems()){
			this.buyBackItems = null;
			int obj_buyBackItems__len = dis.readShort();
			if(obj_buyBackItems__len > 0){
				this.buyBackItems = new GoodsItem[obj_buyBackItems__len];
				for(int i = 0; i < obj_buyBackItems__len; i++){
					int objLen = dis.readUnsignedShort();
					if(objLen <= 0){
						continue;
					}
					byte[] objBytes = new byte[objLen];
					dis.readFully(objBytes);
					ByteArrayInputStream bais = new ByteArrayInputStream(objBytes);
					DataInputStream dis_1 = new DataInputStream(bais);
					
					this.buyBackItems[i] = null;
					this.buyBackItems[i]  = new GoodsItem();
					this.buyBackItems[i] .read(dis_1);
					
					dis_1.close();
					bais.close();
				}
			}
		}
		if(hasBuyBackChangePos()){
			this.buyBackChangePos = dis.readByte();
		}
	}

	@Override
	public void write(DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);

		if(hasTradeItems()){
			int obj_tradeItems__len = 0;
			// A null array is sent as count 0, which read turns back into null.
			if(this.tradeItems == null){
				obj_tradeItems__len = 0;
			}else{
				obj_tradeItems__len = this.tradeItems.length;
			}
			dos.writeShort(obj_tradeItems__len);
			for(int i = 0; i < obj_tradeItems__len; i++){
				if(this.tradeItems[i] == null){
					// A null element becomes a zero length with no body, matching the skip in
					// read.
					dos.writeShort(0);
					continue;
				}
				// Each item is written to its own buffer first because its byte count must precede
				// it; e.g. an item producing 12 bytes goes out as short 12 followed by those 12
				// bytes.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos_1 = new DataOutputStream(baos);
				this.tradeItems[i].write(dos_1);
				byte[] objBytes = baos.toByteArray();
				dos_1.close();
				baos.close();
				dos.writeShort(objBytes.length);
				dos.write(objBytes);
			}
		}
		if(hasBuyBackItems()){
			int obj_buyBackItems__len = 0;
			if(this.buyBackItems == null){
				obj_buyBackItems__len = 0;
			}else{
				obj_buyBackItems__len = this.buyBackItems.length;
			}
			dos.writeShort(obj_buyBackItems__len);
			for(int i = 0; i < obj_buyBackItems__len; i++){
				if(this.buyBackItems[i] == null){
					dos.writeShort(0);
					continue;
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos_1 = new DataOutputStream(baos);
				this.buyBackItems[i].write(dos_1);
				byte[] objBytes = baos.toByteArray();
				dos_1.close();
				baos.close();
				dos.writeShort(objBytes.length);
				dos.write(objBytes);
			}
		}
		if(hasBuyBackChangePos()){
			dos.writeByte(this.buyBackChangePos);
		}
	}
}
