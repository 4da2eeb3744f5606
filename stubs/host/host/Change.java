/* Part of the game server stand-in (GameServer): the account update (8198, 8325) that tells the client what changed. */
package host;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import data.actor.AccountActorUpdater;
import data.actor.AccountCurrencyUpdate;
import data.actor.GameActor;
import data.actor.GameActorUpdater;
import data.item.Currency;
import data.item.ItemBase;
import data.item.ItemGrid;

/**
 * Part of the game server stand-in: collects what an answer changed of a player (bag and store grids, money of each
 * currency type, roles) and sends it as the client reads it: 8198 AccountActorUpdater (absolute new values, grids
 * replaced by pos; a bag change brings the bag's compose books along, their recipes counting the materials held) and,
 * for the currency types, 8325 AccountCurrencyUpdate. More fields go on updater() directly.
 * Experience goes through exp(): the one place where a role gains it, and levels up.
 */
public class Change {
	private final Player p;
	private final AccountActorUpdater u = new AccountActorUpdater();
	private final Set<Integer> bag = new LinkedHashSet<Integer>(), store = new LinkedHashSet<Integer>(),
			money = new LinkedHashSet<Integer>();
	private final List<GameActorUpdater> roles = new ArrayList<GameActorUpdater>();
	/** Whether the hero has levelled up (FunctionArea.levelled is told once this update is sent). */
	private boolean levelled;

	public Change(Player p) {
		this.p = p;
	}

	/** The bag grids at these positions, as they are now. */
	public Change bag(int... pos) {
		for (int i : pos)
			bag.add(i);
		return this;
	}

	/** The store grids at these positions, as they are now. */
	public Change store(int... pos) {
		for (int i : pos)
			store.add(i);
		return this;
	}

	/** The money of these currency types (Items.GAME_MONEY ...), as it is now. */
	public Change money(int... types) {
		for (int t : types)
			money.add(t);
		return this;
	}

	/**
	 * A role's HP, stats and equipment, as they are now. Level and experience are left to the caller: the client
	 * announces each change of the hero's (a level-up notice, or the experience gained).
	 */
	public Change role(GameActor r) {
		GameActorUpdater g = new GameActorUpdater();
		g.setActorID(r.getActorID());
		g.setCurHPChange(r.getCurHP());
		g.setMaxHPChange(r.getMaxHP());
		g.setBase_externalChange(r.getBase_external());
		g.setAdd_externalChange(r.getAdd_external());
		g.setBase_stuntChange(r.getBase_stunt());
		g.setAdd_stuntChange(r.getAdd_stunt());
		g.setBase_internalsChange(r.getBase_internals());
		g.setAdd_internalsChange(r.getAdd_internals());
		g.setEuipsChange(r.getEuips());
		g.maskField(GameActorUpdater.__MASK__ACTORID | GameActorUpdater.__MASK__CURHPCHANGE
				| GameActorUpdater.__MASK__MAXHPCHANGE | GameActorUpdater.__MASK__BASE_EXTERNALCHANGE | GameActorUpdater.__MASK__ADD_EXTERNALCHANGE
				| GameActorUpdater.__MASK__BASE_STUNTCHANGE | GameActorUpdater.__MASK__ADD_STUNTCHANGE
				| GameActorUpdater.__MASK__BASE_INTERNALSCHANGE | GameActorUpdater.__MASK__ADD_INTERNALSCHANGE
				| GameActorUpdater.__MASK__EUIPSCHANGE);
		return role(g);
	}

