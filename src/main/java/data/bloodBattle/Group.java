package data.bloodBattle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class Group implements IRWStream
{
	private short left = 0;	// 左边

	private short right = 0;	// 右边

	private Champion champion;	// 冠军

	private String report = null;	// 报告

	public short getRight()
	{
		return this.right;
	}

	public Champion getChampion()
	{
		return this.champion;
	}

	public short getLeft()
	{
		return this.left;
	}

	public String getReport()
	{
		return this.report;
	}

	public void setReport(String var_report)
	{
		this.report = var_report;
	}

	public void setChampion(Champion var_champion)
	{
		this.champion = var_champion;
	}

	public void setLeft(short var_left)
	{
		this.left = var_left;
	}

	public void setRight(short var_right)
	{
		this.right = var_right;
	}

	public boolean hasLeft()
	{
		return (mask & 1) != 0;
	}
	public static final int __MASK__LEFT = 1;	// 左边域

	/**
	 * Bits 1, 2, 4 and 8 mark left, right, champion and report, and read overwrites it; setters
	 * leave it unchanged, so fields must be flagged with maskField before write.
	 */
	private int mask;

	public boolean hasRight()
	{
		return (mask & 2) != 0;
	}
	public static final int __MASK__RIGHT = 2;	// 右边域

	public boolean hasReport()
	{
		return (mask & 8) != 0;
	}
	public static final int __MASK__REPORT = 8;	// 报告域

	public boolean hasChampion()
	{
		return (mask & 4) != 0;
	}
	public static final int __MASK__CHAMPION = 4;	// 冠军域

	public static final int __MASK__ALL = 15;	// 全部字段掩码

	private void readMaskInfo(DataInputStream dis) throws IOException
	{
		mask = dis.readInt();
	}

	private void writeMaskInfo(DataOutputStream dos) throws IOException
	{
		dos.writeInt(mask);
	}

	public void maskReset()
	{
		mask = 0;
	}

	public void maskField(int __mask)
	{
		mask |= __mask;
	}

	public void read(DataInputStream dis) throws IOException
	{
		readMaskInfo(dis);
		if (hasLeft())
		{
			left = dis.readShort();
		}
		if (hasRight())
		{
			right = dis.readShort();
		}
		if (hasChampion())
		{
			// A zero length means the sender had no champion; the current champion is kept, not
			// cleared.
			int objLen = dis.readUnsignedShort();
			if (objLen > 0)
			{
				byte[] objData = new byte[objLen];
				dis.readFully(objData);
				ByteArrayInputStream bais = new ByteArrayInputStream(objData);
				DataInputStream objDis = new DataInputStream(bais);
				champion = null;
				champion = new Champion();
				champion.read(objDis);
				objDis.close();
				bais.close();
			}
		}
		if (hasReport())
		{
			// A null report is written as an empty string, so it reads back as empty rather than
			// null.
			report = dis.readUTF();
		}
	}

	public void write(DataOutputStream dos) throws IOException
	{
		writeMaskInfo(dos);
		if (hasLeft())
		{
			dos.writeShort(left);
		}
		if (hasRight())
		{
			dos.writeShort(right);
		}
		if (hasChampion())
		{
			if (champion == null)
			{
				dos.writeShort(0);
			}
			else
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream objDos = new DataOutputStream(baos);
				champion.write(objDos);
				byte[] objData = baos.toByteArray();
				objDos.close();
				baos.close();
				dos.writeShort(objData.length);
				dos.write(objData);
			}
		}
		if (hasReport())
		{
			dos.writeUTF((report == null) ? "" : report);
		}
	}
}
