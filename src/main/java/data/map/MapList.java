/*
 * Carries a scene ID, a model ID and an array of MapInfo records, and converts them to and from a
 * binary stream. A presence mask decides which fields travel. write first emits the mask as an
 * int, then only the flagged fields in the order SceneID, mapInfos, tpID, and read consumes them
 * in that same order. The setters never touch the mask, so before write a caller must pass the
 * matching __MASK__ bits (or __MASK__ALL) to maskField for a value to be sent.
 */
package data.map;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * 地图
 */
public class MapList implements IRWStream
{
	private short SceneID;//场景ID

	private MapInfo[] mapInfos;//地图
	private short tpID;//模型ID
	
	public static final int __MASK__SCENEID=0x00000001;
	public static final int __MASK__MAPINFOS=0x00000002;
	public static final int __MASK__TPID=0x00000004;

	/**
	 * OR of the three flags (0x7); passing it to maskField marks every field for writing.
	 */
	public static final int __MASK__ALL=__MASK__SCENEID|__MASK__MAPINFOS|__MASK__TPID;
	private int mask_field=0;
	public short getSceneID()
	{
		return SceneID;
	}
	public short getTpID()
	{
		return tpID;
	}
	public MapInfo[] getMapInfos()
	{
		return mapInfos;
	}
	public void setMapInfos(MapInfo[] mapInfos)
	{
		this.mapInfos = mapInfos;
        
	}
	public void setTpID(short tpID)
	{
        this.tpID = tpID;
	}
	public void setSceneID(short sceneID)
	{
        this.SceneID = sceneID;
	}
	public boolean hasSceneID()
	{
		return (mask_field&__MASK__SCENEID)!=0;
	}
	public boolean hasMapInfos()
	{
		return (mask_field&__MASK__MAPINFOS)!=0;
	}
	public boolean hasTpID()
	{
		return (mask_field&__MASK__TPID)!=0;
	}
	private void readMaskInfo(DataInputStream dis) throws IOException
	{
		// Replaces the whole mask, so after read the has methods report exactly the fields the
		// sender flagged, not any earlier local state.
		mask_field = dis.readInt();
	}
	private void writeMaskInfo(DataOutputStream dos) throws IOException
	{
		dos.writeInt(mask_field);
	}
	public void maskReset()
	{
		this.mask_field = 0;
	}
	public void maskField(int field_mask)
	{
		// Bits are ORed in, so repeated calls only add fields; maskReset is the only way to drop
		// one.
		this.mask_field |= field_mask;
	}
	
	public void read(DataInputStream dis) throws IOException
	{
		// 读字段的mask信息
        readMaskInfo(dis);
        
		// 读字段信息
        if(hasSceneID())
            this.SceneID = dis.readShort();
        
        if(hasMapInfos())
        {
            this.mapInfos = null;
			// The count is read as a signed short, and a zero or negative count leaves mapInfos
			// null rather than an empty array.
			int size = dis.readShort();
            if(size>0)
			{
				mapInfos = new MapInfo[size];
				ByteArrayInputStream byteInput;
				DataInputStream dataInput;
				int byteSize;
				byte[] bytes;
				for(int i=0;i<size;++i)
				{
					// Each element is prefixed by an unsigned 16-bit byte length, so one element
					// can be up to 65535 bytes. A length of 0 leaves that slot null, which is how
					// write encodes a null element.
					byteSize = dis.readUnsignedShort();
					if(byteSize > 0)
					{
                        bytes = new byte[byteSize];
						dis.readFully(bytes);
						
						// Because each element is decoded from its own buffer, an element that
						// reads fewer bytes than its prefix still leaves dis positioned at the
						// next element.
						byteInput = new ByteArrayInputStream(bytes);
						dataInput = new DataInputStream(byteInput);
                        this.mapInfos[i] = null;
                        this.mapInfos[i] = new MapInfo();
                        mapInfos[i].read(dataInput);
						dataInput.close();
						byteInput.close();
					}
				}
			}
        }
        
        if(hasTpID())
            this.tpID = dis.readShort();
        
	}

	public void write(DataOutputStream dos) throws IOException
	{
		// 写字段的mask信息
		writeMaskInfo(dos);
		
		
		// 写字段信息
        if(hasSceneID())
            dos.writeShort(this.SceneID);
        
        if(hasMapInfos())
		{
			ByteArrayOutputStream byteStream;
            DataOutputStream dataStream;
            byte[] bytes;
			// A null array is sent as count 0. writeShort keeps only the low 16 bits, so 40000
			// elements would be read back as the negative count -25536 and give no array.
			int size = this.mapInfos==null?0:mapInfos.length;
            dos.writeShort(size);
            
            for(int i=0;i<size;++i)
            {
                if(mapInfos[i]==null)
                {
                    dos.writeShort(0);
                }
                else
                {
                    // The element is serialized into memory first so that its byte length can be
                    // written ahead of its bytes.
                    byteStream = new ByteArrayOutputStream();
                    dataStream = new DataOutputStream(byteStream);
                    mapInfos[i].write(dataStream);
                    bytes = byteStream.toByteArray();
                    dataStream.close();
                    byteStream.close();
                    dos.writeShort(bytes.length);
                    dos.write(bytes);
                }
            }
        }
		
        if(hasTpID())
            dos.writeShort(this.tpID);
        
	}
}
