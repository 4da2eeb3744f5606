/* Part of the game server stand-in (GameServer): the camp fight (阵营战): the two camps, joining, matches, inspire, the end. */
package host;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import data.actor.GameActor;
import data.campsWar.ActorChange;
import data.campsWar.CampsWarActors;
import data.campsWar.MatchInfo;
import data.campsWar.MatchInfoList;
import data.campsWar.MyWarInfo;
import data.campsWar.MyWarInfoChange;
import data.campsWar.WarActorsChange;
import data.newBattle.BattleDesc;
import mgui.app.net.Packet;

/**
 * Part of the game server stand-in: the camp fight. Two camps of fighters (the player is in camp 0) fight for 30
 * minutes from its start (FunctionArea's clock). Opening the window (8304) gives the player's record (8306), the
 * fighters by camp with the top three streaks (8305) and the camp's match log (8312, the last 30). Joining (8307) puts
 * the player in his camp (8308, 8309) and matches him at once with the next fighter of the other camp (a battle of type
 * 4 with his inspire); the result goes to his record and out of the camp (8308, 8309) and into the log (8312) together
 * with a match fought meanwhile by two other fighters (the higher level wins). Inspire (8311) costs 500 experience or
 * 10 gold for +10% up to 100 (inspire 0 in 8308 when the player cannot pay); auto fight (8313) is kept and told back.
 * The end (8310) goes to every player who has the window open (8317 closes it).
 */
public class CampFightArea extends Area {
	static final int FIGHT_MS = 30 * 60 * 1000, LOG_SIZE = 30;
	static final int EXP_INSPIRE = 500, GOLD_INSPIRE = 10, INSPIRE_STEP = 10, MAX_INSPIRE = 100;
	static final int WIN_CREDIT = 10, WIN_MONEY = 500, LOSE_CREDIT = 3, LOSE_MONEY = 100, WIN_EXP = 40, LOSE_EXP = 10;
	/** The player's camp. */
	static final byte MY_CAMP = 0;

	/** A fighter of either camp: its account id, its role, its streak and best streak. */
	static class Fighter {
		final int id;
		final byte camp;
		final GameActor role;
		int streak, best;

		Fighter(int id, int camp, GameActor role) {
			this.id = id;
			this.camp = (byte) camp;
			this.role = role;
		}
	}

	/** What the area keeps per player. */
	static class War {
		byte best, streak, wins, loses, inspire;
		int credit, money, fights;
		boolean auto, joined, watching;
	}

	private final List<Fighter> fighters = new ArrayList<Fighter>();
	private final List<MatchInfo> log = new ArrayList<MatchInfo>();
	/** When the fight ends (0: not started yet). */
	private long end;
	private int nextPair;
	private final ScheduledExecutorService clock = clock("game-server-camp-fight");

	CampFightArea(GameServer server) {
		super(server);
		String[] names = { "萧峰", "段誉", "虚竹", "阿朱", "王语嫣", "慕容复", "丁春秋", "游坦之", "鸠摩智", "阿紫" };
		int[] levels = { 14, 11, 13, 10, 12, 15, 13, 10, 12, 11 };
		short[] anims = { 150, 37, 147, 151, 148, 149 };
		for (int i = 0; i < names.length; i++)
			fighters.add(new Fighter(6001 + i, i % 2, BattleArea.fighter(60010 + i, names[i], levels[i], 1 << (i % 3),
					anims[i % anims.length], i % 6 + 1)));
		while (log.size() < LOG_SIZE)
			othersFight();
	}

	/** The camp fight starts (FunctionArea.campFightStarts): it lasts FIGHT_MS from now. */
	void start() {
		if (end != 0)
			return;
		end = System.currentTimeMillis() + FIGHT_MS;
		clock.schedule(() -> end(), FIGHT_MS, TimeUnit.MILLISECONDS);
	}

	War war(Player p) {
		return p.part(War.class, War::new);
	}

