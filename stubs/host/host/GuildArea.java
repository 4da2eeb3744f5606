/* Part of the game server stand-in (GameServer): guilds (帮派), their members, applicants, activities and prayers. */
package host;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import data.actor.AccountActor;
import data.actor.AccountActorUpdater;
import data.actor.Activity;
import data.actor.GameActor;
import data.guild.GuildFuncData;
import data.guild.GuildFuncDataUpdate;
import data.guild.GuildInfo;
import data.guild.GuildInfoUpdate;
import data.guild.GuildList;
import data.guild.GuildMemberInfo;
import data.guild.GuildParyData;
import data.guild.GuildParyDataUpdate;
import data.guild.MemberUpdate;
import mgui.app.net.Packet;

/**
 * Part of the game server stand-in: the world's guilds. The list in pages (12545 -> 12546), applying and cancelling
 * (12550/12551 -> 12582), looking at one (12547 -> 12548), creating one (12544 -> 8198 + 12580: the creator is its
 * master, and the world's players without a guild apply to it), one's own guild (12579 -> 12580) and what its master
 * and sub-masters do (settings 12549, appoint 12556, transfer 12559, kick 12554, agree 12552, reject 12553, quit
 * 12555, dismiss 12576 -> 12581 to its members online, 12583 to all of them on dismissing). Activities: each player's
 * guild function data (12586 on entering, 12585 -> 12586), the guild's prayers (12588 -> 12589) and praying
 * (8230{77|74|75} -> 8198/8325, 12587, 12590), PRAYS a day.
 */
public class GuildArea extends Area {
	/** 每页的帮派数, 创建帮派花的铜钱, 每日祈福次数, 副帮主的人数上限 */
	public static final int PAGE = 5, CREATE_COST = 2000, PRAYS = 3, SUBS = 2;
	/** 职位: 帮主, 副帮主, 成员 */
	public static final byte MASTER = 1, SUB = 2, MEMBER = 3;
	/** 三种祈福 (功能 77, 74, 75): 货币类型, 花费, 得的声望, 帮派经验 (与祈福界面所示相同) */
	private static final short[] PRAY_FUNCS = { 77, 74, 75 };
	private static final int[][] PRAY = { { Items.GAME_MONEY, 5000, 10, 10 }, { Items.REAL_MONEY, 20, 100, 30 },
			{ Items.REAL_MONEY, 100, 800, 100 } };
	private static final String[] CURRENCY_NAMES = { "铜钱", "元宝" };

	/** A guild: its members (the master first) and applicants as the client reads them, and its prayers. */
	public static class Guild {
		public final short id;
		public final String name;
		public byte level = 1;
		public int exp, weekExp;
		public String notice = "", introduce = "", qq;
		public final List<GuildMemberInfo> members = new ArrayList<GuildMemberInfo>(),
				applicants = new ArrayList<GuildMemberInfo>();
		/** 祈福: 最新的在前 */
		final List<GameActor> prayers = new ArrayList<GameActor>();
		final List<Integer> prayTypes = new ArrayList<Integer>();

		Guild(short id, String name) {
			this.id = id;
			this.name = name;
		}

		public int upgradeExp() {
			return level * 1000;
		}

		/** 人数上限: 每级加 5 人 */
		public int countLimit() {
			return 5 + level * 5;
		}

		public GuildMemberInfo member(int id) {
			for (GuildMemberInfo m : members)
				if (m.getId() == id)
					return m;
			return null;
		}

		public GuildMemberInfo master() {
			for (GuildMemberInfo m : members)
				if (m.getType() == MASTER)
					return m;
			return null;
		}
	}

	/** What the area keeps per player: the guilds it has applied to, today's prays left. */
	public static class Mine {
		public final Set<Short> applied = new TreeSet<Short>();
		public int prays = PRAYS;
	}

	private final List<Guild> guilds = new ArrayList<Guild>();
	/** 世界上没有帮派的玩家: 新帮派建立时他们都来申请 */
	private final List<GuildMemberInfo> wanderers = new ArrayList<GuildMemberInfo>();
	private short nextId = 1;

