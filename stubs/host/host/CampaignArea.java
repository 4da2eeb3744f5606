/* Part of the game server stand-in (GameServer): the team campaign (多人副本): its fields, the teams, the battles. */
package host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import data.actor.GameActor;
import data.campaign.FieldTeams;
import data.campaign.FieldTeamsUpdate;
import data.campaign.Fields;
import data.campaign.MultiField;
import data.campaign.Team;
import data.campaign.TeamUpdate;
import data.item.Currency;
import data.newBattle.BattleDesc;
import mgui.app.net.Packet;

/**
 * Part of the game server stand-in: the team campaign. Three fields (the last not open yet), each of one or more
 * difficulties (bits 1, 2, 4), with teams of other players waiting in them; the player has JOINS attempts a day and may
 * buy BUYS more for BUY_PRICE gold each (8365 -> 8362). The fields (8344 -> 8345); a field's teams of a difficulty
 * (8346 -> 8347) and what changed in them since (8353 -> 8354). A team is created (8348), joined (8349) or the first
 * with room joined (8352; none: OperateMessage 8352), each -> 8350; a member quits (8355 -> OperateMessage 8355), the
 * leader kicks one (8356 -> 8351) or dismisses the team (8357 -> 8358). While the player leads a team with room, a
 * waiting player joins it at each sync (8351). The leader's start (8359) fights the field's waves one after another
 * (24578 type 5 each, up to the first lost; the last one won gives the field's 铜钱 and 阅历), uses an attempt (8362) and
 * ends with 8363; auto start (8360, off 8366) starts so when a player fills the team. Closing (8364) leaves the field.
 */
public class CampaignArea extends Area {
	static final int JOINS = 3, BUYS = 2, BUY_PRICE = 20, TEAM_SIZE = 3;
	static final int WIN_EXP = 50;
	/** Players who look for a team, in turn. */
	static final String[] WAITING = { "铁心兰", "慕容九", "苏樱", "张菁", "白山君", "李大嘴" };

	/** A field: its waves of monsters (levels), the same for each difficulty a level or two higher. */
	static class Field {
		final short id, icon;
		final String name;
		final boolean open;
		final byte difficult;
		final int[][] waves;
		/** What clearing the field gives: 铜钱 and 阅历. */
		final int money, experience;

		Field(int id, String name, int icon, boolean open, int difficult, int money, int experience, int[][] waves) {
			this.id = (short) id;
			this.name = name;
			this.icon = (short) icon;
			this.open = open;
			this.difficult = (byte) difficult;
			this.money = money;
			this.experience = experience;
			this.waves = waves;
		}
	}

	/** A team in a field: its members, the leader first. */
	public static class Party {
		final int id;
		final short field;
		final byte difficult;
		public final List<GameActor> members = new ArrayList<GameActor>();
		public boolean autoStart;

		Party(int id, short field, byte difficult) {
			this.id = id;
			this.field = field;
			this.difficult = difficult;
		}

		public String name() {
			return members.get(0).getName() + "的队伍";
		}
	}

	/** What the area keeps per player: attempts, the field looked at and its teams as last told, the team. */
	static class Campaign {
		int joins = JOINS, buys = BUYS;
		short field;
		byte difficult;
		final Map<Integer, Integer> told = new LinkedHashMap<Integer, Integer>();
		Party team;
		final List<Integer> battles = new ArrayList<Integer>();
	}

	private final List<Field> fields = new ArrayList<Field>();
	private final List<Party> teams = new ArrayList<Party>();
	private int nextTeamID = 1, nextWaiting;

	CampaignArea(GameServer server) {
		super(server);
		fields.add(new Field(1, "幽冥鬼窟", 1711, true, 1 | 2 | 4, 1600, 100, new int[][] { { 4 }, { 9 } }));
		fields.add(new Field(2, "血魔洞", 1712, true, 1 | 2, 2400, 150, new int[][] { { 9, 8 }, { 11 } }));
		fields.add(new Field(3, "九幽地府", 1713, false, 1, 4000, 300, new int[][] { { 20 } }));
		party(1, 1, "燕南天", 15).members.add(member(9102, 0, "小鱼儿", 14));
		Party full = party(1, 1, "花无缺", 16);
		full.members.add(member(9104, 0, "江玉郎", 11));
		full.members.add(member(9105, 0, "黑蜘蛛", 12));
	}

	private Party party(int field, int difficult, String leader, int level) {
		Party t = new Party(nextTeamID++, (short) field, (byte) difficult);
		t.members.add(member(9100 + t.id, 1, leader, level));
		teams.add(t);
		return t;
	}

