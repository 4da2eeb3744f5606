/*
 * Keeps one socket connection, driven by a polling loop on its own thread. Other threads queue
 * packets with pushPacket and steer the loop through flags: openConnect asks for a connection,
 * stopThread ends the loop, and luanch resolves an address, restarts the thread and connects. On
 * each pass while connected, the loop writes every queued packet, routes each complete received
 * packet except PONG to MainFrame, and probes an idle link with PING. An IOException routes
 * NET_CONN_BREAK and disconnects, which re-arms the connect flags.
 */
package mgui.app.net;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingDeque;

import mgui.app.event.net.NetPacket;
import mgui.app.event.net.NetStatusChange;
import mgui.app.platform.MainFrame;

public final class NetThread implements Runnable
{
	public static String netUrl = null;

	private static boolean bTencentQQ	= false;
	private static boolean bFirstConect = true;

	public static final short PING = -4096;//0xf000
	public static final short PONG = -4095;//0xf001

	private String 			 			   default_url           		= null;
	
	private String 						   url			  				= null;
	private int								 port						= 0;
	private Socket							 sockConn					= null;
	private DataInputStream				 sockDis					= null;
	private DataOutputStream				 sockDos					= null;

	private LinkedBlockingDeque< Packet > sendPacketQue 			= null;
	private Thread   					   mThread				= null;

	private boolean						 bRunning					= false;
	private boolean						 bConnecting			  	= false;
	private boolean						 bNeedConnect			  	= false;
	private boolean						 bNeedMobileConnect		    = false;

	private Packet					     ping					= null;

	public NetThread()
	{
		sendPacketQue = new LinkedBlockingDeque< Packet >();

		ping = Packet.creatSendPacket(PING);
	}

	public void setAddress(String url, int port)
	{
		disconnect();

		this.url  = url;
		this.port = port;
	}