	GuildArea(GameServer server) {
		super(server);
		Guild g = guild("华山派", 5, 3200, "华山论剑, 以武会友。");
		g.members.add(member(3001, "令狐冲", 0, 25, MASTER, true));
		g.members.add(member(3002, "岳灵珊", 1, 20, SUB, true));
		g.members.add(member(3003, "林平之", 0, 18, MEMBER, false));
		g = guild("少林寺", 2, 900, "天下武功出少林。"); // 满员
		for (int i = 0; i < g.countLimit(); i++)
			g.members.add(member(3010 + i, i == 0 ? "玄慈" : "少林弟子" + i, 0, i == 0 ? 30 : 10 + i, i == 0 ? MASTER : MEMBER,
					i < 2));
		guild("武当派", 4, 2500, "太极生两仪。").members.add(member(3031, "张三丰", 0, 40, MASTER, false));
		guild("峨眉派", 3, 1200, "峨眉天下秀。").members.add(member(3041, "灭绝师太", 1, 35, MASTER, true));
		guild("丐帮", 3, 800, "天下第一大帮。").members.add(member(3051, "乔峰", 0, 38, MASTER, true));
		guild("明教", 1, 100, "焚我残躯, 熊熊圣火。").members.add(member(3061, "张无忌", 0, 30, MASTER, false));
		wanderers.add(member(3201, "钟灵", 1, 11, MEMBER, true));
		wanderers.add(member(3202, "木婉清", 1, 13, MEMBER, true));
		wanderers.add(member(3203, "阿紫", 1, 12, MEMBER, true));
		wanderers.add(member(3204, "阿碧", 1, 9, MEMBER, false));
	}

	/** A guild member or a player without a guild (not a game account), as 8256 shows him; null if none. */
	@Override
	public AccountActor account(int accountID) {
		List<GuildMemberInfo> all = new ArrayList<GuildMemberInfo>(wanderers);
		for (Guild g : guilds)
			all.addAll(g.members);
		for (GuildMemberInfo m : all)
			if (m.getId() == accountID)
				return Others.player(m.getId(), m.getName(), m.getSex() == 1 ? 4 : 2, m.getSex(), m.getLevel(),
						m.getTotalContribution(), m.getRank(), "无名剑法");
		return null;
	}

	private Guild guild(String name, int level, int exp, String introduce) {
		Guild g = new Guild(nextId++, name);
		g.level = (byte) level;
		g.exp = exp % g.upgradeExp();
		g.weekExp = exp / 4;
		g.introduce = introduce;
		g.notice = "欢迎加入" + name + "!";
		guilds.add(g);
		return g;
	}

	// ------------------------------------------------------------------ for the tests

	/** The guild with this name, or null. */
	public synchronized Guild guild(String name) {
		for (Guild g : guilds)
			if (g.name.equals(name))
				return g;
		return null;
	}

	/** The guild the player is in, or null. */
	public synchronized Guild guildOf(Player p) {
		for (Guild g : guilds)
			if (g.member(p.account.id) != null)
				return g;
		return null;
	}

	public Mine mine(Player p) {
		return p.part(Mine.class, Mine::new);
	}

	// ------------------------------------------------------------------ entering

	@Override
	public void fill(Player p, AccountActor a) {
		Guild g = guildOf(p);
		a.setGroupID(g == null ? 0 : g.id);
		a.setGroupName(g == null ? "" : g.name);
		a.maskField(AccountActor.__MASK__GROUPID | AccountActor.__MASK__GROUPNAME);
	}

	@Override
	public void onEnter(Client c) {
		c.send(packet(12586, funcData(c.player)));
	}

	// ------------------------------------------------------------------ requests