	private static GameActor member(int id, int leader, String name, int level) {
		GameActor g = new GameActor();
		g.setActorID(id);
		g.setActorType((byte) leader);
		g.setName(name);
		g.setLevel((short) level);
		g.setProfession((byte) (1 << (id % 3)));
		g.setIcon((short) (id % 6 + 1));
		g.maskField(GameActor.__MASK__ACTORID | GameActor.__MASK__ACTORTYPE | GameActor.__MASK__NAME
				| GameActor.__MASK__LEVEL | GameActor.__MASK__PROFESSION | GameActor.__MASK__ICON);
		return g;
	}

	/** The player's own row: the hero's name, level, profession and icon. */
	private static GameActor member(Player p, int leader) {
		GameActor g = member(p.account.id, leader, p.hero().getName(), p.hero().getLevel());
		g.setProfession(p.hero().getProfession());
		g.setIcon(p.hero().getIcon());
		return g;
	}

	Campaign campaign(Player p) {
		return p.part(Campaign.class, Campaign::new);
	}

	@Override
	public boolean onRequest(Client c, Packet p) {
		if (c.player == null)
			return false;
		Campaign m = campaign(c.player);
		switch (p.getOpCode()) {
		case 8344: // 副本 -> 8345
			c.send(packet(8345, fieldsData(m)));
			return true;
		case 8346: { // 选择副本与难度 -> 8347
			MultiField in = read(p, new MultiField());
			Field f = field(in.getFieldID());
			if (f == null || !f.open || (f.difficult & in.getDifficult()) == 0 || m.joins <= 0) {
				c.send(error(8346, m.joins <= 0 ? "今日挑战次数已用完" : "该副本尚未开启"));
				return true;
			}
			m.field = f.id;
			m.difficult = in.getDifficult();
			m.told.clear();
			List<Team> ts = new ArrayList<Team>();
			for (Party t : teams)
				if (t.field == m.field && t.difficult == m.difficult) {
					ts.add(teamData(t, false));
					m.told.put(t.id, t.members.size());
				}
			FieldTeams ft = new FieldTeams();
			ft.setFieldID(m.field);
			ft.setFieldDifficult(m.difficult);
			ft.setTeams(ts.toArray(new Team[ts.size()]));
			ft.maskField(FieldTeams.__MASK__ALL);
			c.send(packet(8347, ft));
			return true;
		}
		case 8353: // 同步 -> 8354 (队长的队伍有空位时, 一个等队的玩家加入: 8351)
			sync(c, m);
			return true;
		case 8348: { // 创建队伍
			Team in = read(p, new Team());
			if (m.team != null || field(in.getFieldID()) == null) {
				c.send(error(8348, "你已在队伍中"));
				return true;
			}
			Party t = new Party(nextTeamID++, in.getFieldID(), in.getFieldDifficult());
			t.members.add(member(c.player, 1));
			teams.add(t);
			m.team = t;
			c.send(packet(8350, teamData(t, true)));
			return true;
		}
		case 8349: // 加入队伍 {teamID}
			join(c, m, teamWithID(read(p, new Team()).getTeamID()), 8349);
			return true;
		case 8352: { // 自动入队 {fieldID, difficult}
			MultiField in = read(p, new MultiField());
			Party room = null;
			for (Party t : teams)
				if (room == null && t.field == in.getFieldID() && t.difficult == in.getDifficult()
						&& t.members.size() < TEAM_SIZE)
					room = t;
			if (room == null || m.team != null)
				c.send(operate(8352));
			else
				join(c, m, room, 8352);
			return true;
		}
		case 8355: { // 退出队伍 {teamID}
			Party t = teamWithID(read(p, new Team()).getTeamID());
			if (t != null && t == m.team) {
				t.members.remove(mine(t, c.player));
				m.team = null;
				c.send(operate(8355));
			}
			return true;
		}
		case 8356: { // 队长踢人 {actorID} -> 8351
			int id = read(p, new GameActor()).getActorID();
			Party t = m.team;
			if (t == null || t.members.get(0).getActorID() != c.player.account.id) {
				c.send(error(8356, "只有队长可以移出队员"));
				return true;
			}
			t.members.removeIf(g -> g.getActorID() == id && g.getActorType() != 1);
			c.send(packet(8351, update(t)));
			return true;
		}
		case 8357: { // 解散队伍 {teamID} -> 8358
			Party t = teamWithID(read(p, new Team()).getTeamID());
			if (t != null && t == m.team) {
				teams.remove(t);
				m.team = null;
				c.send(bare(8358));
			}
			return true;
		}
		case 8359: // 开始 -> N x 24578 (类型 5), 8362, 8363
			if (m.team == null || m.team.members.get(0).getActorID() != c.player.account.id || m.joins <= 0)
				c.send(error(8359, m.joins <= 0 ? "今日挑战次数已用完" : "只有队长可以开始战斗"));
			else
				start(c, m);
			return true;
		case 8360: // 满员自动开始
		case 8366: // 取消自动开始
			if (m.team != null)
				m.team.autoStart = p.getOpCode() == 8360;
			return true;
		case 8365: { // 购买次数 -> 8362
			Player pl = c.player;
			if (m.buys <= 0 || pl.money[Items.REAL_MONEY] < BUY_PRICE) {
				c.send(error(8365, m.buys <= 0 ? "今日购买次数已用完" : "元宝不足, 购买一次需要" + BUY_PRICE + "元宝"));
				return true;
			}
			pl.money[Items.REAL_MONEY] -= BUY_PRICE;
			m.buys--;
			m.joins++;
			c.send(packet(8362, counts(m)));
			new Change(pl).money(Items.REAL_MONEY).send(c);
			return true;
		}
		case 8364: // 关闭
			m.field = 0;
			m.told.clear();
			return true;
		default:
			return false;
		}
	}