	@Override
	public boolean onRequest(Client c, Packet p) {
		if (c.player == null)
			return false;
		War w = war(c.player);
		switch (p.getOpCode()) {
		case 8304: // 打开 -> 8306 我的战况, 8305 两个阵营, 8312 战报 (窗口打开之前发出的请求)
			w.watching = true;
			later(c, packet(8306, myWarInfo(w)), packet(8305, actors(c)), packet(8312, matches(log)));
			return true;
		case 8307: // 报名 -> 8308, 8309, 一场对战
			join(c, w);
			return true;
		case 8311: { // 鼓舞 {0 阅历 | 1 元宝}
			boolean gold = read(p, new MyWarInfo()).getInspire() == 1;
			int type = gold ? Items.REAL_MONEY : Items.EXPERIENCE, cost = gold ? GOLD_INSPIRE : EXP_INSPIRE;
			MyWarInfoChange ch = new MyWarInfoChange();
			if (c.player.money[type] < cost || w.inspire >= MAX_INSPIRE) {
				ch.setInspireChange((byte) 0);
			} else {
				c.player.money[type] -= cost;
				w.inspire = (byte) Math.min(MAX_INSPIRE, w.inspire + INSPIRE_STEP);
				ch.setInspireChange(w.inspire);
				new Change(c.player).money(type).send(c);
			}
			ch.maskField(MyWarInfoChange.__MASK__INSPIRECHANGE);
			c.send(packet(8308, ch));
			return true;
		}
		case 8313: { // 自动参战
			w.auto = read(p, new MyWarInfo()).getIsAutoFight();
			MyWarInfoChange ch = new MyWarInfoChange();
			ch.setIsAutoChange(w.auto);
			ch.maskField(MyWarInfoChange.__MASK__ISAUTOCHANGE);
			c.send(packet(8308, ch));
			return true;
		}
		case 8317: // 关闭窗口
			w.watching = false;
			return true;
		default:
			return false;
		}
	}

	/** The camp fight ends: 8310 to every player who has its window open. */
	public void end() {
		synchronized (server) {
			for (Client c : server.clients())
				if (war(c.player).watching) {
					war(c.player).watching = false;
					c.send(bare(8310));
				}
		}
	}

	/** How many matches the player has fought. */
	public int fights(Player p) {
		synchronized (server) {
			return war(p).fights;
		}
	}