	@Override
	public boolean onRequest(Client c, Packet p) {
		int op = p.getOpCode();
		int prayType = -1;
		if (op == 8230) {
			short id = read(p, new Activity()).getActivityID();
			for (int i = 0; i < PRAY_FUNCS.length; i++)
				if (PRAY_FUNCS[i] == id)
					prayType = i;
			if (prayType < 0)
				return false;
		} else if ((op < 12544 || op > 12559) && op != 12576 && op != 12579 && op != 12585 && op != 12588)
			return false;
		if (c.player == null)
			return true;
		Player pl = c.player;
		Guild mine = guildOf(pl);
		switch (op) {
		case 8230:
			pray(c, pl, mine, prayType);
			break;
		case 12545:
			c.send(packet(12546, list(pl, read(p, new GuildList()).getCurPage())));
			break;
		case 12547: {
			Guild g = byId(read(p, new GuildInfo()).getId());
			c.send(g == null ? error(12547, "没有这个帮派") : packet(12548, info(g, false)));
			break;
		}
		case 12550:
		case 12551:
			applyOrCancel(c, pl, mine, byId(read(p, new GuildInfo()).getId()), op == 12550);
			break;
		case 12544:
			create(c, pl, mine, read(p, new GuildInfo()).getName());
			break;
		case 12579:
			c.send(mine == null ? error(12579, "你还没有加入帮派") : packet(12580, info(mine, true)));
			break;
		case 12585:
			c.send(packet(12586, funcData(pl)));
			break;
		case 12588:
			c.send(mine == null ? error(12588, "你还没有加入帮派") : packet(12589, paryData(mine)));
			break;
		case 12549:
			settings(c, pl, mine, read(p, new GuildInfo()));
			break;
		case 12555:
			quit(c, pl, mine);
			break;
		case 12576:
			dismiss(c, pl, mine);
			break;
		case 12552:
		case 12553:
		case 12554:
		case 12556:
		case 12559:
			manage(c, pl, mine, op, read(p, new GameActor()).getActorID());
			break;
		default:
			c.send(error(op, "未知请求"));
			break;
		}
		return true;
	}

	private Guild byId(int id) {
		for (Guild g : guilds)
			if (g.id == id)
				return g;
		return null;
	}

	/** 12546: the page asked for (within 1..pages), the guilds by rank, each with the player's status. */
	private GuildList list(Player p, int page) {
		List<Guild> ranked = ranked();
		int pages = Math.max(1, (ranked.size() + PAGE - 1) / PAGE);
		page = Math.max(1, Math.min(page, pages));
		List<GuildInfo> rows = new ArrayList<GuildInfo>();
		boolean free = guildOf(p) == null;
		for (int i = (page - 1) * PAGE; i < ranked.size() && i < page * PAGE; i++) {
			Guild g = ranked.get(i);
			GuildInfo gi = brief(g);
			gi.setStatus((byte) (!free ? 0 : mine(p).applied.contains(g.id) ? 2 : 1));
			gi.maskField(GuildInfo.__MASK__STATUS);
			rows.add(gi);
		}
		GuildList gl = new GuildList();
		gl.setGuilds(rows.toArray(new GuildInfo[rows.size()]));
		gl.setCurPage((short) page);
		gl.setTotalPage((short) pages);
		gl.maskField(GuildList.__MASK__GUILDS | GuildList.__MASK__CURPAGE | GuildList.__MASK__TOTALPAGE);
		return gl;
	}

	/** The guilds by level, then experience. */
	private List<Guild> ranked() {
		List<Guild> r = new ArrayList<Guild>(guilds);
		r.sort((a, b) -> a.level != b.level ? b.level - a.level : b.exp - a.exp);
		return r;
	}

	private GuildInfo brief(Guild g) {
		GuildInfo gi = new GuildInfo();
		gi.setId(g.id);
		gi.setName(g.name);
		gi.setLevel(g.level);
		gi.setCurExp(g.exp);
		gi.setUpgradeExp(g.upgradeExp());
		gi.setMasterName(g.master().getName());
		gi.setCurCount((byte) g.members.size());
		gi.setCountLimit((byte) g.countLimit());
		gi.setRank((short) (ranked().indexOf(g) + 1));
		gi.maskField(GuildInfo.__MASK__ID | GuildInfo.__MASK__NAME | GuildInfo.__MASK__LEVEL | GuildInfo.__MASK__CUREXP
				| GuildInfo.__MASK__UPGRADEEXP | GuildInfo.__MASK__MASTERNAME | GuildInfo.__MASK__CURCOUNT
				| GuildInfo.__MASK__COUNTLIMIT | GuildInfo.__MASK__RANK);
		return gi;
	}

