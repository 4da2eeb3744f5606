/*
 * Part of the game server stand-in (GameServer): the player's functions: buying money and vigour, the daily
 * activities, the function notices, the little helper and the new-player guide, card codes, pay info and VIP rewards.
 */
package host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import data.actor.Activity;
import data.function.EveryDayFuncData;
import data.function.FunctionData;
import data.function.FunctionDataUpdate;
import data.function.FunctionMessage;
import data.function.FunctionNotice;
import data.function.FunctionNoticeList;
import data.function.FunctionsUpdate;
import data.guide.Guides;
import data.guide.PlayerGuide;
import data.item.Currency;
import data.pay.MyPayInfo;
import data.pay.MyPayInfoUpdate;
import data.pay.PayRewardItem;
import data.pay.PayRewardItemChange;
import data.pay.PayRewards;
import data.pay.PayVipReward;
import data.pay.RewardItemChange;
import data.pay.VIPDetail;
import data.util.NotifyMessage;
import mgui.app.net.Packet;

/**
 * Part of the game server stand-in: buying game money and vigour with gold (8230 {10 | 19} -> 8291 + 8198), the daily
 * activities (8314 -> 8315; 8316 when the camp fight starts, CAMP_FIGHT_MS after the server starts), the pushes a
 * server makes when something happens (a function that opens at the hero's new level: 8289 marks it new, 28677 its
 * notice, 28680 the little helper points at it, sent once the player is in a city; 28678 the new-player guide on a new
 * role's first entry, its first page's reward given with it), card codes (16413), the pay info and rewards
 * (13058-13061 on entering, a reward claimed 13064 -> 13065, the first-pay reward 13074, the VIP detail 13062 -> 13063).
 */
public class FunctionArea extends Area {
	/** Buying, per day: how many times, for how much gold, how much is got. */
	static final int MONEY_COUNT = 10, MONEY_PRICE = 2, MONEY_VALUE = 5000, VIGOUR_COUNT = 5, VIGOUR_PRICE = 20,
			VIGOUR_VALUE = 50;
	/** When the camp fight starts by itself, after the server starts. */
	static final int CAMP_FIGHT_MS = 2 * 60 * 1000;
	/** 元宝 per 元 paid. */
	static final short MONEY_TO_GAME = 10;
	/** The gold paid in all that each VIP level needs, and what it gives. */
	static final int[] VIP_SPEND = { 0, 100, 500, 1000, 2000, 5000 };
	static final String[] VIP_FUNCS = { "无", "每日购买体力次数+2", "每日购买体力次数+4, 开启自动战斗",
			"每日购买体力次数+6, 开启自动战斗, 扫荡免费", "每日购买体力次数+8, 经脉元宝冲穴",
			"每日购买体力次数+10, 经脉元宝连冲" };

	/** A reward the player can claim once: pay rewards (pay = the gold paid needed), VIP rewards (vip = level). */
	static final class Reward {
		final short id;
		final String title;
		final int pay, vip, money, model, count;
		final String item;

		Reward(int id, String title, int pay, int vip, int money, int model, String item, int count) {
			this.id = (short) id;
			this.title = title;
			this.pay = pay;
			this.vip = vip;
			this.money = money;
			this.model = model;
			this.item = item;
			this.count = count;
		}
	}

	static final Reward[] PAY_REWARDS = { new Reward(1, "累计充值100元宝", 100, 0, 10000, 601, "培元丹", 2),
		new Reward(2, "累计充值1000元宝", 1000, 0, 50000, 601, "培元丹", 10) };
	static final Reward[] VIP_REWARDS = { new Reward(11, "VIP1礼包", 0, 1, 20000, 101, "金创药", 5),
		new Reward(12, "VIP2礼包", 0, 2, 60000, 101, "金创药", 20) };
	static final Reward FIRST_PAY = new Reward(21, "首充礼包", 1, 0, 20000, 601, "培元丹", 5);
	/** Card codes, each good once (in the whole world), and what each gives. */
	static final Map<String, Reward> CARDS = new HashMap<String, Reward>();
	static {
		CARDS.put("20130520000000001", new Reward(31, "新手卡", 0, 0, 8000, 101, "金创药", 10));
		CARDS.put("20130520000000002", new Reward(32, "媒体卡", 0, 0, 12000, 601, "培元丹", 3));
	}

