/*
 * Holds one account's login details and serializes them through the IRWStream read/write pair. The
 * details are the account name, password, numeric ids, key, device string, server ids and channel
 * code. An int bitmask in mask_field decides which fields go on the wire: bits are set with
 * maskField or cleared with maskReset before write, and read first loads the mask from the stream
 * and then reads only the flagged fields. Both methods visit fields in the same fixed order, so
 * the mask integer is followed by the selected values in bit order. playerAccount hands out one
 * lazily created shared instance.
 */
package data.account;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/*

帐户系统序列数据

*/
public
class
AccountData
implements
IRWStream
{

///////////////////////////////////////
// MaskField
///////////////////////////////////////
public static final
int
	__MASK__ACCOUNT
	=
	1,
	
	__MASK__PASSWORD
	=
	1 << 1,
	
	__MASK__USERID
	=
	1 << 2,
	
	__MASK__PHONENUM
	=
	1 << 3,
	
	__MASK__ACCOUNTID
	=
	1 << 4,
	
	__MASK__KEY
	=
	1 << 5,
	
	__MASK__IMEI
	=
	1 << 6,
	
	__MASK__SELECTEDSERVERID 
	=
	1 << 7,
	
	__MASK__LASTLOGINSERVERID
	=
	1 << 8,
	
	__MASK__SPID
	=
	1 << 9;
	
/**
 * Union of all ten bits, 0x3FF (1023); passing it to maskField makes write emit every field.
 */
public static final
int
	__MASK__ALL
	=
	__MASK__ACCOUNT
	|
	__MASK__PASSWORD
	|
	__MASK__USERID
	|
	__MASK__PHONENUM
	|
	__MASK__ACCOUNTID
	|
	__MASK__KEY
	|
	__MASK__IMEI
	|
	__MASK__SELECTEDSERVERID
	|
	__MASK__LASTLOGINSERVERID
	|
	__MASK__SPID;

///////////////////////////////////////
// MaskField
///////////////////////////////////////

/*
用户帐号
*/
private
String
	account;

/*
用户帐号密码
*/
private
String
	password;


/*
用户 id
*/
private
int
	UserID;

/*
手机号码
*/
private
String
	phoneNum;
	
/*
帐号id
*/
private
int
	accountId;

/*
登陆密钥
*/
private
String
	key;

/*
手机界报上行参数 （用于登 陆）
*/
private
String
	imei;

/*
最后选择的服务器ID
*/
private
int
	selectedServerId;
	
/*
最后登陆的服务器ID
*/
private
int
	lastLoginServerId;

/*
渠道商运营商编号
*/
private
String
	spID;
	
public
int
getSelectedServerId()
{ return
	this.selectedServerId;
}
public String getKey()
{ return
	key;
}
public String getPhoneNum()
{ return
	phoneNum;
}
public String getImei() 
{ return
	imei;
}
public int getAccountId() 
{ return
	accountId;
}
public int getLastLoginServerId()
{ return
	lastLoginServerId;
}

public
int
getUserID()
{ return
	this.UserID;
}

public
String
getSpID()
{ return
	this.spID;
}

public
String
getAccount()
{ return
	this.account;
}

public
String
getPassword()
{ return
	this.password;
}


public
void
setSpID( String id )
{
	this.spID
	=
	id;

}

public void setLastLoginServerId(int lastLoginServerId)
{
	this.lastLoginServerId = lastLoginServerId;
}

public void setImei(String imei) 
{
	this.imei = imei;
}

public void setKey(String key)
{
	this.key = key;
}

public
void
setPassword(String password)
{
	this.password = password;
}

public
void
setAccount(String account)
{
	this.account = account;
}

public void setSelectedServerId(int selectedServerId)
{
	this.selectedServerId = selectedServerId;
}

public void setAccountId(int accountId) 
{
	this.accountId = accountId;
}

public
void
setUserID( int userID )
{
	this.UserID = userID;
}

public void setPhoneNum(String phoneNum) 
{
	this.phoneNum = phoneNum;
}

/**
 * Each has* check tests a single bit of mask_field, so it reports whether the field is selected
 * for the wire, not whether it holds a value; a field set through its setter but left unmasked is
 * skipped by write.
 */
public
boolean
hasAccountId()
{
	return	
		( this.mask_field
		&
		__MASK__ACCOUNTID )
		!=
		0;
}

public
boolean
hasKey()
{
	return	
		( this.mask_field
		&
		__MASK__KEY )
		!=
		0;
}
public
boolean
hasImei()
{
	return	
		( this.mask_field
		&
		__MASK__IMEI )
		!=
		0;
}
public
boolean
hasLastLoginServerId()
{
	return	
		( this.mask_field
		&
		__MASK__LASTLOGINSERVERID )
		!=
		0;
}

public
boolean
hasSelectedServerId()
{
	return	
		( this.mask_field
		&
		__MASK__SELECTEDSERVERID )
		!=
		0;
}

public
boolean
hasPhoneNum()
{
	return	
		( this.mask_field
		&
		__MASK__PHONENUM )
		!=
		0;
}

public
boolean
hasAccount()
{
	return	
		( this.mask_field
		&
		__MASK__ACCOUNT )
		!=
		0;
}

public
boolean
hasSpID()
{
	return	
		( this.mask_field
		&
		__MASK__SPID )
		!=
		0;
}

public
boolean
hasUserID()
{
	return	
		( this.mask_field
		&
		__MASK__USERID )
		!=
		0;
}

public
boolean
hasPassword()
{
	return	
		( this.mask_field
		&
		__MASK__PASSWORD )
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
 * Only ORs bits in and never clears them; maskField(__MASK__ACCOUNT) then maskField(__MASK__KEY)
 * leaves 1 | 32 = 33.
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

// The mask must be read first because every later read depends on it; fields whose bit is clear
// keep whatever value this object already held.
readMaskInfo(dis);

if ( hasAccount()  )
{
account = dis.readUTF() ;
}

if ( hasPassword()  )
{
password = dis.readUTF() ;
}

if ( hasUserID()  )
{
UserID = dis.readInt() ;
}

if ( hasPhoneNum()  )
{
phoneNum = dis.readUTF() ;
}

if ( hasAccountId()  )
{
accountId = dis.readInt() ;
}

if ( hasKey()  )
{
key = dis.readUTF() ;
}

if ( hasImei()  )
{
imei = dis.readUTF() ;
}

if ( hasSelectedServerId()  )
{
selectedServerId = dis.readInt() ;
}

if ( hasLastLoginServerId()  )
{
lastLoginServerId = dis.readInt() ;
}

if ( hasSpID()  )
{
spID = dis.readUTF() ;
}

}

//--------------------------------------------------
public void write ( 

DataOutputStream dos
) throws IOException

{

// Emits the current mask, then each selected field in the order read expects; with mask 33 the
// stream holds the int 33, the account string, then the key string.
writeMaskInfo(dos);

if ( hasAccount() )
{
// A null string is written as empty, so after a round trip the reader sees an empty string rather
// than null; writeUTF throws UTFDataFormatException for text longer than 65535 encoded bytes.
dos.writeUTF ( 

account == null ?
	""
	:
	account );
}

if ( hasPassword() )
{
dos.writeUTF ( 

password == null ?
	""
	:
	password );
}

if ( hasUserID() )
{
dos.writeInt ( UserID );
}

if ( hasPhoneNum() )
{
dos.writeUTF ( 

phoneNum == null ?
	""
	:
	phoneNum );
}

if ( hasAccountId() )
{
dos.writeInt ( accountId );
}

if ( hasKey() )
{
dos.writeUTF ( 

key == null ?
	""
	:
	key );
}


if ( hasImei() )
{
dos.writeUTF ( 

imei == null ?
	""
	:
	imei );
}

if ( hasSelectedServerId() )
{
dos.writeInt ( selectedServerId );
}

if ( hasLastLoginServerId() )
{
dos.writeInt ( lastLoginServerId );
}

if ( hasSpID() )
{
dos.writeUTF ( 

spID == null ?
	""
	:
	spID );
}

}
//--------------------------------------------------

private static AccountData mAccount = null;

public static AccountData playerAccount(){
	
	// Created on the first call; later calls return the same object, so account state set through
	// it is seen by every caller.
	if( mAccount == null ){
		
		mAccount =
			new AccountData();
	}
	return mAccount;
}

}
