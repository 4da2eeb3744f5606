/* Part of the game server stand-in (GameServer): the arena (竞技场): its ladder, challenges, the battle log, attempts. */
package host;

import java.util.ArrayList;
import java.util.List;

import data.activity.JJCBattle;
import data.activity.JJCData;
import data.activity.JJCUpdate;
import data.activity.PlayerList;
import data.actor.AccountActor;
import data.actor.AccountActorUpdater;
import data.actor.GameActor;
import data.item.Currency;
import data.newBattle.BattleDesc;
import mgui.app.net.Packet;

/**
 * Part of the game server stand-in: the arena. A ladder of rivals (the top ten with teams of three, and six just above
 * the players' start at 500, each alone); a player's five opponents are the rivals ranked nearest above it. On
 * entering, 8272 (the arena data that the window and its WDCJ exchange read); a challenge (8274) is a battle with the
 * opponent's team (type 2), then 8273 with the log line, the streak, the attempts left and, when won, the opponents of
 * the new ranking, which is swapped with the beaten rival's (8198). A logged battle plays again (8293); an attempt costs
 * 10 gold (8296); the top ten (8294 -> 8295). No attempts left refuses a challenge.
 */
public class ArenaArea extends Area {
	/** 今日剩余的挑战次数 (每日 15 次, 替身账号今天已用去 14 次) */
	static final int START_ATTEMPTS = 1;
	static final int ATTEMPT_PRICE = 10;
	static final int LOG_SIZE = 5;

	/** A rival on the ladder: an account with its team (the first is its hero). */
	static class Rival {
		final int id;
		int ranking;
		final GameActor[] team;

		Rival(int id, int ranking, GameActor[] team) {
			this.id = id;
			this.ranking = ranking;
			this.team = team;
		}

		GameActor hero() {
			return team[0];
		}

		int power() {
			int p = 0;
			for (GameActor r : team)
				p += r.getLevel() * 20 + r.getBase_external() + r.getBase_stunt() + r.getBase_internals();
			return p;
		}
	}

	/** What the area keeps per player: the streak, the attempts left, the battle log (oldest first). */
	static class Arena {
		int winCount;
		int attempts = START_ATTEMPTS;
		final List<JJCBattle> log = new ArrayList<JJCBattle>();
	}

	private final List<Rival> rivals = new ArrayList<Rival>();

	ArenaArea(GameServer server) {
		super(server);
		String[] top = { "独孤求败", "东方不败", "风清扬", "任我行", "令狐冲", "岳不群", "左冷禅", "向问天", "田伯光", "余沧海" };
		for (int i = 0; i < top.length; i++)
			rival(i + 1, top[i], 60 - i * 2, 3);
		String[] near = { "方人智", "贾人达", "罗人杰", "于人豪", "洪人雄", "侯人英" };
		int[] ranks = { 480, 486, 490, 494, 497, 499 };
		for (int i = 0; i < near.length; i++)
			rival(ranks[i], near[i], 12 - i / 2, 1);
	}

	private void rival(int ranking, String name, int level, int size) {
		int id = 4000 + rivals.size() + 1;
		GameActor[] team = new GameActor[size];
		short[] anims = { 150, 37, 147, 151, 148, 149 };
		for (int i = 0; i < size; i++) {
			int k = (rivals.size() + i) % anims.length;
			team[i] = BattleArea.fighter(id * 10 + i, i == 0 ? name : name + "的同伴" + i, level - i, 1 << (k % 3),
					anims[k], k + 1);
			team[i].setEuips(Items.grids(6, 0));
			team[i].maskField(GameActor.__MASK__EUIPS);
		}
		rivals.add(new Rival(id, ranking, team));
	}

	/** A rival as 8256 shows him (the top ten's 查看资料): his team as his roles. */
	@Override
	public AccountActor account(int accountID) {
		for (Rival r : rivals)
			if (r.id == accountID) {
				AccountActor a = entry(r.id, r.ranking, r.power(), r.hero());
				a.setRoles(r.team);
				a.setMaxRoleNum((byte) 8);
				a.maskField(AccountActor.__MASK__MAXROLENUM);
				return a;
			}
		return null;
	}

