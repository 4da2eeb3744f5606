/* Part of the game server stand-in (GameServer): the convoy (押镖): escorts on the road, a helper, robbing, the timers. */
package host;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import data.actor.Activity;
import data.actor.FirendList;
import data.actor.Friend;
import data.actor.GameActor;
import data.convoy.ConvoyNews;
import data.convoy.ConvoyNewsList;
import data.convoy.ConvoySynData;
import data.convoy.ConvoyerData;
import data.convoy.ConvoyerList;
import data.convoy.MyConvoyInfo;
import data.convoy.MyConvoyUpdate;
import data.newBattle.BattleDesc;
import mgui.app.net.Packet;

/**
 * Part of the game server stand-in: the convoy. Other players' convoys are on the road (each starts again when it
 * arrives); on entering, the player's convoy info (13312). The window's list (8230 {14} -> 13314) and its sync (13315
 * -> 13316 with the rob news not yet told). A convoy's grade (0 铜镖 .. 4 皇镖) is raised one step for 2 gold (13319)
 * or to the top for 50 (13321) -> 13320 and 13313; starting (13325) puts the player's convoy on the road (13313, and
 * 13316 with it) with the helper, if a friend agreed: inviting an online friend (13323 -> 13324, 13327) gets the
 * friend's yes (13328, 13313) after ANSWER_MS unless cancelled (13326). 13322 clears the rob cooldown (type 0, 5 gold)
 * or ends the convoy at once (type 1, 10 gold), its reward paid. Robbing (13317) is a battle of type 3 with the
 * convoy's owner; won, it takes a fifth of the convoy's reward (half that with a helper), counted on the convoy
 * (13318) and in the news; each rob uses an attempt and starts the cooldown. The checks are the window's: a convoy is
 * robbed twice at most, not one's own or the one one helps, not while cooling down nor with no attempts left.
 */
public class ConvoyArea extends Area {
	/** The trip of each grade, ms (the window's). */
	static final int[] TRIP_MS = { 600000, 900000, 1200000, 1200000, 1500000 };
	static final String[] GRADES = { "铜镖", "银镖", "金镖", "玉镖", "皇镖" };
	static final int[] REWARD = { 2000, 3000, 5000, 8000, 12000 };
	static final int CONVOYS = 3, HELPS = 3, ROBS = 4, MAX_ROBBED = 2, ROB_CD_MS = 5 * 60 * 1000;
	static final int REFRESH_PRICE = 2, MAX_PRICE = 50, CLEAR_CD_PRICE = 5, FINISH_PRICE = 10, ANSWER_MS = 2500;

	/** A convoy on the road. */
	public static class Convoy {
		public final int roleID, level;
		public final String name, guild;
		public byte grade;
		public String helper;
		long end;
		public int robbed;

		Convoy(int roleID, String name, int level, String guild, int grade, String helper, long end) {
			this.roleID = roleID;
			this.name = name;
			this.level = level;
			this.guild = guild;
			this.grade = (byte) grade;
			this.helper = helper;
			this.end = end;
		}

		/** What a successful rob takes: a fifth of the reward, half that with a helper. */
		int loot() {
			return REWARD[grade] / (helper.isEmpty() ? 5 : 10);
		}

		ConvoyerData data(long now) {
			ConvoyerData d = new ConvoyerData();
			d.setType(grade);
			d.setName(name);
			d.setRoleID(roleID);
			d.setGuildName(guild);
			d.setFriendName(helper);
			d.setLevel((short) level);
			d.setRobDetail("铜钱" + loot());
			d.setRobedCount((byte) robbed);
			d.setTime((int) Math.max(0, end - now));
			d.maskField(ConvoyerData.__MASK__ALL);
			return d;
		}
	}

	/** What the area keeps per player. */
	static class Escort {
		int convoys = CONVOYS, helps = HELPS, robs = ROBS;
		byte grade;
		long robUntil;
		int helperID;
		String helperName = "";
		/** The friend invited and the answer to come. */
		int invited;
		ScheduledFuture<?> answer;
		Convoy mine;
		String nearest = "";
		int newsSeen;
	}

