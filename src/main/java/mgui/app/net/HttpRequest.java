/*
 * Sends queued packets one by one as HTTP POSTs on a single background worker and routes every
 * reply packet and every failure to MainFrame as events. request appends under the object lock and
 * starts a worker if none is alive. The worker takes the queue head, posts it, reads the whole
 * reply and only then removes the packet, so requests go out in order. The worker ends when it
 * finds the queue empty.
 */
package mgui.app.net;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

import mgui.app.event.net.HttpConnFailed;
import mgui.app.event.net.NetPacket;
import mgui.app.platform.MainFrame;

public class HttpRequest
{
	private static final short BUFFER_CAPACITY   = 1024;

	private static HttpRequest instance     = null;
	private LinkedList< Packet > requestQue = null;
	private Thread				 mThread    = null;

	/**
	 * This must be set through setURL or trySetURL before the first request, because the worker
	 * reads it for each packet.
	 */
	private String				 url		= null;
	/**
	 * Read buffer used only by the worker; a reply longer than it is read in several chunks.
	 */
	private byte[]				 buf		= new byte[1024];

	public HttpRequest()
	{
		requestQue = new LinkedList< Packet >();
	}

	public static HttpRequest Instance()
	{
		if(instance == null)
		{
			instance = new HttpRequest();
		}
		return instance;
	}

	public void setURL(String addr)
	{
		url   = addr;
	}

	public void trySetURL(String addr)
	{
		if(url == null || url.length() == 0)
		{
			url = addr;
		}
	}

	public synchronized void request(final Packet out)
	{
		requestQue.addLast(out);

		if(mThread != null && (!mThread.isAlive())) // 线程未被销毁,thread.join未调用的情况下不能重新起线程
		{
			mThread = null;
		}
		
		if (mThread == null)
		{
			mThread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					DataOutputStream dos = null;
					DataInputStream  dis = null;
					Packet rcvPack = Packet.creatRecvPacket();
					short opcode = 0;
					HttpURLConnection con = null;

					try
					{
						while(true)
						{
							Packet sndPack;
							synchronized(HttpRequest.this)
							{
								// Clearing mThread while holding the lock pairs with the
								// synchronized request, so a packet added after this point always
								// starts a new worker.
								if(requestQue.size() == 0)
								{
									mThread = null;
									break;
								}
								// The packet is only peeked here; it leaves the queue after its
								// reply has been handled.
								sndPack = requestQue.getFirst();
							}
							opcode         = sndPack.getOpCode();
							con            = (HttpURLConnection)new URL(url).openConnection();

							con.setConnectTimeout(4000);
							con.setDoInput(true);
							con.setDoOutput(true);
							con.setRequestMethod("POST");
							con.setUseCaches(false);
							con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

							con.connect();

							dos = new DataOutputStream(con.getOutputStream());
							sndPack.writePacket(dos);
							Log.d(getClass().getName(), "send packet:" + sndPack);

							dos.flush();
							dos.close();

							// A non-200 reply reports the opcode, drops the packet and moves on to
							// the next one.
							if(con.getResponseCode() != HttpURLConnection.HTTP_OK)
							{
								MainFrame.Instance().router(new HttpConnFailed(opcode));
								synchronized(HttpRequest.this)
								{
									requestQue.removeFirst();
								}
								continue;
							}
							dis = new DataInputStream(con.getInputStream());

							while(true)
							{
								NetPacket np = null;
								int rLen = dis.read(buf);
								if(rLen == -1)
								{
									dis.close();
									break;
								}

								ByteArrayInputStream bais = new ByteArrayInputStream(buf, 0, rLen);

								if(rcvPack == null)
								{
									rcvPack = Packet.creatRecvPacket();
								}

								// A reply packet may span several reads; when recivePacket does
								// not finish, rcvPack keeps its partial state for the next chunk.
								while(bais.available() > 0 && rcvPack.recivePacket(bais))
								{
									Log.d(getClass().getName(), "rcv packet" + rcvPack);
									np = new NetPacket(rcvPack); 
									MainFrame.Instance().router(np);

									rcvPack = Packet.creatRecvPacket();
								}

								bais.close();
							}

							synchronized(HttpRequest.this)
							{
								requestQue.removeFirst();
							}
						}
					}
					catch (Exception e)
					{
						// On an exception the worker stops and the current packet stays at the
						// head, so the next request call starts a worker that sends it again.
						synchronized(HttpRequest.this)
						{
							mThread = null;
						}
						MainFrame.Instance().router(new HttpConnFailed(opcode));
						e.printStackTrace();
					}
					finally
					{
						try
						{
							dis.close();
							dos.close();
							con.disconnect();
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
						
					}
				}
			});
			mThread.start();
		}
	}
}