	/** 12548 (a look: introduce and members) or 12580 (one's own: notice, QQ, week's experience, applicants too). */
	private GuildInfo info(Guild g, boolean own) {
		GuildInfo gi = brief(g);
		gi.setIntroduce(g.introduce);
		gi.setMembers(g.members.toArray(new GuildMemberInfo[g.members.size()]));
		gi.maskField(GuildInfo.__MASK__INTRODUCE | GuildInfo.__MASK__MEMBERS);
		if (own) {
			gi.setNotice(g.notice);
			gi.setWeekExp(g.weekExp);
			gi.setApplyPlayer(g.applicants.toArray(new GuildMemberInfo[g.applicants.size()]));
			gi.maskField(GuildInfo.__MASK__NOTICE | GuildInfo.__MASK__WEEKEXP | GuildInfo.__MASK__APPLYPLAYER);
			if (g.qq != null) {
				gi.setQqNumber(g.qq);
				gi.maskField(GuildInfo.__MASK__QQNUMBER);
			}
		}
		return gi;
	}

	/** 12550/12551 -> 12582 {id, status}: 2 applied, 1 may apply. */
	private void applyOrCancel(Client c, Player p, Guild mine, Guild g, boolean apply) {
		int op = apply ? 12550 : 12551;
		Mine m = mine(p);
		if (g == null) {
			c.send(error(op, "没有这个帮派"));
		} else if (mine != null) {
			c.send(error(op, "你已经加入了帮派"));
		} else if (apply && m.applied.contains(g.id)) {
			c.send(error(op, "已经申请过了"));
		} else if (apply && g.members.size() >= g.countLimit()) {
			c.send(error(op, g.name + "人数已满"));
		} else if (!apply && !m.applied.contains(g.id)) {
			c.send(error(op, "没有申请过该帮派"));
		} else {
			removeApplicant(g, p.account.id);
			if (apply) {
				m.applied.add(g.id);
				g.applicants.add(member(p, MEMBER));
			} else {
				m.applied.remove(g.id);
			}
			GuildInfo gi = new GuildInfo();
			gi.setId(g.id);
			gi.setStatus((byte) (apply ? 2 : 1));
			gi.maskField(GuildInfo.__MASK__ID | GuildInfo.__MASK__STATUS);
			c.send(packet(12582, gi));
		}
	}

	/** 12544: a guild of 1-5 characters for CREATE_COST 铜钱 -> 8198/8325 (guild, money), 12580. */
	private void create(Client c, Player p, Guild mine, String name) {
		name = name == null ? "" : name.trim();
		if (mine != null) {
			c.send(error(12544, "你已经加入了帮派"));
		} else if (name.length() < 1 || name.length() > 5) {
			c.send(error(12544, "帮派名称须为1-5个字"));
		} else if (guild(name) != null) {
			c.send(error(12544, "帮派名称已被使用"));
		} else if (p.money[Items.GAME_MONEY] < CREATE_COST) {
			c.send(error(12544, "铜钱不足, 创建帮派需要" + CREATE_COST + "铜钱"));
		} else {
			p.money[Items.GAME_MONEY] -= CREATE_COST;
			Guild g = guild(name, 1, 0, "");
			g.members.add(member(p, MASTER));
			for (Guild o : guilds)
				removeApplicant(o, p.account.id);
			mine(p).applied.clear();
			for (GuildMemberInfo w : wanderers)
				if (guildOfMember(w.getId()) == null)
					g.applicants.add(w);
			Change ch = new Change(p).money(Items.GAME_MONEY);
			group(ch, g);
			ch.send(c);
			c.send(packet(12580, info(g, true)));
		}
	}