	private void join(Client c, War w) {
		Player p = c.player;
		if (w.joined || System.currentTimeMillis() >= end) {
			c.send(error(8307, w.joined ? "你已报名" : "阵营战已结束"));
			return;
		}
		w.joined = true;
		MyWarInfoChange in = new MyWarInfoChange();
		in.setIsJoinChange(true);
		in.maskField(MyWarInfoChange.__MASK__ISJOINCHANGE);
		c.send(packet(8308, in));
		c.send(packet(8309, change(ActorChange.TYPE_ADD, me(p), null)));

		// The match: the next fighter of the other camp.
		List<Fighter> others = new ArrayList<Fighter>();
		for (Fighter f : fighters)
			if (f.camp != MY_CAMP)
				others.add(f);
		Fighter foe = others.get(w.fights++ % others.size());
		BattleArea battles = server.area(BattleArea.class);
		BattleDesc d = battles.battle(p, new GameActor[] { foe.role }, BattleArea.CAMP, w.inspire);
		boolean won = BattleArea.won(d);
		int credit = won ? WIN_CREDIT + 2 * w.streak : LOSE_CREDIT, money = won ? WIN_MONEY : LOSE_MONEY;
		BattleArea.reward(d, won ? WIN_EXP : LOSE_EXP, Items.currency(Items.CREDIT, credit),
				Items.currency(Items.GAME_MONEY, money));
		c.send(packet(24578, d));
		battles.grant(c, d);

		MatchInfo mine = won ? match(p.account.id, p.hero().getName(), MY_CAMP, w.streak + 1, foe.id,
				foe.role.getName(), foe.camp, foe.streak, credit, money) : match(foe.id, foe.role.getName(), foe.camp,
				foe.streak + 1, p.account.id, p.hero().getName(), MY_CAMP, w.streak, credit, money);
		String[] top = top3Names(p);
		if (won) {
			w.streak++;
			w.wins++;
			w.best = (byte) Math.max(w.best, w.streak);
			foe.streak = 0;
		} else {
			w.streak = 0;
			w.loses++;
			foe.streak++;
			foe.best = Math.max(foe.best, foe.streak);
		}
		w.credit += credit;
		w.money += money;
		w.joined = false;
		add(mine);
		MatchInfo theirs = othersFight();

		MyWarInfoChange ch = new MyWarInfoChange();
		ch.setMaxContinueWinChange(w.best);
		ch.setCurContinueWinChange(w.streak);
		ch.setWinCountChange(w.wins);
		ch.setLoseCountChange(w.loses);
		ch.setCreditChange(w.credit);
		ch.setGameMoneyChange(w.money);
		ch.setIsJoinChange(false);
		ch.maskField(MyWarInfoChange.__MASK__MAXCONTINUEWINCHANGE | MyWarInfoChange.__MASK__CURCONTINUEWINCHANGE
				| MyWarInfoChange.__MASK__WINCOUNTCHANGE | MyWarInfoChange.__MASK__LOSECOUNTCHANGE
				| MyWarInfoChange.__MASK__CREDITCHANGE | MyWarInfoChange.__MASK__GAMEMONEYCHANGE
				| MyWarInfoChange.__MASK__ISJOINCHANGE);
		c.send(packet(8308, ch));
		boolean topChanged = !java.util.Arrays.equals(top, top3Names(p));
		c.send(packet(8309, change(ActorChange.TYPE_DEL, me(p), topChanged ? top3(p) : null)));
		List<MatchInfo> both = new ArrayList<MatchInfo>();
		both.add(mine);
		both.add(theirs);
		c.send(packet(8312, matches(both)));
	}

	/** Two other fighters of the two camps fight, the higher level winning (the first on a tie); into the log. */
	private MatchInfo othersFight() {
		Fighter a = fighters.get(nextPair % fighters.size()), b = fighters.get((nextPair + 3) % fighters.size());
		nextPair++;
		Fighter win = a.role.getLevel() >= b.role.getLevel() ? a : b, lose = win == a ? b : a;
		MatchInfo m = match(win.id, win.role.getName(), win.camp, win.streak + 1, lose.id, lose.role.getName(),
				lose.camp, lose.streak, WIN_CREDIT + 2 * win.streak, WIN_MONEY);
		win.streak++;
		win.best = Math.max(win.best, win.streak);
		lose.streak = 0;
		add(m);
		return m;
	}

	private void add(MatchInfo m) {
		if (log.size() == LOG_SIZE)
			log.remove(0);
		log.add(m);
	}

	private static MatchInfo match(int winID, String winName, byte winCamp, int winStreak, int loseID, String loseName,
			byte loseCamp, int loseStreak, int credit, int money) {
		MatchInfo m = new MatchInfo();
		m.setWinnerID(winID);
		m.setWinnerName(winName);
		m.setWinnerCamps(winCamp);
		m.setWinnerContinueWinCount((byte) winStreak);
		m.setLoserID(loseID);
		m.setLoserName(loseName);
		m.setLoserCamps(loseCamp);
		m.setFinalLoserContinueWinCount((byte) loseStreak);
		m.setWinnerCredit((short) credit);
		m.setWinnerGameMoney(money);
		m.setLoserCredit((byte) LOSE_CREDIT);
		m.setLoserGameMoney((short) LOSE_MONEY);
		m.maskField(MatchInfo.__MASK__ALL);
		return m;
	}

	private static MatchInfoList matches(List<MatchInfo> ms) {
		MatchInfoList l = new MatchInfoList();
		l.setInfos(ms.toArray(new MatchInfo[ms.size()]));
		l.maskField(MatchInfoList.__MASK__INFOS);
		return l;
	}

