package data.ladder;

import data.actor.GameActor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * 赤壁之战触发战斗
 */
public class LadderNode implements IRWStream {
	
	/**
	 * Values for the node's type byte. Nothing here ties LN_TYPE_LEAF to left and right being
	 * absent.
	 */
	public static final byte LN_TYPE_NORMAL = 0;
	public static final byte LN_TYPE_LEAF = 1;

	/** 参战有效状态 */
	public static final byte LN_STATE_INVALID = 0;
	public static final byte LN_STATE_VALID = 1;

	/** 战斗结果状态 */
	public static final byte LN_RESULT_NONE = 0;  		//没有战斗结果
	/**
	 * Result values for a node. Which side counts as top or bottom is left to callers.
	 */
	public static final byte LN_RESULT_TOP_WIN = 1; 	//上方胜
	public static final byte LN_RESULT_BOM_WIN = 2;		//下方胜

	/** 1个掩码域 */
	public static final int __MASK__INDEX = 0x01;		//下标
	public static final int __MASK__LEFT = 0x02;		//左节点
	public static final int __MASK__RIGHT = 0x04;		//右节点
	public static final int __MASK__ACTOR = 0x08;		//角色
	public static final int __MASK__TYPE = 0x10;		//节点的类型
	public static final int __MASK__STATE = 0x20;		//参战有效状态
	public static final int __MASK__RESULT = 0x40;		//战斗结果状态
	/**
	 * Covers seven bits, 0x01 through 0x40. 0x80 is unused in this class.
	 */
	public static final int __MASK__ALL = 0x7F;		//全部字段

	//负责掩码字段
	private int mask_field;
	//下标
	private byte index = 0;
	//左节点
	private LadderNode left = null;
	//右节点
	private LadderNode right = null;
	//角色
	private GameActor actor = null;
	//节点的类型
	private byte type = 0;
	// 参战有效状态
	private byte state = 0;
	// 战斗结果状态
	private byte result = 0;
	
	/**
	 * state
	 *
	 * @return  the state
	 */
	public byte getState() {
		return state;
	}




	
	/**
	 * left
	 *
	 * @return  the left
	 */
	public LadderNode getLeft() {
		return left;
	}


	
	/**
	 * actor
	 *
	 * @return  the actor
	 */
	public GameActor getActor() {
		return actor;
	}


	
	/**
	 * right
	 *
	 * @return  the right
	 */
	public LadderNode getRight() {
		return right;
	}


	
	/**
	 * type
	 *
	 * @return  the type
	 */
	public byte getType() {
		return type;
	}

	
	/**
	 * index
	 *
	 * @return  the index
	 */
	public byte getIndex() {
		return index;
	}

	
	/**
	 * result
	 *
	 * @return  the result
	 */
	public byte getResult() {
		return result;
	}

	
	/**
	 * result
	 *
	 * @param   result    the result to set
	 */
	public void setResult(byte result) {
		this.result = result;
	}



