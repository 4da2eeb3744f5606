/* Part of the game server stand-in (GameServer): one account's player on one server. */
package host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import data.actor.AccountActor;
import data.actor.GameActor;
import data.item.Currency;
import data.item.ItemBase;
import data.item.ItemGrid;

/**
 * Part of the game server stand-in: an account's player on one server, what the client's AccountActor holds: the
 * roles (the first is the hero), the bag and the store, the money of each currency type, the VIP level, the functions
 * open. What an area keeps besides is in part(type), made on first use.
 */
public class Player {
	public final Account account;
	public final int serverId;
	/** The roles; roles.get(0) is the hero, the others partners. */
	public final List<GameActor> roles = new ArrayList<GameActor>();
	public ItemGrid[] bag = Items.grids(24, 4), store = Items.grids(49, 28);
	/** The money of each currency type (Items.GAME_MONEY ... FORGE_STONE). */
	public final int[] money = new int[10];
	public byte vipLevel;
	public int ranking = 500;
	/** Open functions, index = function id - 1 (8288). */
	public final boolean[] functions = new boolean[102];
	/** The map the player is on (the hero's mapX/mapY are the place on it). */
	public short mapId = MapArea.CITY_MAP;
	private final Map<Class<?>, Object> parts = new HashMap<Class<?>, Object>();

	Player(Account account, int serverId, GameActor hero) {
		this.account = account;
		this.serverId = serverId;
		roles.add(hero);
	}

	public GameActor hero() {
		return roles.get(0);
	}

	/** The role with this actor id, or null. */
	public GameActor role(int actorID) {
		for (GameActor r : roles)
			if (r.getActorID() == actorID)
				return r;
		return null;
	}

	/** What an area keeps for this player, made by make on first use. */
	@SuppressWarnings("unchecked")
	public synchronized <T> T part(Class<T> type, Supplier<T> make) {
		Object o = parts.get(type);
		if (o == null)
			parts.put(type, o = make.get());
		return (T) o;
	}

	/** Whether the player is on a city map, where the server's own pushes are shown (not a field map). */
	public boolean inCity() {
		return mapId == MapArea.CITY_MAP || mapId == MapArea.CITY_MAP_2;
	}

	public boolean isOpen(int function) {
		return functions[function - 1];
	}

	public void open(int... ids) {
		for (int id : ids)
			functions[id - 1] = true;
	}

	// ------------------------------------------------------------------ items

	/** The item at pos of grids, or null. */
	public static ItemBase itemAt(ItemGrid[] grids, int pos) {
		return pos < 0 || pos >= grids.length || !grids[pos].hasItem() ? null : grids[pos].getItem();
	}

	/** Puts item (null: none) at pos of grids, the grid's state kept. */
	public static void put(ItemGrid[] grids, int pos, ItemBase item) {
		byte state = grids[pos].getGridState();
		grids[pos] = Items.grid(pos, item);
		grids[pos].setGridState(state);
	}

	/** The first open, empty grid of grids, or -1. */
	public static int free(ItemGrid[] grids) {
		for (ItemGrid g : grids)
			if (g.getGridState() == ItemGrid.STATE_OPEN && !g.hasItem())
				return g.getPos();
		return -1;
	}

	/** The position in grids of the item with this id, or -1. */
	public static int find(ItemGrid[] grids, long itemID) {
		for (ItemGrid g : grids)
			if (g.hasItem() && g.getItem().getItemID() == itemID)
				return g.getPos();
		return -1;
	}

	// ------------------------------------------------------------------ the client's copy

	/** The player as 8194 carries it: the core fields here, then each area's (Area.fill). */
	public AccountActor accountActor(List<Area> areas) {
		AccountActor a = new AccountActor();
		a.setAccountID(account.id);
		a.setGameMoney(money[Items.GAME_MONEY]);
		a.setRealMoney(money[Items.REAL_MONEY]);
		a.setExperience(money[Items.EXPERIENCE]);
		a.setCredit(money[Items.CREDIT]);
		a.setVigour((short) money[Items.VIGOUR]);
		a.setRanking(ranking);
		a.setRoles(roles.toArray(new GameActor[roles.size()]));
		a.setMaxRoleNum((byte) 8);
		a.setItemBag(bag);
		a.setItemStore(store);
		a.setVipLevel(vipLevel);
		a.setPower(power());
		a.maskField(AccountActor.__MASK__ACCOUNTID | AccountActor.__MASK__GAMEMONEY | AccountActor.__MASK__REALMONEY
				| AccountActor.__MASK__EXPERIENCE | AccountActor.__MASK__CREDIT | AccountActor.__MASK__VIGOUR
				| AccountActor.__MASK__RANKING | AccountActor.__MASK__ROLES | AccountActor.__MASK__MAXROLENUM
				| AccountActor.__MASK__ITEMBAG | AccountActor.__MASK__ITEMSTORE | AccountActor.__MASK__VIPLEVEL
				| AccountActor.__MASK__POWER);
		for (Area area : areas)
			area.fill(this, a);
		return a;
	}

	/** The fighting power: the sum over the roles of level and stats. */
	public int power() {
		int p = 0;
		for (GameActor r : roles)
			p += r.getLevel() * 20 + r.getBase_external() + r.getAdd_external() + r.getBase_stunt() + r.getAdd_stunt()
					+ r.getBase_internals() + r.getAdd_internals();
		return p;
	}

	/** Every currency, as 8324 carries them (the client updates only the types it has). */
	public Currency[] currencies() {
		Currency[] cs = new Currency[money.length];
		for (int i = 0; i < cs.length; i++)
			cs[i] = Items.currency(i, money[i]);
		return cs;
	}
}