	private final List<Convoy> road = new ArrayList<Convoy>();
	private final List<ConvoyNews> news = new ArrayList<ConvoyNews>();
	private final ScheduledExecutorService clock = clock("game-server-convoy");

	ConvoyArea(GameServer server) {
		super(server);
		long now = System.currentTimeMillis();
		road.add(new Convoy(7001, "小鱼儿", 14, "移花宫", 0, "", now + TRIP_MS[0] * 3 / 4));
		road.add(new Convoy(7002, "江玉郎", 9, "恶人谷", 0, "", now + TRIP_MS[0] / 2));
		road.add(new Convoy(7003, "铁心兰", 13, "", 1, "慕容九", now + TRIP_MS[1] * 2 / 3));
		road.add(new Convoy(7004, "黑蜘蛛", 12, "恶人谷", 2, "", now + TRIP_MS[2] * 3 / 5));
		Convoy robbed = new Convoy(7005, "轩辕三光", 15, "", 0, "", now + TRIP_MS[0] * 2 / 5);
		robbed.robbed = MAX_ROBBED;
		road.add(robbed);
	}

	Escort escort(Player p) {
		return p.part(Escort.class, Escort::new);
	}

	@Override
	public void onEnter(Client c) {
		c.send(packet(13312, info(c.player)));
	}

	@Override
	public boolean onRequest(Client c, Packet p) {
		if (c.player == null)
			return false;
		Escort e = escort(c.player);
		switch (p.getOpCode()) {
		case 8230: { // Activity{14}: 押镖的镖车列表 -> 13314 (窗口打开之前发出的请求); 其他活动留给别的区域
			if (read(p, new Activity()).getActivityID() != 14)
				return false;
			arrivals(c);
			later(c, packet(13314, list()));
			return true;
		}
		case 13315: { // 同步 -> 13316 镖车与未告知的拦截消息
			arrivals(c);
			ConvoySynData d = new ConvoySynData();
			d.setConvoyers(list());
			ConvoyNewsList nl = new ConvoyNewsList();
			nl.setNews(news.subList(e.newsSeen, news.size()).toArray(new ConvoyNews[0]));
			nl.maskField(ConvoyNewsList.__MASK__NEWS);
			e.newsSeen = news.size();
			d.setNews(nl);
			d.maskField(ConvoySynData.__MASK__CONVOYERS | ConvoySynData.__MASK__NEWS);
			c.send(packet(13316, d));
			return true;
		}
		case 13319: // 刷新镖车 -> 13320
		case 13321: { // 一键最高 -> 13320
			boolean max = p.getOpCode() == 13321;
			int price = max ? MAX_PRICE : REFRESH_PRICE;
			if (e.grade >= GRADES.length - 1 || c.player.money[Items.REAL_MONEY] < price) {
				c.send(error(p.getOpCode(), e.grade >= GRADES.length - 1 ? "已是最高品质的镖车" : "元宝不足"));
				return true;
			}
			c.player.money[Items.REAL_MONEY] -= price;
			e.grade = (byte) (max ? GRADES.length - 1 : e.grade + 1);
			ConvoyerData d = new ConvoyerData();
			d.setType(e.grade);
			d.maskField(ConvoyerData.__MASK__TYPE);
			c.send(packet(13320, d));
			MyConvoyUpdate u = new MyConvoyUpdate();
			u.setConvoySelectChange(e.grade);
			u.setConvoySelectTimeChange(tripText(e.grade));
			u.setConvoySelectRewardChange(rewardText(e.grade));
			u.maskField(MyConvoyUpdate.__MASK__CONVOYSELECTCHANGE | MyConvoyUpdate.__MASK__CONVOYSELECTTIMECHANGE
					| MyConvoyUpdate.__MASK__CONVOYSELECTREWARDCHANGE);
			c.send(packet(13313, u));
			new Change(c.player).money(Items.REAL_MONEY).send(c);
			return true;
		}
		case 13325: // 开始运镖
			start(c, e);
			return true;
		case 13323: { // 邀请好友 -> 13324 在线的好友
			List<Friend> online = new ArrayList<Friend>();
			for (Friend f : server.area(FriendArea.class).friends(c.player).all)
				if (f.getIsOnline())
					online.add(f);
			FirendList fl = new FirendList();
			if (!online.isEmpty()) {
				fl.setFirends(online.toArray(new Friend[online.size()]));
				fl.maskField(FirendList.__MASK__FIRENDS);
			}
			c.send(packet(13324, fl));
			return true;
		}
		case 13327: // 邀请 Friend{actorID}: 在线的好友过一会儿答应
			invite(c, e, read(p, new Friend()).getActorID());
			return true;
		case 13326: // 取消邀请
			if (e.answer != null)
				e.answer.cancel(false);
			e.answer = null;
			e.invited = 0;
			return true;
		case 13322: // {0 清除拦截冷却 | 1 立即完成}
			if (read(p, new ConvoyerData()).getType() == 0)
				clearCooldown(c, e);
			else
				finishNow(c, e);
			return true;
		case 13317: // 拦截 {roleID} -> 24578 (类型 3)
			rob(c, e, read(p, new ConvoyerData()).getRoleID());
			return true;
		default:
			return false;
		}
	}

