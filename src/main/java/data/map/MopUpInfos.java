/*
 * Wraps an array of MopUpInfo records and serializes it behind its own int presence mask that has
 * a single flag. The resulting stream nests four levels deep: MopUpInfos holds MopUpInfo entries,
 * which hold MopUpData entries, which hold ItemBase items. Every level starts with its own mask
 * int and wraps each element in an unsigned-short length prefix. setInfos does not flag the array,
 * so maskField(__MASK__INFOS) must be called before write or only the mask is sent.
 */
package data.map;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * 扫荡信息列表
 */
public class MopUpInfos implements IRWStream
{
	private MopUpInfo[] infos;//信息
	
	public static final int __MASK__INFOS=0x00000001;

	public static final int __MASK__ALL=__MASK__INFOS;
	private int mask_field=0;
	public MopUpInfo[] getInfos()
	{
		return infos;
	}
	public void setInfos(MopUpInfo[] infos)
	{
		this.infos = infos;
        
	}
	public boolean hasInfos()
	{
		return (mask_field&__MASK__INFOS)!=0;
	}
	private void readMaskInfo(DataInputStream dis) throws IOException
	{
		// After this call, hasInfos reflects the sender's flag, not any local setting.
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
		this.mask_field |= field_mask;
	}
	
	public void read(DataInputStream dis) throws IOException
	{
		// 读字段的mask信息
        readMaskInfo(dis);
        
		// 读字段信息
        if(hasInfos())
        {
            this.infos = null;
			// A signed short count; zero or a negative value leaves infos null.
			int size = dis.readShort();
            if(size>0)
			{
				infos = new MopUpInfo[size];
				ByteArrayInputStream byteInput;
				DataInputStream dataInput;
				int byteSize;
				byte[] bytes;
				for(int i=0;i<size;++i)
				{
					// Length 0 keeps the slot null; any other length (up to 65535) is read in full
					// and given to MopUpInfo.read on its own stream, so dis stays aligned on the
					// next prefix.
					byteSize = dis.readUnsignedShort();
					if(byteSize > 0)
					{
                        bytes = new byte[byteSize];
						dis.readFully(bytes);
						
						byteInput = new ByteArrayInputStream(bytes);
						dataInput = new DataInputStream(byteInput);
                        this.infos[i] = null;
                        this.infos[i] = new MopUpInfo();
                        infos[i].read(dataInput);
						dataInput.close();
						byteInput.close();
					}
				}
			}
        }
        
	}

	public void write(DataOutputStream dos) throws IOException
	{
		// 写字段的mask信息
		writeMaskInfo(dos);
		
		
		// 写字段信息
        if(hasInfos())
		{
			ByteArrayOutputStream byteStream;
            DataOutputStream dataStream;
            byte[] bytes;
			// A null array is written as count 0, and a count above 32767 wraps in writeShort.
			int size = this.infos==null?0:infos.length;
            dos.writeShort(size);
            
            for(int i=0;i<size;++i)
            {
                if(infos[i]==null)
                {
                    dos.writeShort(0);
                }
                else
                {
                    // Each MopUpInfo, including all its nested arrays, is encoded in memory first,
                    // so its whole encoding must fit the 16-bit length prefix.
                    byteStream = new ByteArrayOutputStream();
                    dataStream = new DataOutputStream(byteStream);
                    infos[i].write(dataStream);
                    bytes = byteStream.toByteArray();
                    dataStream.close();
                    byteStream.close();
                    dos.writeShort(bytes.length);
                    dos.write(bytes);
                }
            }
        }
		
        
	}
}
