/*
 * Pairs a currency type byte with an int amount and encodes them as a four-byte presence mask. The
 * type byte follows if bit 1 is set, and the int value if bit 2 is set.
 */
package data.item;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class Currency implements IRWStream{
	
	/**
	 * Type codes 0 through 9 for the values the field comments name. read accepts any byte for
	 * type without checking it against them.
	 */
	public static final byte CUR_GAME_MONEY = 0;				// 游戏币
	public static final byte CUR_REAL_MONEY = 1;				// 金元宝
	public static final byte CUR_CREDIT  	= 2;				// 积分
	public static final byte CUR_EXPERIENCE = 3;				// 经验
	public static final byte CUR_FORCE = 4;						// 气息
	public static final byte CUR_REALM = 5;						// 境界
	public static final byte CUR_STONE = 6;						// 灵石
	public static final byte CUR_VIGOUR= 7;						// 体力
	public static final byte CUR_WDCJ  = 8;						// 威望
	public static final byte CUR_FORGE = 9;						// 强化星魂
	public static final int[] COL_CURRENCY = new int[]{0xFFFFFF00, 0xFFFFFF00, 0xFFFFFFFF, 0xFFFFFFFF, 0xFF0000FF, 0xFF0000FF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF};
	/**
	 * Each string repeats the matching COL_CURRENCY entry as eight hex digits without the 0x
	 * prefix, position by position.
	 */
	public static final String[] COL_CURRENCY_STR = new String[]{"FFFFFF00", "FFFFFF00", "FFFFFFFF", "FFFFFFFF", "FF0000FF", "FF0000FF", "FFFFFFFF", "FFFFFFFF", "FFFFFFFF"};
	
	private byte type;
	private int value;
	public byte getType() {
		return type;
	}
	public int getValue() {
		return value;
	}
	public void setType(byte type) {
		this.type = type;
	}
	public void setValue(int value) {
		this.value = value;
	}
	public boolean hasValue(){
		return (mask_field & __MASK__VALUE)!= 0;
	}
	public boolean hasType(){
		return (mask_field & __MASK__TYPE)!= 0;
	}
	public static final int __MASK__TYPE = 1;
	public static final int __MASK__VALUE = 2;
	public static final int __MASK__ALL = 3;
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
	public void maskField(int fieldMask) {
		// For example, with only maskField(__MASK__VALUE) set, write emits the int 2 and then the
		// four-byte value, eight bytes in all. A reader of that record keeps its earlier type.
		mask_field |= fieldMask;
	}
	@Override
	public void read(DataInputStream dis) throws IOException {
		{
			readMaskInfo(dis);
		}
		if(hasType()){
			type = dis.readByte();
		}
		if(hasValue()){
			value = dis.readInt();
		}
	}
	@Override
	public void write(DataOutputStream dos) throws IOException {
		{
			writeMaskInfo(dos);
		}
		if(hasType()){
			dos.writeByte(type);
		}
		if(hasValue()){
			dos.writeInt(value);
		}
	}
}
