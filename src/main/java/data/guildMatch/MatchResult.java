/*
 * Carries a match outcome (the winning guild's ID and name and an array of JJCBattle records) with
 * a leading int mask that selects which of them are serialized. write emits the mask, then the
 * flagged fields as ID, name, battles. read mirrors that order, so a reader sees a field only if
 * the writer's mask had its bit. Each battle is framed as an unsigned short length plus the bytes
 * from JJCBattle.write.
 */
package data.guildMatch;

import data.activity.JJCBattle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class MatchResult implements IRWStream {

	public static final int	__MASK__WINGUILDID	= 0x1;
	public static final int	__MASK__WINGUILDNAME	= 0x2;
	public static final int	__MASK__BATTLES	= 0x4;
	/**
	 * 0x1 | 0x2 | 0x4 = 0x7, every field.
	 */
	public static final int	__MASK__ALL	= 0x7;


	// (#2)胜者名字
	private String	winGuildName;
	// (#1)胜者id
	private int	winGuildID;
	// (#3)战斗记录
	private JJCBattle[]	battles;
	
	// 字段mask标识
	private int mask_field;
	

	// 提供序列化存储功能
	// -------------------------------------------------------------------
	// 获取字段 #1 的值
	public int getWinGuildID()
	{
		return winGuildID;
	}

	// 获取字段 #3 的值
	public JJCBattle[] getBattles()
	{
		return battles;
	}

	// 获取字段 #2 的值
	public String getWinGuildName()
	{
		return winGuildName;
	}

	// 设置字段胜者名字, 该字段标识为 #2.
	public void setWinGuildName( String _winGuildName )
	{
		this.winGuildName = _winGuildName;
	}

	// 设置字段 #3 的值
	public void setBattles( JJCBattle[] _battles )
	{
		this.battles = _battles;
	}

	// 设置字段胜者id, 该字段标识为 #1.
	public void setWinGuildID( int _winGuildID )
	{
		this.winGuildID = _winGuildID;
	}

	// 判断字段是否有值 #1
	public boolean hasWinGuildID()
	{
		return (mask_field & __MASK__WINGUILDID) != 0;
	}

	// 判断字段是否有值 #2
	public boolean hasWinGuildName()
	{
		return (mask_field & __MASK__WINGUILDNAME) != 0;
	}

	// 判断字段是否有值 #3
	public boolean hasBattles()
	{
		return (mask_field & __MASK__BATTLES) != 0;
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
	
	public void maskField(int fieldMask) {
		mask_field |= fieldMask;
	}

	public void read(DataInputStream dis) throws IOException
	{
		readMaskInfo( dis );
		// 根据mask标识顺序读取字段的值
		if( hasWinGuildID() )
		{
			winGuildID = dis.readInt();
		}
		if( hasWinGuildName() )
		{
			winGuildName = dis.readUTF();
		}
		if( hasBattles() )
		{
			// Cleared before parsing so a zero or negative count leaves battles null rather than a
			// stale array. An empty array written by the other side therefore reads back as null.
			battles = null;
			int uLen=0;
			short us = dis.readShort();
			uLen = us;
			
			if (uLen > 0){
				battles = new JJCBattle[uLen];
				for(int i=0; i<uLen; ++i) {
					int objLen = dis.readUnsignedShort();
					// A zero length is how write marks a null battle, so that slot stays null.
					if (objLen > 0)
					{
						byte[] objDat = new byte[objLen];
						dis.readFully( objDat );
						ByteArrayInputStream byteIn = new ByteArrayInputStream( objDat );
						DataInputStream objDis = new DataInputStream( byteIn );
						battles[i] = null;
						battles[i] = new JJCBattle();
						battles[i].read( objDis );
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
		if( hasWinGuildID() )
		{
			dos.writeInt( winGuildID );
		}
		if( hasWinGuildName() )
		{
			// Null is sent as "", so the reader never sees a null name when this bit is set.
			dos.writeUTF( winGuildName == null ? "" : winGuildName );
		}
		if( hasBattles() )
		{
			int uLen=0;
			if (battles==null) uLen=0;
			else {
					uLen = battles.length;
			}
	
			// Example: two battles, the second null, encode as short 2, then ushort n with n
			// bytes, then ushort 0.
			dos.writeShort( uLen );
			for(int i=0; i<uLen; ++i) {
				if (battles[i]==null)
					dos.writeShort( 0 );
				else
				{				
					ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
					DataOutputStream objDos = new DataOutputStream( byteOut );
				
					battles[i].write( objDos );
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
