/*
 * Models one bracket group (its round index, the MatchGuild fixtures it contains, start and end
 * flags and a start timestamp string) serialized behind an int presence mask. write emits the
 * mask, then the flagged fields in the order index, fixtures, start, end, start time. read must
 * consume them in that same order. GuildMatchs holds an array of these. Each fixture is framed as
 * a length-prefixed MatchGuild block.
 */
package data.guildMatch;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

// 一个小组
public class MatchTable implements IRWStream {

	// 16进8小组
	public static final byte	INDEX_16_8	= 0x3;
	// 4进2小组
	public static final byte	INDEX_4_2	= 0x1;
	// 8进4小组
	public static final byte	INDEX_8_4	= 0x2;
	// 2进1小组
	public static final byte	INDEX_2_1	= 0x0;
	/**
	 * These presence bits are separate from the INDEX_* values. The bits select which fields are
	 * serialized, while INDEX_* are values stored in the index field.
	 */
	public static final int	__MASK__INDEX	= 0x1;
	public static final int	__MASK__MATCHS	= 0x2;
	public static final int	__MASK__START	= 0x4;
	public static final int	__MASK__END	= 0x8;
	public static final int	__MASK__STARTTIME	= 0x10;
	/**
	 * 0x1 | 0x2 | 0x4 | 0x8 | 0x10 = 0x1F.
	 */
	public static final int	__MASK__ALL	= 0x1F;


	// (#3)结束
	private boolean	end;
	// (#2)开始
	private boolean	start;
	// (#1)本组的赛事
	private MatchGuild[]	matchs;
	// (#4)开始比赛时间戳
	private String	startTime;
	// (#0)小组轮次, 取值见 INDEX_* 常量
	private byte	index;
	
	// 字段mask标识
	private int mask_field;
	

	// 提供序列化存储功能
	// -------------------------------------------------------------------
	// 获取字段 #2 的值
	public boolean getStart()
	{
		return start;
	}

	// 获取字段 #1 的值
	public MatchGuild[] getMatchs()
	{
		return matchs;
	}

	// 获取字段 #3 的值
	public boolean getEnd()
	{
		return end;
	}

	// 获取开始比赛时间戳
	public String getStartTime()
	{
		return startTime;
	}

	// 获取字段 #0 的值
	public byte getIndex()
	{
		return index;
	}

	// 设置字段结束, 该字段标识为 #3.
	public void setEnd( boolean _end )
	{
		this.end = _end;
	}

	// 设置开始比赛时间戳
	public void setStartTime( String _startTime )
	{
		this.startTime = _startTime;
	}

	// 设置字段开始, 该字段标识为 #2.
	public void setStart( boolean _start )
	{
		this.start = _start;
	}

	// 设置字段 #0 的值
	public void setIndex( byte _index )
	{
		this.index = _index;
	}

	// 设置字段比赛赛事, 该字段标识为 #1.
	public void setMatchs( MatchGuild[] _matchs )
	{
		this.matchs = _matchs;
	}

	// 判断字段是否有值 #1
	public boolean hasMatchs()
	{
		return (mask_field & __MASK__MATCHS) != 0;
	}

	// 判断字段是否有值 #2
	public boolean hasStart()
	{
		return (mask_field & __MASK__START) != 0;
	}

	// 判断字段是否有值 #0
	public boolean hasIndex()
	{
		return (mask_field & __MASK__INDEX) != 0;
	}

	// 判断字段是否有值 #4
	public boolean hasStartTime()
	{
		return (mask_field & __MASK__STARTTIME) != 0;
	}

	// 判断字段是否有值 #3
	public boolean hasEnd()
	{
		return (mask_field & __MASK__END) != 0;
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
		if( hasIndex() )
		{
			// Read as a signed byte, so the INDEX_* values 0 to 3 come back unchanged.
			index = dis.readByte();
		}
		if( hasMatchs() )
		{
			matchs = null;
			int uLen=0;
			// Signed short count: zero or negative leaves matchs null. A positive n allocates n
			// slots, and a slot stays null where a zero-length block was sent.
			short us = dis.readShort();
			uLen = us;
			
			if (uLen > 0){
				matchs = new MatchGuild[uLen];
				for(int i=0; i<uLen; ++i) {
					int objLen = dis.readUnsignedShort();
					if (objLen > 0)
					{
						byte[] objDat = new byte[objLen];
						// Each fixture is parsed from its own buffer of exactly objLen bytes, so a
						// nested reader cannot run into the start and end flags that follow.
						dis.readFully( objDat );
						ByteArrayInputStream byteIn = new ByteArrayInputStream( objDat );
						DataInputStream objDis = new DataInputStream( byteIn );
						matchs[i] = null;
						matchs[i] = new MatchGuild();
						matchs[i].read( objDis );
						objDis.close();
						byteIn.close();
					}
				}
			}
		}
		if( hasStart() )
		{
			// Each flag is a single byte, and readBoolean treats any nonzero byte as true.
			start = dis.readBoolean();
		}
		if( hasEnd() )
		{
			end = dis.readBoolean();
		}
		if( hasStartTime() )
		{
			startTime = dis.readUTF();
		}
	}

	public void write(DataOutputStream dos) throws IOException
	{
		writeMaskInfo( dos );
		// 根据mask标识顺序写入字段的值
		if( hasIndex() )
		{
			dos.writeByte( index );
		}
		if( hasMatchs() )
		{
			int uLen=0;
			if (matchs==null) uLen=0;
			else {
					uLen = matchs.length;
			}
	
			dos.writeShort( uLen );
			for(int i=0; i<uLen; ++i) {
				if (matchs[i]==null)
					dos.writeShort( 0 );
				else
				{				
					ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
					DataOutputStream objDos = new DataOutputStream( byteOut );
				
					matchs[i].write( objDos );
					byte[] objDat = byteOut.toByteArray();
					objDos.close();
					byteOut.close();
				
					dos.writeShort( objDat.length );
					dos.write( objDat );	
				}
			}
		}
		if( hasStart() )
		{
			dos.writeBoolean( start );
		}
		if( hasEnd() )
		{
			dos.writeBoolean( end );
		}
		if( hasStartTime() )
		{
			// A null timestamp is written as "", so it reads back as an empty string, not null.
			// The text is stored as is, with no parsing here.
			dos.writeUTF( startTime == null ? "" : startTime );
		}
	}
	
}