	private MyWarInfo myWarInfo(War w) {
		MyWarInfo i = new MyWarInfo();
		i.setMaxContinueWin(w.best);
		i.setCurContinueWin(w.streak);
		i.setWinCount(w.wins);
		i.setLoseCount(w.loses);
		i.setCredit(w.credit);
		i.setGameMoney(w.money);
		i.setIsAutoFight(w.auto);
		i.setInspire(w.inspire);
		i.setIsJoin(w.joined);
		i.maskField(MyWarInfo.__MASK__ALL);
		return i;
	}

	/** A fighter as the camps' lists show it: its camp (actorType), level, name. */
	private static GameActor inCamp(int id, int camp, GameActor role) {
		GameActor g = new GameActor();
		g.setActorID(id);
		g.setActorType((byte) camp);
		g.setName(role.getName());
		g.setLevel(role.getLevel());
		g.maskField(GameActor.__MASK__ACTORID | GameActor.__MASK__ACTORTYPE | GameActor.__MASK__NAME
				| GameActor.__MASK__LEVEL);
		return g;
	}

	private static GameActor me(Player p) {
		return inCamp(p.account.id, MY_CAMP, p.hero());
	}

	private CampsWarActors actors(Client c) {
		List<GameActor> all = new ArrayList<GameActor>();
		for (Fighter f : fighters)
			all.add(inCamp(f.id, f.camp, f.role));
		for (Client o : server.clients())
			if (war(o.player).joined)
				all.add(me(o.player));
		CampsWarActors a = new CampsWarActors();
		a.setTime((int) Math.max(0, end - System.currentTimeMillis()));
		a.setActors(all.toArray(new GameActor[all.size()]));
		a.setTop3(top3(c.player));
		a.maskField(CampsWarActors.__MASK__TIME | CampsWarActors.__MASK__ACTORS | CampsWarActors.__MASK__TOP3);
		return a;
	}

	private static WarActorsChange change(byte type, GameActor who, GameActor[] top3) {
		ActorChange ac = new ActorChange();
		ac.setType(type);
		ac.setActor(who);
		ac.maskField(ActorChange.__MASK__TYPE | ActorChange.__MASK__ACTOR);
		WarActorsChange ch = new WarActorsChange();
		ch.setActorsChange(new ActorChange[] { ac });
		ch.maskField(WarActorsChange.__MASK__ACTORSCHANGE);
		if (top3 != null) {
			ch.setTop3Change(top3);
			ch.maskField(WarActorsChange.__MASK__TOP3CHANGE);
		}
		return ch;
	}

	/** The three best streaks of the fight (the player's among them): actorType = the place, appearance = the streak. */
	private GameActor[] top3(Player p) {
		List<Object[]> all = ranking(p);
		GameActor[] top = new GameActor[Math.min(3, all.size())];
		for (int i = 0; i < top.length; i++) {
			GameActor r = (GameActor) all.get(i)[0];
			GameActor g = new GameActor();
			g.setActorType((byte) i);
			g.setName(r.getName());
			g.setIcon(r.getIcon());
			g.setAppearance((short) (int) (Integer) all.get(i)[1]);
			g.maskField(GameActor.__MASK__ACTORTYPE | GameActor.__MASK__NAME | GameActor.__MASK__ICON
					| GameActor.__MASK__APPEARANCE);
			top[i] = g;
		}
		return top;
	}

	private String[] top3Names(Player p) {
		List<Object[]> all = ranking(p);
		String[] out = new String[Math.min(3, all.size())];
		for (int i = 0; i < out.length; i++)
			out[i] = ((GameActor) all.get(i)[0]).getName() + all.get(i)[1];
		return out;
	}

	/** Every fighter's role with its best streak, the best first (the player last on a tie). */
	private List<Object[]> ranking(Player p) {
		List<Object[]> all = new ArrayList<Object[]>();
		for (Fighter f : fighters)
			all.add(new Object[] { f.role, f.best });
		all.add(new Object[] { p.hero(), (int) war(p).best });
		all.sort((x, y) -> Integer.compare((Integer) y[1], (Integer) x[1]));
		return all;
	}
}