	/** What a function's opening notice says (28677). */
	static final Map<Short, String[]> NOTICES = new HashMap<Short, String[]>();
	/** What the little helper says to point at a function (28680): the text, the button. */
	static final Map<Short, String[]> HELP = new HashMap<Short, String[]>();
	static {
		NOTICES.put((short) 17, new String[] { "牧场", "在牧场种下作物, 成熟后收获铜钱和阅历。" });
		HELP.put((short) 17, new String[] { "牧场开放了! 快去种下第一株作物吧。", "前往牧场" });
	}
	/** The functions that open when the hero reaches a level: { level, function id }. */
	static final short[][] AT_LEVEL = { { 2, 17 } };
	/** The new-player guide's pages. */
	public static final String[] GUIDE = { "欢迎来到洛阳城! 点击地面即可行走, 点击NPC可与之交谈。",
			"右侧是任务栏, 点击任务可自动寻路。完成任务可获得丰厚奖励。", "体力不足时可在上方菜单购买体力, 快去闯荡江湖吧!" };

	/** The day's activities: the convoy, the camp fight, the team campaign, the guild match, the cross-server fight, two bosses. */
	private boolean campsOpen, convoyOpen = true, multiFieldOpen = true, guildMatchOpen = true, crossServerOpen;
	private final boolean[] bossOpen = { true, false };
	private final Set<String> usedCards = new HashSet<String>();
	/** Card codes sent (16413), good or not. */
	private int cardsSent;

	/** What the area keeps per player: the day's buys left, the gold paid, what was claimed. */
	static class State {
		int moneyLeft = MONEY_COUNT, vigourLeft = VIGOUR_COUNT;
		/** The gold paid in all; at first what the player's VIP level needed. */
		int paid = -1;
		boolean firstPayClaimed;
		final Set<Short> claimed = new HashSet<Short>();
		/** Functions opened at a level whose notice the player has not been sent yet (not in a city then). */
		final List<Short> unseen = new ArrayList<Short>();
	}

	FunctionArea(GameServer server) {
		super(server);
		crossServerOpen = true; // the cross-server fight (LadderArea)
		clock("game-server-camp-fight-start").schedule(this::campFightStarts, CAMP_FIGHT_MS, TimeUnit.MILLISECONDS);
	}

	State state(Player p) {
		State s = p.part(State.class, State::new);
		if (s.paid < 0)
			s.paid = VIP_SPEND[Math.min(p.vipLevel, VIP_SPEND.length - 1)];
		return s;
	}

	@Override
	public boolean onRequest(Client c, Packet p) {
		if (c.player == null)
			return false;
		switch (p.getOpCode()) {
		case 8230: { // Activity{id}: 10 buy money and 19 buy vigour are this area's; the request stays unread for others
			short id = read(p, new Activity()).getActivityID();
			if (id != 10 && id != 19)
				return false;
			buy(c, id == 10);
			return true;
		}
		case 8314: // 每日活动 -> 8315
			c.send(packet(8315, daily()));
			return true;
		case 16413: // 卡号兑换
			cardsSent++;
			card(c, read(p, new NotifyMessage()).getContext());
			return true;
		case 13064: // 领取充值奖励 / VIP 奖励 -> 13065
			claim(c, read(p, new PayRewardItem()).getRewardID());
			return true;
		case 13074: // 领取首充奖励
			firstPay(c);
			return true;
		case 13062: { // VIP 特权 -> 13063
			String[] lines = new String[VIP_SPEND.length - 1];
			for (int v = 1; v < VIP_SPEND.length; v++)
				lines[v - 1] = "VIP" + v + " (累计充值" + VIP_SPEND[v] + "元宝): " + VIP_FUNCS[v];
			VIPDetail d = new VIPDetail();
			d.setVipDetail(lines);
			d.maskField(VIPDetail.__MASK__VIPDETAIL);
			c.send(packet(13063, d));
			return true;
		}
		default:
			return false;
		}
	}