	/** The name of the friend who helps the player's next convoy ("": none). */
	public String helper(Player p) {
		synchronized (server) {
			return escort(p).helperName;
		}
	}

	/** The player's convoy on the road, or null. */
	public Convoy mine(Player p) {
		synchronized (server) {
			return escort(p).mine;
		}
	}

	/** The convoy of this role on the road, or null. */
	public Convoy convoy(int roleID) {
		synchronized (server) {
			for (Convoy v : road)
				if (v.roleID == roleID)
					return v;
			return null;
		}
	}

	// ------------------------------------------------------------------ escorting

	private void start(Client c, Escort e) {
		Player p = c.player;
		if (e.mine != null || e.convoys <= 0) {
			c.send(error(13325, e.mine != null ? "你的镖车还在路上" : "今日运镖次数已用完"));
			return;
		}
		long now = System.currentTimeMillis();
		e.mine = new Convoy(p.account.id, p.hero().getName(), p.hero().getLevel(), "", e.grade, e.helperName,
				now + TRIP_MS[e.grade]);
		road.add(e.mine);
		e.convoys--;
		e.grade = 0;
		e.helperID = 0;
		e.helperName = "";
		MyConvoyUpdate u = new MyConvoyUpdate();
		u.setConvoyCountChange((byte) e.convoys);
		u.setConvoyTimeChange(TRIP_MS[e.mine.grade]);
		u.setConvoySelectChange(e.grade);
		u.setConvoySelectTimeChange(tripText(e.grade));
		u.setConvoySelectRewardChange(rewardText(e.grade));
		u.setConvoyHelperIDChange(0);
		u.setConvoyHelperNameChange("");
		u.maskField(MyConvoyUpdate.__MASK__CONVOYCOUNTCHANGE | MyConvoyUpdate.__MASK__CONVOYTIMECHANGE
				| MyConvoyUpdate.__MASK__CONVOYSELECTCHANGE | MyConvoyUpdate.__MASK__CONVOYSELECTTIMECHANGE
				| MyConvoyUpdate.__MASK__CONVOYSELECTREWARDCHANGE | MyConvoyUpdate.__MASK__CONVOYHELPERIDCHANGE
				| MyConvoyUpdate.__MASK__CONVOYHELPERNAMECHANGE);
		c.send(packet(13313, u));
		ConvoyerList one = new ConvoyerList();
		one.setConvoyers(new ConvoyerData[] { e.mine.data(now) });
		one.maskField(ConvoyerList.__MASK__CONVOYERS);
		ConvoySynData d = new ConvoySynData();
		d.setConvoyers(one);
		d.maskField(ConvoySynData.__MASK__CONVOYERS);
		c.send(packet(13316, d));
	}

