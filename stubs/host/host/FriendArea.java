/* Part of the game server stand-in (GameServer): the player's friends. */
package host;

import data.actor.FirendList;
import data.actor.Friend;
import mgui.app.net.Packet;

/** Part of the game server stand-in: the player's friends (8258 on entering). */
public class FriendArea extends Area {

	FriendArea(GameServer server) {
		super(server);
	}

	@Override
	public boolean onRequest(Client c, Packet p) {
		return false;
	}

	@Override
	public void onEnter(Client c) {
		FirendList fl = new FirendList();
		fl.setFirends(friends());
		fl.maskField(FirendList.__MASK__FIRENDS);
		c.send(packet(8258, fl));
	}

	/** The player's friends. */
	static Friend[] friends() {
		return new Friend[] { friend(2001, "燕南天", 1, 1, true, 15), friend(2002, "花无缺", 1, 2, false, 9) };
	}

	static Friend friend(int id, String name, int sex, int prof, boolean online, int level) {
		Friend f = new Friend();
		f.setActorID(id);
		f.setName(name);
		f.setSex((byte) sex);
		f.setProf((byte) prof);
		f.setMapName("洛阳城");
		f.setIsOnline(online);
		f.setLevel((short) level);
		f.maskField(Friend.__MASK__ACTORID | Friend.__MASK__NAME | Friend.__MASK__SEX | Friend.__MASK__PROF
				| Friend.__MASK__MAPNAME | Friend.__MASK__ISONLINE | Friend.__MASK__LEVEL);
		return f;
	}
}