	/** The team the player is in, or null. */
	public Party team(Player p) {
		synchronized (server) {
			return campaign(p).team;
		}
	}

	/** The player's attempts left. */
	public int joins(Player p) {
		synchronized (server) {
			return campaign(p).joins;
		}
	}

	/** The battles of the player's last campaign, in order. */
	public List<Integer> battles(Player p) {
		synchronized (server) {
			return new ArrayList<Integer>(campaign(p).battles);
		}
	}

	private void join(Client c, Campaign m, Party t, int opcode) {
		if (m.team != null || t == null || t.members.size() >= TEAM_SIZE) {
			c.send(error(opcode, m.team != null ? "你已在队伍中" : t == null ? "队伍已解散" : "队伍已满"));
			return;
		}
		t.members.add(member(c.player, 0));
		m.team = t;
		c.send(packet(8350, teamData(t, true)));
	}

	private void sync(Client c, Campaign m) {
		Party mine = m.team;
		if (mine != null && mine.members.get(0).getActorID() == c.player.account.id && mine.members.size() < TEAM_SIZE) {
			String name = WAITING[nextWaiting++ % WAITING.length];
			mine.members.add(member(9200 + nextWaiting, 0, name, 10 + nextWaiting % 5));
			c.send(packet(8351, update(mine)));
			if (mine.autoStart && mine.members.size() == TEAM_SIZE && m.joins > 0) {
				start(c, m);
				return;
			}
		}
		List<TeamUpdate> us = new ArrayList<TeamUpdate>();
		Map<Integer, Integer> now = new LinkedHashMap<Integer, Integer>();
		for (Party t : teams)
			if (t.field == m.field && t.difficult == m.difficult) {
				now.put(t.id, t.members.size());
				Integer was = m.told.get(t.id);
				if (was == null || was != t.members.size())
					us.add(teamUpdate(was == null ? 1 : 0, teamData(t, false)));
			}
		for (Map.Entry<Integer, Integer> e : m.told.entrySet())
			if (!now.containsKey(e.getKey())) {
				Team gone = new Team();
				gone.setTeamID(e.getKey());
				gone.setFieldID(m.field);
				gone.setFieldDifficult(m.difficult);
				gone.maskField(Team.__MASK__TEAMID | Team.__MASK__FIELDID | Team.__MASK__FIELDDIFFICULT);
				us.add(teamUpdate(2, gone));
			}
		m.told.clear();
		m.told.putAll(now);
		FieldTeamsUpdate u = new FieldTeamsUpdate();
		u.setTeamsUpdate(us.toArray(new TeamUpdate[us.size()]));
		u.maskField(FieldTeamsUpdate.__MASK__TEAMSUPDATE);
		c.send(packet(8354, u));
	}

