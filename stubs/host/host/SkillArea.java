/* Part of the game server stand-in (GameServer): skills, arts, meridians and sitting. */
package host;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import data.actor.AccountActor;
import data.actor.Activity;
import data.actor.GameActor;
import data.actor.SitDownUpdate;
import data.actor.SitDownValue;
import data.actor.Skill;
import data.arts.AllRolesArtsInfo;
import data.arts.ArtsItem;
import data.arts.ArtsItemChange;
import data.arts.RolesArtsUpdate;
import data.function.FunctionsUpdate;
import data.item.Currency;
import data.meridians.MeridiansInfo;
import mgui.app.net.Packet;

/**
 * Part of the game server stand-in: the strengthen menu's jobs. Skills (in 8194; 8227 -> 8228 + 8198): the formations
 * 普通阵, 天覆阵, 地载阵, each level costing 阅历 (experience) and needing a hero level. Arts (13392 -> 13393; learning
 * 13395 with the art's currency or at once 13396 with 元宝 -> 13394 + 8325). Meridians (13568 -> 13569; 冲穴 13570 with
 * 武道, 元宝冲穴 13572 and 元宝连冲 13574 from VIP 4 -> 13569 + 8325): eight points a round, each raising a property.
 * Sitting (8230{20} -> 8301, then 8302 every few seconds with the experience gained; 8303 stops and gives it to the
 * hero). On entering, 武学 (98) is marked new.
 */
public class SkillArea extends Area {
	/** 打坐: 每隔 SIT_TICK_MS 推一次 8302, 每次得 SIT_EXP 经验, 最多坐 SIT_TIME_MS */
	static final int SIT_TICK_MS = 2000, SIT_EXP = 20, SIT_TIME_MS = 2 * 60 * 60 * 1000;
	/** 冲穴花的武道与得的冲脉真元, 一穴所需真元, 两个元宝按钮的价钱与 VIP 等级 */
	static final int TRAIN_COST = 10, TRAIN_GAIN = 10, POINT_CMZY = 20, EPIPHANY_COST = 20, RUSH_COST = 400, VIP = 4;
	/** 立即修炼武学: 每点所需货币折合的元宝 */
	static final int ARTS_NOW_RATE = 10;
	/** 八个穴位各自加的属性 (经脉界面 14 项属性的下标) 与每重加的值 */
	private static final int[] POINT_PROP = { 0, 1, 2, 3, 4, 5, 6, 7 }, POINT_GAIN = { 50, 10, 10, 10, 10, 10, 10, 5 };
	private static final String[] PROP_NAMES = { "生命", "普通攻击", "普通防御", "绝技攻击", "绝技防御", "内功攻击", "内功防御",
			"暴击", "闪避", "命中", "格挡", "破击", "韧性", "必杀" };
	private static final String[] CURRENCY_NAMES = { "铜钱", "元宝", "声望", "阅历", "命格", "境界", "灵石", "体力", "武道" };
	/** 阵法 (技能 id = 阵法序号): 名字与最高等级 */
	static final String[] FORMATIONS = { "", "普通阵", "天覆阵", "地载阵", "风扬阵", "云垂阵", "龙飞阵", "虎翼阵" };
	private static final int[] FORMATION_MAX = { 0, 5, 10, 10, 10, 10, 10, 10 };
	/** 登录时标为 "新" 的强化功能 */
	static final short NEW_FUNCTION = 98;

	private final ScheduledExecutorService clock = clock("game-server-sit");

	/** What the area keeps per player. */
	public static class Skills {
		public final List<Skill> skills = new ArrayList<Skill>();
		public final List<ArtsItem> arts = new ArrayList<ArtsItem>();
		/** 经脉: 第几重, 已开的穴位数 (0-7), 当前穴位的真元 */
		int round = 1, points, cmzy;
		/** 打坐: 已得经验, 结束时刻, 推送的定时 (null: 没有在坐) */
		int sitExp;
		long sitEnd;
		ScheduledFuture<?> sitting;
	}

	SkillArea(GameServer server) {
		super(server);
	}

