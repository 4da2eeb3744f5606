/* Part of the game server stand-in (GameServer): the world's other players, a fixture. */
package host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import data.actor.AccountActor;
import data.actor.GameActor;
import data.chat.Chat;

/**
 * Part of the game server stand-in: the other players of the world, each an AccountActor as the client reads it
 * (the hero's actor id is the account id, as the client's mirror and role window take it). 令狐冲 is online: his
 * mirror stands in the city (12288), beside 燕南天's, and he speaks in the world channel; 燕南天 and 花无缺 are the friends that
 * FriendArea gives every player (8258). Each can be looked at (8249 -> 8256).
 */
public class Others {
	public static final int ONLINE = 3001, FRIEND_1 = 2001, FRIEND_2 = 2002;
	/** Where 令狐冲 stands in the city. */
	public static final int MIRROR_X = 130, MIRROR_Y = 400;

	private final Map<Integer, AccountActor> players = new LinkedHashMap<Integer, AccountActor>();

	Others(GameServer server) {
		AccountActor a = player(ONLINE, "令狐冲", 2, 0, 25, 1200, 88, "独孤九剑");
		wear(a.getRoles()[0], 0, Items.equip(server.nextItemID(), 104, "青锋剑", 3, 0, 10, 0x7, 3, 0, 40));
		wear(a.getRoles()[0], 1, Items.equip(server.nextItemID(), 111, "布甲", 1, 1, 1, 0x7, 2, 3, 15));
		a.setRoles(new GameActor[] { a.getRoles()[0], role(ONLINE + 100, "岳灵珊", 2, 1, 20, "玉女剑法") });
		a.setGroupName("华山派");
		a.maskField(AccountActor.__MASK__GROUPNAME);
		players.put(ONLINE, a);
		a = player(FRIEND_1, "燕南天", 1, 0, 15, 600, 120, "嫁衣神功");
		wear(a.getRoles()[0], 2, Items.equip(server.nextItemID(), 112, "皮盔", 1, 2, 1, 0x7, 1, 4, 10));
		a.getRoles()[0].setMapX((short) 480);
		a.getRoles()[0].setMapY((short) 380);
		players.put(FRIEND_1, a);
		players.put(FRIEND_2, player(FRIEND_2, "花无缺", 2, 0, 9, 900, 40, "移花接玉"));
	}

	/** The other player with this account id as 8256 carries him, or null. */
	public AccountActor account(int id) {
		return players.get(id);
	}

	/** Whether this other player is online (a private chat reaches him): the two whose mirrors stand in the city. */
	public boolean online(int id) {
		return id == ONLINE || id == FRIEND_1;
	}

	/** Every other player. */
	public List<AccountActor> all() {
		return new ArrayList<AccountActor>(players.values());
	}

	/** The mirrors in the city map (12288): the players in the city (令狐冲, 燕南天), each hero standing at his place. */
	public AccountActor[] mirrors() {
		List<AccountActor> out = new ArrayList<AccountActor>();
		for (int id : new int[] { ONLINE, FRIEND_1 }) {
			AccountActor a = players.get(id);
			AccountActor m = new AccountActor();
			m.setAccountID(a.getAccountID());
			m.setGroupName(a.getGroupName());
			m.setRoles(new GameActor[] { a.getRoles()[0] });
			m.maskField(AccountActor.__MASK__ACCOUNTID | AccountActor.__MASK__GROUPNAME | AccountActor.__MASK__ROLES);
			out.add(m);
		}
		return out.toArray(new AccountActor[out.size()]);
	}

	/** 20482: a line that the online player says in the world channel. */
	public Chat worldLine(String text) {
		AccountActor a = players.get(ONLINE);
		Chat ch = new Chat();
		ch.setChannal(ChatArea.WORLD);
		ch.setContext(text);
		ch.setSendId(a.getAccountID());
		ch.setSendName(a.getRoles()[0].getName());
		ch.setVipLevel(a.getVipLevel());
		ch.maskField(Chat.__MASK__CHANNAL | Chat.__MASK__CONTEXT | Chat.__MASK__SENDID | Chat.__MASK__SENDNAME
				| Chat.__MASK__VIPLEVEL);
		return ch;
	}

	/** A player as 8256 shows him: his account with one role, standing where the city's mirror stands. */
	static AccountActor player(int id, String name, int prof, int sex, int level, int credit, int ranking,
			String stunt) {
		AccountActor a = new AccountActor();
		a.setAccountID(id);
		a.setCredit(credit);
		a.setRanking(ranking);
		a.setVipLevel((byte) (level / 10));
		a.setMaxRoleNum((byte) 8);
		GameActor hero = role(id, name, prof, sex, level, stunt);
		hero.setMapX((short) MIRROR_X);
		hero.setMapY((short) MIRROR_Y);
		a.setRoles(new GameActor[] { hero });
		a.setPower(level * 20 + hero.getBase_external() + hero.getBase_stunt() + hero.getBase_internals());
		a.maskField(AccountActor.__MASK__ACCOUNTID | AccountActor.__MASK__CREDIT | AccountActor.__MASK__RANKING
				| AccountActor.__MASK__VIPLEVEL | AccountActor.__MASK__MAXROLENUM | AccountActor.__MASK__ROLES
				| AccountActor.__MASK__POWER);
		return a;
	}

	/** A role as EnterArea makes them, with its stunt. */
	private static GameActor role(int id, String name, int prof, int sex, int level, String stunt) {
		GameActor r = EnterArea.role(id, name, (byte) prof, (short) sex, (short) level);
		r.setStuntName(stunt);
		r.setStunDesc(stunt + ": 对单个敌人造成大量伤害。");
		r.maskField(GameActor.__MASK__STUNDESC);
		return r;
	}

	private static void wear(GameActor r, int slot, data.item.ItemBase item) {
		Player.put(r.getEuips(), slot, item);
	}
}
