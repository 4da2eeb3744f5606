/* Part of the game server stand-in (GameServer): the newbie (login) rewards, the reward centre's activity, invite and rebate rewards, the reward badge. */
package host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import data.activity.TyroReward;
import data.function.AssistData;
import data.function.RewardItem;
import data.function.Rewards;
import data.invite.InviteAward;
import data.invite.InviteAwardItem;
import data.invite.InviteInfo;
import data.item.ItemBase;
import mgui.app.net.Packet;

/**
 * Part of the game server stand-in: the rewards of the newbie window (function 95) and the reward centre (function 88).
 * The login rewards (8298 -> 8299 TyroReward, one a day logged in: claimed, claimable or not reached; 8300 claims one,
 * then 8299 again); the activity rewards (14080 -> 14081: a level reward, a limited one that runs out LIMITED_MS after
 * the player first sees the list, one not open yet, one claimed; 14082 claims one, answered with OperateMessage 14082,
 * or 14083 when it has run out); the invite record (0x4200 -> 0x4201: my code, given on 0x4202 -> 0x4203; the inviter's
 * code entered, 0x4204 -> 0x4205, once, a known code of another player; the invitees 0x4206 -> 0x4207; help 0x4208 ->
 * 0x4209; the awards by the invitees' levels, claimed with 0x420A -> 0x420B; an invitee levelling up pushes 0x420C,
 * see invitee); the rebates by the gold spent (0x4300 -> 0x4301, claimed with 0x4302 -> 0x4303). Claims give money or
 * items (8198/8325). The badge on the reward centre's icon (8368: the claimable login and activity rewards, the
 * claimable rebates) on entering and after each claim. Refused: a claim of what is not claimable, a wrong inviter code.
 */
public class RewardArea extends Area {
	/** The login rewards of each day (currency type and value). */
	static final int[][] LOGIN = { { Items.GAME_MONEY, 2000 }, { Items.REAL_MONEY, 20 }, { Items.EXPERIENCE, 500 },
			{ Items.REAL_MONEY, 50 } };
	/** TyroReward.status */
	static final byte NOT_REACHED = 0, CLAIMABLE = 1, CLAIMED = 2;
	/** RewardItem.receiveStauts */
	static final byte R_CLAIMED = 0, R_NOT_OPEN = 1, R_CLAIMABLE = 2, R_EXPIRED = 3;
	public static final int LEVEL_REWARD = 1, LIMITED_REWARD = 2, LIMITED_MS = 8000;
	/** The other players' invite codes, one of which the player may enter as his inviter's. */
	static final String[] OTHER_CODES = { "YNT2001", "HWQ2002" };
	public static final int INVITED_MONEY = 1000;
	/** The invite awards: id, level, invitees needed at that level, currency type, value. */
	static final int[][] INVITE_AWARDS = { { 1, 10, 1, Items.GAME_MONEY, 5000 }, { 2, 10, 3, Items.REAL_MONEY, 50 },
			{ 3, 30, 1, Items.REAL_MONEY, 100 } };
	/** The rebates: id, gold spent, gold back. */
	static final int[][] REBATES = { { 1, 50, 5 }, { 2, 100, 10 }, { 3, 500, 60 } };

	/** What the area keeps per player. */
	public static class State {
		public final byte[] login = { CLAIMED, CLAIMABLE, CLAIMABLE, NOT_REACHED };
		/** Activity rewards by id - 1: their status; the limited one's end (0: not listed yet). */
		public final byte[] activity = { R_CLAIMABLE, R_CLAIMABLE, R_NOT_OPEN, R_CLAIMED };
		long limitedEnd;
		public String myCode = "", usedCode = "";
		public final List<String> inviteeNames = new ArrayList<String>();
		public final List<Integer> inviteeLevels = new ArrayList<Integer>();
		public final boolean[] inviteClaimed = new boolean[INVITE_AWARDS.length];
		public int spent = 150;
		public final boolean[] rebateClaimed = { true, false, false };

		State() {
			inviteeNames.add("萧远山");
			inviteeLevels.add(15);
			inviteeNames.add("林平之");
			inviteeLevels.add(8);
		}
	}

	RewardArea(GameServer server) {
		super(server);
	}

	public State state(Player p) {
		return p.part(State.class, State::new);
	}

	@Override
	public void onEnter(Client c) {
		c.send(badge(c.player));
	}