	@Override
	public void onEnter(Client c) {
		Player p = c.player;
		State s = state(p);
		FunctionData d = new FunctionData();
		d.setBuyMoneyCount((short) s.moneyLeft);
		d.setBuyMoneyPrice((short) MONEY_PRICE);
		d.setBuyMoneyValue(MONEY_VALUE);
		d.setBuyVigourCount((short) s.vigourLeft);
		d.setBuyVigourPrice((short) VIGOUR_PRICE);
		d.setBuyVigourValue((short) VIGOUR_VALUE);
		d.maskField(FunctionData.__MASK__BUYMONEYCOUNT | FunctionData.__MASK__BUYMONEYPRICE
				| FunctionData.__MASK__BUYMONEYVALUE | FunctionData.__MASK__BUYVIGOURCOUNT
				| FunctionData.__MASK__BUYVIGOURPRICE | FunctionData.__MASK__BUYVIGOURVALUE);
		c.send(packet(8290, d));
		c.send(packet(8291, left(s))); // the menu's badges show the counts
		c.send(packet(13058, payInfo(p)));
		PayRewards pr = new PayRewards();
		pr.setIsPayReward(true);
		pr.setRewardDesc("累计充值达到要求即可领取奖励, 每档奖励只能领取一次。");
		pr.setItems(items(p, PAY_REWARDS));
		pr.maskField(PayRewards.__MASK__ALL);
		c.send(packet(13060, pr));
		PayVipReward vr = new PayVipReward();
		vr.setItems(items(p, VIP_REWARDS));
		vr.maskField(PayVipReward.__MASK__ITEMS);
		c.send(packet(13061, vr));
	}

	// ------------------------------------------------------------------ buying money and vigour

	private void buy(Client c, boolean money) {
		Player p = c.player;
		State s = state(p);
		int price = money ? MONEY_PRICE : VIGOUR_PRICE;
		if ((money ? s.moneyLeft : s.vigourLeft) <= 0) {
			c.send(error(8230, money ? "今日使用聚宝盆的次数已用完" : "今日购买体力的次数已用完"));
			return;
		}
		if (p.money[Items.REAL_MONEY] < price) {
			c.send(error(8230, "元宝不足"));
			return;
		}
		p.money[Items.REAL_MONEY] -= price;
		if (money) {
			s.moneyLeft--;
			p.money[Items.GAME_MONEY] += MONEY_VALUE;
		} else {
			s.vigourLeft--;
			p.money[Items.VIGOUR] += VIGOUR_VALUE;
		}
		c.send(packet(8291, left(s)));
		new Change(p).money(Items.REAL_MONEY, money ? Items.GAME_MONEY : Items.VIGOUR).send(c);
	}

	private static FunctionDataUpdate left(State s) {
		FunctionDataUpdate u = new FunctionDataUpdate();
		u.setBuyMonetCountChange((short) s.moneyLeft);
		u.setBuyVigourCountChange((short) s.vigourLeft);
		u.maskField(FunctionDataUpdate.__MASK__BUYMONETCOUNTCHANGE | FunctionDataUpdate.__MASK__BUYVIGOURCOUNTCHANGE);
		return u;
	}

	// ------------------------------------------------------------------ daily activities

	private EveryDayFuncData daily() {
		EveryDayFuncData d = new EveryDayFuncData();
		d.setIsCampsOpen(campsOpen);
		d.setCampsWarOpenTime("每天 12:00-12:30");
		d.setIsBossOpen(bossOpen.clone());
		d.setBossWarOpenTime(new String[] { "每天 12:30-13:00", "每天 20:30-21:00" });
		d.setBossLevel(new short[] { 30, 50 });
		d.setBossName(new String[] { BossArea.BOSS_NAME, "九头蛇" });
		d.setIsConvoyOpen(convoyOpen);
		d.setConvoyerOpenTime("全天");
		d.setIsMultiFieldOpen(multiFieldOpen);
		d.setMultiFieldOpenTime("每天 19:00-21:00");
		d.setHasBossReward(false);
		d.setIsGuildMatchOpen(guildMatchOpen);
		d.setGuildMatchOpenTime("每天 8:00-23:00");
		d.setIsCrossServerFightOpen(crossServerOpen);
		d.setCrossServerFightOpenTime("每周日 20:00");
		d.maskField(EveryDayFuncData.__MASK__ALL);
		return d;
	}

	/** The camp fight starts: 8316 tells every player in a city. */
	public void campFightStarts() {
		synchronized (server) {
			campsOpen = true;
			server.area(CampFightArea.class).start();
			EveryDayFuncData d = new EveryDayFuncData();
			d.setIsCampsOpen(true);
			d.maskField(EveryDayFuncData.__MASK__ISCAMPSOPEN);
			for (Client c : server.clients())
				if (c.player != null && c.player.inCity())
					c.send(packet(8316, d));
		}
	}

	// ------------------------------------------------------------------ what the server pushes

