/* Part of the game server stand-in (GameServer): the cross-server fight (跨服战): the free ladder and the top-16 bracket. */
package host;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import data.actor.GameActor;
import data.bloodBattle.BattleRecord;
import data.item.Currency;
import data.ladder.LadderInfo;
import data.ladder.LadderNode;
import data.ladder.LadderNodeDetails;
import data.ladder.MyLadderInfo;
import data.newBattle.BattleDesc;
import mgui.app.net.Packet;

/**
 * Part of the game server stand-in: the cross-server fight, whose entrants are players of other servers (each a Player
 * of its own account, fighting with all its roles) and the players here. Stage 1, the free ladder, runs for
 * FIRST_STAGE_MS after the server starts (or until {@link #firstStageEnds()}): 17408 -> 17409 the player's rank, awards,
 * the top three and the five ranked nearest above it (17413 -> 17414 the next five up); a challenge (17410) is a
 * battle of type 9 (17411 its result text first), a win swapping the ranks, then a cool-down; a record plays again
 * (17434); the top ten (17415 -> 17416); help (17432 -> 17433). When it ends the top sixteen make the bracket (17412
 * tells the players in a city), whose first round is fought at once; each {@link #nextRound()} fights the next, by the
 * same clock ROUND_MS apart (the quarter-finals, the semi-finals, the final). A node's details
 * (17419 -> 17420), a bet on an open match (17421 -> 17422, 10000 铜钱, a right guess gives 20000), its battle
 * (17423), the bets (17424 -> 17425), the rewards and claiming them (17426 -> 17427, 17428 -> 17429), the past
 * champions (17430 -> 17431).
 */
public class LadderArea extends Area {
	static final long FIRST_STAGE_MS = 4 * 60 * 1000, ROUND_MS = 2 * 60 * 1000;
	static final int CD_MS = 10 * 60 * 1000;
	static final int START_RANK = 21, PAGE = 5, BET = 10000, BET_WIN = 20000;
	/** The ladder ranks of the bracket's leaves (16-31), in order: 1 meets 16, 8 meets 9, ... */
	static final int[] SEEDS = { 1, 16, 8, 9, 4, 13, 5, 12, 2, 15, 7, 10, 3, 14, 6, 11 };
	static final String HELP = "跨服战分两个阶段。@{#FF00FF00|第一阶段自由赛}: 各服侠客在天梯上自由挑战排名在前的对手, 胜者与对手交换排名, "
			+ "每次挑战后冷却10分钟。@{#FF00FF00|第二阶段十六强赛}: 自由赛前十六名逐轮淘汰, 直至决出冠军; 比赛开始前可花费" + BET
			+ "铜钱竞猜支持一方, 猜中可得" + BET_WIN + "铜钱。";

	/** What the area keeps per player: the cool-down, the best rank, the records, the opponents shown, the bets. */
	static class Ladder {
		int topRank;
		long cdUntil;
		final List<BattleRecord> records = new ArrayList<BattleRecord>();
		List<Player> shown = new ArrayList<Player>();
		int page;
		/** node index -> the side supported (1 left, 2 right), in the order placed */
		final Map<Integer, Byte> bets = new LinkedHashMap<Integer, Byte>();
		final List<Integer> betsPaid = new ArrayList<Integer>();
		boolean rankPaid, claimed;
	}

	/** The ladder, the first ranked first. */
	private final List<Player> ladder = new LinkedList<Player>();
	private long firstStageEnd = System.currentTimeMillis() + FIRST_STAGE_MS;
	/** The bracket by node (1 the final, 2-3 the semi-finals, ..., 16-31 the entrants): who is there (a match's winner). */
	private Player[] bracket;
	/** Each match's battle id (0: not fought) and result (1 left won, 2 right won). */
	private final int[] battleOf = new int[16];
	private final byte[] resultOf = new byte[16];
	private final GameActor[] champions;