	@Override
	public boolean onRequest(Client c, Packet p) {
		Player pl = c.player;
		if (pl == null)
			return false;
		State s = state(pl);
		switch (p.getOpCode()) {
		case 8298: // 登录奖励 -> 8299
			c.send(packet(8299, tyro(s)));
			return true;
		case 8300: { // 领取登录奖励 -> 8198/8325, 8368, 8299
			int i = read(p, new TyroReward()).getSelectRewardIndex();
			if (i < 0 || i >= LOGIN.length || s.login[i] != CLAIMABLE) {
				c.send(error(8300, "该奖励不可领取"));
				return true;
			}
			s.login[i] = CLAIMED;
			give(c, LOGIN[i][0], LOGIN[i][1]);
			c.send(badge(pl));
			c.send(packet(8299, tyro(s)));
			return true;
		}
		case 14080: // 活动奖励 -> 14081
			if (s.limitedEnd == 0)
				s.limitedEnd = System.currentTimeMillis() + LIMITED_MS;
			c.send(packet(14081, activities(s)));
			return true;
		case 14082: // 领取活动奖励 -> OperateMessage 14082 (领取) / 14083 (过期)
			claimActivity(c, s, read(p, new RewardItem()).getRewardID());
			return true;
		case 0x4200: // 邀请新秀 -> 0x4201
			c.send(packet(0x4201, invite(s, InviteInfo.__MASK__ALL)));
			return true;
		case 0x4202: // 领取我的邀请码 -> 0x4203
			if (s.myCode.isEmpty())
				s.myCode = "WX" + pl.account.id + pl.serverId;
			c.send(packet(0x4203, invite(s, InviteInfo.__MASK__MYINVITECODE)));
			return true;
		case 0x4204: { // 填写邀请人的邀请码 -> 0x4205
			String code = read(p, new InviteInfo()).getMyUsedInviteCode();
			if (!s.usedCode.isEmpty()) {
				c.send(error(0x4204, "你已经填写过邀请人"));
			} else if (!known(code)) {
				c.send(error(0x4204, "邀请码不存在"));
			} else {
				s.usedCode = code;
				give(c, Items.GAME_MONEY, INVITED_MONEY);
				c.send(packet(0x4205, invite(s, InviteInfo.__MASK__MYUSEDINVITECODE)));
			}
			return true;
		}
		case 0x4206: // 邀请的新秀 -> 0x4207
			c.send(packet(0x4207, invite(s, InviteInfo.__MASK__INVITECONTEXT)));
			return true;
		case 0x4208: // 帮助信息 -> 0x4209
			c.send(packet(0x4209, invite(s, InviteInfo.__MASK__HELPCONTEXT)));
			return true;
		case 0x420A: { // 领取邀请奖励 -> 0x420B
			int i = read(p, new InviteAwardItem()).getId() - 1;
			if (i < 0 || i >= INVITE_AWARDS.length || inviteState(s, i) != CLAIMABLE) {
				c.send(error(0x420A, "该奖励不可领取"));
				return true;
			}
			s.inviteClaimed[i] = true;
			give(c, INVITE_AWARDS[i][3], INVITE_AWARDS[i][4]);
			c.send(packet(0x420B, inviteItem(s, i)));
			return true;
		}
		case 0x4300: // 消费返利 -> 0x4301
			c.send(packet(0x4301, rebates(s, REBATES.length)));
			return true;
		case 0x4302: { // 领取返利 -> 0x4303
			int i = read(p, new RewardItem()).getRewardID() - 1;
			if (i < 0 || i >= REBATES.length || rebateState(s, i) != R_CLAIMABLE) {
				c.send(error(0x4302, "该返利不可领取"));
				return true;
			}
			s.rebateClaimed[i] = true;
			give(c, Items.REAL_MONEY, REBATES[i][2]);
			c.send(badge(pl));
			c.send(packet(0x4303, rebates(s, i)));
			return true;
		}
		default:
			return false;
		}
	}

	/**
	 * One of the player's invitees (name) reaches level, a new one joining with the player's code if the name is new:
	 * the awards this makes claimable are pushed to the player's client (0x420C).
	 */
	public synchronized void invitee(Player p, String name, int level) {
		State s = state(p);
		byte[] before = new byte[INVITE_AWARDS.length];
		for (int i = 0; i < before.length; i++)
			before[i] = inviteState(s, i);
		int at = s.inviteeNames.indexOf(name);
		if (at < 0) {
			s.inviteeNames.add(name);
			s.inviteeLevels.add(level);
		} else
			s.inviteeLevels.set(at, level);
		for (Client c : server.clients())
			if (c.player == p)
				for (int i = 0; i < before.length; i++)
					if (inviteState(s, i) != before[i])
						c.send(packet(0x420C, inviteItem(s, i)));
	}

	// ------------------------------------------------------------------ login and activity rewards

	private static TyroReward tyro(State s) {
		String[] ctx = new String[LOGIN.length];
		for (int i = 0; i < ctx.length; i++)
			ctx[i] = money(LOGIN[i][0], LOGIN[i][1]);
		TyroReward t = new TyroReward();
		t.setContext(ctx);
		t.setStatus(s.login.clone());
		t.maskField(TyroReward.__MASK__CONTEXT | TyroReward.__MASK__STATUS);
		return t;
	}