	private void invite(Client c, Escort e, int friendID) {
		Friend f = null;
		for (Friend x : server.area(FriendArea.class).friends(c.player).all)
			if (x.getActorID() == friendID)
				f = x;
		if (f == null || !f.getIsOnline()) {
			Friend no = new Friend();
			no.setName(f == null ? "" : f.getName());
			no.setSex((byte) 1);
			no.maskField(Friend.__MASK__NAME | Friend.__MASK__SEX);
			c.send(packet(13328, no));
			return;
		}
		if (e.answer != null)
			e.answer.cancel(false);
		e.invited = friendID;
		final Friend friend = f;
		e.answer = clock.schedule(() -> {
			synchronized (server) {
				if (e.invited != friendID)
					return;
				e.invited = 0;
				e.answer = null;
				e.helperID = friendID;
				e.helperName = friend.getName();
				MyConvoyUpdate u = new MyConvoyUpdate();
				u.setConvoyHelperIDChange(e.helperID);
				u.setConvoyHelperNameChange(e.helperName);
				u.maskField(MyConvoyUpdate.__MASK__CONVOYHELPERIDCHANGE | MyConvoyUpdate.__MASK__CONVOYHELPERNAMECHANGE);
				c.send(packet(13313, u));
				Friend yes = new Friend();
				yes.setName(friend.getName());
				yes.setSex((byte) 0);
				yes.maskField(Friend.__MASK__NAME | Friend.__MASK__SEX);
				c.send(packet(13328, yes));
			}
		}, ANSWER_MS, TimeUnit.MILLISECONDS);
	}

	private void clearCooldown(Client c, Escort e) {
		Player p = c.player;
		if (e.robUntil <= System.currentTimeMillis() || p.money[Items.REAL_MONEY] < CLEAR_CD_PRICE) {
			c.send(error(13322, e.robUntil <= System.currentTimeMillis() ? "没有拦截冷却" : "元宝不足"));
			return;
		}
		p.money[Items.REAL_MONEY] -= CLEAR_CD_PRICE;
		e.robUntil = 0;
		MyConvoyUpdate u = new MyConvoyUpdate();
		u.setRobTimeChange(0);
		u.maskField(MyConvoyUpdate.__MASK__ROBTIMECHANGE);
		c.send(packet(13313, u));
		new Change(p).money(Items.REAL_MONEY).send(c);
	}

	private void finishNow(Client c, Escort e) {
		Player p = c.player;
		if (e.mine == null || p.money[Items.REAL_MONEY] < FINISH_PRICE) {
			c.send(error(13322, e.mine == null ? "你没有在运镖" : "元宝不足"));
			return;
		}
		p.money[Items.REAL_MONEY] -= FINISH_PRICE;
		arrive(c, e);
	}

	/** Convoys that have arrived: the player's is paid; the others start again. */
	private void arrivals(Client c) {
		long now = System.currentTimeMillis();
		Escort e = escort(c.player);
		if (e.mine != null && e.mine.end <= now)
			arrive(c, e);
		for (Convoy v : road)
			if (v.end <= now) {
				v.end = now + TRIP_MS[v.grade];
				v.robbed = 0;
			}
	}

	/** The player's convoy arrives: its reward, less what was robbed, is paid (13313, 8198 with the gold too). */
	private void arrive(Client c, Escort e) {
		Player p = c.player;
		Convoy v = e.mine;
		int money = REWARD[v.grade] - v.robbed * v.loot();
		road.remove(v);
		e.mine = null;
		p.money[Items.GAME_MONEY] += money;
		e.nearest = "你的" + GRADES[v.grade] + "已安全抵达, 获得铜钱" + money;
		MyConvoyUpdate u = new MyConvoyUpdate();
		u.setConvoyTimeChange(0);
		u.setMyNearestConvoyChange(e.nearest);
		u.maskField(MyConvoyUpdate.__MASK__CONVOYTIMECHANGE | MyConvoyUpdate.__MASK__MYNEARESTCONVOYCHANGE);
		c.send(packet(13313, u));
		new Change(p).money(Items.GAME_MONEY, Items.REAL_MONEY).send(c);
	}

	// ------------------------------------------------------------------ robbing