	/** The field's waves one after another, up to the first lost; an attempt used; the team breaks up. */
	private void start(Client c, Campaign m) {
		Party t = m.team;
		Field f = field(t.field);
		int harder = Integer.numberOfTrailingZeros(t.difficult) * 2;
		BattleArea battles = server.area(BattleArea.class);
		m.battles.clear();
		short[] anims = { 150, 37, 147, 151, 148, 149 };
		for (int w = 0; w < f.waves.length; w++) {
			GameActor[] foes = new GameActor[f.waves[w].length];
			for (int i = 0; i < foes.length; i++) {
				int k = w * 3 + i;
				foes[i] = BattleArea.fighter(9500 + k, f.name + (w == f.waves.length - 1 && i == 0 ? "首领" : "鬼卒"),
						f.waves[w][i] + harder, 1 << (k % 3), anims[(k + 2) % anims.length], (k + 2) % 6 + 1);
				foes[i].setActorType(GameActor.TYPE_MONSTER);
			}
			BattleDesc d = battles.battle(c.player, foes, BattleArea.CAMPAIGN);
			boolean won = BattleArea.won(d);
			BattleArea.reward(d, won ? WIN_EXP : 0, won && w == f.waves.length - 1 ? new Currency[] {
					Items.currency(Items.GAME_MONEY, f.money), Items.currency(Items.EXPERIENCE, f.experience) }
					: new Currency[0]);
			c.send(packet(24578, d));
			battles.grant(c, d);
			m.battles.add(d.getBattleID());
			if (!won)
				break;
		}
		m.joins--;
		teams.remove(t);
		m.team = null;
		c.send(packet(8362, counts(m)));
		c.send(bare(8363));
	}

	// ------------------------------------------------------------------ what the window reads

	private Field field(short id) {
		for (Field f : fields)
			if (f.id == id)
				return f;
		return null;
	}

	private Party teamWithID(int id) {
		for (Party t : teams)
			if (t.id == id)
				return t;
		return null;
	}

	private static GameActor mine(Party t, Player p) {
		for (GameActor g : t.members)
			if (g.getActorID() == p.account.id)
				return g;
		return null;
	}

	private Fields fieldsData(Campaign m) {
		MultiField[] fs = new MultiField[fields.size()];
		for (int i = 0; i < fs.length; i++) {
			Field f = fields.get(i);
			fs[i] = new MultiField();
			fs[i].setFieldID(f.id);
			fs[i].setName(f.name);
			fs[i].setFieldIcon(f.icon);
			fs[i].setIsOpen(f.open);
			fs[i].setDifficult(f.difficult);
			fs[i].setMemberCount(new byte[] { TEAM_SIZE, TEAM_SIZE, TEAM_SIZE });
			fs[i].setRewards(new String[] { f.name + ": 通关奖励: 铜钱" + f.money + ", 阅历" + f.experience });
			fs[i].maskField(MultiField.__MASK__ALL);
		}
		Fields d = new Fields();
		d.setJoinCount((short) m.joins);
		d.setBuyCount((short) m.buys);
		d.setFields(fs);
		d.setIsAutoJoin(false);
		d.maskField(Fields.__MASK__ALL);
		return d;
	}

	/** 8362: the attempts and buys left. */
	private static Fields counts(Campaign m) {
		Fields d = new Fields();
		d.setJoinCount((short) m.joins);
		d.setBuyCount((short) m.buys);
		d.maskField(Fields.__MASK__JOINCOUNT | Fields.__MASK__BUYCOUNT);
		return d;
	}

	/** A team as the lists show it, with its members when the player is in it. */
	private static Team teamData(Party t, boolean members) {
		Team d = new Team();
		d.setTeamID(t.id);
		d.setTeamName(t.name());
		d.setCurMemberCount((byte) t.members.size());
		d.setFieldID(t.field);
		d.setFieldDifficult(t.difficult);
		d.maskField(Team.__MASK__TEAMID | Team.__MASK__TEAMNAME | Team.__MASK__CURMEMBERCOUNT | Team.__MASK__FIELDID
				| Team.__MASK__FIELDDIFFICULT);
		if (members) {
			d.setMembers(t.members.toArray(new GameActor[t.members.size()]));
			d.maskField(Team.__MASK__MEMBERS);
		}
		return d;
	}

	/** 8351: the team's members now. */
	private static Team update(Party t) {
		Team d = new Team();
		d.setTeamID(t.id);
		d.setCurMemberCount((byte) t.members.size());
		d.setMembers(t.members.toArray(new GameActor[t.members.size()]));
		d.maskField(Team.__MASK__TEAMID | Team.__MASK__CURMEMBERCOUNT | Team.__MASK__MEMBERS);
		return d;
	}

	private static TeamUpdate teamUpdate(int type, Team t) {
		TeamUpdate u = new TeamUpdate();
		u.setType((byte) type);
		u.setTeamUpdate(t);
		u.maskField(TeamUpdate.__MASK__ALL);
		return u;
	}
}