	LadderArea(GameServer server) {
		super(server);
		String[] names = { "萧峰", "虚竹", "段誉", "慕容复", "鸠摩智", "丁春秋", "段延庆", "游坦之", "阿紫", "叶二娘", "云中鹤", "包不同",
				"风波恶", "邓百川", "公冶乾", "木婉清", "钟灵", "阿朱", "朱丹臣", "古笃诚", "傅思归", "褚万里", "巴天石", "范骅" };
		int[] levels = { 60, 58, 56, 54, 52, 50, 48, 46, 44, 42, 24, 22, 20, 18, 16, 15, 14, 13, 12, 11, 10, 10, 9, 9 };
		short[] anims = { 150, 37, 147, 151, 148, 149 };
		for (int n = 0; n < names.length; n++) {
			int id = 5001 + n;
			Player p = null;
			for (int i = 0; i < (n < 10 ? 3 : 1); i++) {
				int k = (n + i) % anims.length;
				GameActor r = BattleArea.fighter(id * 10 + i, i == 0 ? names[n] : names[n] + "的同伴" + i, levels[n] - i,
						1 << (k % 3), anims[k], k + 1);
				if (p == null)
					p = new Player(new Account("csf-" + id, id), 3 + n % 5, r);
				else
					p.roles.add(r);
			}
			ladder.add(p);
		}
		String[][] past = { { "1", "无崖子", "9800" }, { "2", "天山童姥", "9650" }, { "3", "李秋水", "9920" } };
		champions = new GameActor[past.length];
		for (int i = 0; i < past.length; i++) {
			GameActor g = who(4001 + i, past[i][1]);
			g.setStuntName(past[i][0]);
			g.setCurEXP(Integer.parseInt(past[i][2]));
			g.maskField(GameActor.__MASK__STUNTNAME | GameActor.__MASK__CUREXP);
			champions[i] = g;
		}
		ScheduledExecutorService clock = clock("game-server-ladder");
		clock.schedule(this::firstStageEnds, FIRST_STAGE_MS, TimeUnit.MILLISECONDS);
		clock.scheduleAtFixedRate(this::nextRound, FIRST_STAGE_MS + ROUND_MS, ROUND_MS, TimeUnit.MILLISECONDS);
	}

	Ladder state(Player p) {
		return p.part(Ladder.class, Ladder::new);
	}

	/** The player's rank (1 the first), placing a newcomer at START_RANK. */
	int rank(Player p) {
		if (!ladder.contains(p)) {
			ladder.add(Math.min(START_RANK - 1, ladder.size()), p);
			state(p).topRank = rank(p);
		}
		return ladder.indexOf(p) + 1;
	}

	/** Every player in the game takes part: a newcomer joins the ladder on entering. */
	@Override
	public void onEnter(Client c) {
		rank(c.player);
	}

	/** Stage 1 ends now: the bracket is drawn and its first round fought; 17412 tells every player in a city. */
	public void firstStageEnds() {
		synchronized (server) {
			firstStageEnd = System.currentTimeMillis();
			stage();
			LadderInfo li = new LadderInfo();
			li.setFirstStageTime(stageTime());
			li.setFirstStageState(firstStageState());
			li.setSecondStageState(secondStageState());
			li.maskField(LadderInfo.__MASK__FIRSTSTAGETIME | LadderInfo.__MASK__FIRSTSTAGESTATE
					| LadderInfo.__MASK__SECONDSTAGESTATE);
			for (Client c : server.clients())
				if (c.player != null && c.player.inCity())
					c.send(packet(17412, li));
		}
	}

	/** The bracket's next round is fought (the quarter-finals after the first, ...). */
	public void nextRound() {
		synchronized (server) {
			stage();
			List<Integer> due = new ArrayList<Integer>();
			for (int i = 1; i < 16; i++)
				if (open(i) && battleOf[i] == 0)
					due.add(i);
			for (int i : due)
				fight(i);
		}
	}

	/** Draws the bracket once stage 1 is over. */
	private void stage() {
		if (bracket != null || System.currentTimeMillis() < firstStageEnd)
			return;
		bracket = new Player[32];
		for (int k = 0; k < 16; k++)
			bracket[16 + k] = ladder.get(SEEDS[k] - 1);
		for (int i = 8; i < 16; i++)
			fight(i);
	}

