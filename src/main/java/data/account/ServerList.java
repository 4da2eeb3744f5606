/*
 * Carries a list of servers as parallel arrays (id, name, status byte, network and WAP address,
 * player level, player profession) plus one announcement string, and serializes it through the
 * IRWStream read/write pair. An int bitmask chosen with maskField and maskReset is written first
 * and decides which parts follow; read loads that mask and restores only the flagged parts. Each
 * array goes on the wire as a short count followed by its elements. getSevName and getSevAdd find
 * a server by id and use its position to index the other arrays.
 */
package data.account;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/*

服务器根数列表

*/
public
class
ServerList
implements
IRWStream
{

///////////////////////////////////////
// MaskField
///////////////////////////////////////
public static final
int
	__MASK__ID
	=
	1,
	
	__MASK__NAME
	=
	1 << 1,
	
	__MASK__STAT
	=
	1 << 2,
	
	__MASK__NETADDR
	=
	1 << 3,
	
	__MASK__WAPADDR
	=
	1 << 4,
	
	__MASK__PLAYERLEVELS
	=
	1 << 5,
	
	__MASK__PLAYERPROFS
	=
	1 << 6,
	
	__MASK__ANNOUNCEMENT
	=
	1 << 7;
	
	

/**
 * All eight bits, 0xFF (255); passing it to maskField makes write emit every part.
 */
public static final
int
	__MASK__ALL
	=
	__MASK__ID
	|
	__MASK__NAME
	|
	__MASK__STAT
	|
	__MASK__NETADDR
	|
	__MASK__WAPADDR
	|
	__MASK__PLAYERLEVELS
	|
	__MASK__PLAYERPROFS
	|
	__MASK__ANNOUNCEMENT;
	
///////////////////////////////////////
// MaskField
///////////////////////////////////////
/*
服务器分区号
*/
private
int[] id=null;

/*
服务器名称
*/
private
String[]
	name=null;

/*
服务器状态
*/
private
byte[]
	stat=null;

/**
 * These status constants share values across groups: ST_IDLE and ST_NEW are both 0, and ST_BUSY
 * and ST_SUGGESTION are both 1.
 */
public static final
byte
	ST_IDLE
	=
	0,
	
	ST_BUSY
	=
	0b1;

public static final
byte
	ST_NEW
	=
	0,
	
	ST_SUGGESTION
	=
	0b1;

public static final
byte
	ST_FULL
	=
	0b10;

public static final
byte
	ST_MAINTAIN
	=
	0b11;

public static final
int[]
	ST_COLOR
	=
	{
		0xffffffff,
		0xff22AC38,
		0xff00AEEF,
		0xffff00ff,
		0xffffF200,
	};

/*
服务器网络地址
*/
private
String[]
	netAddr=null;

/*
服务器WAP访问地址
*/
private
String[]
	wapAddr;

/*
当前可操作角色等级
*/
private
short[]
	playerLevels=null;

/*
当前可操作角色职业
*/
private
byte[] playerProfs=null;

/*
服务器公告
*/
private
String
	announcement;


///////////////////////////////////////
// Method
///////////////////////////////////////

public String[] getNetAddr(){ return netAddr;}
public byte[] getStat(){ return stat;}
public String[] getWapAddr(){ return wapAddr;}
public String getAnnouncement(){ return announcement;}
public short[] getPlayerLevels(){ return playerLevels;}

public int[] getId() {
	return id;
}

public String[] getName() {
	return name;
}

public byte[] getPlayerProfs() {
	return playerProfs;
}

public void setAnnouncement(String announcement) {
	this.announcement = announcement;
}

public void setPlayerLevels(short[] playerLevels) {
	this.playerLevels = playerLevels;
}

public void setPlayerProfs(byte[] playerProfs) {
	this.playerProfs = playerProfs;
}

public void setWapAddr(String[] wapAddr) {
	this.wapAddr = wapAddr;
}

public void setStat(byte[] stat) {
	this.stat = stat;
}

public void setId(int[] sid) {
	this.id = sid;
}

public void setName(String[] name) {
	this.name = name;
}

public void setNetAddr(String[] netAddr) {
	this.netAddr = netAddr;
}

/**
 * Each has* check tests one bit of mask_field, so it tells whether the part is selected for the
 * wire, not whether the array is non-null.
 */
public boolean hasNetAddr()
{ return	
	( this.mask_field
	&
	__MASK__NETADDR )
	!=
	0;
}

public
boolean
hasWapAddr()
{ return	
	( this.mask_field
	&
	__MASK__WAPADDR )
	!=
	0;
}

public
boolean
hasPlayerProfs()
{ return	
	( this.mask_field
	&
	__MASK__PLAYERPROFS )
	!=
	0;
}

public
boolean
hasPlayerLevels()
{ return	
	( this.mask_field
	&
	__MASK__PLAYERLEVELS )
	!=
	0;
}

public
boolean
hasStat()
{ return	
	( this.mask_field
	&
	__MASK__STAT )
	!=
	0;
}

public
boolean
hasAnnouncement()
{
	return	
		( this.mask_field
		&
		__MASK__ANNOUNCEMENT )
		!=
		0;
}

public
boolean
hasId()
{ return	
	( this.mask_field
	&
	__MASK__ID )
	!=
	0;
}

public
boolean
hasName()
{ return	
	( this.mask_field
	&
	__MASK__NAME )
	!=
	0;
}


///////////////////////////////////////
// MaskInfo
///////////////////////////////////////

private
int
	mask_field;

private
void
readMaskInfo(
	DataInputStream
		dis )
throws
IOException
{
	this.mask_field
	=
	dis.readInt();
	
}

private
void
writeMaskInfo(
	DataOutputStream
		dos )
throws
IOException
{
	dos.writeInt(
		this.mask_field );
	
}

/**
 * Clears every bit, so a following write emits only the mask integer 0.
 */
public
void
maskReset()
{
	this.mask_field
	=
	0;

}

/**
 * Only ORs bits in; maskField(__MASK__ID | __MASK__NAME) sets 1 | 2 = 3, and earlier bits stay
 * set.
 */
public
void
maskField(
	final
	int
		this_field_mask )
{
	this.mask_field
	|=
	this_field_mask;

}


//--------------------------------------------------
public void read ( 

DataInputStream dis
) throws IOException

{
// The mask is read first; parts whose bit is clear keep their previous contents.
readMaskInfo(dis);

if ( hasId()  )
{
	// The field is cleared before the count is read, so a count of zero, or a negative one since
	// readShort is signed, leaves it null; an empty array sent by write therefore reads back as
	// null, not as a zero-length array.
	id=null;
	int s_nwLen
		=
		dis.readShort();
		
	if(s_nwLen>0)
	{
		id=new int[s_nwLen];

		for(int i=0;i<s_nwLen;++i)
		{
			id[i]=dis.readInt();
		}
	}
}

if ( hasName()  )
{
	name=null;
	int s_nwLen
		=
		dis.readShort();
		
	if(s_nwLen>0)
	{
		name=new String[s_nwLen];

		for(int i=0;i<s_nwLen;++i)
		{
			name[i]=dis.readUTF();
		}
	}
}

if ( hasStat()  )
{
	stat=null;
	int s_nwLen
		=
		dis.readShort();
		
	if(s_nwLen>0)
	{
		stat=new byte[s_nwLen];

		for(int i=0;i<s_nwLen;++i)
		{
			stat[i]=dis.readByte();
		}
	}
}

if ( hasNetAddr()  )
{
	netAddr=null;
	int s_nwLen
		=
		dis.readShort();
		
	if(s_nwLen>0)
	{
		netAddr=new String[s_nwLen];

		for(int i=0;i<s_nwLen;++i)
		{
			netAddr[i]=dis.readUTF();
		}
	}
}

if ( hasWapAddr()  )
{
	wapAddr=null;
	int s_nwLen
		=
		dis.readShort();
		
	if(s_nwLen>0)
	{
		wapAddr=new String[s_nwLen];

		for(int i=0;i<s_nwLen;++i)
		{
			wapAddr[i]=dis.readUTF();
		}
	}
}

if ( hasPlayerLevels()  )
{
	playerLevels=null;
	int s_nwLen
		=
		dis.readShort();
		
	if(s_nwLen>0)
	{
		playerLevels=new short[s_nwLen];

		for(int i=0;i<s_nwLen;++i)
		{
			playerLevels[i]=dis.readShort();
		}
	}
}

if ( hasPlayerProfs()  )
{
	playerProfs=null;
	int s_nwLen
		=
		dis.readShort();
		
	if(s_nwLen>0)
	{
		playerProfs=new byte[s_nwLen];

		for(int i=0;i<s_nwLen;++i)
		{
			playerProfs[i]=dis.readByte();
		}
	}
}

if ( hasAnnouncement()  )
{
	// Read with no count prefix because the UTF encoding carries its own length.
	announcement=dis.readUTF();
}

}

//--------------------------------------------------
public void write ( 

DataOutputStream dos
) throws IOException

{
// Writes the mask, then each flagged part in the same order read consumes them.
writeMaskInfo(dos);

if ( hasId() )
{
	// A null array is sent as count 0; id = {3, 7} writes the short 2, then the ints 3 and 7.
	int
		s_nwLen
		=
		id==null
		?
		0
		:
		id.length;
	
	// Only the low 16 bits of the count are sent, and read takes them back as a signed short, so
	// the count must stay within 0..32767 to round-trip.
	dos.writeShort(s_nwLen);
	
	for(int i=0;i<s_nwLen;++i)
	{
		dos.writeInt( id[i]);
	}
}

if ( hasName() )
{
	int
		s_nwLen
		=
		name==null
		?
		0
		:
		name.length;
	
	dos.writeShort(s_nwLen);
	
	for(int i=0;i<s_nwLen;++i)
	{
		// Null elements are written as empty strings, so the count still matches the number of
		// entries that follow.
		dos.writeUTF(

		name[i] == null ?
			""
			:
			name[i]);
	}
}

if ( hasStat() )
{
	int
		s_nwLen
		=
		stat==null
		?
		0
		:
		stat.length;
	
	dos.writeShort(s_nwLen);
	
	for(int i=0;i<s_nwLen;++i)
	{
		dos.writeByte( stat[i]);
	}
}

if ( hasNetAddr() )
{
	int
		s_nwLen
		=
		netAddr==null
		?
		0
		:
		netAddr.length;
	
	dos.writeShort(s_nwLen);
	
	for(int i=0;i<s_nwLen;++i)
	{
		dos.writeUTF(

		netAddr[i] == null ?
			""
			:
			netAddr[i]);
	}
}

if ( hasWapAddr() )
{
	int
		s_nwLen
		=
		wapAddr==null
		?
		0
		:
		wapAddr.length;
	
	dos.writeShort(s_nwLen);
	
	for(int i=0;i<s_nwLen;++i)
	{
		dos.writeUTF(

		wapAddr[i] == null ?
			""
			:
			wapAddr[i]);
	}
}

if ( hasPlayerLevels() )
{
	int
		s_nwLen
		=
		playerLevels==null
		?
		0
		:
		playerLevels.length;
	
	dos.writeShort(s_nwLen);
	
	for(int i=0;i<s_nwLen;++i)
	{
		dos.writeShort( playerLevels[i]);
	}
}

if ( hasPlayerProfs() )
{
	int
		s_nwLen
		=
		playerProfs==null
		?
		0
		:
		playerProfs.length;
	
	dos.writeShort(s_nwLen);
	
	for(int i=0;i<s_nwLen;++i)
	{
		dos.writeByte( playerProfs[i]);
	}
}

if ( hasAnnouncement() )
{
dos.writeUTF ( 

announcement == null ?
	""
	:
	announcement );
}


}

//--------------------------------------------------

public String getSevName(int sevID) {
	
	// Scans id for the first match and returns the name at the same index, which depends on id and
	// name being parallel arrays with name at least as long as id.
	for( int i = 0; i < this.id.length; i++ ){
		
		if( sevID ==  this.id[ i ] ){
			
			return this.name[ i ];
		}
	}
	
	// When no id matches, a fixed placeholder string is returned instead of null.
	return "\u7A7A";
}

public int getSevAdd(int sevID) {
	
	// Returns the index of the first matching id, which can be used with name, stat and the
	// address arrays; returns -1 when no entry matches.
	for( int i = 0; i < this.id.length; i++ ){
	
		if( sevID ==  this.id[ i ] ){
			
			return i;
		}
	}
	
	return -1;
}

//--------------------------------------------------
}