	Arena arena(Player p) {
		return p.part(Arena.class, Arena::new);
	}

	@Override
	public void onEnter(Client c) {
		c.send(packet(8272, jjcData(c.player)));
	}

	@Override
	public boolean onRequest(Client c, Packet p) {
		switch (p.getOpCode()) {
		case 8274: // 挑战 -> 24578 (类型 2), 8273, 8198
			challenge(c, read(p, new GameActor()).getActorID());
			return true;
		case 8293: { // 观看战报 -> 24578
			int id = read(p, new JJCBattle()).getBattleID();
			BattleDesc d = null;
			for (JJCBattle b : arena(c.player).log)
				if (b.getBattleID() == id)
					d = server.area(BattleArea.class).replay(id);
			c.send(d == null ? error(8293, "战报已过期") : packet(24578, d));
			return true;
		}
		case 8296: { // 购买挑战次数 -> 8273
			Player pl = c.player;
			if (pl.money[Items.REAL_MONEY] < ATTEMPT_PRICE) {
				c.send(error(8296, "元宝不足, 购买一次挑战需要" + ATTEMPT_PRICE + "元宝"));
				return true;
			}
			pl.money[Items.REAL_MONEY] -= ATTEMPT_PRICE;
			Arena a = arena(pl);
			a.attempts++;
			JJCUpdate u = new JJCUpdate();
			u.setSurplusCountUpdate((byte) a.attempts);
			u.maskField(JJCUpdate.__MASK__SURPLUSCOUNTUPDATE);
			c.send(packet(8273, u));
			new Change(pl).money(Items.REAL_MONEY).send(c);
			return true;
		}
		case 8294: { // 排行榜 -> 8295
			List<AccountActor> top = new ArrayList<AccountActor>();
			for (int r = 1; r <= 10; r++)
				for (Rival rv : rivals)
					if (rv.ranking == r)
						top.add(entry(rv.id, r, rv.power(), rv.hero()));
			PlayerList pl = new PlayerList();
			pl.setActors(top.toArray(new AccountActor[top.size()]));
			pl.maskField(PlayerList.__MASK__ACTORS);
			c.send(packet(8295, pl));
			return true;
		}
		default:
			return false;
		}
	}

	private void challenge(Client c, int rivalID) {
		Player pl = c.player;
		Arena a = arena(pl);
		Rival rv = null;
		for (Rival r : opponents(pl))
			if (r.id == rivalID)
				rv = r;
		if (a.attempts <= 0) {
			c.send(error(8274, "今日挑战次数已用完, 可点击增加购买次数"));
			return;
		}
		if (rv == null) {
			c.send(error(8274, "对手的排名已经变化, 请重新选择"));
			return;
		}
		BattleArea battles = server.area(BattleArea.class);
		BattleDesc d = battles.battle(pl, rv.team, BattleArea.ARENA);
		boolean won = BattleArea.won(d);
		if (won)
			BattleArea.reward(d, 60, Items.currency(Items.CREDIT, 20), Items.currency(Items.GAME_MONEY, 300));
		else
			BattleArea.reward(d, 20, Items.currency(Items.CREDIT, 5));
		a.attempts--;
		a.winCount = won ? a.winCount + 1 : 0;
		boolean moved = won && rv.ranking < pl.ranking;
		if (moved) {
			int r = rv.ranking;
			rv.ranking = pl.ranking;
			pl.ranking = r;
		}
		JJCBattle log = new JJCBattle();
		log.setChallenger(who(pl.account.id, pl.hero().getName()));
		log.setOpponent(who(rv.id, rv.hero().getName()));
		log.setResult(won);
		log.setPlayerNewIndex(pl.ranking);
		log.setBattleID(d.getBattleID());
		log.maskField(JJCBattle.__MASK__ALL);
		if (a.log.size() == LOG_SIZE)
			a.log.remove(0);
		a.log.add(log);

		c.send(packet(24578, d));
		if (moved) { // the ranking first: the window's ranking reward line reads it
			Change ch = new Change(pl);
			ch.updater().setRankingChange(pl.ranking);
			ch.updater().maskField(AccountActorUpdater.__MASK__RANKINGCHANGE);
			ch.send(c);
		}
		JJCUpdate u = new JJCUpdate();
		u.setAddBattle(log);
		u.setMyWinCountUpdate((short) a.winCount);
		u.setSurplusCountUpdate((byte) a.attempts);
		u.maskField(JJCUpdate.__MASK__ADDBATTLE | JJCUpdate.__MASK__MYWINCOUNTUPDATE
				| JJCUpdate.__MASK__SURPLUSCOUNTUPDATE);
		if (moved) {
			u.setOpponentsUpdate(opponentActors(pl));
			u.setRewardsUpdate(rankingRewards(pl.ranking));
			u.maskField(JJCUpdate.__MASK__OPPONENTSUPDATE | JJCUpdate.__MASK__REWARDSUPDATE);
		}
		c.send(packet(8273, u));
		battles.grant(c, d);
	}

