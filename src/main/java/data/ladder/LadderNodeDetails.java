package data.ladder;

import data.actor.GameActor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * 具体某场赤壁之战的具体情况
 */
public class LadderNodeDetails implements IRWStream {


	/** 1个掩码域 */
	public static final int __MASK__TITLE = 0x01;		//标题
	/**
	 * Field bits of the mask. The read and write order is title, context, left, right, canBet,
	 * canViewBattle, index, battleResult, which does not follow bit order.
	 */
	public static final int __MASK__CONTEXT = 0x02;		//内容
	public static final int __MASK__LEFT = 0x04;		//左方家族
	public static final int __MASK__RIGHT = 0x08;		//右方家族
	public static final int __MASK__CANBET = 0x10;		//能否投注
	public static final int __MASK__CANVIEWBATTLE = 0x20;		//能否观看战斗录像
	public static final int __MASK__INDEX = 0x40;		//赤壁 节点的 层次
	public static final int __MASK__BATTLERESULT = 0x80;		//战斗结果描述
	/**
	 * Covers all eight field bits of this class.
	 */
	public static final int __MASK__ALL = 0xFF;		//全部字段

	//负责掩码字段
	private int mask_field;
	//标题
	private String title = null;
	//内容
	private String context = null;
	//左方家族
	private GameActor left = null;
	//右方家族
	private GameActor right = null;
	//能否投注
	private boolean canBet = false;
	//能否观看战斗录像
	private boolean canViewBattle = false;
	//赤壁 节点的 层次
	private byte index;
	//战斗结果描述
	private String battleResult = null;
	
