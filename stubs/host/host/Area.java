/* Part of the game server stand-in (GameServer): the base of its handlers, one class per area of the game's jobs. */
package host;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import data.actor.AccountActor;
import data.actor.GameActor;
import data.util.ErrorMessage;
import data.util.NotifyMessage;
import data.util.OperateMessage;
import mgui.app.net.IRWStream;
import mgui.app.net.Packet;

/**
 * Part of the game server stand-in: one area of the game (entering, the map, tasks, the bag, the arena, ...). GameServer
 * hands each request to its areas in turn until one answers it; when a player enters the game each area pushes what
 * the city needs from it (onEnter) and adds its fields to the player's AccountActor (fill). An area keeps what it
 * needs per player in Player.part, and what all players share in its own fields. Replies are built with the client's
 * own Packet and data.* classes; the helpers below make the common ones.
 */
public abstract class Area {
	protected final GameServer server;

	protected Area(GameServer server) {
		this.server = server;
	}

	/** Answers a request of this area's jobs; false when the request is not this area's. */
	public abstract boolean onRequest(Client c, Packet p);

	/** Pushes what the city needs from this area, after 4102 and the player's 8194; the map (12288) comes last. */
	public void onEnter(Client c) {
	}

	/** Adds this area's fields to the player's AccountActor (8194). */
	public void fill(Player p, AccountActor a) {
	}

	/** Another player that this area keeps (an arena rival, ...), as 8256 shows him; null if none has this id. */
	public AccountActor account(int accountID) {
		return null;
	}

	// ------------------------------------------------------------------ packets

	/** A GameActor that says only who: its id and name. */
	protected static GameActor who(int id, String name) {
		GameActor g = new GameActor();
		g.setActorID(id);
		g.setName(name);
		g.maskField(GameActor.__MASK__ACTORID | GameActor.__MASK__NAME);
		return g;
	}

	/** A packet with no body (the client reads none). */
	public static Packet bare(int opcode) {
		return Packet.creatSendPacket((short) opcode);
	}

	/** A packet with one block. */
	public static Packet packet(int opcode, IRWStream body) {
		Packet p = bare(opcode);
		p.put(body);
		return p;
	}

	/** Reads a request's block into obj. */
	public static <T extends IRWStream> T read(Packet p, T obj) {
		p.get(obj);
		return obj;
	}

	/** 28672: an error box; errorOpcode = the refused request, whose wait the client then ends. */
	public static Packet error(int requestOpcode, String text) {
		ErrorMessage em = new ErrorMessage();
		em.setContext(text);
		em.setErrorOpcode((short) requestOpcode);
		em.maskField(ErrorMessage.__MASK__CONTEXT | ErrorMessage.__MASK__ERROROPCODE);
		return packet(28672, em);
	}

	/** 28673: a message window with this text. */
	public static Packet notify(String text) {
		NotifyMessage nm = new NotifyMessage();
		nm.setContext(text);
		nm.setDuration((byte) 3);
		nm.maskField(NotifyMessage.__MASK__CONTEXT | NotifyMessage.__MASK__DURATION);
		return packet(28673, nm);
	}

	/** 28676: the result of an action, which the client routes as an OperateEvent(opcode). */
	public static Packet operate(int opcode) {
		OperateMessage om = new OperateMessage();
		om.setOpcode((short) opcode);
		om.maskField(OperateMessage.__MASK__OPCODE);
		return packet(28676, om);
	}

	/** What a phone's network takes to bring a reply, ms (see later). */
	public static final int NETWORK_MS = 200;
	private static final ScheduledExecutorService NETWORK = clock("game-server-network");

	/** A timer of the server's own: one daemon thread with this name, so that it never keeps the host running. */
	static ScheduledExecutorService clock(String name) {
		return Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, name);
			t.setDaemon(true);
			return t;
		});
	}

	/**
	 * Sends the packets, in order, after NETWORK_MS, as a phone's network brings them: for the replies to a request
	 * that a window sends before it opens (refresh, then open), whose handlers are bound to the window; on loopback a
	 * reply sent at once can be routed before the window has joined its layer, and is lost.
	 */
	public static void later(Client c, Packet... ps) {
		NETWORK.schedule(() -> {
			for (Packet p : ps)
				c.send(p);
		}, NETWORK_MS, TimeUnit.MILLISECONDS);
	}
}
