/* Part of the game server stand-in (GameServer): the guild match (军团战): its rounds, the guilds' members, the duels. */
package host;

import java.util.ArrayList;
import java.util.List;

import data.activity.JJCBattle;
import data.actor.GameActor;
import data.guildMatch.GuildMatchs;
import data.guildMatch.JoinGuild;
import data.guildMatch.MatchGuild;
import data.guildMatch.MatchResult;
import data.guildMatch.MatchTable;
import data.newBattle.BattleDesc;
import mgui.app.net.Packet;

/**
 * Part of the game server stand-in: the guild match of eight guilds. The first two rounds (8 to 4, 4 to 2; tables 2
 * and 1) have been fought: in each pairing the members duel one by one (home against away, each a battle of type 6),
 * and the guild with more duels won goes on (the home guild on a tie); the final (table 0) starts at FINAL_TIME. The
 * rounds and tables (14336 -> 14337), a guild's members with their power (14338 -> 14339), a duel played again
 * (14342 -> 24578).
 */
public class GuildMatchArea extends Area {
	static final String FINAL_TIME = "20:00";
	static final String DESCRIBE = "帮派战每周举行一次, 由报名的八个帮派两两对决。每场对决双方成员依次单挑, 胜场多的帮派晋级。"
			+ "决赛于周六" + FINAL_TIME + "开始, 冠军帮派全员可获得丰厚奖励。";

	/** A guild of the match: its members (their roles). */
	static class Guild {
		final int id, level;
		final String name, master;
		final GameActor[] members;

		Guild(int id, String name, String master, int level, GameActor[] members) {
			this.id = id;
			this.name = name;
			this.master = master;
			this.level = level;
			this.members = members;
		}
	}

	private final List<Guild> guilds = new ArrayList<Guild>();
	/** The tables, the first round first; built with the duels on the first request (battles need the BattleArea). */
	private List<MatchTable> tables;
	private final List<Integer> duels = new ArrayList<Integer>();

	GuildMatchArea(GameServer server) {
		super(server);
		String[][] names = { { "移花宫", "邀月" }, { "恶人谷", "杜杀" }, { "慕容世家", "慕容九" }, { "峨眉派", "灭绝" },
				{ "天下会", "雄霸" }, { "无双城", "独孤一方" }, { "绝情谷", "公孙止" }, { "逍遥派", "无崖子" } };
		String[] people = { "甲", "乙", "丙" };
		short[] anims = { 150, 37, 147, 151, 148, 149 };
		for (int g = 0; g < names.length; g++) {
			GameActor[] ms = new GameActor[3];
			for (int i = 0; i < ms.length; i++) {
				String who = i == 0 ? names[g][1] : names[g][0] + "弟子" + people[i];
				int k = g * 3 + i;
				ms[i] = BattleArea.fighter(8000 + k, who, 10 + (g * 7 + i * 3) % 6, 1 << (k % 3), anims[k % anims.length],
						k % 6 + 1);
			}
			guilds.add(new Guild(900 + g, names[g][0], names[g][1], 3 + g % 4, ms));
		}
	}

	@Override
	public boolean onRequest(Client c, Packet p) {
		switch (p.getOpCode()) {
		case 14336: { // 帮派战 -> 14337 (窗口打开之前发出的请求)
			List<MatchTable> ts = tables();
			GuildMatchs m = new GuildMatchs();
			m.setMatchID(1);
			m.setMatchDescribe(DESCRIBE);
			m.setTables(ts.toArray(new MatchTable[ts.size()]));
			m.maskField(GuildMatchs.__MASK__ALL);
			later(c, packet(14337, m));
			return true;
		}
		case 14338: { // 帮派成员 {guildID} -> 14339
			int id = read(p, new JoinGuild()).getGuildID();
			JoinGuild j = new JoinGuild();
			j.setGuildID(id);
			for (Guild g : guilds)
				if (g.id == id) {
					GameActor[] ms = new GameActor[g.members.length];
					for (int i = 0; i < ms.length; i++) {
						GameActor r = g.members[i];
						ms[i] = new GameActor();
						ms[i].setActorID(r.getActorID());
						ms[i].setName(r.getName());
						ms[i].setLevel(r.getLevel());
						ms[i].setProfession(r.getProfession());
						ms[i].setCurHP(r.getLevel() * 20 + r.getBase_external() + r.getBase_stunt() + r.getBase_internals());
						ms[i].maskField(GameActor.__MASK__ACTORID | GameActor.__MASK__NAME | GameActor.__MASK__LEVEL
								| GameActor.__MASK__PROFESSION | GameActor.__MASK__CURHP);
					}
					j.setJoinActors(ms);
					j.maskField(JoinGuild.__MASK__JOINACTORS);
				}
			j.maskField(JoinGuild.__MASK__GUILDID);
			c.send(packet(14339, j));
			return true;
		}
		case 14342: { // 观看单挑 {battleID} -> 24578
			int id = read(p, new JJCBattle()).getBattleID();
			BattleDesc d = duels.contains(id) ? server.area(BattleArea.class).replay(id) : null;
			c.send(d == null ? error(14342, "战报已过期") : packet(24578, d));
			return true;
		}
		default:
			return false;
		}
	}