	/** 12549: the notice, introduce and QQ (master and sub-masters) -> 12581. */
	private void settings(Client c, Player p, Guild g, GuildInfo in) {
		byte type = type(g, p);
		if (type != MASTER && type != SUB) {
			c.send(error(12549, "只有帮主和副帮主可以修改设置"));
			return;
		}
		g.notice = in.getNotice() == null ? "" : in.getNotice();
		g.introduce = in.getIntroduce() == null ? "" : in.getIntroduce();
		g.qq = in.getQqNumber() == null || in.getQqNumber().length() == 0 ? null : in.getQqNumber();
		GuildInfoUpdate u = new GuildInfoUpdate();
		u.setNoticeUpdate(g.notice);
		u.setIntroduceUpdate(g.introduce);
		u.setQqUpdate(g.qq == null ? "" : g.qq);
		u.maskField(GuildInfoUpdate.__MASK__NOTICEUPDATE | GuildInfoUpdate.__MASK__INTRODUCEUPDATE
				| GuildInfoUpdate.__MASK__QQUPDATE);
		tell(g, packet(12581, u));
	}

	/** 12552 agree, 12553 reject (-1: all), 12554 kick, 12556 appoint or un-appoint, 12559 transfer the master. */
	private void manage(Client c, Player p, Guild g, int op, int id) {
		byte type = type(g, p);
		GuildMemberInfo target = g == null ? null : g.member(id);
		GuildInfoUpdate u = new GuildInfoUpdate();
		switch (op) {
		case 12552:
		case 12553: {
			GuildMemberInfo a = g == null ? null : applicant(g, id);
			if (type != MASTER && type != SUB) {
				c.send(error(op, "只有帮主和副帮主可以审核"));
			} else if (op == 12553 && id == -1) {
				g.applicants.clear();
			} else if (a == null) {
				c.send(error(op, "该玩家没有申请"));
			} else if (op == 12553) {
				g.applicants.remove(a);
			} else if (g.members.size() >= g.countLimit()) {
				c.send(error(op, "帮派人数已满"));
			} else {
				g.applicants.remove(a);
				for (Guild o : guilds)
					removeApplicant(o, id);
				a.setType(MEMBER);
				g.members.add(a);
				tell(g, packet(12581, members(u, g, 1, a)));
			}
			return;
		}
		case 12554:
			if (target == null || target.getType() == MASTER || type != MASTER && (type != SUB || target.getType() != MEMBER)) {
				c.send(error(op, "无权将其踢出帮派"));
			} else {
				g.members.remove(target);
				tell(g, packet(12581, members(u, g, 2, target)));
			}
			return;
		case 12556:
			if (type != MASTER || target == null || target.getType() == MASTER) {
				c.send(error(op, "只有帮主可以任命成员"));
			} else if (target.getType() == MEMBER && subs(g) >= SUBS) {
				c.send(error(op, "副帮主人数已满"));
			} else {
				target.setType(target.getType() == SUB ? MEMBER : SUB);
				tell(g, packet(12581, members(u, g, 0, target)));
			}
			return;
		case 12559:
			if (type != MASTER || target == null || target.getType() != SUB) {
				c.send(error(op, "只能将帮主转让给副帮主"));
			} else {
				GuildMemberInfo me = g.member(p.account.id);
				target.setType(MASTER);
				me.setType(MEMBER);
				u.setMasterUpdate(target.getName());
				u.maskField(GuildInfoUpdate.__MASK__MASTERUPDATE);
				tell(g, packet(12581, members(u, g, 0, target, me)));
			}
			return;
		default:
			return;
		}
	}

	/** 12555: a member or sub-master leaves; its client closes the guild window itself. */
	private void quit(Client c, Player p, Guild g) {
		byte type = type(g, p);
		if (type == 0) {
			c.send(error(12555, "你还没有加入帮派"));
		} else if (type == MASTER) {
			c.send(error(12555, "帮主不能退出帮派, 请先转让帮主"));
		} else {
			GuildMemberInfo me = g.member(p.account.id);
			g.members.remove(me);
			Change ch = new Change(p);
			group(ch, null);
			ch.send(c);
			tell(g, packet(12581, members(new GuildInfoUpdate(), g, 2, me)));
		}
	}