	/**
	 * right
	 *
	 * @return  the right
	 */
	public GameActor getRight() {
		return right;
	}




	
	/**
	 * left
	 *
	 * @return  the left
	 */
	public GameActor getLeft() {
		return left;
	}




	
	/**
	 * canBet
	 *
	 * @return  the canBet
	 */
	public boolean getCanBet() {
		return canBet;
	}




	
	/**
	 * battleResult
	 *
	 * @return  the battleResult
	 */
	public String getBattleResult() {
		return battleResult;
	}




	
	/**
	 * canViewBattle
	 *
	 * @return  the canViewBattle
	 */
	public boolean getCanViewBattle() {
		return canViewBattle;
	}




	
	/**
	 * title
	 *
	 * @return  the title
	 */
	public String getTitle() {
		return title;
	}


	
	/**
	 * context
	 *
	 * @return  the context
	 */
	public String getContext() {
		return context;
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
	 * battleResult
	 *
	 * @param   battleResult    the battleResult to set
	 */
	public void setBattleResult(String battleResult) {
		this.battleResult = battleResult;
	}





	
	/**
	 * canViewBattle
	 *
	 * @param   canViewBattle    the canViewBattle to set
	 */
	public void setCanViewBattle(boolean canViewBattle) {
		this.canViewBattle = canViewBattle;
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
	 * canBet
	 *
	 * @param   canBet    the canBet to set
	 */
	public void setCanBet(boolean canBet) {
		this.canBet = canBet;
	}





	
	/**
	 * left
	 *
	 * @param   left    the left to set
	 */
	public void setLeft(GameActor left) {
		this.left = left;
	}





	
	/**
	 * title
	 *
	 * @param   title    the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}


	
	/**
	 * context
	 *
	 * @param   context    the context to set
	 */
	public void setContext(String context) {
		this.context = context;
	}





	
	/**
	 * right
	 *
	 * @param   right    the right to set
	 */
	public void setRight(GameActor right) {
		this.right = right;
	}





	
	/**
	 * right 是否存在
	 *
	 * @return  掩码中是否包含该字段
	 */
	public boolean hasRight() {
		// Same bit as __MASK__RIGHT. The literal and the constant must stay equal.
		return ( (mask_field & 0x08) != 0 );
	}
	


	
	/**
	 * canBet 是否存在
	 *
	 * @return  掩码中是否包含该字段
	 */
	public boolean hasCanBet() {
		return ( (mask_field & 0x10) != 0 );
	}
	


	
	/**
	 * index 是否存在
	 *
	 * @return  掩码中是否包含该字段
	 */
	public boolean hasIndex() {
		// Same bit as __MASK__INDEX, even though index is read after both booleans.
		return ( (mask_field & 0x40) != 0 );
	}
	


	
	/**
	 * canViewBattle 是否存在
	 *
	 * @return  掩码中是否包含该字段
	 */
	public boolean hasCanViewBattle() {
		return ( (mask_field & 0x20) != 0 );
	}
	


	
	/**
	 * left 是否存在
	 *
	 * @return  掩码中是否包含该字段
	 */
	public boolean hasLeft() {
		return ( (mask_field & 0x04) != 0 );
	}
	


	
	/**
	 * battleResult 是否存在
	 *
	 * @return  掩码中是否包含该字段
	 */
	public boolean hasBattleResult() {
		return ( (mask_field & 0x80) != 0 );
	}
	


	
	/**
	 * title 是否存在
	 *
	 * @return  掩码中是否包含该字段
	 */
	public boolean hasTitle() {
		return ( (mask_field & 0x01) != 0 );
	}
	


	
	/**
	 * context 是否存在
	 *
	 * @return  掩码中是否包含该字段
	 */
	public boolean hasContext() {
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
		
		// Strings are read as modified UTF-8 with a 2-byte length prefix, matching writeUTF on the
		// write side.
		if ( this.hasTitle() )
		{
			//读取String类型
			this.title = inputStream.readUTF( );
			
		} 
		if ( this.hasContext() )
		{
			//读取String类型
			this.context = inputStream.readUTF( );
			
		} 
		// Same length frame as the other object fields. A zero length leaves left unchanged.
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
				this.left = new GameActor( );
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
				this.right = new GameActor( );
				this.right.read( objIn );				//读取字节数据
				objIn.close( );
				byteIn.close( );
				
			}
			
		} 
		// Each flag takes one byte, and readBoolean treats any nonzero byte as true.
		if ( this.hasCanBet() )
		{
			//读取Boolean类型
			this.canBet = inputStream.readBoolean( );
			
		} 
		if ( this.hasCanViewBattle() )
		{
			//读取Boolean类型
			this.canViewBattle = inputStream.readBoolean( );
			
		} 
		// index sits after the two booleans on the stream even though its mask bit is 0x40. Moving
		// it breaks the layout.
		if ( this.hasIndex() )
		{
			//读取byte数据
			this.index = inputStream.readByte();
			
		} 
		if ( this.hasBattleResult() )
		{
			//读取String类型
			this.battleResult = inputStream.readUTF();
			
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
		
		// A null title is written as "", so the reader gets an empty string back, not null.
		if ( this.hasTitle() )
		{
			//writeUTF 是否为空
			outputStream.writeUTF(this.title == null ? "" : this.title );
			
		} 
		if ( this.hasContext() )
		{
			//writeUTF 是否为空
			outputStream.writeUTF(this.context == null ? "" : this.context );
			
		} 
		// A null left writes a zero length, so the reader skips the actor and stays aligned for
		// the fields after it.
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
				
				// This length must match what the reader allocates. The reader uses it as the
				// exact size of the sub-stream handed to GameActor.read.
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
		// With the bit set, false is still written as one zero byte. The mask decides presence,
		// not the value.
		if ( this.hasCanBet() )
		{
			//写入Boolean类型
			outputStream.writeBoolean(this.canBet );
			
		} 
		if ( this.hasCanViewBattle() )
		{
			//写入Boolean类型
			outputStream.writeBoolean(this.canViewBattle );
			
		} 
		if ( this.hasIndex() )
		{
			outputStream.writeByte(this.index );
			
		} 
		// battleResult is always last. A null value is sent as "".
		if ( this.hasBattleResult() )
		{
			//writeUTF 是否为空
			outputStream.writeUTF(this.battleResult == null ? "" : this.battleResult );
			
		} 
		
	}
	


}