	/** The tables of the match, the duels of the rounds fought being fought the first time they are asked for. */
	private synchronized List<MatchTable> tables() {
		if (tables != null)
			return tables;
		tables = new ArrayList<MatchTable>();
		List<Guild> left = new ArrayList<Guild>(guilds);
		for (int index = 2; index >= 0; index--) {
			boolean fought = index > 0;
			List<Guild> next = new ArrayList<Guild>();
			MatchGuild[] ms = new MatchGuild[left.size() / 2];
			for (int i = 0; i < ms.length; i++) {
				Guild home = left.get(2 * i), away = left.get(2 * i + 1);
				ms[i] = new MatchGuild();
				ms[i].setHomeGuild(joinGuild(home));
				ms[i].setBeAwayGuild(joinGuild(away));
				ms[i].maskField(MatchGuild.__MASK__HOMEGUILD | MatchGuild.__MASK__BEAWAYGUILD);
				if (fought) {
					MatchResult r = duel(home, away);
					next.add(r.getWinGuildID() == home.id ? home : away);
					ms[i].setResult(r);
					ms[i].maskField(MatchGuild.__MASK__RESULT);
				}
			}
			MatchTable t = new MatchTable();
			t.setIndex((byte) index);
			t.setMatchs(ms);
			t.setStart(false);
			t.setEnd(fought);
			t.setStartTime(fought ? "" : FINAL_TIME);
			t.maskField(MatchTable.__MASK__ALL);
			tables.add(t);
			left = next;
		}
		return tables;
	}

	/** The members of two guilds duel one by one; the guild with more won goes on (home on a tie). */
	private MatchResult duel(Guild home, Guild away) {
		BattleArea battles = server.area(BattleArea.class);
		List<JJCBattle> bs = new ArrayList<JJCBattle>();
		int homeWins = 0;
		for (int i = 0; i < Math.min(home.members.length, away.members.length); i++) {
			GameActor a = home.members[i], b = away.members[i];
			BattleDesc d = battles.battle(new GameActor[] { a }, new GameActor[] { b }, BattleArea.GUILD_MATCH);
			boolean won = BattleArea.won(d);
			if (won)
				homeWins++;
			duels.add(d.getBattleID());
			JJCBattle jb = new JJCBattle();
			jb.setChallenger(who(a.getActorID(), a.getName()));
			jb.setOpponent(who(b.getActorID(), b.getName()));
			jb.setResult(won);
			jb.setBattleID(d.getBattleID());
			jb.maskField(JJCBattle.__MASK__CHALLENGER | JJCBattle.__MASK__OPPONENT | JJCBattle.__MASK__RESULT
					| JJCBattle.__MASK__BATTLEID);
			bs.add(jb);
		}
		Guild win = homeWins * 2 >= bs.size() ? home : away;
		MatchResult r = new MatchResult();
		r.setWinGuildID(win.id);
		r.setWinGuildName(win.name);
		r.setBattles(bs.toArray(new JJCBattle[bs.size()]));
		r.maskField(MatchResult.__MASK__ALL);
		return r;
	}

	/** A guild as the tables show it (its members are asked for with 14338). */
	private static JoinGuild joinGuild(Guild g) {
		JoinGuild j = new JoinGuild();
		j.setGuildID(g.id);
		j.setGuildName(g.name);
		j.setMasterName(g.master);
		j.setLevel((byte) g.level);
		j.maskField(JoinGuild.__MASK__GUILDID | JoinGuild.__MASK__GUILDNAME | JoinGuild.__MASK__MASTERNAME
				| JoinGuild.__MASK__LEVEL);
		return j;
	}
}