	private void fight(int i) {
		Player left = bracket[2 * i], right = bracket[2 * i + 1];
		BattleDesc d = server.area(BattleArea.class).battle(left.roles.toArray(new GameActor[0]),
				right.roles.toArray(new GameActor[0]), BattleArea.LADDER);
		battleOf[i] = d.getBattleID();
		resultOf[i] = BattleArea.won(d) ? LadderNode.LN_RESULT_TOP_WIN : LadderNode.LN_RESULT_BOM_WIN;
		bracket[i] = BattleArea.won(d) ? left : right;
	}

	private boolean open(int i) {
		return bracket != null && i >= 1 && i < 16 && bracket[2 * i] != null && bracket[2 * i + 1] != null;
	}

	private byte firstStageState() {
		return (byte) (bracket == null ? 1 : 2);
	}

	private byte secondStageState() {
		return (byte) (bracket == null ? 0 : battleOf[1] == 0 ? 1 : 2);
	}

	private String stageTime() {
		if (bracket != null)
			return "已结束";
		return "至" + DateTimeFormatter.ofPattern("HH:mm").format(Instant.ofEpochMilli(firstStageEnd).atZone(ZoneId.systemDefault()));
	}

	@Override
	public boolean onRequest(Client c, Packet p) {
		int op = p.getOpCode();
		if (op < 17408 || op > 17434 || c.player == null)
			return false;
		stage();
		Player pl = c.player;
		Ladder s = state(pl);
		switch (op) {
		case 17408: { // 天梯 -> 17409
			s.page = 0;
			LadderInfo li = new LadderInfo();
			li.setMyinfo(myInfo(pl));
			li.setTopAward(new String[] { award(1), award(2), award(3) });
			li.setFirstStageTime(stageTime());
			li.setTop3Actor(entries(ladder.subList(0, 3)));
			li.setFirstStageState(firstStageState());
			li.setSecondStageState(secondStageState());
			li.setOppenents(opponents(pl));
			int n = s.records.size();
			li.setRecords(s.records.subList(Math.max(0, n - 2), n).toArray(new BattleRecord[0]));
			li.maskField(LadderInfo.__MASK__ALL);
			c.send(packet(17409, li));
			return true;
		}
		case 17410: // 挑战 GameActor{fateValue = the row} -> 17411, 24578
			challenge(c, read(p, new GameActor()).getFateValue());
			return true;
		case 17413: { // 换一批对手 -> 17414
			s.page++;
			LadderInfo li = new LadderInfo();
			li.setOppenents(opponents(pl));
			li.maskField(LadderInfo.__MASK__OPPENENTS);
			c.send(packet(17414, li));
			return true;
		}
		case 17434: { // 观看战斗记录 -> 24578
			int id = read(p, new BattleRecord()).getBattleId();
			BattleDesc d = null;
			for (BattleRecord r : s.records)
				if (r.getBattleId() == id)
					d = server.area(BattleArea.class).replay(id);
			c.send(d == null ? error(17434, "战斗记录已过期") : packet(24578, d));
			return true;
		}
		case 17415: { // 自由赛前十名 -> 17416
			GameActor[] top = entries(ladder.subList(0, 10));
			for (int i = 0; i < top.length; i++) {
				top[i].setFateValue(i + 1);
				top[i].maskField(GameActor.__MASK__FATEVALUE);
			}
			LadderInfo li = new LadderInfo();
			li.setTop3Actor(top);
			li.maskField(LadderInfo.__MASK__TOP3ACTOR);
			c.send(packet(17416, li));
			return true;
		}
		case 17432: { // 帮助 -> 17433
			LadderNodeDetails d = new LadderNodeDetails();
			d.setContext(HELP);
			d.maskField(LadderNodeDetails.__MASK__CONTEXT);
			c.send(packet(17433, d));
			return true;
		}
		case 17417: { // 十六强 -> 17418
			if (bracket == null)
				c.send(error(17417, "十六强赛尚未开始"));
			else
				c.send(packet(17418, node(1)));
			return true;
		}
		case 17419: { // 一场比赛 -> 17420
			int i = read(p, new LadderNode()).getIndex();
			c.send(open(i) ? packet(17420, details(i, s)) : error(17419, "该场比赛的选手尚未确定"));
			return true;
		}
		case 17421: { // 竞猜 LadderNode{index, result} -> 17422
			LadderNode n = read(p, new LadderNode());
			bet(c, n.getIndex(), n.getResult());
			return true;
		}
		case 17423: { // 观看比赛 -> 24578
			int i = read(p, new LadderNode()).getIndex();
			c.send(open(i) && battleOf[i] != 0 ? packet(24578, server.area(BattleArea.class).replay(battleOf[i]))
					: error(17423, "该场比赛尚未进行"));
			return true;
		}
		case 17424: { // 我的支持 -> 17425
			List<String> rows = new ArrayList<String>();
			for (Map.Entry<Integer, Byte> b : s.bets.entrySet()) {
				int i = b.getKey();
				String state = battleOf[i] == 0 ? "等待比赛" : resultOf[i] == b.getValue() ? "猜中, 铜钱+" + BET_WIN : "未猜中";
				rows.add(title(i) + ": 支持" + bracket[2 * i + b.getValue() - 1].hero().getName() + ", " + state);
			}
			if (rows.isEmpty())
				rows.add("你还没有支持任何选手");
			LadderInfo li = new LadderInfo();
			li.setTopAward(rows.toArray(new String[0]));
			li.maskField(LadderInfo.__MASK__TOPAWARD);
			c.send(packet(17425, li));
			return true;
		}
		case 17426: // 跨服奖励 -> 17427
			c.send(packet(17427, rewards(pl)));
			return true;
		case 17428: { // 领取奖励 -> 8198, 17429
			List<Integer> won = wonBets(s);
			if (bracket == null || s.rankPaid && won.isEmpty()) {
				c.send(error(17428, "没有可领取的奖励"));
				return true;
			}
			Change ch = new Change(pl);
			if (!s.rankPaid)
				for (Currency m : rankAward(rank(pl))) {
					pl.money[m.getType()] += m.getValue();
					ch.money(m.getType());
				}
			pl.money[Items.GAME_MONEY] += won.size() * BET_WIN;
			ch.money(Items.GAME_MONEY).send(c);
			s.rankPaid = s.claimed = true;
			s.betsPaid.addAll(won);
			c.send(packet(17429, rewards(pl)));
			return true;
		}
		case 17430: { // 历届冠军 -> 17431
			LadderInfo li = new LadderInfo();
			li.setTop3Actor(champions);
			li.maskField(LadderInfo.__MASK__TOP3ACTOR);
			c.send(packet(17431, li));
			return true;
		}
		default:
			return false;
		}
	}

