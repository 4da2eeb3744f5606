/* Part of the game server stand-in (GameServer): one client connection to the TCP game server. */
package host;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import mgui.app.net.Packet;

/**
 * Part of the game server stand-in: one client connection to the game server. 4105 binds it to an account and a
 * server, entering the game (4101, or 8192 creating a role) to that account's player there; every packet sent on it
 * carries the account id as its key.
 */
public class Client {
	final GameServer server;
	private final Socket sock;
	private final DataOutputStream out;
	/** The account that 4105 signed in, or null before. */
	public Account account;
	/** The server picked with 4105, or 0 before. */
	public int serverId;
	/** The account's player on that server once it has entered the game, or null. */
	public Player player;

	Client(GameServer server, Socket s) throws IOException {
		this.server = server;
		sock = s;
		out = new DataOutputStream(s.getOutputStream());
	}

	/** Reads frames until the client goes; each is answered under the server's lock. */
	void readLoop() {
		try {
			DataInputStream in = new DataInputStream(sock.getInputStream());
			while (true) {
				int size = in.readUnsignedShort();
				if (size < 14)
					throw new IOException("bad frame size " + size);
				byte[] frame = new byte[size];
				frame[0] = (byte) (size >> 8);
				frame[1] = (byte) size;
				in.readFully(frame, 2, size - 2);
				server.onGame(this, frame);
			}
		} catch (IOException e) {
			// the client has gone
		} finally {
			close();
		}
	}

	/** Sends a packet, keyed with the account's id. */
	public void send(Packet p) {
		if (account != null)
			p.setKey(account.id);
		synchronized (out) {
			try {
				p.writePacket(out);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}
	}

	void close() {
		server.gone(this);
		try {
			sock.close();
		} catch (IOException e) {
		}
	}
}
