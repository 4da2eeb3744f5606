/* Part of the game server stand-in (GameServer): the player's friends. */
package host;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import data.actor.AccountActor;
import data.actor.FirendList;
import data.actor.Friend;
import data.actor.FriendUpdate;
import data.actor.FriendUpdater;
import data.actor.GameActor;
import mgui.app.net.IRWStream;
import mgui.app.net.Packet;

/**
 * Part of the game server stand-in: the player's friends (8258 on entering), adding one (8260 -> 8259), removing one
 * (8261 -> 8259).
 */
public class FriendArea extends Area {

	/** What the area keeps per player: the friends. */
	static class Friends {
		final List<Friend> all = new ArrayList<Friend>();
	}

	FriendArea(GameServer server) {
		super(server);
	}

	Friends friends(Player p) {
		return p.part(Friends.class, () -> {
			Friends f = new Friends();
			f.all.add(friend(2001, "燕南天", 1, 1, true, 15));
			f.all.add(friend(2002, "花无缺", 1, 2, false, 9));
			return f;
		});
	}

	/** The player's friends' actor ids. */
	public List<Integer> ids(Player p) {
		List<Integer> out = new ArrayList<Integer>();
		for (Friend f : friends(p).all)
			out.add(f.getActorID());
		return out;
	}

	@Override
	public boolean onRequest(Client c, Packet p) {
		switch (p.getOpCode()) {
		case 8260: { // 加好友 GameActor{actorID} -> 8259
			ActorId in = read(p, new ActorId());
			AccountActor a = in.mask != GameActor.__MASK__ACTORID ? null
					: server.someone(c.serverId, in.actorID);
			Friends f = friends(c.player);
			boolean known = false;
			for (Friend x : f.all)
				known |= a != null && x.getActorID() == in.actorID;
			if (a == null || known) {
				c.send(error(8260, a == null ? "找不到该玩家" : "已是好友"));
				return true;
			}
			GameActor h = a.getRoles()[0];
			Friend nf = friend(in.actorID, h.getName(), (h.getIcon() - 1) % 2, h.getProfession(), true, h.getLevel());
			f.all.add(nf);
			c.send(packet(8259, update(FriendUpdate.STATE_ADD, nf)));
			return true;
		}
		case 8261: { // 删除好友 Friend{actorID} -> 8259
			Friend in = read(p, new Friend());
			Friend gone = null;
			for (Friend x : friends(c.player).all)
				if (x.getActorID() == in.getActorID())
					gone = x;
			if (gone == null) {
				c.send(error(8261, "对方不是你的好友"));
				return true;
			}
			friends(c.player).all.remove(gone);
			Friend id = new Friend();
			id.setActorID(gone.getActorID());
			id.maskField(Friend.__MASK__ACTORID);
			c.send(packet(8259, update(FriendUpdate.STATE_DEL, id)));
			return true;
		}
		default:
			return false;
		}
	}

	private static FriendUpdater update(byte state, Friend f) {
		FriendUpdate fu = new FriendUpdate();
		fu.setState(state);
		fu.setUpdate(f);
		fu.maskField(FriendUpdate.__MASK__ALL);
		FriendUpdater u = new FriendUpdater();
		u.setUpdates(new FriendUpdate[] { fu });
		u.maskField(FriendUpdater.__MASK__UPDATES);
		return u;
	}

	/** The block of a request that carries a GameActor's actor id: its mask and the id, nothing else read. */
	static class ActorId implements IRWStream {
		int mask, actorID;

		@Override
		public void read(DataInputStream dis) throws IOException {
			mask = dis.readInt();
			if ((mask & GameActor.__MASK__ACTORID) != 0)
				actorID = dis.readInt();
		}

		@Override
		public void write(DataOutputStream dos) throws IOException {
			dos.writeInt(mask);
			dos.writeInt(actorID);
		}
	}

	@Override
	public void onEnter(Client c) {
		FirendList fl = new FirendList();
		List<Friend> all = friends(c.player).all;
		fl.setFirends(all.toArray(new Friend[all.size()]));
		fl.maskField(FirendList.__MASK__FIRENDS);
		c.send(packet(8258, fl));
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