	private void challenge(Client c, int row) {
		Player pl = c.player;
		Ladder s = state(pl);
		long now = System.currentTimeMillis();
		if (bracket != null) {
			c.send(error(17410, "自由赛已经结束"));
			return;
		}
		if (now < s.cdUntil) {
			c.send(error(17410, "挑战冷却中, 请稍后再来"));
			return;
		}
		if (row < 0 || row >= s.shown.size() || rank(s.shown.get(row)) >= rank(pl)) {
			c.send(error(17410, "对手的排名已经变化, 请重新选择"));
			return;
		}
		Player rival = s.shown.get(row);
		BattleArea battles = server.area(BattleArea.class);
		BattleDesc d = battles.battle(pl, rival.roles.toArray(new GameActor[0]), BattleArea.LADDER);
		boolean won = BattleArea.won(d);
		if (won) {
			BattleArea.reward(d, 50, Items.currency(Items.CREDIT, 30));
			int mine = rank(pl) - 1, theirs = rank(rival) - 1;
			ladder.set(theirs, pl);
			ladder.set(mine, rival);
			s.topRank = Math.min(s.topRank, rank(pl));
		} else
			BattleArea.reward(d, 20, Items.currency(Items.CREDIT, 10));
		s.cdUntil = now + CD_MS;
		BattleRecord r = new BattleRecord();
		r.setChallenger(who(pl.account.id, pl.hero().getName()));
		r.setOpponent(who(rival.account.id, rival.hero().getName()));
		r.setIsChallengerWin(won);
		r.setBattleId(d.getBattleID());
		r.maskField(BattleRecord.__MASK__ALL);
		s.records.add(r);

		LadderNodeDetails result = new LadderNodeDetails();
		result.setBattleResult(won ? "你战胜了" + rival.hero().getName() + ", 排名升至" + rank(pl)
				: "你败给了" + rival.hero().getName() + ", 排名不变");
		result.maskField(LadderNodeDetails.__MASK__BATTLERESULT);
		c.send(packet(17411, result));
		c.send(packet(24578, d));
		battles.grant(c, d);
	}