	/** The player's skills, arts, meridians and sitting; the formations 1-3 learned, two arts for each role. */
	public Skills skills(Player p) {
		return p.part(Skills.class, () -> {
			Skills s = new Skills();
			s.skills.add(skill(1, 2));
			s.skills.add(skill(2, 1));
			s.skills.add(skill(3, 1));
			// 武学: 角色序号, 名字, 说明, 所需境界, 所需等级
			String[][] arts = { { "0", "御剑术", "以气御剑, 普通攻击+30。", "6", "10" },
					{ "0", "万剑诀", "万剑齐发, 绝技攻击+60。", "12", "12" }, { "1", "五气朝元", "调和五气, 生命+200。", "4", "10" },
					{ "2", "林家枪法", "林家家传枪法, 普通攻击+40。", "8", "15" } };
			for (int i = 0; i < arts.length; i++) {
				GameActor role = p.roles.get(Math.min(Integer.parseInt(arts[i][0]), p.roles.size() - 1));
				s.arts.add(art(role.getActorID(), 100 + i, arts[i][1], arts[i][2],
						Items.currency(Items.JINGJIE, Integer.parseInt(arts[i][3])), Integer.parseInt(arts[i][4])));
			}
			return s;
		});
	}

	@Override
	public void fill(Player p, AccountActor a) {
		List<Skill> ss = skills(p).skills;
		a.setSkills(ss.toArray(new Skill[ss.size()]));
		a.maskField(AccountActor.__MASK__SKILLS);
	}

	@Override
	public void onEnter(Client c) {
		stopSitting(skills(c.player));
		FunctionsUpdate fu = new FunctionsUpdate();
		fu.setUpdate(new short[][] { { NEW_FUNCTION, 1 } });
		fu.maskField(FunctionsUpdate.__MASK__UPDATE);
		c.send(packet(8289, fu));
	}

	@Override
	public boolean onRequest(Client c, Packet p) {
		int op = p.getOpCode();
		if (op == 8230 && read(p, new Activity()).getActivityID() != 20)
			return false;
		if (op != 8227 && op != 8230 && op != 8303 && (op < 13392 || op > 13396) && (op < 13568 || op > 13574))
			return false;
		if (c.player == null)
			return true;
		Player pl = c.player;
		Skills s = skills(pl);
		switch (op) {
		case 8227:
			upgradeSkill(c, pl, s, read(p, new Skill()).getSkillID());
			break;
		case 13392:
			c.send(packet(13393, allArts(s)));
			break;
		case 13395:
		case 13396:
			learnArt(c, pl, s, read(p, new ArtsItem()).getActsID(), op == 13396);
			break;
		case 13568:
			c.send(packet(13569, meridians(s, false)));
			break;
		case 13570:
		case 13572:
		case 13574:
			trainMeridians(c, pl, s, op);
			break;
		case 8230:
			sit(c, s);
			break;
		case 8303:
			standUp(c, pl, s);
			break;
		default:
			break;
		}
		return true;
	}

	// ------------------------------------------------------------------ skills

	/** A formation skill at level: the next level needs hero level 5 x level and 400 x level 阅历 (none at the top). */
	private static Skill skill(int id, int level) {
		Skill k = new Skill();
		k.setSkillID((byte) id);
		k.setSkillName(FORMATIONS[id]);
		k.setSkillDesc("阵法加成随等级提升。");
		k.setIcon((short) (700 + id));
		k.maskField(Skill.__MASK__SKILLID | Skill.__MASK__SKILLNAME | Skill.__MASK__SKILLDESC | Skill.__MASK__ICON);
		level(k, level);
		return k;
	}

	private static void level(Skill k, int level) {
		boolean top = level >= FORMATION_MAX[k.getSkillID()];
		k.setLevel((short) level);
		k.setNeedLevel((short) (top ? 0 : 5 * level));
		k.setNeedSpend(top ? 0 : 400 * level);
		k.maskField(Skill.__MASK__LEVEL | Skill.__MASK__NEEDLEVEL | Skill.__MASK__NEEDSPEND);
	}

	/** 8227: the next level for 阅历 -> 8228 (the skill's new level and needs) and 8198/8325 (阅历). */
	private void upgradeSkill(Client c, Player p, Skills s, int id) {
		Skill k = null;
		for (Skill x : s.skills)
			if (x.getSkillID() == id)
				k = x;
		if (k == null) {
			c.send(error(8227, "没有这个技能"));
		} else if (k.getNeedLevel() <= 0) {
			c.send(error(8227, "已达到最高等级"));
		} else if (p.hero().getLevel() < k.getNeedLevel()) {
			c.send(error(8227, "等级不足, 需要" + k.getNeedLevel() + "级"));
		} else if (p.money[Items.EXPERIENCE] < k.getNeedSpend()) {
			c.send(error(8227, "阅历不足, 需要" + k.getNeedSpend() + "点"));
		} else {
			p.money[Items.EXPERIENCE] -= k.getNeedSpend();
			level(k, k.getLevel() + 1);
			Skill r = new Skill();
			r.setSkillID(k.getSkillID());
			r.setLevel(k.getLevel());
			r.setNeedLevel(k.getNeedLevel());
			r.setNeedSpend(k.getNeedSpend());
			r.maskField(Skill.__MASK__SKILLID | Skill.__MASK__LEVEL | Skill.__MASK__NEEDLEVEL | Skill.__MASK__NEEDSPEND);
			c.send(packet(8228, r));
			new Change(p).money(Items.EXPERIENCE).send(c);
		}
	}

