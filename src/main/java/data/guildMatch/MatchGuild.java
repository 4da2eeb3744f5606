/*
 * Represents one fixture between a home and an away JoinGuild plus its MatchResult, serialized
 * behind an int presence mask. Each field here is a single nested object. write runs that object's
 * own write into a temporary buffer, then emits an unsigned short length followed by those bytes.
 * read slices that many bytes off and hands them to a fresh instance. Fields go out and come back
 * in bit order: home, away, result. Nested objects carry their own masks, which must be set
 * separately.
 */
package data.guildMatch;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

// 一场赛事
public class MatchGuild implements IRWStream {

	public static final int	__MASK__HOMEGUILD	= 0x1;
	public static final int	__MASK__BEAWAYGUILD	= 0x2;
	public static final int	__MASK__RESULT	= 0x4;
	/**
	 * Combination of all three field bits, 0x7.
	 */
	public static final int	__MASK__ALL	= 0x7;


	// (#2)比赛结果
	private MatchResult	result;
	// (#1)客场公会
	private JoinGuild	beAwayGuild;
	// (#0)主场公会
	private JoinGuild	homeGuild;
	
	// 字段mask标识
	private int mask_field;
	

	// 提供序列化存储功能
	// -------------------------------------------------------------------
	// 获取字段 #0 的值
	public JoinGuild getHomeGuild()
	{
		return homeGuild;
	}

	// 获取字段 #2 的值
	public MatchResult getResult()
	{
		return result;
	}

	// 获取字段 #1 的值
	public JoinGuild getBeAwayGuild()
	{
		return beAwayGuild;
	}

	// 设置字段 #1 的值
	public void setBeAwayGuild( JoinGuild _beAwayGuild )
	{
		this.beAwayGuild = _beAwayGuild;
	}

	// 设置字段比赛结果, 该字段标识为 #2.
	public void setResult( MatchResult _result )
	{
		this.result = _result;
	}

	// 设置字段主场公会, 该字段标识为 #0.
	public void setHomeGuild( JoinGuild _homeGuild )
	{
		this.homeGuild = _homeGuild;
	}

	// 判断字段是否有值 #0
	public boolean hasHomeGuild()
	{
		return (mask_field & __MASK__HOMEGUILD) != 0;
	}

	// 判断字段是否有值 #1
	public boolean hasBeAwayGuild()
	{
		return (mask_field & __MASK__BEAWAYGUILD) != 0;
	}

	// 判断字段是否有值 #2
	public boolean hasResult()
	{
		return (mask_field & __MASK__RESULT) != 0;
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
		if( hasHomeGuild() )
		{
			// A length of 0 is what write emits for a null guild. In that case no instance is
			// created and homeGuild keeps whatever it held before this read.
			int objLen = dis.readUnsignedShort();
			if (objLen > 0)
			{
				byte[] objDat = new byte[objLen];
				dis.readFully( objDat );
				// Parsing from a copy of exactly objLen bytes keeps the outer stream positioned at
				// the next field, even if JoinGuild.read stops early.
				ByteArrayInputStream byteIn = new ByteArrayInputStream( objDat );
				DataInputStream objDis = new DataInputStream( byteIn );
				homeGuild = null;
				homeGuild = new JoinGuild();
				homeGuild.read( objDis );
				objDis.close();
				byteIn.close();
			}
		}
		if( hasBeAwayGuild() )
		{
			int objLen = dis.readUnsignedShort();
			if (objLen > 0)
			{
				byte[] objDat = new byte[objLen];
				dis.readFully( objDat );
				ByteArrayInputStream byteIn = new ByteArrayInputStream( objDat );
				DataInputStream objDis = new DataInputStream( byteIn );
				beAwayGuild = null;
				beAwayGuild = new JoinGuild();
				beAwayGuild.read( objDis );
				objDis.close();
				byteIn.close();
			}
		}
		if( hasResult() )
		{
			// Same length-prefixed framing as the two guilds. The result block is read last
			// because write emits it last.
			int objLen = dis.readUnsignedShort();
			if (objLen > 0)
			{
				byte[] objDat = new byte[objLen];
				dis.readFully( objDat );
				ByteArrayInputStream byteIn = new ByteArrayInputStream( objDat );
				DataInputStream objDis = new DataInputStream( byteIn );
				result = null;
				result = new MatchResult();
				result.read( objDis );
				objDis.close();
				byteIn.close();
			}
		}
	}

	public void write(DataOutputStream dos) throws IOException
	{
		writeMaskInfo( dos );
		// 根据mask标识顺序写入字段的值
		if( hasHomeGuild() )
		{
			// A flagged but null field still writes a zero length, so the reader's framing stays
			// in step.
			if (homeGuild==null)
				dos.writeShort( 0 );
			else
			{				
				ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
				DataOutputStream objDos = new DataOutputStream( byteOut );
			
				homeGuild.write( objDos );
				byte[] objDat = byteOut.toByteArray();
				objDos.close();
				byteOut.close();
			
				// Example: a home guild whose encoding is 37 bytes yields ushort 37 and then the
				// 37 bytes. An encoding over 65535 bytes would not fit the length prefix.
				dos.writeShort( objDat.length );
				dos.write( objDat );	
			}
		}
		if( hasBeAwayGuild() )
		{
			if (beAwayGuild==null)
				dos.writeShort( 0 );
			else
			{				
				ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
				DataOutputStream objDos = new DataOutputStream( byteOut );
			
				beAwayGuild.write( objDos );
				byte[] objDat = byteOut.toByteArray();
				objDos.close();
				byteOut.close();
			
				dos.writeShort( objDat.length );
				dos.write( objDat );	
			}
		}
		if( hasResult() )
		{
			if (result==null)
				dos.writeShort( 0 );
			else
			{				
				ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
				DataOutputStream objDos = new DataOutputStream( byteOut );
			
				result.write( objDos );
				byte[] objDat = byteOut.toByteArray();
				objDos.close();
				byteOut.close();
			
				dos.writeShort( objDat.length );
				dos.write( objDat );	
			}
		}
	}
	
}