	private void bet(Client c, int i, byte side) {
		Player pl = c.player;
		Ladder s = state(pl);
		if (!open(i) || side < 1 || side > 2)
			c.send(error(17421, "该场比赛的选手尚未确定"));
		else if (battleOf[i] != 0)
			c.send(error(17421, "该场比赛已经结束, 竞猜已截止"));
		else if (s.bets.containsKey(i))
			c.send(error(17421, "你已经支持过该场比赛"));
		else if (pl.money[Items.GAME_MONEY] < BET)
			c.send(error(17421, "铜钱不足, 竞猜需要" + BET + "铜钱"));
		else {
			pl.money[Items.GAME_MONEY] -= BET;
			s.bets.put(i, side);
			new Change(pl).money(Items.GAME_MONEY).send(c);
			c.send(packet(17422, details(i, s)));
		}
	}

	/** The five ranked nearest above the player (a later page: the five above those), the nearest first. */
	private GameActor[] opponents(Player pl) {
		Ladder s = state(pl);
		int above = rank(pl) - 1;
		if (s.page * PAGE >= above)
			s.page = 0;
		s.shown = new ArrayList<Player>();
		for (int r = above - s.page * PAGE; r > 0 && s.shown.size() < PAGE; r--)
			s.shown.add(ladder.get(r - 1));
		GameActor[] out = entries(s.shown);
		for (int i = 0; i < out.length; i++) {
			out[i].setFateValue(rank(s.shown.get(i)));
			out[i].maskField(GameActor.__MASK__FATEVALUE);
		}
		return out;
	}

	private MyLadderInfo myInfo(Player pl) {
		Ladder s = state(pl);
		MyLadderInfo m = new MyLadderInfo();
		m.setCurRank(rank(pl));
		m.setTopRank(s.topRank);
		m.setAward(rankAward(rank(pl)));
		m.setBattleCD((int) Math.max(0, s.cdUntil - System.currentTimeMillis()));
		m.maskField(MyLadderInfo.__MASK__ALL);
		return m;
	}

	/** What a final rank earns: game money and credit. */
	private static Currency[] rankAward(int rank) {
		return new Currency[] { Items.currency(Items.GAME_MONEY, Math.max(5000, 100000 - (rank - 1) * 4000)),
				Items.currency(Items.CREDIT, Math.max(50, 1000 - (rank - 1) * 40)) };
	}

	private static String award(int rank) {
		Currency[] a = rankAward(rank);
		return "铜钱+" + a[0].getValue() + " 声望+" + a[1].getValue();
	}

	/** 17427/17429: topAward[0] the state, then a row for each reward; firstStageState 1 when there is one to claim. */
	private LadderInfo rewards(Player pl) {
		Ladder s = state(pl);
		List<String> rows = new ArrayList<String>();
		if (!s.rankPaid && bracket != null)
			rows.add("自由赛第" + rank(pl) + "名: " + award(rank(pl)));
		for (int i : wonBets(s))
			rows.add("竞猜猜中(" + title(i) + "): 铜钱+" + BET_WIN);
		rows.add(0, rows.isEmpty() ? (s.claimed ? "奖励已领取" : "暂无可领取的奖励") : "可领取以下奖励:");
		LadderInfo li = new LadderInfo();
		li.setTopAward(rows.toArray(new String[0]));
		li.setFirstStageState((byte) (rows.size() > 1 ? 1 : 0));
		li.maskField(LadderInfo.__MASK__TOPAWARD | LadderInfo.__MASK__FIRSTSTAGESTATE);
		return li;
	}