	/** The hero has levelled up (Change.exp): the functions of the levels it has reached open. */
	void levelled(Client c) {
		Player p = c.player;
		for (short[] f : AT_LEVEL)
			if (p.hero().getLevel() >= f[0] && !p.isOpen(f[1])) {
				p.open(f[1]);
				state(p).unseen.add(f[1]);
			}
		shown(c);
	}

	/**
	 * In a city, the player is sent the functions opened and not yet shown: 8289 marks them new, 28677 tells what
	 * each is, and the little helper (28680) points at the first.
	 */
	void shown(Client c) {
		List<Short> ids = state(c.player).unseen;
		if (ids.isEmpty() || !c.player.inCity())
			return;
		short[][] update = new short[ids.size()][];
		FunctionNotice[] notices = new FunctionNotice[ids.size()];
		for (int i = 0; i < ids.size(); i++) {
			update[i] = new short[] { ids.get(i), FunctionsUpdate.UPDATE_OPEN };
			FunctionNotice n = new FunctionNotice();
			n.setTitle(NOTICES.get(ids.get(i))[0]);
			n.setDesc(NOTICES.get(ids.get(i))[1]);
			n.setFunctionID(ids.get(i));
			n.maskField(FunctionNotice.__MASK__TITLE | FunctionNotice.__MASK__DESC | FunctionNotice.__MASK__FUNCTIONID);
			notices[i] = n;
		}
		FunctionsUpdate fu = new FunctionsUpdate();
		fu.setUpdate(update);
		fu.maskField(FunctionsUpdate.__MASK__UPDATE);
		FunctionNoticeList nl = new FunctionNoticeList();
		nl.setNotices(notices);
		nl.maskField(FunctionNoticeList.__MASK__NOTICES);
		FunctionMessage m = new FunctionMessage();
		m.setIcon_type((byte) 0);
		m.setDetail(HELP.get(ids.get(0))[0]);
		m.setButton(HELP.get(ids.get(0))[1]);
		m.setFuncID(ids.get(0));
		m.maskField(FunctionMessage.__MASK__ICON_TYPE | FunctionMessage.__MASK__DETAIL | FunctionMessage.__MASK__BUTTON
				| FunctionMessage.__MASK__FUNCID);
		c.send(packet(8289, fu));
		c.send(packet(28677, nl));
		c.send(packet(28680, m));
		ids.clear();
	}

	/** A new role's first entry: the new-player guide (28678), a page each; the first page's reward is given with it. */
	void guide(Client c) {
		PlayerGuide[] pages = new PlayerGuide[GUIDE.length];
		for (int i = 0; i < pages.length; i++) {
			PlayerGuide g = new PlayerGuide();
			g.setID((short) (i + 1));
			g.setDesc(GUIDE[i]);
			g.maskField(PlayerGuide.__MASK__ID | PlayerGuide.__MASK__DESC);
			pages[i] = g;
		}
		pages[0].setRewards(new Currency[] { Items.currency(Items.GAME_MONEY, 2000), Items.currency(Items.EXPERIENCE, 500) });
		pages[0].maskField(PlayerGuide.__MASK__REWARDS);
		Guides gs = new Guides();
		gs.setGuides(pages);
		gs.maskField(Guides.__MASK__GUIDES);
		c.send(packet(28678, gs));
		Change ch = new Change(c.player);
		for (Currency m : pages[0].getRewards()) {
			c.player.money[m.getType()] += m.getValue();
			ch.money(m.getType());
		}
		ch.send(c);
	}

	// ------------------------------------------------------------------ card codes

	private void card(Client c, String code) {
		Reward r = code == null ? null : CARDS.get(code);
		if (r == null) {
			c.send(error(16413, "卡号无效"));
		} else if (usedCards.contains(code)) {
			c.send(error(16413, "该卡号已被使用"));
		} else if (give(c, r, 16413)) {
			usedCards.add(code);
			c.send(notify("兑换成功! " + r.title + ": 获得铜钱" + r.money + ", " + r.item + "x" + r.count));
		}
	}

	/** How many card codes have been sent (16413). */
	public int cardsSent() {
		synchronized (server) {
			return cardsSent;
		}
	}

	/** Gives a reward's money and items (into a free bag grid): 8198; false, with an error, when the bag is full. */
	private boolean give(Client c, Reward r, int opcode) {
		Player p = c.player;
		int pos = Player.free(p.bag);
		if (pos < 0) {
			c.send(error(opcode, "背包已满"));
			return false;
		}
		Player.put(p.bag, pos, Items.item(server.nextItemID(), r.model, r.item,
				r.model == 601 ? Items.MEDICINE : Items.USABLE, 1, r.count));
		p.money[Items.GAME_MONEY] += r.money;
		new Change(p).money(Items.GAME_MONEY).bag(pos).send(c);
		return true;
	}