	/** 12576: the master dismisses the guild -> 8198 (no guild) and 12583 to each member online. */
	private void dismiss(Client c, Player p, Guild g) {
		if (type(g, p) != MASTER) {
			c.send(error(12576, "只有帮主可以解散帮派"));
			return;
		}
		List<Client> online = online(g);
		guilds.remove(g);
		for (Client o : online) {
			Change ch = new Change(o.player);
			group(ch, null);
			ch.send(o);
			o.send(bare(12583));
		}
	}

	// ------------------------------------------------------------------ activities

	private GuildFuncData funcData(Player p) {
		GuildFuncData d = new GuildFuncData();
		d.setPrayCount((byte) mine(p).prays);
		d.setHasQXFM(false);
		Guild g = guildOf(p);
		d.setCurPerson((byte) (g == null ? 0 : g.members.size()));
		d.setBanquteCount((byte) 0);
		d.setJxgzCount((byte) 0);
		d.setBossTime("每周六 20:00");
		d.setWarTime("每周日 20:00");
		d.setBossLevel((short) 1);
		d.maskField(GuildFuncData.__MASK__ALL);
		return d;
	}

	private GuildParyData paryData(Guild g) {
		GuildParyData d = new GuildParyData();
		d.setLevel(g.level);
		d.setCurExp(g.exp);
		d.setUpgradeExp(g.upgradeExp());
		d.setPrayers(g.prayers.toArray(new GameActor[g.prayers.size()]));
		byte[] types = new byte[g.prayTypes.size()];
		int[] exps = new int[types.length];
		for (int i = 0; i < types.length; i++) {
			types[i] = (byte) (int) g.prayTypes.get(i);
			exps[i] = PRAY[types[i]][3];
		}
		d.setPrayTypes(types);
		d.setPrayExp(exps);
		d.maskField(GuildParyData.__MASK__ALL);
		return d;
	}

	/** 8230{77|74|75}: a prayer for money -> 8198/8325 (money, 声望), 12587 (prays left), 12590 to the guild online. */
	private void pray(Client c, Player p, Guild g, int type) {
		Mine m = mine(p);
		int[] cost = PRAY[type];
		if (g == null) {
			c.send(error(8230, "你还没有加入帮派"));
		} else if (m.prays <= 0) {
			c.send(error(8230, "今日祈福次数已用完"));
		} else if (!p.isOpen(PRAY_FUNCS[type])) {
			c.send(error(8230, "该祈福尚未开放"));
		} else if (p.money[cost[0]] < cost[1]) {
			c.send(error(8230, CURRENCY_NAMES[cost[0]] + "不足, 需要" + cost[1] + CURRENCY_NAMES[cost[0]]));
		} else {
			p.money[cost[0]] -= cost[1];
			p.money[Items.CREDIT] += cost[2];
			m.prays--;
			g.exp += cost[3];
			g.weekExp += cost[3];
			GuildParyDataUpdate u = new GuildParyDataUpdate();
			if (g.exp >= g.upgradeExp()) {
				g.exp -= g.upgradeExp();
				g.level++;
				u.setLevelChange(g.level);
				u.setUpgradeExpChange(g.upgradeExp());
				u.maskField(GuildParyDataUpdate.__MASK__LEVELCHANGE | GuildParyDataUpdate.__MASK__UPGRADEEXPCHANGE);
			}
			GameActor prayer = new GameActor();
			prayer.setActorID(p.account.id);
			prayer.setName(p.hero().getName());
			prayer.maskField(GameActor.__MASK__ACTORID | GameActor.__MASK__NAME);
			g.prayers.add(0, prayer);
			g.prayTypes.add(0, type);
			new Change(p).money(cost[0], Items.CREDIT).send(c);
			GuildFuncDataUpdate fu = new GuildFuncDataUpdate();
			fu.setPrayCountChange((byte) m.prays);
			fu.maskField(GuildFuncDataUpdate.__MASK__PRAYCOUNTCHANGE);
			c.send(packet(12587, fu));
			u.setCurExpChange(g.exp);
			u.setAddPrayer(prayer);
			u.setPrayType((byte) type);
			u.setPrayExp(cost[3]);
			u.maskField(GuildParyDataUpdate.__MASK__CUREXPCHANGE | GuildParyDataUpdate.__MASK__ADDPRAYER
					| GuildParyDataUpdate.__MASK__PRAYTYPE | GuildParyDataUpdate.__MASK__PRAYEXP);
			tell(g, packet(12590, u));
		}
	}