	/**
	 * state
	 *
	 * @param   state    the state to set
	 */
	public void setState(byte state) {
		this.state = state;
	}


	
	/**
	 * type
	 *
	 * @param   type    the type to set
	 */
	public void setType(byte type) {
		this.type = type;
	}


	
	/**
	 * left
	 *
	 * @param   left    the left to set
	 */
	public void setLeft(LadderNode left) {
		this.left = left;
	}


	
	/**
	 * index
	 *
	 * @param   index    the index to set
	 */
	public void setIndex(byte index) {
		this.index = index;
	}


	
	/**
	 * actor
	 *
	 * @param   actor    the actor to set
	 */
	public void setActor(GameActor actor) {
		this.actor = actor;
	}


	
	/**
	 * right
	 *
	 * @param   right    the right to set
	 */
	public void setRight(LadderNode right) {
		this.right = right;
	}


	
	/**
	 * right 是否存在
	 *
	 * @return  掩码中是否包含该字段
	 */
	public boolean hasRight() {
		return ( (mask_field & 0x04) != 0 );
	}
	


	
	/**
	 * 角色 是否存在
	 *
	 * @return  掩码中是否包含该字段
	 */
	public boolean hasActor() {
		return ( (mask_field & 0x08) != 0 );
	}
	


	
	/**
	 * type 是否存在
	 *
	 * @return  掩码中是否包含该字段
	 */
	public boolean hasType() {
		return ( (mask_field & 0x10) != 0 );
	}
	


	
	/**
	 * left 是否存在
	 *
	 * @return  掩码中是否包含该字段
	 */
	public boolean hasLeft() {
		return ( (mask_field & 0x02) != 0 );
	}
	


	
	/**
	 * result 是否存在
	 *
	 * @return  掩码中是否包含该字段
	 */
	public boolean hasResult() {
		return ( (mask_field & 0x40) != 0 );
	}
	


	
	/**
	 * state 是否存在
	 *
	 * @return  掩码中是否包含该字段
	 */
	public boolean hasState() {
		return ( (mask_field & 0x20) != 0 );
	}
	


	
	/**
	 * index 是否存在
	 *
	 * @return  掩码中是否包含该字段
	 */
	public boolean hasIndex() {
		return ( (mask_field & 0x01) != 0 );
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
		
		// index is one signed byte, so it holds -128..127.
		if ( this.hasIndex() )
		{
			// byte 数据类型
			this.index = inputStream.readByte();
			
		} 
		// Child nodes are nested: the child's own mask and fields, including its own children, sit
		// inside this length frame. A length of 0 means no child, and the existing left is kept.
		if ( this.hasLeft() )
		{
			//数据是对象类型且字节数组数据的长度大于0
			int objLen = inputStream.readUnsignedShort();
			if ( objLen > 0 )
			{
				byte[] objData = new byte[ objLen ];		//构建一个对象数据的长度的字节数组
				
				inputStream.readFully( objData );
				ByteArrayInputStream byteIn = new ByteArrayInputStream( objData );				//创建字节数据输入流
				DataInputStream objIn = new DataInputStream( byteIn );
				this.left = null;
				this.left = new LadderNode( );
				// This recurses once per tree level. Stack depth follows how deep the sent tree
				// is.
				this.left.read( objIn );				//读取字节数据
				objIn.close( );
				byteIn.close( );
				
			}
			
		} 
		if ( this.hasRight() )
		{
			//数据是对象类型且字节数组数据的长度大于0
			int objLen = inputStream.readUnsignedShort();
			if ( objLen > 0 )
			{
				byte[] objData = new byte[ objLen ];		//构建一个对象数据的长度的字节数组
				
				inputStream.readFully( objData );
				ByteArrayInputStream byteIn = new ByteArrayInputStream( objData );				//创建字节数据输入流
				DataInputStream objIn = new DataInputStream( byteIn );
				this.right = null;
				this.right = new LadderNode( );
				this.right.read( objIn );				//读取字节数据
				objIn.close( );
				byteIn.close( );
				
			}
			
		} 
		// The actor comes after both subtrees on the stream. Its frame can only be reached by
		// first reading past the full left and right frames.
		if ( this.hasActor() )
		{
			//数据是对象类型且字节数组数据的长度大于0
			int objLen = inputStream.readUnsignedShort();
			if ( objLen > 0 )
			{
				byte[] objData = new byte[ objLen ];		//构建一个对象数据的长度的字节数组
				
				inputStream.readFully( objData );
				ByteArrayInputStream byteIn = new ByteArrayInputStream( objData );				//创建字节数据输入流
				DataInputStream objIn = new DataInputStream( byteIn );
				this.actor = null;
				this.actor = new GameActor( );
				this.actor.read( objIn );				//读取字节数据
				objIn.close( );
				byteIn.close( );
				
			}
			
		} 
		if ( this.hasType() )
		{
			// byte 数据类型
			this.type = inputStream.readByte();
			
		} 
		if ( this.hasState() )
		{
			// byte 数据类型
			this.state = inputStream.readByte();
			
		} 
		if ( this.hasResult() )
		{
			//读取byte数据
			this.result = inputStream.readByte();
			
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
		
		if ( this.hasIndex() )
		{
			outputStream.writeByte( this.index );
			
		} 
		// Encoding a child encodes its entire subtree into a buffer. The frame length therefore
		// covers every descendant, not just the child.
		if ( this.hasLeft() )
		{
			if ( this.left == null )
			{
				outputStream.writeShort( 0 );
			}
			else
			{
				ByteArrayOutputStream byteOut = new ByteArrayOutputStream( );		//创建字节数据输出流
				DataOutputStream objOut = new DataOutputStream(byteOut);
				
				this.left.write( objOut );			//写入字节数据
				
				byte[] objData = byteOut.toByteArray();		//取出字节数据
				
				objOut.close();				//关闭数据流,节约资源
				byteOut.close();
				
				// The length is written as 16 bits, so the serialized subtree has to fit in
				// 0..65535 bytes for the reader to frame it the same way.
				outputStream.writeShort( objData.length );			//数据长度
				outputStream.write(objData);              			//对象数据
				
			}
			
		} 
		if ( this.hasRight() )
		{
			if ( this.right == null )
			{
				outputStream.writeShort( 0 );
			}
			else
			{
				ByteArrayOutputStream byteOut = new ByteArrayOutputStream( );		//创建字节数据输出流
				DataOutputStream objOut = new DataOutputStream(byteOut);
				
				this.right.write( objOut );			//写入字节数据
				
				byte[] objData = byteOut.toByteArray();		//取出字节数据
				
				objOut.close();				//关闭数据流,节约资源
				byteOut.close();
				
				outputStream.writeShort( objData.length );			//数据长度
				outputStream.write(objData);              			//对象数据
				
			}
			
		} 
		// A set bit with a null actor writes a zero length, which the reader treats as no actor.
		if ( this.hasActor() )
		{
			if ( this.actor == null )
			{
				outputStream.writeShort( 0 );
			}
			else
			{
				ByteArrayOutputStream byteOut = new ByteArrayOutputStream( );		//创建字节数据输出流
				DataOutputStream objOut = new DataOutputStream(byteOut);
				
				this.actor.write( objOut );			//写入字节数据
				
				byte[] objData = byteOut.toByteArray();		//取出字节数据
				
				objOut.close();				//关闭数据流,节约资源
				byteOut.close();
				
				outputStream.writeShort( objData.length );			//数据长度
				outputStream.write(objData);              			//对象数据
				
			}
			
		} 
		if ( this.hasType() )
		{
			outputStream.writeByte( this.type );
			
		} 
		if ( this.hasState() )
		{
			outputStream.writeByte( this.state );
			
		} 
		if ( this.hasResult() )
		{
			// result is written last. Example: mask 0x41 (index and result) with index 3 and
			// result LN_RESULT_TOP_WIN gives 00 00 00 41 03 01.
			outputStream.writeByte(this.result );
			
		} 
		
	}
	


}
