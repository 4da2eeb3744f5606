/*
 * Holds one player's ladder data and the battle entries around it, and converts it to and from a
 * binary stream through the IRWStream read and write pair. An int mask chooses which of eight
 * fields travel. write first emits the mask as four bytes, then only the fields whose bit is set,
 * in a fixed order from myinfo to records. read consumes the mask and then the same fields in the
 * same order. Setters only store values, so a sender must also call maskReset and maskField before
 * write, or the field is left out.
 */
package data.ladder;

import data.actor.GameActor;
import data.bloodBattle.BattleRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * 天地同榜信息
 */
public class LadderInfo implements IRWStream {


	/** 1个掩码域 */
	public static final int __MASK__MYINFO = 0x01;		//我的天地同榜数据
	public static final int __MASK__TOPAWARD = 0x02;		//排行榜奖励
	public static final int __MASK__FIRSTSTAGETIME = 0x04;		//第一阶段持续时间
	public static final int __MASK__TOP3ACTOR = 0x08;		//上周的前三名
	public static final int __MASK__FIRSTSTAGESTATE = 0x10;		//第一阶段结束，是否有显示层次图的能力
	public static final int __MASK__SECONDSTAGESTATE = 0x20;		//第二阶段 是 否有查看其他人于赤壁之战，以及投注能力
	public static final int __MASK__OPPENENTS = 0x40;		//参与赤壁之战的家族
	public static final int __MASK__RECORDS = 0x80;		//我的赤壁之战需要显示的记录
	/**
	 * 0xFF sets all eight bits above, so maskField(__MASK__ALL) makes write emit every field. For
	 * example, MYINFO|FIRSTSTAGETIME is 0x05, so write emits the mask 5, then the myinfo block,
	 * then the time string, and nothing else.
	 */
	public static final int __MASK__ALL = 0xFF;		//全部字段

	/** 阶段状态 */
	public static final byte STAGE_STATE_NOT_OPEN = 0x00;
	/**
	 * The stage-state byte fields default to 0, which is the value of STAGE_STATE_NOT_OPEN.
	 */
	public static final byte STAGE_STATE_RUNNING = 0x01;
	public static final byte STAGE_STATE_CLOSED = 0x02;

	//负责掩码字段
	private int mask_field;
	//我的天地同榜信息
	private MyLadderInfo myinfo = null;
	//天地同榜奖励明细
	private String[] topAward = null;
	// 第一阶段持续时间
	private String firstStageTime = null;
	// 上周的前三名
	private GameActor[] top3Actor = null;
	// 是否有显示层次图的能力
	private byte firstStageState = 0;
	// 是否有查看其他人于赤壁之战，以及投注能力
	private byte secondStageState = 0;
	//参与赤壁之战的家族
	private GameActor[] oppenents = null;
	//记录每次赤壁之战的胜负
	private BattleRecord[] records = null;

	
	/**
	 * top3Actor
	 *
	 * @return  the top3Actor
	 */
	public GameActor[] getTop3Actor() {
		// Returns the stored array itself, not a copy, so changes a caller makes to its items show
		// in this object and in the next write.
		return top3Actor;
	}

	
	
	/**
	 * firstStageTime
	 *
	 * @return  the firstStageTime
	 */
	public String getFirstStageTime() {
		return firstStageTime;
	}



	/**
	 * firstStageState
	 *
	 * @return  the firstStageState
	 */
	public byte getFirstStageState() {
		return firstStageState;
	}



	/**
	 * records
	 *
	 * @return  the records
	 */
	public BattleRecord[] getRecords() {
		return records;
	}



	/**
	 * secondStageState
	 *
	 * @return  the secondStageState
	 */
	public byte getSecondStageState() {
		return secondStageState;
	}



	/**
	 * myinfo
	 *
	 * @return  the myinfo
	 */
	public MyLadderInfo getMyinfo() {
		return myinfo;
	}



	/**
	 * topAward
	 *
	 * @return  the topAward
	 */
	public String[] getTopAward() {
		return topAward;
	}



