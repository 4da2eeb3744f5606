/* Part of the game server stand-in (GameServer): the forge: strengthening worn equipment and its fate forge. */
package host;

import data.actor.GameActor;
import data.item.EquipItem;
import data.item.ItemBase;
import data.item.ItemUpgradeSpend;
import mgui.app.net.Packet;

/**
 * Part of the game server stand-in: the forge. Strengthening a worn piece (8229) costs the game money of the client's
 * own table (ItemUpgradeSpend) and raises its level by one, up to the hero's level: 8198 with the role's equipment
 * and the money, then OperateMessage 8229. The fate forge (8339, the choice in itemType: 0-2 open the first to third
 * fate attribute, 3 rerolls their values) costs forge stones (currency 9): 8198 and 8325, then OperateMessage 8339;
 * without the stones an ErrorMessage and OperateMessage 8340.
 */
public class ForgeArea extends Area {
	/** 一次天命判定的铸灵石 */
	static final int FATE_PRICE = 10;
	/** 天命属性 (ItemTools.ATT_DESC 的下标) 与其最大值 */
	private static final byte[] FATE_ATTRIBUTES = { 5, 7, 9 };
	private static final int FATE_MAX = 60;

	ForgeArea(GameServer server) {
		super(server);
	}

	@Override
	public boolean onRequest(Client c, Packet p) {
		switch (p.getOpCode()) {
		case 8229:
			strengthen(c, read(p, new ItemBase()).getItemID());
			return true;
		case 8339: {
			ItemBase in = read(p, new ItemBase());
			fate(c, in.getItemID(), in.getItemType());
			return true;
		}
		default:
			return false;
		}
	}

	/** The role that wears the item with this id, or null. */
	private static GameActor wearer(Player pl, long itemID) {
		for (GameActor r : pl.roles)
			if (Player.find(r.getEuips(), itemID) >= 0)
				return r;
		return null;
	}

	private static void strengthen(Client c, long itemID) {
		Player pl = c.player;
		GameActor r = wearer(pl, itemID);
		if (r == null) {
			c.send(error(8229, "只能强化穿在身上的装备"));
			return;
		}
		ItemBase it = r.getEuips()[Player.find(r.getEuips(), itemID)].getItem();
		EquipItem e = it.getEquipItem();
		int spend = ItemUpgradeSpend.getItemUpgradeSpend(it);
		if (e.getStrengthenLevel() >= pl.hero().getLevel() || e.getStrengthenLevel() >= ItemUpgradeSpend.MAX_LEVEL - 1)
			c.send(error(8229, "强化等级不能超过主角等级"));
		else if (spend <= 0 || pl.money[Items.GAME_MONEY] < spend)
			c.send(error(8229, "铜钱不足"));
		else {
			pl.money[Items.GAME_MONEY] -= spend;
			e.setStrengthenLevel((byte) (e.getStrengthenLevel() + 1));
			new Change(pl).role(r).money(Items.GAME_MONEY).send(c);
			c.send(operate(8229));
		}
	}

	private static void fate(Client c, long itemID, int choice) {
		Player pl = c.player;
		GameActor r = wearer(pl, itemID);
		if (r == null || choice < 0 || choice > 3) {
			c.send(error(8339, "无法判定天命"));
			c.send(operate(8340));
			return;
		}
		EquipItem e = r.getEuips()[Player.find(r.getEuips(), itemID)].getItem().getEquipItem();
		byte[] had = e.getExpand_attributes();
		int n = had == null ? 0 : had.length;
		if (choice > 0 && choice < 3 && n < choice) {
			c.send(error(8339, "需先开启前一重天命"));
			c.send(operate(8340));
		} else if (pl.money[Items.FORGE_STONE] < FATE_PRICE) {
			c.send(error(8339, "铸灵石不足, 天命判定需要" + FATE_PRICE + "个"));
			c.send(operate(8340));
		} else {
			pl.money[Items.FORGE_STONE] -= FATE_PRICE;
			int count = choice < 3 ? Math.max(n, choice + 1) : n;
			byte[] atts = new byte[count];
			int[] values = new int[count], max = new int[count];
			for (int i = 0; i < count; i++) {
				atts[i] = FATE_ATTRIBUTES[i];
				max[i] = FATE_MAX;
				// 新开的一重从 (i+1)*5 起, 洗炼让已有的各加 5
				values[i] = i < n ? e.getExpand_attribute_values()[i] + (choice == 3 ? 5 : 0) : (i + 1) * 5;
				values[i] = Math.min(values[i], FATE_MAX);
			}
			e.setExpand_attributes(atts);
			e.setExpand_attribute_values(values);
			e.setExpand_arrtibute_max_values(max);
			e.maskField(EquipItem.__MASK__EXPAND_ATTRIBUTES | EquipItem.__MASK__EXPAND_ATTRIBUTE_VALUES
					| EquipItem.__MASK__EXPAND_ARRTIBUTE_MAX_VALUES);
			new Change(pl).role(r).money(Items.FORGE_STONE).send(c);
			c.send(operate(8339));
		}
	}

}