	/**
	 * Experience gained by a role: past its level's need (the stand-in's plain rule: 100 a level, as EnterArea.role
	 * makes a role) it levels up, the rest carried over, its HP and base stats raised as EnterArea.role
	 * makes a role of the new level. The update carries the experience and, when the level changed, the level, the new
	 * need, HP and base stats (the client then announces the level-up instead of the gain).
	 */
	public Change exp(GameActor r, int exp) {
		int level = r.getLevel(), cur = r.getCurEXP() + exp;
		for (; cur >= level * 100; level++)
			cur -= level * 100;
		GameActorUpdater g = new GameActorUpdater();
		g.setActorID(r.getActorID());
		g.setCurEXPChange(cur);
		g.maskField(GameActorUpdater.__MASK__ACTORID | GameActorUpdater.__MASK__CUREXPCHANGE);
		if (level != r.getLevel()) {
			r.setMaxEXP(level * 100);
			g.setLevelChange((short) level);
			g.setMaxEXPChange(level * 100);
			// HP and base stats rise by what EnterArea.role gives a role of the new level over one of the old
			GameActor was = EnterArea.role(0, "", r.getProfession(), (short) 0, r.getLevel()),
					now = EnterArea.role(0, "", r.getProfession(), (short) 0, (short) level);
			r.setMaxHP(r.getMaxHP() + now.getMaxHP() - was.getMaxHP());
			r.setCurHP(r.getCurHP() + now.getMaxHP() - was.getMaxHP());
			r.setBase_external((short) (r.getBase_external() + now.getBase_external() - was.getBase_external()));
			r.setBase_stunt((short) (r.getBase_stunt() + now.getBase_stunt() - was.getBase_stunt()));
			r.setBase_internals((short) (r.getBase_internals() + now.getBase_internals() - was.getBase_internals()));
			g.setMaxHPChange(r.getMaxHP());
			g.setCurHPChange(r.getCurHP());
			g.setBase_externalChange(r.getBase_external());
			g.setBase_stuntChange(r.getBase_stunt());
			g.setBase_internalsChange(r.getBase_internals());
			r.setLevel((short) level);
			g.maskField(GameActorUpdater.__MASK__LEVELCHANGE | GameActorUpdater.__MASK__MAXEXPCHANGE
					| GameActorUpdater.__MASK__MAXHPCHANGE | GameActorUpdater.__MASK__CURHPCHANGE
					| GameActorUpdater.__MASK__BASE_EXTERNALCHANGE | GameActorUpdater.__MASK__BASE_STUNTCHANGE
					| GameActorUpdater.__MASK__BASE_INTERNALSCHANGE);
			levelled |= r == p.hero();
		}
		r.setCurEXP(cur);
		return role(g);
	}

	/** A role update built by the caller (its actorID set). */
	public Change role(GameActorUpdater g) {
		roles.add(g);
		return this;
	}

	/** The update itself, for fields this class has no method for (set the field and its mask bit). */
	public AccountActorUpdater updater() {
		return u;
	}

	/** Sends 8198 and, when currency types changed, 8325; then the functions of the hero's new level open. */
	public void send(Client c) {
		if (!bag.isEmpty()) {
			for (ItemGrid g : p.bag) // the compose books go along, their materials counted as the bag holds them now
				if (g.hasItem() && g.getItem().getComposeItem() != null) {
					for (ItemBase m : g.getItem().getComposeItem().getItems())
						m.setItemCount((byte) BagArea.count(p.bag, m.getItemMoudelID()));
					bag.add((int) g.getPos());
				}
			u.setItemBagChange(grids(p.bag, bag));
			u.maskField(AccountActorUpdater.__MASK__ITEMBAGCHANGE);
		}
		if (!store.isEmpty()) {
			u.setItemStoreChange(grids(p.store, store));
			u.maskField(AccountActorUpdater.__MASK__ITEMSTORECHANGE);
		}
		for (int t : money) {
			int v = p.money[t];
			switch (t) {
			case Items.GAME_MONEY:
				u.setGameMoneyChange(v);
				u.maskField(AccountActorUpdater.__MASK__GAMEMONEYCHANGE);
				break;
			case Items.REAL_MONEY:
				u.setRealMoneyChange(v);
				u.maskField(AccountActorUpdater.__MASK__REALMONEYCHANGE);
				break;
			case Items.EXPERIENCE:
				u.setExperienceChange(v);
				u.maskField(AccountActorUpdater.__MASK__EXPERIENCECHANGE);
				break;
			case Items.CREDIT:
				u.setCreditChange(v);
				u.maskField(AccountActorUpdater.__MASK__CREDITCHANGE);
				break;
			case Items.VIGOUR:
				u.setVigourChange((short) v);
				u.maskField(AccountActorUpdater.__MASK__VIGOURCHANGE);
				break;
			default:
				break;
			}
		}
		if (!roles.isEmpty()) {
			u.setRolesChange(roles.toArray(new GameActorUpdater[roles.size()]));
			u.maskField(AccountActorUpdater.__MASK__ROLESCHANGE);
		}
		c.send(Area.packet(8198, u));
		if (!money.isEmpty()) {
			Currency[] cs = new Currency[money.size()];
			int i = 0;
			for (int t : money)
				cs[i++] = Items.currency(t, p.money[t]);
			AccountCurrencyUpdate acu = new AccountCurrencyUpdate();
			acu.setCurrencysChange(cs);
			acu.maskField(AccountCurrencyUpdate.__MASK__CURRENCYSCHANGE);
			c.send(Area.packet(8325, acu));
		}
		if (levelled)
			c.server.area(FunctionArea.class).levelled(c);
	}

	private static ItemGrid[] grids(ItemGrid[] all, Set<Integer> pos) {
		ItemGrid[] out = new ItemGrid[pos.size()];
		int i = 0;
		for (int k : pos)
			out[i++] = all[k];
		return out;
	}
}