	private void rob(Client c, Escort e, int roleID) {
		Player p = c.player;
		Convoy v = convoy(roleID);
		long now = System.currentTimeMillis();
		String no = v == null ? "这辆镖车已经到达" : v.robbed >= MAX_ROBBED ? "每辆镖车最多被拦截2次"
				: v == e.mine ? "不能拦截自己的镖车" : v.helper.equals(p.hero().getName()) ? "不能拦截你护送的镖车"
						: e.robUntil > now ? "拦截冷却中" : e.robs <= 0 ? "今日拦截次数已用完" : null;
		if (no != null) {
			c.send(error(13317, no));
			return;
		}
		BattleArea battles = server.area(BattleArea.class);
		GameActor owner = BattleArea.fighter(v.roleID * 10, v.name, v.level, 1 << (v.roleID % 3),
				new short[] { 150, 37, 147, 151, 148, 149 }[v.roleID % 6], v.roleID % 6 + 1);
		BattleDesc d = battles.battle(p, new GameActor[] { owner }, BattleArea.CONVOY);
		boolean won = BattleArea.won(d);
		int loot = v.loot();
		if (won)
			BattleArea.reward(d, 30, Items.currency(Items.GAME_MONEY, loot));
		else
			BattleArea.reward(d, 10);
		e.robs--;
		e.robUntil = now + ROB_CD_MS;
		c.send(packet(24578, d));
		battles.grant(c, d);
		if (won) {
			v.robbed++;
			ConvoyNews n = new ConvoyNews();
			n.setConvoyerID(v.roleID);
			n.setConvoyerName(v.name);
			n.setConvoyerResidueCount((byte) v.robbed);
			n.setRoberName(p.hero().getName());
			n.setRobedDetail("铜钱" + loot);
			n.setConvoyType(v.grade);
			n.maskField(ConvoyNews.__MASK__ALL);
			news.add(n);
			c.send(packet(13318, v.data(now)));
		}
		MyConvoyUpdate u = new MyConvoyUpdate();
		u.setRobCountChange((byte) e.robs);
		u.setRobTimeChange(ROB_CD_MS);
		u.maskField(MyConvoyUpdate.__MASK__ROBCOUNTCHANGE | MyConvoyUpdate.__MASK__ROBTIMECHANGE);
		c.send(packet(13313, u));
	}

	// ------------------------------------------------------------------ what the window reads

	private ConvoyerList list() {
		long now = System.currentTimeMillis();
		ConvoyerData[] ds = new ConvoyerData[road.size()];
		for (int i = 0; i < ds.length; i++)
			ds[i] = road.get(i).data(now);
		ConvoyerList l = new ConvoyerList();
		l.setConvoyers(ds);
		l.maskField(ConvoyerList.__MASK__CONVOYERS);
		return l;
	}

	private MyConvoyInfo info(Player p) {
		Escort e = escort(p);
		long now = System.currentTimeMillis();
		String[] rewards = new String[GRADES.length];
		for (int i = 0; i < rewards.length; i++)
			rewards[i] = GRADES[i] + ": " + rewardText(i);
		MyConvoyInfo i = new MyConvoyInfo();
		i.setConvoyCount((byte) e.convoys);
		i.setConvoyFriendCount((byte) e.helps);
		i.setRobCount((byte) e.robs);
		i.setConvoyTime(e.mine == null ? 0 : (int) Math.max(0, e.mine.end - now));
		i.setConvoyFriendTime(0);
		i.setRobTime((int) Math.max(0, e.robUntil - now));
		i.setConvoy_rewards(rewards);
		i.setRefreshSpend((short) REFRESH_PRICE);
		i.setRefreshMaxSpend((short) MAX_PRICE);
		i.setMyNearestConvoy(e.nearest);
		i.setConvoySelectType(e.grade);
		i.setConvoySelectTime(tripText(e.grade));
		i.setConvoySelectReward(rewardText(e.grade));
		i.setConvoyHelperID(e.helperID);
		i.setConvoyHelperName(e.helperName);
		i.maskField(MyConvoyInfo.__MASK__ALL);
		return i;
	}

	private static String tripText(int grade) {
		return TRIP_MS[grade] / 60000 + "分钟";
	}

	private static String rewardText(int grade) {
		return "铜钱" + REWARD[grade];
	}
}