	// ------------------------------------------------------------------ pay info and rewards

	private MyPayInfo payInfo(Player p) {
		State s = state(p);
		int v = p.vipLevel;
		boolean max = v >= VIP_SPEND.length - 1;
		MyPayInfo mi = new MyPayInfo();
		mi.setMoneyToGame(MONEY_TO_GAME);
		mi.setCurMyAllPayCount(s.paid);
		mi.setCurVipLevel((byte) v);
		mi.setNextVipLevel((byte) (max ? v : v + 1));
		mi.setIsMaxLevel(max);
		mi.setUpgradeVipSpend(max ? 0 : VIP_SPEND[v + 1]);
		mi.setCurVipFuncs(VIP_FUNCS[v]);
		mi.setNextVipFuncs(VIP_FUNCS[max ? v : v + 1]);
		mi.setHasFirstPayReward(s.paid > 0 && !s.firstPayClaimed);
		mi.maskField(MyPayInfo.__MASK__ALL);
		return mi;
	}

	private boolean canClaim(Player p, Reward r) {
		State s = state(p);
		return !s.claimed.contains(r.id) && s.paid >= r.pay && p.vipLevel >= r.vip;
	}

	private PayRewardItem[] items(Player p, Reward[] rs) {
		PayRewardItem[] out = new PayRewardItem[rs.length];
		for (int i = 0; i < rs.length; i++) {
			PayRewardItem it = new PayRewardItem();
			it.setTitle(rs[i].title);
			it.setMoneyReward("铜钱 x" + rs[i].money);
			it.setItemReward(rs[i].item + " x" + rs[i].count);
			it.setRewardID(rs[i].id);
			it.setIsReceive(state(p).claimed.contains(rs[i].id));
			it.setIsCanReceive(canClaim(p, rs[i]));
			it.maskField(PayRewardItem.__MASK__ALL);
			out[i] = it;
		}
		return out;
	}

	private void claim(Client c, short id) {
		Player p = c.player;
		Reward r = null;
		for (Reward[] rs : new Reward[][] { PAY_REWARDS, VIP_REWARDS })
			for (Reward x : rs)
				if (x.id == id)
					r = x;
		if (r == null || !canClaim(p, r)) {
			c.send(error(13064, r == null ? "没有这个奖励" : state(p).claimed.contains(id) ? "该奖励已领取" : "尚未达到领取条件"));
			return;
		}
		if (!give(c, r, 13064))
			return;
		state(p).claimed.add(id);
		RewardItemChange ch = new RewardItemChange();
		ch.setRewardID(id);
		ch.setIsReceiveChange(true);
		ch.setIsCanReceiveChange(false);
		ch.maskField(RewardItemChange.__MASK__REWARDID | RewardItemChange.__MASK__ISRECEIVECHANGE
				| RewardItemChange.__MASK__ISCANRECEIVECHANGE);
		PayRewardItemChange pc = new PayRewardItemChange();
		pc.setItems(new RewardItemChange[] { ch });
		pc.maskField(PayRewardItemChange.__MASK__ITEMS);
		c.send(packet(13065, pc));
	}

	private void firstPay(Client c) {
		State s = state(c.player);
		if (s.paid <= 0 || s.firstPayClaimed) {
			c.send(error(13074, s.paid <= 0 ? "首次充值后才能领取" : "首充礼包已领取"));
			return;
		}
		if (!give(c, FIRST_PAY, 13074))
			return;
		s.firstPayClaimed = true;
		MyPayInfoUpdate u = new MyPayInfoUpdate();
		u.setHasFirstPayRewardUpdate(false);
		u.maskField(MyPayInfoUpdate.__MASK__HASFIRSTPAYREWARDUPDATE);
		c.send(packet(13059, u));
		c.send(notify("领取首充礼包: 铜钱" + FIRST_PAY.money + ", " + FIRST_PAY.item + "x" + FIRST_PAY.count));
	}

	/** Whether the player has claimed this pay or VIP reward (id), or the first-pay reward (FIRST_PAY.id). */
	public boolean claimed(Player p, int id) {
		synchronized (server) {
			return id == FIRST_PAY.id ? state(p).firstPayClaimed : state(p).claimed.contains((short) id);
		}
	}
}