	/** The five rivals ranked nearest above the player, the best first. */
	List<Rival> opponents(Player p) {
		List<Rival> above = new ArrayList<Rival>();
		for (Rival r : rivals)
			if (r.ranking < p.ranking)
				above.add(r);
		above.sort((x, y) -> Integer.compare(y.ranking, x.ranking));
		List<Rival> out = new ArrayList<Rival>(above.subList(0, Math.min(5, above.size())));
		out.sort((x, y) -> Integer.compare(x.ranking, y.ranking));
		return out;
	}

	/** The opponents as the window shows them: name, level, head; curHP carries the ranking. */
	private GameActor[] opponentActors(Player p) {
		List<Rival> os = opponents(p);
		GameActor[] out = new GameActor[os.size()];
		for (int i = 0; i < out.length; i++) {
			Rival r = os.get(i);
			GameActor g = who(r.id, r.hero().getName());
			g.setLevel(r.hero().getLevel());
			g.setIcon(r.hero().getIcon());
			g.setCurHP(r.ranking);
			g.maskField(GameActor.__MASK__LEVEL | GameActor.__MASK__ICON | GameActor.__MASK__CURHP);
			out[i] = g;
		}
		return out;
	}

	/** What the ranking earns each day: game money and credit. */
	private static Currency[] rankingRewards(int ranking) {
		return new Currency[] { Items.currency(Items.GAME_MONEY, Math.max(1000, 20000 - ranking * 30)),
				Items.currency(Items.CREDIT, Math.max(10, 200 - ranking / 5)) };
	}

	JJCData jjcData(Player p) {
		Arena a = arena(p);
		JJCData d = new JJCData();
		d.setMyWinCount((short) a.winCount);
		d.setRewards(rankingRewards(p.ranking));
		d.setTimeReward("每日22:00");
		d.setOpponents(opponentActors(p));
		d.setSurplusCount((byte) a.attempts);
		d.setJJCBattles(a.log.toArray(new JJCBattle[a.log.size()]));
		d.setBattleCD(0);
		d.maskField(JJCData.__MASK__ALL);
		return d;
	}


	/** A row of the top ten: account, ranking, power, its hero's name and level. */
	private static AccountActor entry(int id, int ranking, int power, GameActor hero) {
		GameActor g = who(hero.getActorID(), hero.getName());
		g.setLevel(hero.getLevel());
		g.maskField(GameActor.__MASK__LEVEL);
		AccountActor a = new AccountActor();
		a.setAccountID(id);
		a.setRanking(ranking);
		a.setPower(power);
		a.setRoles(new GameActor[] { g });
		a.maskField(AccountActor.__MASK__ACCOUNTID | AccountActor.__MASK__RANKING | AccountActor.__MASK__POWER
				| AccountActor.__MASK__ROLES);
		return a;
	}
}