	private List<Integer> wonBets(Ladder s) {
		List<Integer> out = new ArrayList<Integer>();
		for (Map.Entry<Integer, Byte> b : s.bets.entrySet())
			if (battleOf[b.getKey()] != 0 && resultOf[b.getKey()] == b.getValue() && !s.betsPaid.contains(b.getKey()))
				out.add(b.getKey());
		return out;
	}

	/** A match's name: 决赛, 半决赛 第1场, 八强 第1场, 十六强 第1场. */
	private static String title(int i) {
		return i == 1 ? "决赛" : i < 4 ? "半决赛 第" + (i - 1) + "场" : i < 8 ? "八强 第" + (i - 3) + "场" : "十六强 第" + (i - 7) + "场";
	}

	/** The bracket from node i down: a match (type 0, state 1 when both sides are known, its result) or an entrant. */
	private LadderNode node(int i) {
		LadderNode n = new LadderNode();
		n.setIndex((byte) i);
		n.maskField(LadderNode.__MASK__INDEX | LadderNode.__MASK__TYPE);
		if (i >= 16) {
			n.setType(LadderNode.LN_TYPE_LEAF);
			n.setActor(entry(bracket[i]));
			n.maskField(LadderNode.__MASK__ACTOR);
			return n;
		}
		n.setType(LadderNode.LN_TYPE_NORMAL);
		n.setLeft(node(2 * i));
		n.setRight(node(2 * i + 1));
		n.setState(open(i) ? LadderNode.LN_STATE_VALID : LadderNode.LN_STATE_INVALID);
		n.setResult(resultOf[i]);
		n.maskField(LadderNode.__MASK__LEFT | LadderNode.__MASK__RIGHT | LadderNode.__MASK__STATE | LadderNode.__MASK__RESULT);
		if (i == 1 && battleOf[1] != 0) { // the champion
			n.setActor(entry(bracket[1]));
			n.maskField(LadderNode.__MASK__ACTOR);
		}
		return n;
	}

	/** A match's details: both sides, whether the player may bet or watch, the result. */
	private LadderNodeDetails details(int i, Ladder s) {
		Player left = bracket[2 * i], right = bracket[2 * i + 1];
		boolean fought = battleOf[i] != 0;
		LadderNodeDetails d = new LadderNodeDetails();
		d.setIndex((byte) i);
		d.setTitle(title(i));
		d.setLeft(entry(left));
		d.setRight(entry(right));
		d.setCanBet(!fought && !s.bets.containsKey(i));
		d.setCanViewBattle(fought);
		d.setContext(s.bets.containsKey(i) ? "你已支持" + bracket[2 * i + s.bets.get(i) - 1].hero().getName()
				: "花费" + BET + "铜钱竞猜, 猜中可得" + BET_WIN + "铜钱");
		Player winner = resultOf[i] == LadderNode.LN_RESULT_TOP_WIN ? left : right;
		d.setBattleResult(fought ? winner.hero().getName() + "战胜了" + (winner == left ? right : left).hero().getName() : "");
		d.maskField(LadderNodeDetails.__MASK__ALL);
		return d;
	}

	/** An entrant as the windows show it: its hero's name, level and head; curEXP carries the power. */
	private static GameActor entry(Player p) {
		GameActor h = p.hero();
		GameActor g = who(h.getActorID(), h.getName());
		g.setLevel(h.getLevel());
		g.setIcon(h.getIcon());
		g.setCurEXP(p.power());
		g.maskField(GameActor.__MASK__LEVEL | GameActor.__MASK__ICON | GameActor.__MASK__CUREXP);
		return g;
	}

	private static GameActor[] entries(List<Player> ps) {
		GameActor[] out = new GameActor[ps.size()];
		for (int i = 0; i < out.length; i++)
			out[i] = entry(ps.get(i));
		return out;
	}

}
