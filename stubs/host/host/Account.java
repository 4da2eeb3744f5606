/* Part of the game server stand-in (GameServer): a game account, one per SDK user. */
package host;

import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the game server stand-in: the game account of one SDK user (the user id that 4097 carries), with its id and
 * key (4098) and its player on each server where it has a role.
 */
public class Account {
	public final String uid;
	public final int id;
	public final String key;
	/** The player on each server where the account has a role (server id -> player). */
	public final Map<Integer, Player> players = new TreeMap<Integer, Player>();
	/** The server last entered (0: none yet). */
	public int lastServer;

	Account(String uid, int id) {
		this.uid = uid;
		this.id = id;
		this.key = "key-" + id;
	}
}
