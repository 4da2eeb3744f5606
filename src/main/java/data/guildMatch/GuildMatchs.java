/*
 * Holds one match round (an ID, a description and an array of MatchTable groups) and serializes it
 * behind an int presence mask. Callers fill values with the setters, then flag the fields to send
 * with maskField or __MASK__ALL. write emits the mask and then only the flagged fields, in bit
 * order. read loads the mask from the stream first and consumes the same fields in the same order.
 * Each MatchTable is framed as its own length-prefixed block produced by MatchTable.write.
 */
package data.guildMatch;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

// 比赛轮
public class GuildMatchs implements IRWStream {

	public static final int	__MASK__MATCHID	= 0x1;
	public static final int	__MASK__MATCHDESCRIBE	= 0x2;
	public static final int	__MASK__TABLES	= 0x4;
	/**
	 * Union of the three field bits: 0x1 | 0x2 | 0x4 = 0x7.
	 */
	public static final int	__MASK__ALL	= 0x7;


	// (#0)比赛ID
	private int	matchID;
	// (#1)比赛描述
	private String	matchDescribe;
	// (#2)比赛小组
	private MatchTable[]	tables;
	
	// 字段mask标识
	private int mask_field;
	

	// 提供序列化存储功能
	// -------------------------------------------------------------------
	// 获取字段 #0 的值
	public int getMatchID()
	{
		return matchID;
	}

	// 获取字段 #2 的值
	public MatchTable[] getTables()
	{
		return tables;
	}

	// 获取字段 #1 的值
	public String getMatchDescribe()
	{
		return matchDescribe;
	}

	// 设置字段比赛描述, 该字段标识为 #1.
	public void setMatchDescribe( String _matchDescribe )
	{
		this.matchDescribe = _matchDescribe;
	}

	// 设置字段组, 该字段标识为 #2.
	public void setTables( MatchTable[] _tables )
	{
		this.tables = _tables;
	}

	// 设置字段比赛ID, 该字段标识为 #0.
	public void setMatchID( int _matchID )
	{
		this.matchID = _matchID;
	}

	// 判断字段是否有值 #0
	public boolean hasMatchID()
	{
		return (mask_field & __MASK__MATCHID) != 0;
	}

	// 判断字段是否有值 #1
	public boolean hasMatchDescribe()
	{
		return (mask_field & __MASK__MATCHDESCRIBE) != 0;
	}

	// 判断字段是否有值 #2
	public boolean hasTables()
	{
		return (mask_field & __MASK__TABLES) != 0;
	}

	private void readMaskInfo(DataInputStream dis) throws IOException {
		mask_field = dis.readInt();
	}

	private void writeMaskInfo(DataOutputStream dos) throws IOException {
		dos.writeInt( mask_field );
	}
	
	public void maskReset() {
		mask_field = 0;
	}
	
	/**
	 * Setters never touch the mask, so a value set without its bit here is left out of write. Bits
	 * only accumulate until maskReset.
	 */
	public void maskField(int fieldMask) {
		mask_field |= fieldMask;
	}

	public void read(DataInputStream dis) throws IOException
	{
		readMaskInfo( dis );
		// 根据mask标识顺序读取字段的值
		if( hasMatchID() )
		{
			matchID = dis.readInt();
		}
		if( hasMatchDescribe() )
		{
			matchDescribe = dis.readUTF();
		}
		if( hasTables() )
		{
			// Layout is a signed short count, then for each element an unsigned short byte length
			// and that many bytes, where a zero length marks a null slot. A count of zero or below
			// leaves tables null, so an empty array round-trips as null.
			tables = null;
			int uLen=0;
			short us = dis.readShort();
			uLen = us;
			
			if (uLen > 0){
				tables = new MatchTable[uLen];
				for(int i=0; i<uLen; ++i) {
					int objLen = dis.readUnsignedShort();
					if (objLen > 0)
					{
						byte[] objDat = new byte[objLen];
						dis.readFully( objDat );
						ByteArrayInputStream byteIn = new ByteArrayInputStream( objDat );
						DataInputStream objDis = new DataInputStream( byteIn );
						tables[i] = null;
						tables[i] = new MatchTable();
						tables[i].read( objDis );
						objDis.close();
						byteIn.close();
					}
				}
			}
		}
	}

	public void write(DataOutputStream dos) throws IOException
	{
		writeMaskInfo( dos );
		// 根据mask标识顺序写入字段的值
		if( hasMatchID() )
		{
			dos.writeInt( matchID );
		}
		if( hasMatchDescribe() )
		{
			dos.writeUTF( matchDescribe == null ? "" : matchDescribe );
		}
		if( hasTables() )
		{
			int uLen=0;
			if (tables==null) uLen=0;
			else {
					uLen = tables.length;
			}
	
			// Example: mask 0x5, matchID 3 and one table whose own encoding is 9 bytes. This
			// writes int 5, int 3, short 1, ushort 9 and the 9 bytes, 21 bytes in all.
			dos.writeShort( uLen );
			for(int i=0; i<uLen; ++i) {
				if (tables[i]==null)
					dos.writeShort( 0 );
				else
				{				
					ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
					DataOutputStream objDos = new DataOutputStream( byteOut );
				
					tables[i].write( objDos );
					byte[] objDat = byteOut.toByteArray();
					objDos.close();
					byteOut.close();
				
					dos.writeShort( objDat.length );
					dos.write( objDat );	
				}
			}
		}
	}
	
}