	// ------------------------------------------------------------------ arts

	private static ArtsItem art(int actorID, int id, String name, String detail, Currency need, int level) {
		ArtsItem a = new ArtsItem();
		a.setActorID(actorID);
		a.setActsID(id);
		a.setActsName(name);
		a.setArtsDetail(detail);
		a.setNeedCount(need);
		a.setNeedActorLevel((short) level);
		a.setIsLearned(false);
		a.maskField(ArtsItem.__MASK__ALL);
		return a;
	}

	private static AllRolesArtsInfo allArts(Skills s) {
		AllRolesArtsInfo all = new AllRolesArtsInfo();
		all.setArtsItems(s.arts.toArray(new ArtsItem[s.arts.size()]));
		all.maskField(AllRolesArtsInfo.__MASK__ARTSITEMS);
		return all;
	}

	/** 13395 (with the art's currency) or 13396 (at once, with 元宝) -> 13394 the art learned, 8198/8325 what it cost. */
	private void learnArt(Client c, Player p, Skills s, int id, boolean now) {
		int op = now ? 13396 : 13395;
		ArtsItem a = null;
		for (ArtsItem x : s.arts)
			if (x.getActsID() == id)
				a = x;
		GameActor role = a == null ? null : p.role(a.getActorID());
		int type = a == null ? 0 : now ? Items.REAL_MONEY : a.getNeedCount().getType();
		int cost = a == null ? 0 : a.getNeedCount().getValue() * (now ? ARTS_NOW_RATE : 1);
		if (a == null || role == null) {
			c.send(error(op, "没有这门武学"));
		} else if (a.getIsLearned()) {
			c.send(error(op, "已经学会了" + a.getActsName()));
		} else if (role.getLevel() < a.getNeedActorLevel()) {
			c.send(error(op, role.getName() + "等级不足, 需要" + a.getNeedActorLevel() + "级"));
		} else if (p.money[type] < cost) {
			c.send(error(op, CURRENCY_NAMES[type] + "不足, 需要" + cost));
		} else {
			p.money[type] -= cost;
			a.setIsLearned(true);
			ArtsItem u = new ArtsItem();
			u.setActorID(a.getActorID());
			u.setActsID(a.getActsID());
			u.setIsLearned(true);
			u.maskField(ArtsItem.__MASK__ACTORID | ArtsItem.__MASK__ACTSID | ArtsItem.__MASK__ISLEARNED);
			ArtsItemChange ch = new ArtsItemChange();
			ch.setType_change((byte) 0);
			ch.setArtsItemUpdate(u);
			ch.maskField(ArtsItemChange.__MASK__ALL);
			RolesArtsUpdate up = new RolesArtsUpdate();
			up.setArtsChange(new ArtsItemChange[] { ch });
			up.maskField(RolesArtsUpdate.__MASK__ARTSCHANGE);
			c.send(packet(13394, up));
			new Change(p).money(type).send(c);
		}
	}

	// ------------------------------------------------------------------ meridians

	/** 13569: the points open this round, the 真元 toward the next, the properties of every point opened so far. */
	private static MeridiansInfo meridians(Skills s, boolean levelUp) {
		String[] desc = new String[POINT_PROP.length];
		int[] props = new int[PROP_NAMES.length];
		for (int i = 0; i < desc.length; i++) {
			desc[i] = "第" + (i + 1) + "穴: " + PROP_NAMES[POINT_PROP[i]] + "+" + POINT_GAIN[i] + " (每重)";
			props[POINT_PROP[i]] += POINT_GAIN[i] * (s.round - 1 + (i < s.points ? 1 : 0));
		}
		MeridiansInfo mi = new MeridiansInfo();
		mi.setFalg((byte) s.points);
		mi.setDesc(desc);
		mi.setCurCMZY(s.cmzy);
		mi.setLevelupCMZY(POINT_CMZY);
		mi.setIsLevelup(levelUp);
		mi.setCurRound((byte) s.round);
		mi.setCurProps32(props);
		mi.maskField(MeridiansInfo.__MASK__FALG | MeridiansInfo.__MASK__DESC | MeridiansInfo.__MASK__CURCMZY
				| MeridiansInfo.__MASK__LEVELUPCMZY | MeridiansInfo.__MASK__ISLEVELUP | MeridiansInfo.__MASK__CURROUND
				| MeridiansInfo.__MASK__CURPROPS32);
		return mi;
	}