	// ------------------------------------------------------------------ helpers

	/** The player's place in the guild (MASTER, SUB, MEMBER), 0 when not in it. */
	private static byte type(Guild g, Player p) {
		GuildMemberInfo m = g == null ? null : g.member(p.account.id);
		return m == null ? 0 : m.getType();
	}

	private static int subs(Guild g) {
		int n = 0;
		for (GuildMemberInfo m : g.members)
			if (m.getType() == SUB)
				n++;
		return n;
	}

	private Guild guildOfMember(int id) {
		for (Guild g : guilds)
			if (g.member(id) != null)
				return g;
		return null;
	}

	private static GuildMemberInfo applicant(Guild g, int id) {
		for (GuildMemberInfo a : g.applicants)
			if (a.getId() == id)
				return a;
		return null;
	}

	private static void removeApplicant(Guild g, int id) {
		for (Iterator<GuildMemberInfo> it = g.applicants.iterator(); it.hasNext();)
			if (it.next().getId() == id)
				it.remove();
	}

	/** The update's count and member changes (kind 0 change, 1 add, 2 delete). */
	private static GuildInfoUpdate members(GuildInfoUpdate u, Guild g, int kind, GuildMemberInfo... ms) {
		MemberUpdate[] mu = new MemberUpdate[ms.length];
		for (int i = 0; i < ms.length; i++) {
			mu[i] = new MemberUpdate();
			mu[i].setType((byte) kind);
			mu[i].setMember(ms[i]);
			mu[i].maskField(MemberUpdate.__MASK__ALL);
		}
		u.setCurCountUpdate((byte) g.members.size());
		u.setMemberUpdate(mu);
		u.maskField(GuildInfoUpdate.__MASK__CURCOUNTUPDATE | GuildInfoUpdate.__MASK__MEMBERUPDATE);
		return u;
	}

	/** The player's guild id and name in an update (null: none). */
	private static void group(Change ch, Guild g) {
		ch.updater().setGroupIDChange(g == null ? 0 : g.id);
		ch.updater().setGroupNameChange(g == null ? "" : g.name);
		ch.updater().maskField(AccountActorUpdater.__MASK__GROUPIDCHANGE | AccountActorUpdater.__MASK__GROUPNAMECHANGE);
	}

	/** The clients of the guild's members online. */
	private List<Client> online(Guild g) {
		List<Client> out = new ArrayList<Client>();
		for (Client c : server.clients())
			if (g.member(c.player.account.id) != null)
				out.add(c);
		return out;
	}

	private void tell(Guild g, Packet p) {
		for (Client c : online(g))
			c.send(p);
	}

	private static GuildMemberInfo member(Player p, byte type) {
		return member(p.account.id, p.hero().getName(), p.hero().getIcon() % 2 == 0 ? 1 : 0, p.hero().getLevel(), type,
				true);
	}

	private static GuildMemberInfo member(int id, String name, int sex, int level, byte type, boolean online) {
		GuildMemberInfo m = new GuildMemberInfo();
		m.setId(id);
		m.setName(name);
		m.setSex((byte) sex);
		m.setLevel((short) level);
		m.setType(type);
		m.setRank(100 + id % 100);
		m.setDayContribution(0);
		m.setTotalContribution(level * 10);
		m.setLoginTime(online ? "在线" : "1天前");
		m.setIsOnline(online);
		m.maskField(GuildMemberInfo.__MASK__ALL);
		return m;
	}
}