	public void start()
	{
		// An alive loop is told to stop and is joined, retrying until the join succeeds, so two
		// loops never share the socket fields.
		if(mThread != null && mThread.isAlive())
		{
			boolean retry = true;
			bRunning = false;
			while(retry)
			{
				try
				{
					mThread.join();
					retry = false;
					mThread = null;
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		mThread = new Thread(this);

		bRunning = true;
		mThread.start();
	}

	public String url()
	{
		return url;
	}

	public int port()
	{
		return port;
	}

	public void clearSendQue()
	{
		sendPacketQue.clear();
	}

	public void stopThread()
	{
		assert bRunning == true;
		clearSendQue();

		// This only asks the loop to exit and does not wait; the loop disconnects as it ends.
		bRunning = false;
	}

	public boolean isRunning()
	{
		return bRunning;
	}

	public boolean isConnecting()
	{
		return bRunning == true && bConnecting == true;
	}

	public static void setSpTencentQQ(boolean ntencentqq)
	{
		bTencentQQ = ntencentqq;
	}

	public static void setFirstLoginGame()
	{
		bFirstConect = true;
	}

	@Override
	public void run()
	{
		long preNetActTime = System.currentTimeMillis();
		boolean bHadNetRcv = false;
		boolean bWaitPong  = false;
		long intvl  	   = 0;
		Packet rcvPack	   = null;

		while (bRunning)
		{
			try 
			{
				if(bConnecting)
				{
					bHadNetRcv = false;
					// The header is written only on the first connection; setFirstLoginGame
					// re-arms it.
					if(bTencentQQ == true && bFirstConect == true)
					{
						bFirstConect = false;
						String addr = "tgw_l7_forward\r\nHost:" + url + ":" + port + "\r\n\r\n";
						sockDos.writeBytes(addr);
					}
					
					while(sendPacketQue.size() > 0)
					{
						Packet sndPack = sendPacketQue.getFirst();

						sndPack.writePacket(sockDos);
						sockDos.flush();

						// A packet leaves the queue only after its write and flush succeed.
						sendPacketQue.removeFirstOccurrence(sndPack);
						Log.d(getClass().getName(), "send packet:" + sndPack);
					}
					
					while (sockDis.available() > 0)
					{
						if(rcvPack ==null)
						{
							rcvPack = Packet.creatRecvPacket();
							continue;
						}

						// An incomplete packet is kept and the loop breaks, so its remaining bytes
						// are read on a later pass.
						if(!rcvPack.recivePacket(sockDis))
						{
							break;
						}
						else
						{
							Log.d(getClass().getName(), "recive packet:" + rcvPack);
							if(rcvPack.getOpCode() != PONG)
							{
								NetPacket np = new NetPacket(rcvPack); 
								MainFrame.Instance().router(np);
							}
						}

						rcvPack = null;

						bHadNetRcv = true;
						bWaitPong  = false;
					}

					if(bHadNetRcv)//收到消息，称网络是好的
					{
						preNetActTime = System.currentTimeMillis();
					}
					else//3分钟没收到心跳包回复，重练网络吧
					{
						intvl = System.currentTimeMillis() - preNetActTime;
						// Example: after 30 s with nothing received, one PING is queued and
						// bWaitPong stops further pings until something arrives. After 180 s,
						// NET_CONN_BREAK is routed on every pass until data comes in.
						if(bWaitPong == false && intvl > 30000)//发送一个心跳包吧
						{
							bWaitPong = true;
							pushPacket(ping);
						}
						else if (intvl > 180000)
						{
							MainFrame.Instance().router(new NetStatusChange(NetStatusChange.NET_CONN_BREAK));
						}
					}
				}
				else if(bNeedMobileConnect)
				{
					// This branch comes before bNeedConnect, so after openConnect one pass only
					// clears this flag and the next pass connects.
					bNeedMobileConnect = false;
				}
				else if(bNeedConnect)
				{
					// A failed connect calls disconnect, which sets both flags again, so the
					// attempt repeats on a later pass and routes NET_CONN_FAILED each time.
					connect(url, port, true);
				}
				
				Thread.sleep(10);
			} 
			catch (IOException e)
			{
				MainFrame.Instance().router(new NetStatusChange(NetStatusChange.NET_CONN_BREAK));
				Log.d(getClass().getName(), "NET_CONN_BREAK");

				disconnect();
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		disconnect();
	}

	public void pushPacket(final Packet out)
	{
		sendPacketQue.add(out);
	}

	public void openConnect()
	{
		if(!bConnecting)
		{
			bNeedMobileConnect = true;
			bNeedConnect = true;
		}
	}

	public void setDefaultAddr(String addr)
	{
		default_url = addr;
	}

	public void luanch(String addr) {

		if (addr == null || addr.length() == 0)
		{
			return;
		}

		// Example: "name:9000" gives host name and port 9000, while "9000" alone uses default_url
		// with port 9000; a non-numeric port throws NumberFormatException.
		String[] temp = addr.split(":");
		String new_url  = null;
		int new_port  = 0;

		if (temp.length == 1)
		{
			new_url = default_url;
			new_port = Integer.parseInt(temp[0]);
		}
		else
		{
			new_url = temp[0];
			new_port = Integer.parseInt(temp[1]);
		}

		//如果当前连接的地址和需要连接的地址相同，那么这次调用
		//就不应该重新连接
		
		if(isConnecting())
		{
			// The same address while connected keeps the socket and only drops pending packets.
			if(url.equals(new_url) == true && port == new_port)
			{
				clearSendQue();
				return;
			}
			else
			{
				stopThread();
			}
		}

		// setAddress disconnects, start joins any old loop before starting a new one, and
		// openConnect flags the new loop to connect.
		setAddress(new_url, new_port);
		start();
		openConnect();
	}

	private boolean connect(String url, int port, boolean bNotifyEvent) {
		boolean result = true;
		assert url != null && url.length() > 0;

		if (!bConnecting) 
		{
			// rslt stays 0, the value of NET_CONN_SUCCESS, when the socket opens, so the routed
			// event reports success.
			byte rslt = 0;
			try 
			{
				sockConn = new Socket(url,port);
				sockConn.setSoTimeout(8000);

				sockDis = new DataInputStream(sockConn.getInputStream());
				sockDos = new DataOutputStream(sockConn.getOutputStream());

				bConnecting = true;
			}catch (SecurityException e) {
				disconnect();
				rslt = NetStatusChange.NET_NET_SET_ERROR;
			} catch (Exception e) {
				disconnect();
				rslt = NetStatusChange.NET_CONN_FAILED;
			}

			if(bNotifyEvent)
			{
				MainFrame.Instance().router(new NetStatusChange(rslt));
			}
			
			if(0 != rslt) {
				result = false;
			}
		} 
		else {
			result = false;
		}

		return result;
	}

	private void disconnect()
	{
		try {
			if (sockDis != null)
				sockDis.close();
			if (sockDos != null)
				sockDos.close();
			if (sockConn != null)
				sockConn.close();
			
			sendPacketQue.clear();
			
			// Re-arms both connect flags so a loop that is still running reconnects; the finally
			// block resets the fields even when a close fails.
			bNeedConnect = true;
			bNeedMobileConnect = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}finally{
			sockConn 				= null;
			sockDis 				= null;
			sockDos 				= null;

			bConnecting 			= false;
		}
	}
}
