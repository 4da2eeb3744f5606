/* Part of the game server stand-in (GameServer): the formations (deploy). */
package host;

import java.util.List;

import data.actor.AccountActor;
import data.actor.GameActor;
import data.actor.Skill;
import mgui.app.net.Packet;

/**
 * Part of the game server stand-in: the player's formations, one for each formation skill (SkillArea), as 8194 carries
 * them (combatIndex: the formation of each tab; combatDeploy: its nine grids, a role's index, -1 empty or -2 not
 * open; curCombat: the one in use). The deploy window sends what it changed on closing (8226, no answer); kept for the
 * next entry.
 */
public class DeployArea extends Area {
	/** 各阵法的九格 (阵法序号 -> 格子), 开局的站位 */
	private static final byte[][] START = { {},
			{ -2, 0, -2, -1, 1, -1, -2, -1, -2 },
			{ 0, -1, 1, -2, -1, -2, -1, 2, -1 },
			{ -1, 0, -1, 1, -2, 2, -1, -2, -1 } };

	/** What the area keeps per player: the formations as the client has them. */
	public static class Formations {
		public byte cur;
		public byte[] index;
		public byte[][] deploy;
	}

	DeployArea(GameServer server) {
		super(server);
	}

	/** The player's formations: one tab per formation skill, the first in use. */
	public Formations formations(Player p) {
		return p.part(Formations.class, () -> {
			List<Skill> skills = server.area(SkillArea.class).skills(p).skills;
			Formations f = new Formations();
			f.index = new byte[skills.size()];
			f.deploy = new byte[skills.size()][];
			for (int i = 0; i < f.index.length; i++) {
				f.index[i] = skills.get(i).getSkillID();
				f.deploy[i] = START[Math.min(f.index[i], START.length - 1)].clone();
				for (int k = 0; k < f.deploy[i].length; k++)
					if (f.deploy[i][k] >= p.roles.size())
						f.deploy[i][k] = -1;
			}
			return f;
		});
	}

	/**
	 * The role on grid slot (0-8: the battle positions, column = slot / 3 from the front, row = slot % 3) of the
	 * formation in use, or null.
	 */
	public GameActor fighter(Player p, int slot) {
		Formations f = formations(p);
		byte[] row = f.deploy[f.cur];
		return slot < row.length && row[slot] >= 0 && row[slot] < p.roles.size() ? p.roles.get(row[slot]) : null;
	}

	@Override
	public void fill(Player p, AccountActor a) {
		Formations f = formations(p);
		a.setCombatIndex(f.index.clone());
		a.setCombatDeploy(copy(f.deploy));
		a.setCurCombat(f.cur);
		a.maskField(AccountActor.__MASK__COMBATINDEX | AccountActor.__MASK__COMBATDEPLOY | AccountActor.__MASK__CURCOMBAT);
	}

	@Override
	public boolean onRequest(Client c, Packet p) {
		if (p.getOpCode() != 8226)
			return false;
		AccountActor in = read(p, new AccountActor());
		if (c.player == null)
			return true;
		Formations f = formations(c.player);
		byte cur = in.hasCurCombat() ? in.getCurCombat() : f.cur;
		byte[][] deploy = in.hasCombatDeploy() ? in.getCombatDeploy() : f.deploy;
		if (cur < 0 || cur >= f.index.length || !valid(deploy, f.deploy, c.player.roles.size())) {
			c.send(error(8226, "阵法设置无效"));
			return true;
		}
		f.cur = cur;
		f.deploy = copy(deploy);
		return true;
	}

	/** Nine grids a formation, the closed ones (-2) where they were, each role at most once and the hero in each. */
	private static boolean valid(byte[][] deploy, byte[][] old, int roles) {
		if (deploy == null || deploy.length != old.length)
			return false;
		for (int i = 0; i < deploy.length; i++) {
			if (deploy[i] == null || deploy[i].length != old[i].length)
				return false;
			boolean[] seen = new boolean[roles];
			for (int k = 0; k < deploy[i].length; k++) {
				byte r = deploy[i][k];
				if ((r == -2) != (old[i][k] == -2) || r < -2 || r >= roles || (r >= 0 && seen[r]))
					return false;
				if (r >= 0)
					seen[r] = true;
			}
			if (!seen[0])
				return false;
		}
		return true;
	}

	private static byte[][] copy(byte[][] a) {
		byte[][] out = new byte[a.length][];
		for (int i = 0; i < a.length; i++)
			out[i] = a[i].clone();
		return out;
	}
}