	/** The activity rewards' items (by id - 1). */
	private static ItemBase[] activityItems(int i) {
		switch (i) {
		case 0:
			return new ItemBase[] { Items.item(0, 101, "金创药", Items.USABLE, 1, 5) };
		case 1:
			return new ItemBase[] { Items.item(0, 601, "培元丹", Items.MEDICINE, 1, 2) };
		case 2:
			return new ItemBase[] { Items.item(0, 401, "百宝箱", Items.BOX, 2, 1) };
		default:
			return new ItemBase[] { Items.item(0, 201, "铁矿石", Items.MATERIAL, 0, 10) };
		}
	}

	private static final String[][] ACTIVITIES = { { "冲级奖励", "等级达到10级即可领取。" },
			{ "限时礼包", "活动期间登录即可领取, 过期作废。" }, { "七日登录", "累计登录7天后开启。" },
			{ "开服礼包", "开服期间进入游戏即可领取。" } };

	private byte activityState(State s, int i) {
		if (i == LIMITED_REWARD - 1 && s.activity[i] == R_CLAIMABLE && s.limitedEnd > 0
				&& System.currentTimeMillis() >= s.limitedEnd)
			return R_EXPIRED;
		return s.activity[i];
	}

	private Rewards activities(State s) {
		RewardItem[] items = new RewardItem[ACTIVITIES.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = new RewardItem();
			items[i].setRewardID(i + 1);
			items[i].setName(ACTIVITIES[i][0]);
			items[i].setRewardDesc(ACTIVITIES[i][1]);
			items[i].setRewardItems(activityItems(i));
			items[i].setReceiveStauts(activityState(s, i));
			items[i].maskField(RewardItem.__MASK__REWARDID | RewardItem.__MASK__NAME | RewardItem.__MASK__REWARDDESC
					| RewardItem.__MASK__REWARDITEMS | RewardItem.__MASK__RECEIVESTAUTS);
			if (i == LIMITED_REWARD - 1 && activityState(s, i) == R_CLAIMABLE) {
				items[i].setDelayTime(s.limitedEnd - System.currentTimeMillis());
				items[i].maskField(RewardItem.__MASK__DELAYTIME);
			}
		}
		Rewards r = new Rewards();
		r.setActionRewards(items);
		r.maskField(Rewards.__MASK__ACTIONREWARDS);
		return r;
	}

	private void claimActivity(Client c, State s, int id) {
		int i = id - 1;
		byte st = i < 0 || i >= ACTIVITIES.length ? R_NOT_OPEN : activityState(s, i);
		if (st == R_EXPIRED) {
			s.activity[i] = R_EXPIRED;
			c.send(badge(c.player));
			c.send(operate(14083));
			return;
		}
		if (st != R_CLAIMABLE) {
			c.send(error(14082, "该奖励不可领取"));
			return;
		}
		ItemBase[] items = activityItems(i);
		Change ch = new Change(c.player);
		for (ItemBase it : items) {
			int at = Player.free(c.player.bag);
			if (at < 0) {
				c.send(error(14082, "背包已满, 请先清理背包"));
				return;
			}
			it.setItemID(server.nextItemID());
			Player.put(c.player.bag, at, it);
			ch.bag(at);
		}
		s.activity[i] = R_CLAIMED;
		ch.send(c);
		c.send(badge(c.player));
		c.send(operate(14082));
	}

	// ------------------------------------------------------------------ invite

	private static boolean known(String code) {
		for (String k : OTHER_CODES)
			if (k.equalsIgnoreCase(code))
				return true;
		return false;
	}

	/** An invite award's state (InviteAwardItem.recvState): 0 not reached, 1 claimable, 2 claimed. */
	private static byte inviteState(State s, int i) {
		if (s.inviteClaimed[i])
			return CLAIMED;
		int n = 0;
		for (int level : s.inviteeLevels)
			if (level >= INVITE_AWARDS[i][1])
				n++;
		return n >= INVITE_AWARDS[i][2] ? CLAIMABLE : NOT_REACHED;
	}

	private static InviteAwardItem inviteItem(State s, int i) {
		InviteAwardItem it = new InviteAwardItem();
		it.setId(INVITE_AWARDS[i][0]);
		it.setCond("邀请" + INVITE_AWARDS[i][2] + "名新秀达到" + INVITE_AWARDS[i][1] + "级");
		it.setContext(money(INVITE_AWARDS[i][3], INVITE_AWARDS[i][4]));
		it.setRecvState(inviteState(s, i));
		it.maskField(InviteAwardItem.__MASK__ID | InviteAwardItem.__MASK__COND | InviteAwardItem.__MASK__CONTEXT
				| InviteAwardItem.__MASK__RECVSTATE);
		return it;
	}

