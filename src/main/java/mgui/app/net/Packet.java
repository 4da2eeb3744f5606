/*
 * Builds and parses length-prefixed binary messages with a fixed 14-byte big-endian header: total
 * size, version, result, option and opcode as 2-byte fields, then a 4-byte key. A send packet
 * starts as that header, gains payload blocks through put, and writePacket stamps the final size
 * into the first two bytes before writing it out. A receive packet is filled by repeated
 * recivePacket calls until the declared size is reached, after which get reads payload blocks from
 * just past the header. The inner ByteBuff holds the bytes and the separate read and write
 * positions these paths share.
 */
package mgui.app.net;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class Packet
{
	public static final byte STATUS_RECIVE = 1;
    public static final byte STATUS_SEND = 2;
    private byte status;
    
    /**
     * Stamped into each send packet at creation, so changing it affects only packets created
     * afterwards; receive packets ignore it.
     */
    private static int default_key = 0;
    /**
     * Offsets below step by 2 from 0: size 0, version 2, result 4, option 6, opcode 8, and the
     * 4-byte key at 10..13, ending at 14.
     */
    private static final byte HEAD_SIZE = 14;
    private static final byte DPOS_SIZE = 0;
    private static final byte DPOS_VERSION = 2 + DPOS_SIZE;
    private static final byte DPOS_RESULT = 2 + DPOS_VERSION;
    private static final byte DPOS_OPTION = 2 + DPOS_RESULT;
    private static final byte DPOS_OPCODE = 2 + DPOS_OPTION;
    private static final byte DPOS_KEY = 2 + DPOS_OPCODE;
    
    private ByteBuff buff = null;
    
    /**
     * wPos marks the end of valid data and rPos the next byte to read. Only writeShort and write
     * grow the array; the other writers assume room already exists.
     */
    private final class ByteBuff
    {
    	byte[]  data = null;
    	int 	wPos = 0;
    	int 	rPos = 0;
    	
    	ByteBuff( int initCapacity )
    	{
    		assert( initCapacity > 0 ) : Log.e(this.toString(), "initCapacity <= 0" );
    		data = new byte[initCapacity];
    	}
    	
    	/**
    	 * Keeps the given array as its storage and treats all of it as already written.
    	 */
    	ByteBuff( byte[] data )
    	{
    		assert( data != null ) : Log.e(this.toString(), "data = null" );
    		set_WPos( data.length );
    		this.data = data;
    	}
    	
    	void set_RPos( int pos )
    	{
    		rPos = pos;
    	}
    	
    	void set_WPos( int pos )
    	{
    		wPos = pos;
    	}
    	
    	/**
    	 * Doubles the length until it reaches minCapacity, e.g. 14 with minCapacity 21 becomes 28;
    	 * nothing changes when minCapacity is below the length.
    	 */
    	void extCapacity( int minCapacity )
    	{
    		int curCapacity = data.length;
    		if (minCapacity >= curCapacity) 
    		{		
    		    for(;curCapacity < minCapacity; curCapacity <<= 1);
    			  setCapacity(curCapacity);
    		}
    	}

    	/**
    	 * Keeps only the first wPos bytes; anything written past wPos is dropped.
    	 */
    	void setCapacity( int capacity )
    	{
    		assert( capacity > 0 );
    		byte new_dat[] = new byte[capacity];
    		if( data != null )
    		{
    			System.arraycopy( data, 0, new_dat, 0, wPos );
        	}
    		data = new_dat;
    	}
    	
    	void writeByte( byte val )
    	{
    		data[wPos++] = val;
    	}
    	
    	byte readByte( )
    	{
    		return data[rPos++];
    	}
    	
    	void writeShort( int val )
    	{
    		extCapacity( wPos + 2 );
    		data[wPos++] = (byte)((val >>> 8) & 0xFF);
    		data[wPos++] = (byte)((val >>> 0) & 0xFF);
    	}
    	
    	/**
    	 * Signed: bytes 0xFF 0xFE give -2, where readUnsignedShort gives 65534.
    	 */
    	short readShort( )
    	{
    		short value = 0;
    		value += ((data[rPos++] & 0xFF) << 8);
    		return (short)(value + ((data[rPos++] & 0xFF) << 0));
    	}
    	
    	int readUnsignedShort( )
    	{
    		int value = 0;
    		value += ((data[rPos++] & 0xFF) << 8);
    		return (value + ((data[rPos++] & 0xFF) << 0));
    	}
    	
    	void writeInt( int val )
    	{
    		data[wPos++] = (byte)((val >>> 24) & 0xFF);
    		data[wPos++] = (byte)((val >>> 16) & 0xFF);
    		data[wPos++] = (byte)((val >>> 8) & 0xFF);
    		data[wPos++] = (byte)((val >>> 0) & 0xFF);
    	}
    	
    	int readInt( )
    	{
    		int value = 0;
    		value += (data[rPos++] & 0xFF) << 24;
    		value += (data[rPos++] & 0xFF) << 16;
    		value += (data[rPos++] & 0xFF) << 8;
    		return value + ((data[rPos++] & 0xFF) << 0);
    	}
    	
    	void read( byte[] dat )
    	{
    		final int get_len = dat.length;
    		System.arraycopy(data, rPos, dat, 0, get_len);
    		rPos += get_len;
    	}
    	
    	void write( byte[] dat )
    	{
    		final int put_len = dat.length;
    		extCapacity( wPos + put_len );
    		System.arraycopy(dat, 0, data, wPos, put_len );
    		wPos += put_len;
    	}
    	
    	/**
    	 * The array must already have room for wPos + len bytes.
    	 */
    	void readFromStream( InputStream is, int len ) throws IOException
    	{
    		assert( is != null && len > 0 );
    		// Advances wPos only by the count read returns, which may be fewer than len bytes.
    		int n = is.read(data, wPos, len);
    		if ( n > 0 ) wPos += n;
    	}
    	
    	void writeToStream( OutputStream os ) throws IOException
    	{
    		os.write(data, 0, wPos);
    	}
    	
    	/**
    	 * These absolute-position accessors leave rPos and wPos untouched, so header fields can be
    	 * set or read at any time.
    	 */
    	void putShort( int val, int pos )
    	{
    		data[pos++] = (byte)((val >>> 8) & 0xFF);
    		data[pos++] = (byte)((val >>> 0) & 0xFF);
    	}
    	
    	short getShort(int pos )
    	{
    		short value = 0;
    		value += ((data[pos++] & 0xFF) << 8);
    		return (short)(value + ((data[pos++] & 0xFF) << 0));
    	}
    	
    	int getUnsignedShort( int pos )
    	{
    		int value = 0;
    		value += ((data[pos++] & 0xFF) << 8);
    		return (value + ((data[pos++] & 0xFF) << 0));
    	}
    	
    	void putInt( int val, int pos )
    	{
    		data[pos++] = (byte)((val >>> 24) & 0xFF);
    		data[pos++] = (byte)((val >>> 16) & 0xFF);
    		data[pos++] = (byte)((val >>> 8) & 0xFF);
    		data[pos++] = (byte)((val >>> 0) & 0xFF);
    	}
    	
    	int getInt( int pos )
    	{
    		int value = 0;
    		value += (data[pos++] & 0xFF) << 24;
    		value += (data[pos++] & 0xFF) << 16;
    		value += (data[pos++] & 0xFF) << 8;
    		return value + ((data[pos++] & 0xFF) << 0);
    	}
    }
    
    /**
     * The header array becomes the buffer itself, so wPos starts at 14 and put appends after the
     * header.
     */
    public static Packet creatSendPacket( short opCode )
    {
        Packet packet = new Packet( new byte[HEAD_SIZE]);
        packet.status = STATUS_SEND;
        packet.setOpCode( opCode );
        packet.setKey( default_key );
        return packet;
    }
    
    public static void setDefaultKey( int key )
    {
    	default_key = key;
    }
    
    /**
     * Holds only the 2-byte size field until recivePacket learns the size and resizes.
     */
    public static Packet creatRecvPacket( )
    {
        Packet packet = new Packet( 2 );
        packet.status = STATUS_RECIVE;
        return packet;
    }
    
    private Packet(int initCapacity)
    {
        buff = new ByteBuff(2);
    }
    
    private Packet(byte[] dat)
    {
        buff = new ByteBuff( dat );
    }
    
    /**
     * Receive: the unsigned size from the first two bytes, 0..65535. Send: bytes written so far.
     * Any other status gives -1.
     */
    public int size()
    {
    	int size = -1;
    	if ( status == STATUS_RECIVE )
    	{
    		assert( buff.wPos >= 2 ) : android.util.Log.e( this.getClass().getName(), "Recive package is not complete");
    		size = this.buff.getUnsignedShort( Packet.DPOS_SIZE );
    	}
    	else if ( status == STATUS_SEND )
    	{
    		size = buff.wPos;
    	}
    	return size;
    }
    
    public void setVersion( short val )
    {
        buff.putShort( val, DPOS_VERSION );
    }
    
    public short getVersion( )
    {
        return buff.getShort( Packet.DPOS_VERSION );
    }
    
    private void setOpCode( short val )
    {
        buff.putShort( val, DPOS_OPCODE );
    }
    
    public short getOpCode()
    {
        return buff.getShort( Packet.DPOS_OPCODE );
    }
    
    public void setOption( short val )
    {
        buff.putShort( val, DPOS_OPTION );
    }
    
    public short getOption()
    {
        return buff.getShort( Packet.DPOS_OPTION );
    }
    
    public void setResult( short val )
    {
        buff.putShort( val, DPOS_RESULT );
    }
    
    public short getResult()
    {
        return buff.getShort( Packet.DPOS_RESULT );
    }
    
    public void setKey( int val )
    {
        buff.putInt( val, DPOS_KEY );
    }
    
    public int getKey( )
    {
        return buff.getInt( Packet.DPOS_KEY );
    }
    
    /**
     * Reads one block at rPos: a 2-byte unsigned length, then that many bytes for irw. Blocks must
     * be read in the order they were put. Errors are only printed, and rPos may by then have moved
     * past the length.
     */
    public void get( IRWStream irw )
    {
    	assert( status == STATUS_RECIVE );
    	try
		{
            if ( buff.wPos - buff.rPos < 2 )
                throw new IOException( "packet data length missing" );
            int irwDatLen = buff.readUnsignedShort();
            // Checked before allocating so a bad length cannot read past wPos.
            if ( irwDatLen > buff.wPos - buff.rPos )
                throw new IOException( "packet data length out of range: " + irwDatLen );
            byte[] irwDat = new byte[irwDatLen];
            buff.read(irwDat);
            ByteArrayInputStream bais = new ByteArrayInputStream(irwDat);
            DataInputStream dis = new DataInputStream(bais);
            irw.read(dis);
            dis.close();
            bais.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
    }
    
    /**
     * Serializes irw first so its length is known, then appends a 2-byte length and the bytes; a
     * 3-byte block adds 5 to the size.
     */
    public void put( IRWStream irw )
    {
    	assert( status == STATUS_SEND );
        try
		{
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            irw.write(dos);
            byte[] irwDat = baos.toByteArray();
            dos.close();
            baos.close();
            // Only the low 16 bits are kept, so a block must stay under 65536 bytes to read back
            // correctly.
            buff.writeShort(irwDat.length);
            buff.write(irwDat);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
    }
    
    /**
     * Uses only the bytes is.available() reports, so it can be called again as data arrives;
     * returns true once the packet is complete, false when more is needed or after a logged error.
     */
    public boolean recivePacket( InputStream is )
    {
        assert status == STATUS_RECIVE;
        try
        {
            int datLen = is.available();
            // The size field may arrive split across calls; wPos keeps the progress.
            while ( buff.wPos < 2 )
            {
                if ( datLen == 0 )
                    return false;
                buff.writeByte( (byte)is.read() );
                --datLen;
                if ( buff.wPos == 2 )
                {
                    if ( size() < HEAD_SIZE )
                        throw new IOException( "invalid packet size: " + size() );
                    // E.g. bytes 0x00 0x15 give size 21, so the array becomes 21 bytes with 19
                    // still to read; sizes under 14 cannot hold a header.
                    buff.setCapacity( size() );
                }
            }
            if ( size() < HEAD_SIZE || size() < buff.wPos )
                throw new IOException( "invalid packet size: " + size() );
            final int lastDatLen = size() - buff.wPos;
            assert lastDatLen > 0;
            // readFromStream may return fewer bytes than asked, hence the wPos recheck.
            if ( datLen >= lastDatLen )
            {
                buff.readFromStream(is, lastDatLen);                
                if ( buff.wPos < size() )
                    return false;
                finish();
                return true;
            }
            else
            {
                buff.readFromStream(is, datLen);                
                return false;
            }
        }
        catch ( IOException e )
        {
            android.util.Log.e( this.getClass().getName(), "recivePacket #" + e.getMessage() );
        }
        return false;
    }

    public void writePacket( DataOutputStream os ) throws IOException
    {
    	if ( status == STATUS_SEND ) finish();
    	buff.writeToStream(os);
    }
    
    /**
     * Receive: moves rPos past the header so get starts at the first block. Send: writes wPos into
     * the size field, e.g. header plus one 3-byte block gives 19, bytes 0x00 0x13.
     */
    private void finish()
    {
    	if ( status == STATUS_RECIVE )
        {
            buff.set_RPos( HEAD_SIZE );
        }
        else if ( status == STATUS_SEND )
        {
        	buff.putShort( size(), DPOS_SIZE );
        }
    }
    
    public String toString()
    {
    	return "opcode:0x" +  Integer.toHexString(getOpCode()) + ",size:" + size();
    }
}
