/*
 * Describes one guild entered in a match (ID, name, participating GameActor list, master name and
 * level) and serializes it under an int presence mask. write emits the mask and then the flagged
 * fields in ascending bit order: ID, name, actors, master name, level. read consumes them in
 * exactly that order after loading the mask, so the two methods must change together. Each actor
 * is encoded by GameActor.write into its own length-prefixed block. MatchGuild embeds two of these
 * as the home and away sides.
 */
package data.guildMatch;

import data.actor.GameActor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class JoinGuild implements IRWStream {

	public static final int	__MASK__GUILDID	= 0x1;
	public static final int	__MASK__GUILDNAME	= 0x2;
	public static final int	__MASK__JOINACTORS	= 0x4;
	public static final int	__MASK__MASTERNAME	= 0x8;
	public static final int	__MASK__LEVEL	= 0x10;
	/**
	 * All five bits combined: 0x1 | 0x2 | 0x4 | 0x8 | 0x10 = 0x1F.
	 */
	public static final int	__MASK__ALL	= 0x1F;

	// (#3)参赛队员
	private GameActor[]	joinActors;
	// (#1)公会名字
	private String	guildName;
	// (#4)会长人名
	private String	masterName;
	// (#0)公会id
	private int	guildID;
	// (#5)公会等级
	private byte	level;
	
	// 字段mask标识
	private int mask_field;
	

	// 提供序列化存储功能
	// -------------------------------------------------------------------
	// 获取字段 #3 的值
	public GameActor[] getJoinActors()
	{
		return joinActors;
	}

	// 获取字段 #1 的值
	public String getGuildName()
	{
		return guildName;
	}
	// 获取会长人名
	public String getMasterName()
	{
		return masterName;
	}


	// 获取公会等级
	public byte getLevel()
	{
		return level;
	}

	// 获取字段 #0 的值
	public int getGuildID()
	{
		return guildID;
	}

	// 设置字段 #MasterName 的值
	public void setMasterName(String _masterName)
	{
		this.masterName = _masterName;
	}

	// 设置公会等级
	public void setLevel( byte _level )
	{
		this.level = _level;
	}

	// 设置字段参赛队员, 该字段标识为 #3.
	public void setJoinActors( GameActor[] _joinActors )
	{
		this.joinActors = _joinActors;
	}

	// 设置字段公会ID, 该字段标识为 #0.
	public void setGuildID( int _guildID )
	{
		this.guildID = _guildID;
	}

	// 设置字段公会名字, 该字段标识为 #1.
	public void setGuildName( String _guildName )
	{
		this.guildName = _guildName;
	}

	// 判断字段是否有值 #1
	public boolean hasGuildName()
	{
		return (mask_field & __MASK__GUILDNAME) != 0;
	}

	// 判断字段是否有值 #3
	public boolean hasJoinActors()
	{
		return (mask_field & __MASK__JOINACTORS) != 0;
	}

	// 判断字段是否有值 #0
	public boolean hasGuildID()
	{
		return (mask_field & __MASK__GUILDID) != 0;
	}

	// 判断字段是否有值 #5
	public boolean hasLevel()
	{
		return (mask_field & __MASK__LEVEL) != 0;
	}

	// 判断字段是否有值 #4
	public boolean hasMasterName()
	{
		return (mask_field & __MASK__MASTERNAME) != 0;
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

	/**
	 * Fields whose bit is clear are not touched, so reading into a reused instance keeps their
	 * earlier values.
	 */
	public void read(DataInputStream dis) throws IOException
	{
		readMaskInfo( dis );
		// 根据mask标识顺序读取字段的值
		if( hasGuildID() )
		{
			guildID = dis.readInt();
		}
		if( hasGuildName() )
		{
			guildName = dis.readUTF();
		}
		if( hasJoinActors() )
		{
			joinActors = null;
			int uLen=0;
			// The count is read as a signed short, so a count written above 32767 comes back
			// negative and the array stays null. Counts must stay within 0..32767 to round-trip.
			short us = dis.readShort();
			uLen = us;
			
			if (uLen > 0){
				joinActors = new GameActor[uLen];
				for(int i=0; i<uLen; ++i) {
					int objLen = dis.readUnsignedShort();
					if (objLen > 0)
					{
						byte[] objDat = new byte[objLen];
						// Each actor is parsed from a buffer of exactly objLen bytes, so the outer
						// stream stays aligned even if GameActor.read consumes fewer bytes.
						dis.readFully( objDat );
						ByteArrayInputStream byteIn = new ByteArrayInputStream( objDat );
						DataInputStream objDis = new DataInputStream( byteIn );
						joinActors[i] = null;
						joinActors[i] = new GameActor();
						joinActors[i].read( objDis );
						objDis.close();
						byteIn.close();
					}
				}
			}
		}
		if( hasMasterName() )
		{
			masterName = dis.readUTF();
		}
		if( hasLevel() )
		{
			level = dis.readByte();
		}
	}

	public void write(DataOutputStream dos) throws IOException
	{
		writeMaskInfo( dos );
		// 根据mask标识顺序写入字段的值
		if( hasGuildID() )
		{
			dos.writeInt( guildID );
		}
		if( hasGuildName() )
		{
			// A null name is sent as an empty string, so after a round trip it reads back as ""
			// rather than null.
			dos.writeUTF( guildName == null ? "" : guildName );
		}
		if( hasJoinActors() )
		{
			int uLen=0;
			if (joinActors==null) uLen=0;
			else {
					uLen = joinActors.length;
			}
	
			dos.writeShort( uLen );
			for(int i=0; i<uLen; ++i) {
				if (joinActors[i]==null)
					dos.writeShort( 0 );
				else
				{				
					ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
					DataOutputStream objDos = new DataOutputStream( byteOut );
				
					joinActors[i].write( objDos );
					byte[] objDat = byteOut.toByteArray();
					objDos.close();
					byteOut.close();
				
					// The block length is written as a short and read back unsigned, so one
					// actor's encoding must fit in 65535 bytes.
					dos.writeShort( objDat.length );
					dos.write( objDat );	
				}
			}
		}
		if( hasMasterName() )
		{
			dos.writeUTF( masterName == null ? "" : masterName );
		}
		if( hasLevel() )
		{
			// writeByte keeps the low 8 bits and readByte returns them signed, so level
			// round-trips for any byte value.
			dos.writeByte( level );
		}
	}
	
}