	/**
	 * 13570 冲穴 (武道 for 真元; a full point opens), 13572 元宝冲穴 (the point opens at once), 13574 元宝连冲 (every point
	 * left in the round opens) -> 13569, with the round's level-up when its last point opened; 8198/8325 the cost.
	 */
	private void trainMeridians(Client c, Player p, Skills s, int op) {
		int type = op == 13570 ? Items.WDCJ : Items.REAL_MONEY;
		int cost = op == 13570 ? TRAIN_COST : op == 13572 ? EPIPHANY_COST : RUSH_COST;
		if (op != 13570 && p.vipLevel < VIP) {
			c.send(error(op, "VIP" + VIP + "才能使用"));
			return;
		}
		if (p.money[type] < cost) {
			c.send(error(op, CURRENCY_NAMES[type] + "不足"));
			return;
		}
		p.money[type] -= cost;
		if (op == 13570)
			s.cmzy += TRAIN_GAIN;
		else
			s.cmzy = POINT_CMZY;
		boolean levelUp = false;
		while (s.cmzy >= POINT_CMZY && !levelUp) {
			s.cmzy -= POINT_CMZY;
			if (++s.points == POINT_PROP.length) {
				s.points = 0;
				s.round++;
				levelUp = true;
			} else if (op == 13574) {
				s.cmzy = POINT_CMZY;
			}
		}
		c.send(packet(13569, meridians(s, levelUp)));
		new Change(p).money(type).send(c);
	}

	// ------------------------------------------------------------------ sitting

	/** 8230{20}: sits down (or goes on sitting) -> 8301 the time left and the experience so far; 8302 follow. */
	private void sit(Client c, Skills s) {
		if (s.sitting == null) {
			s.sitExp = 0;
			s.sitEnd = System.currentTimeMillis() + SIT_TIME_MS;
			s.sitting = clock.scheduleAtFixedRate(() -> tick(c, s), SIT_TICK_MS, SIT_TICK_MS, TimeUnit.MILLISECONDS);
		}
		SitDownValue v = new SitDownValue();
		v.setSitTime((int) (s.sitEnd - System.currentTimeMillis()));
		v.setExp(s.sitExp);
		v.setIsSit(true);
		v.setSecondSitExp(SIT_EXP);
		v.maskField(SitDownValue.__MASK__ALL);
		c.send(packet(8301, v));
	}

	/** Every SIT_TICK_MS while sitting: 8302 with the experience gained; at the end, 8302 that sitting is over. */
	private void tick(Client c, Skills s) {
		synchronized (server) {
			if (s.sitting == null)
				return;
			if (!server.clients().contains(c)) {
				stopSitting(s);
				return;
			}
			SitDownUpdate u = new SitDownUpdate();
			s.sitExp += SIT_EXP;
			u.setExpChange(s.sitExp);
			u.maskField(SitDownUpdate.__MASK__EXPCHANGE);
			boolean over = System.currentTimeMillis() >= s.sitEnd;
			if (over) {
				u.setIsSitChange(false);
				u.maskField(SitDownUpdate.__MASK__ISSITCHANGE);
			}
			c.send(packet(8302, u));
			if (over)
				standUp(c, c.player, s);
		}
	}

	/** 8303 (or the time is up): the hero gets the experience gained (8198, Change.exp). */
	private void standUp(Client c, Player p, Skills s) {
		if (s.sitting == null)
			return;
		stopSitting(s);
		new Change(p).exp(p.hero(), s.sitExp).send(c);
	}

	private static void stopSitting(Skills s) {
		if (s.sitting != null)
			s.sitting.cancel(false);
		s.sitting = null;
	}

	/** Whether the player is sitting now. */
	public boolean isSitting(Player p) {
		synchronized (server) {
			return skills(p).sitting != null;
		}
	}
}
