/* Part of the game server stand-in (GameServer): the chat channels. */
package host;

import java.util.ArrayList;
import java.util.List;

import data.actor.AccountActor;
import data.actor.GameActor;
import data.chat.Chat;
import data.item.ItemBase;
import data.item.ItemGrid;
import mgui.app.net.Packet;

/**
 * Part of the game server stand-in: the chat (20481 -> 20482). A line said in the world channel goes to every player in
 * the game on that server, in the guild channel to the players of the sender's guild, in private to the sender and the
 * one it names, who must be online; each as 20482 with the sender filled in (and the receiver's name). A shown item
 * (itmeId, one of the sender's own) goes with its name as the line; anyone's shown item can be looked at (16401 ->
 * 16402). On entering, the online player 令狐冲 shows his sword in the world channel.
 */
public class ChatArea extends Area {
	/** Chat channels (Chat.channal). */
	static final byte WORLD = 1, GUILD = 2, PRIVATE = 4;

	ChatArea(GameServer server) {
		super(server);
	}

	@Override
	public void onEnter(Client c) {
		ItemBase sword = Player.itemAt(server.others.account(Others.ONLINE).getRoles()[0].getEuips(), 0);
		Chat ch = server.others.worldLine(shown(sword));
		ch.setItmeId(sword.getItemID());
		ch.maskField(Chat.__MASK__ITMEID);
		c.send(packet(20482, ch));
	}

	@Override
	public boolean onRequest(Client c, Packet p) {
		switch (p.getOpCode()) {
		case 20481: // 发言 Chat -> 20482
			say(c, read(p, new Chat()));
			return true;
		case 16401: { // 查看展示的物品 ItemBase{itemID} -> 16402
			long id = read(p, new ItemBase()).getItemID();
			ItemBase it = null;
			for (ItemGrid[] grids : everyonesGrids(c.serverId))
				if (it == null && Player.find(grids, id) >= 0)
					it = Player.itemAt(grids, Player.find(grids, id));
			c.send(it == null ? error(16401, "该物品已不存在") : packet(16402, it));
			return true;
		}
		default:
			return false;
		}
	}

	private void say(Client c, Chat in) {
		Player p = c.player;
		Chat out = new Chat();
		out.setChannal(in.getChannal());
		if (in.hasItmeId()) {
			ItemBase it = null;
			for (ItemGrid[] grids : grids(p))
				if (it == null && Player.find(grids, in.getItmeId()) >= 0)
					it = Player.itemAt(grids, Player.find(grids, in.getItmeId()));
			if (it == null) {
				c.send(error(20481, "没有这件物品"));
				return;
			}
			out.setItmeId(it.getItemID());
			out.setContext(shown(it));
			out.maskField(Chat.__MASK__ITMEID);
		} else {
			String text = in.getContext() == null ? "" : in.getContext();
			if (text.length() == 0 || text.length() > 100) {
				c.send(error(20481, "消息不能为空, 也不能超过100个字"));
				return;
			}
			out.setContext(text);
		}
		out.setSendId(c.account.id);
		out.setSendName(p.hero().getName());
		out.setVipLevel(p.vipLevel);
		out.maskField(Chat.__MASK__CHANNAL | Chat.__MASK__CONTEXT | Chat.__MASK__SENDID | Chat.__MASK__SENDNAME
				| Chat.__MASK__VIPLEVEL);
		List<Client> to = new ArrayList<Client>();
		switch (in.getChannal()) {
		case WORLD:
			for (Client x : server.clients())
				if (x.serverId == c.serverId)
					to.add(x);
			break;
		case GUILD: {
			int guild = p.accountActor(server.areas()).getGroupID();
			if (guild == 0) {
				c.send(error(20481, "您还没有加入帮会"));
				return;
			}
			for (Client x : server.clients())
				if (x.serverId == c.serverId && x.player.accountActor(server.areas()).getGroupID() == guild)
					to.add(x);
			break;
		}
		case PRIVATE: {
			int id = in.getRecvId();
			AccountActor r = id == c.account.id ? null : server.someone(c.serverId, id);
			if (r == null) {
				c.send(error(20481, "找不到该玩家"));
				return;
			}
			Client rc = null;
			for (Client x : server.clients())
				if (x.serverId == c.serverId && x.account.id == id)
					rc = x;
			String name = r.getRoles()[0].getName();
			if (rc == null && !server.others.online(id)) {
				c.send(error(20481, name + "不在线"));
				return;
			}
			out.setRecvId(id);
			out.setRecvName(name);
			out.maskField(Chat.__MASK__RECVID | Chat.__MASK__RECVNAME);
			to.add(c);
			if (rc != null)
				to.add(rc);
			break;
		}
		default:
			c.send(error(20481, "没有这个频道"));
			return;
		}
		for (Client x : to)
			x.send(packet(20482, out));
	}

	/** The line that shows an item: its name in its quality's colour. */
	private static String shown(ItemBase it) {
		return "@{#" + ItemBase.COLOR_STR[it.getQuality()] + "|[" + it.getItemName() + "]}";
	}

	/** The grids that hold a player's items: bag, store, each role's equipment. */
	private static List<ItemGrid[]> grids(Player p) {
		List<ItemGrid[]> out = new ArrayList<ItemGrid[]>();
		out.add(p.bag);
		out.add(p.store);
		for (GameActor r : p.roles)
			out.add(r.getEuips());
		return out;
	}

	/** The grids of every player on the server and of the world's other players (their equipment). */
	private List<ItemGrid[]> everyonesGrids(int serverId) {
		List<ItemGrid[]> out = new ArrayList<ItemGrid[]>();
		for (Account a : server.accounts())
			if (a.players.get(serverId) != null)
				out.addAll(grids(a.players.get(serverId)));
		for (AccountActor o : server.others.all())
			for (GameActor r : o.getRoles())
				out.add(r.getEuips());
		return out;
	}
}