	/**
	 * oppenents
	 *
	 * @return  the oppenents
	 */
	public GameActor[] getOppenents() {
		return oppenents;
	}



	
	/**
	 * records
	 *
	 * @param   records    the records to set
	 */
	public void setRecords(BattleRecord[] records) {
		// Only stores the array; it is written only if bit 0x80 has also been set through
		// maskField.
		this.records = records;
	}



	



	
	/**
	 * secondStageState
	 *
	 * @param   secondStageState    the secondStageState to set
	 */
	public void setSecondStageState(byte secondStageState) {
		this.secondStageState = secondStageState;
	}



	

	
	/**
	 * oppenents
	 *
	 * @param   oppenents    the oppenents to set
	 */
	public void setOppenents(GameActor[] oppenents) {
		this.oppenents = oppenents;
	}



	
	/**
	 * firstStageState
	 *
	 * @param   firstStageState    the firstStageState to set
	 */
	public void setFirstStageState(byte firstStageState) {
		this.firstStageState = firstStageState;
	}



	

	
	/**
	 * firstStageTime
	 *
	 * @param   firstStageTime    the firstStageTime to set
	 */
	public void setFirstStageTime(String firstStageTime) {
		this.firstStageTime = firstStageTime;
	}



	


	
	/**
	 * myinfo
	 *
	 * @param   myinfo    the myinfo to set
	 */
	public void setMyinfo(MyLadderInfo myinfo) {
		this.myinfo = myinfo;
	}



	
	/**
	 * topAward
	 *
	 * @param   topAward    the topAward to set
	 */
	public void setTopAward(String[] topAward) {
		this.topAward = topAward;
	}



	
	/**
	 * top3Actor
	 *
	 * @param   top3Actor    the top3Actor to set
	 */
	public void setTop3Actor(GameActor[] top3Actor) {
		this.top3Actor = top3Actor;
	}

	

	
	/**
	 * 上周的前三名 是否存在
	 *
	 * @return  掩码中是否包含该字段
	 */
	public boolean hasTop3Actor() {
		// Tests the same bit as __MASK__TOP3ACTOR. Each has method uses a literal that must stay
		// equal to its constant, or read and write would disagree with callers of maskField.
		return ( (mask_field & 0x08) != 0 );
	}
	


	
	/**
	 * firstStageState 是否存在
	 *
	 * @return  掩码中是否包含该字段
	 */
	public boolean hasFirstStageState() {
		return ( (mask_field & 0x10) != 0 );
	}
	


	
	/**
	 * oppenents 是否存在
	 *
	 * @return  掩码中是否包含该字段
	 */
	public boolean hasOppenents() {
		return ( (mask_field & 0x40) != 0 );
	}
	


	
	/**
	 * secondStageState 是否存在
	 *
	 * @return  掩码中是否包含该字段
	 */
	public boolean hasSecondStageState() {
		return ( (mask_field & 0x20) != 0 );
	}
	


	
	/**
	 * firstStageTime 是否存在
	 *
	 * @return  掩码中是否包含该字段
	 */
	public boolean hasFirstStageTime() {
		return ( (mask_field & 0x04) != 0 );
	}
	


	
	/**
	 * records 是否存在
	 *
	 * @return  掩码中是否包含该字段
	 */
	public boolean hasRecords() {
		return ( (mask_field & 0x80) != 0 );
	}
	


	
	/**
	 * myinfo 是否存在
	 *
	 * @return  掩码中是否包含该字段
	 */
	public boolean hasMyinfo() {
		return ( (mask_field & 0x01) != 0 );
	}
	


	
	/**
	 * topAward 是否存在
	 *
	 * @return  掩码中是否包含该字段
	 */
	public boolean hasTopAward() {
		return ( (mask_field & 0x02) != 0 );
	}
	


	
	/**
	 * 读取掩码字段信息
	 *
	 * @param   inputStream    数据输入流
	 * @exception IOException  输入输出异常
	 */
	private void readMaskInfo( DataInputStream inputStream ) throws IOException
	{
		// 1个掩码域
		this.mask_field = inputStream.readInt();
		
	}
	


	
	/**
	 * 写入掩码字段信息
	 *
	 * @param   outputStream    数据输出流
	 * @exception IOException   输入输出异常
	 */
	private void writeMaskInfo( DataOutputStream outputStream ) throws IOException
	{
		// 1个掩码域
		outputStream.writeInt( this.mask_field );
		
	}
	


	
	/**
	 * 掩码字段清零
	 */
	public void maskReset()
	{
		// 1个掩码域
		this.mask_field = 0;
		
	}
	


	
	/**
	 * 启用指定字段的编码（执行字段掩码的或（|）运算）
	 *
	 * @param   fieldMask    对应字段的 __MASK__扩展字段名称__ 掩码值
	 */
	public void maskField( int fieldMask )
	{
		// 1个掩码域
		this.mask_field |= fieldMask;
		
	}
	


	
	/**
	 * 从数据输入流读取对象的数据
	 *
	 * @param inputStream   数据输入流
	 * @throws IOException
	 */
	public void read( DataInputStream inputStream ) throws IOException
	{
		// 读取字段掩码
		this.readMaskInfo( inputStream );
		
		// A set bit followed by a length of 0 skips the block and leaves myinfo holding whatever
		// it had before this read.
		if ( this.hasMyinfo() )
		{
			//数据是对象类型且字节数组数据的长度大于0
			int objLen = inputStream.readUnsignedShort();
			if ( objLen > 0 )
			{
				byte[] objData = new byte[ objLen ];		//构建一个对象数据的长度的字节数组
				
				// readFully blocks until all objLen bytes arrive or throws EOFException, so a
				// short stream fails instead of yielding a partial object.
				inputStream.readFully( objData );
				ByteArrayInputStream byteIn = new ByteArrayInputStream( objData );				//创建字节数据输入流
				// The nested object reads from its own buffer, so it cannot consume bytes of the
				// fields after it, even if it reads fewer than objLen bytes.
				DataInputStream objIn = new DataInputStream( byteIn );
				this.myinfo = null;
				this.myinfo = new MyLadderInfo( );
				this.myinfo.read( objIn );				//读取字节数据
				objIn.close( );
				byteIn.close( );
				
			}
			
		} 
		if ( this.hasTopAward() )
		{
			// Cleared first, so a count of 0 or below leaves topAward null rather than keeping the
			// array from an earlier read.
			this.topAward = null;
			//数组数据长度大于0
			int count = inputStream.readShort( );
			if ( count > 0 )
			{
				this.topAward = new String[ count ];
				// Each entry is a modified-UTF string with its own two-byte length; a null written
				// by the sender comes back as an empty string.
				for ( int i = 0; i < count; i++ )
				{
					//String类型 读取UTF
					this.topAward[ i ] = inputStream.readUTF( );
					
				}
				
			}
			
		} 
		// Present only when bit 0x04 is set; otherwise firstStageTime keeps its earlier value.
		if ( this.hasFirstStageTime() )
		{
			//读取String类型
			this.firstStageTime = inputStream.readUTF( );
			
		} 
		if ( this.hasTop3Actor() )
		{
			// Cleared first for the same reason as topAward: a count of 0 yields null, not an
			// empty array.
			this.top3Actor = null;
			//数组数据长度大于0
			int count = inputStream.readShort( );
			if ( count > 0 )
			{
				this.top3Actor = new GameActor[ count ];
				for ( int i = 0; i < count; i++ )
				{
					//数据是对象类型且字节数组数据的长度大于0
					int objLen = inputStream.readUnsignedShort();
					// An item with length 0 stays null in the fresh array, which is how write
					// encodes a null actor.
					if ( objLen > 0 )
					{
						byte[] objData = new byte[ objLen ];		//构建一个对象数据的长度的字节数组
						
						inputStream.readFully( objData );
						ByteArrayInputStream byteIn = new ByteArrayInputStream( objData );				//创建字节数据输入流
						DataInputStream objIn = new DataInputStream( byteIn );
						this.top3Actor[i] = null;
						this.top3Actor[i] = new GameActor( );
						this.top3Actor[i].read( objIn );				//读取字节数据
						objIn.close( );
						byteIn.close( );
						
					}
					
				}
				
			}
			
		} 
		// Both stage states are single raw bytes with no length prefix, read first then second.
		if ( this.hasFirstStageState() )
		{
			//读取byte数据
			this.firstStageState = inputStream.readByte();
			
		} 
		if ( this.hasSecondStageState() )
		{
			//读取byte数据
			this.secondStageState = inputStream.readByte();
			
		} 
		if ( this.hasOppenents() )
		{
			// Opponents follow the same count-then-blocks layout as top3Actor.
			this.oppenents = null;
			//数组数据长度大于0
			int count = inputStream.readShort( );
			if ( count > 0 )
			{
				this.oppenents = new GameActor[ count ];
				for ( int i = 0; i < count; i++ )
				{
					//数据是对象类型且字节数组数据的长度大于0
					int objLen = inputStream.readUnsignedShort( );
					if ( objLen > 0 )
					{
						byte[] objData = new byte[ objLen ];		//构建一个对象数据的长度的字节数组
						
						inputStream.readFully( objData );
						ByteArrayInputStream byteIn = new ByteArrayInputStream( objData );				//创建字节数据输入流
						DataInputStream objIn = new DataInputStream( byteIn );
						this.oppenents[ i ] = null;
						this.oppenents[ i ] = new GameActor( );
						this.oppenents[ i ].read( objIn );				//读取字节数据
						objIn.close( );
						byteIn.close( );
						
					}
					
				}
				
			}
			
		} 
		if ( this.hasRecords() )
		{
			// Records are the last field in the order, and use the same count-then-blocks layout
			// with BattleRecord items.
			this.records = null;
			//数组数据长度大于0
			int count = inputStream.readShort( );
			if ( count > 0 )
			{
				this.records = new BattleRecord[ count ];
				for ( int i = 0; i < count; i++ )
				{
					//数据是对象类型且字节数组数据的长度大于0
					int objLen = inputStream.readUnsignedShort( );
					// A zero-length record leaves its slot null, matching write's encoding of a
					// null item.
					if ( objLen > 0 )
					{
						byte[] objData = new byte[ objLen ];		//构建一个对象数据的长度的字节数组
						
						inputStream.readFully( objData );
						ByteArrayInputStream byteIn = new ByteArrayInputStream( objData );				//创建字节数据输入流
						DataInputStream objIn = new DataInputStream( byteIn );
						this.records[ i ] = null;
						this.records[ i ] = new BattleRecord( );
						this.records[ i ].read( objIn );				//读取字节数据
						objIn.close( );
						byteIn.close( );
						
					}
					
				}
				
			}
			
		} 
		
	}
	


	
	/**
	 * 写入对象数据到数据输出流
	 *
	 * @param outputStream  数据输出流
	 * @throws IOException
	 */
	public void write( DataOutputStream outputStream ) throws IOException {
		// 写入字段掩码
		this.writeMaskInfo( outputStream );
		
		// write mirrors read field by field, so changing the order or encoding on one side without
		// the other breaks every stream between them.
		if ( this.hasMyinfo() )
		{
			if ( this.myinfo == null )
			{
				// A null object is sent as length 0, which read treats as absent.
				outputStream.writeShort( 0 );
			}
			else
			{
				// The object is first written into a memory buffer so its byte length is known
				// before the two-byte length prefix goes out.
				ByteArrayOutputStream byteOut = new ByteArrayOutputStream( );		//创建字节数据输出流
				DataOutputStream objOut = new DataOutputStream(byteOut);
				
				this.myinfo.write( objOut );			//写入字节数据
				
				byte[] objData = byteOut.toByteArray();		//取出字节数据
				
				objOut.close();				//关闭数据流,节约资源
				byteOut.close();
				
				// writeShort sends the low 16 bits of the length, and read takes them back with
				// readUnsignedShort; a 300-byte block, for example, is sent as 0x012C.
				outputStream.writeShort( objData.length );			//数据长度
				outputStream.write(objData);              			//对象数据
				
			}
			
		} 
		if ( this.hasTopAward() )
		{
			// A null array is sent as count 0, which read turns back into null rather than an
			// empty array.
			int count;
			//是否为空 赋值数组长度
			if ( this.topAward == null )
			{
				count = 0;
			}
			else
			{
				count = this.topAward.length;
			}
			//写入数据和数据长度
			outputStream.writeShort( count );
			// Null entries go out as empty strings, since writeUTF cannot take null.
			for ( int i = 0; i < count; i++ )
			{
				//写入String类型
				outputStream.writeUTF(this.topAward[ i ] == null ? "" : this.topAward[ i ] );
				
			}
			
		} 
		// As with topAward entries, a null time is sent as an empty string, and read returns it as
		// empty, not null.
		if ( this.hasFirstStageTime() )
		{
			//writeUTF 是否为空
			outputStream.writeUTF(this.firstStageTime == null ? "" : this.firstStageTime );
			
		} 
		if ( this.hasTop3Actor() )
		{
			int count;
			//是否为空 赋值数组长度
			if ( this.top3Actor == null )
			{
				count = 0;
			}
			else
			{
				count = this.top3Actor.length;
			}
			//写入数据和数据长度
			outputStream.writeShort( count );
			// Each actor carries its own length prefix, matching the per-item readUnsignedShort in
			// read.
			for ( int i = 0; i < count; i++ )
			{
				if ( this.top3Actor[ i ] == null )
				{
					// A null actor is written as length 0 so the count still matches the number of
					// items that follow.
					outputStream.writeShort( 0 );
				}
				else
				{
					ByteArrayOutputStream byteOut = new ByteArrayOutputStream( );		//创建字节数据输出流
					DataOutputStream objOut = new DataOutputStream(byteOut);
					
					this.top3Actor[ i ].write( objOut );			//写入字节数据
					
					byte[] objData = byteOut.toByteArray();		//取出字节数据
					
					objOut.close();				//关闭数据流,节约资源
					byteOut.close();
					
					outputStream.writeShort( objData.length );			//数据长度
					outputStream.write(objData);              			//对象数据
					
				}
				
			}
			
		} 
		if ( this.hasFirstStageState() )
		{
			// Stage states go out as one byte each, in the order read expects: first, then second.
			outputStream.writeByte(this.firstStageState );
			
		} 
		if ( this.hasSecondStageState() )
		{
			outputStream.writeByte(this.secondStageState );
			
		} 
		if ( this.hasOppenents() )
		{
			int count;
			//是否为空 赋值数组长度
			if ( this.oppenents == null )
			{
				count = 0;
			}
			else
			{
				count = this.oppenents.length;
			}
			//写入数据和数据长度
			outputStream.writeShort( count );
			// Opponents use the same per-item length-prefixed blocks as top3Actor.
			for ( int i = 0; i < count; i++ )
			{
				if ( this.oppenents[ i ] == null )
				{
					outputStream.writeShort( 0 );
				}
				else
				{
					ByteArrayOutputStream byteOut = new ByteArrayOutputStream( );		//创建字节数据输出流
					DataOutputStream objOut = new DataOutputStream(byteOut);
					
					this.oppenents[ i ].write( objOut );			//写入字节数据
					
					byte[] objData = byteOut.toByteArray();		//取出字节数据
					
					objOut.close();				//关闭数据流,节约资源
					byteOut.close();
					
					outputStream.writeShort( objData.length );			//数据长度
					outputStream.write(objData);              			//对象数据
					
				}
				
			}
			
		} 
		if ( this.hasRecords() )
		{
			int count;
			//是否为空 赋值数组长度
			if ( this.records == null )
			{
				count = 0;
			}
			else
			{
				count = this.records.length;
			}
			//写入数据和数据长度
			outputStream.writeShort( count );
			// Records follow the same per-item pattern; a null item becomes length 0 and comes
			// back null after read.
			for ( int i = 0; i < count; i++ )
			{
				if ( this.records[ i ] == null )
				{
					outputStream.writeShort( 0 );
				}
				else
				{
					ByteArrayOutputStream byteOut = new ByteArrayOutputStream( );		//创建字节数据输出流
					DataOutputStream objOut = new DataOutputStream(byteOut);
					
					this.records[ i ].write( objOut );			//写入字节数据
					
					byte[] objData = byteOut.toByteArray();		//取出字节数据
					
					objOut.close();				//关闭数据流,节约资源
					byteOut.close();
					
					outputStream.writeShort( objData.length );			//数据长度
					outputStream.write(objData);              			//对象数据
					
				}
				
			}
			
		} 
		
	}
	


}