	/** The invite record, the fields of mask. */
	private static InviteInfo invite(State s, int mask) {
		InviteInfo ii = new InviteInfo();
		ii.setMyInviteCode(s.myCode);
		ii.setMyUsedInviteCode(s.usedCode);
		ii.setUseInviteCodeAward(money(Items.GAME_MONEY, INVITED_MONEY));
		String[] names = new String[s.inviteeNames.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = s.inviteeNames.get(i) + "  " + s.inviteeLevels.get(i) + "级";
		ii.setInviteContext(names);
		List<InviteAward> awards = new ArrayList<InviteAward>();
		for (int i = 0; i < INVITE_AWARDS.length; i++) {
			InviteAward a = awards.isEmpty() ? null : awards.get(awards.size() - 1);
			if (a == null || a.getLevel() != INVITE_AWARDS[i][1]) {
				a = new InviteAward();
				a.setLevel((short) INVITE_AWARDS[i][1]);
				a.setItems(new InviteAwardItem[0]);
				a.maskField(InviteAward.__MASK__LEVEL | InviteAward.__MASK__ITEMS);
				awards.add(a);
			}
			InviteAwardItem[] items = Arrays.copyOf(a.getItems(), a.getItems().length + 1);
			items[items.length - 1] = inviteItem(s, i);
			a.setItems(items);
		}
		ii.setInviteAwards(awards.toArray(new InviteAward[awards.size()]));
		ii.setHelpContext("1. 领取你的邀请码, 告诉好友。\n2. 好友创建角色时填写你的邀请码, 就成了你邀请的新秀。\n"
				+ "3. 新秀达到指定等级时, 你可领取相应奖励。\n4. 填写邀请你的人的邀请码, 可得" + money(Items.GAME_MONEY, INVITED_MONEY) + "。");
		ii.maskField(mask);
		return ii;
	}

	// ------------------------------------------------------------------ rebates

	/** A rebate's state (RewardItem.receiveStauts): 0 claimed, 1 not reached, 2 claimable. */
	private static byte rebateState(State s, int i) {
		return s.rebateClaimed[i] ? R_CLAIMED : s.spent >= REBATES[i][1] ? R_CLAIMABLE : R_NOT_OPEN;
	}

	/** The rebates (only the one at index only, when it is a valid index: a claim's answer). */
	private static Rewards rebates(State s, int only) {
		List<RewardItem> items = new ArrayList<RewardItem>();
		for (int i = 0; i < REBATES.length; i++) {
			if (only < REBATES.length && i != only)
				continue;
			RewardItem it = new RewardItem();
			it.setRewardID(REBATES[i][0]);
			it.setName("累计消费" + REBATES[i][1] + "元宝");
			it.setRewardDesc("返还" + money(Items.REAL_MONEY, REBATES[i][2]));
			it.setReceiveStauts(rebateState(s, i));
			it.maskField(RewardItem.__MASK__REWARDID | RewardItem.__MASK__NAME | RewardItem.__MASK__REWARDDESC
					| RewardItem.__MASK__RECEIVESTAUTS);
			items.add(it);
		}
		Rewards r = new Rewards();
		r.setActionRewards(items.toArray(new RewardItem[items.size()]));
		r.setDesc("活动期间累计消费元宝, 达到额度即可领取返利");
		r.setCount(s.spent);
		r.maskField(Rewards.__MASK__ACTIONREWARDS | Rewards.__MASK__DESC | Rewards.__MASK__COUNT);
		return r;
	}

	// ------------------------------------------------------------------ common

	/** 8368: the claimable login and activity rewards, and the claimable rebates (the badge on the reward icon). */
	private Packet badge(Player p) {
		State s = state(p);
		int rewards = 0, rebates = 0;
		for (byte b : s.login)
			if (b == CLAIMABLE)
				rewards++;
		for (int i = 0; i < s.activity.length; i++)
			if (activityState(s, i) == R_CLAIMABLE)
				rewards++;
		for (int i = 0; i < REBATES.length; i++)
			if (rebateState(s, i) == R_CLAIMABLE)
				rebates++;
		AssistData a = new AssistData();
		a.setUnrecvRewardCount((short) rewards);
		a.setUrmUnrecvRewardCount((short) rebates);
		a.maskField(AssistData.__MASK__ALL);
		return packet(8368, a);
	}

	/** Gives money of a currency type; 8198/8325. */
	private static void give(Client c, int type, int value) {
		c.player.money[type] += value;
		new Change(c.player).money(type).send(c);
	}

	/** "铜钱×2000": a currency's name (as the client names the types) and a value. */
	static String money(int type, int value) {
		return MONEY_NAMES[type] + "×" + value;
	}

	private static final String[] MONEY_NAMES = { "铜钱", "元宝", "声望", "阅历" };
}
