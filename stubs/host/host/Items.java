/* Part of the game server stand-in (GameServer): builders for the item data that its replies carry. */
package host;

import data.item.ComposeItem;
import data.item.Currency;
import data.item.EquipItem;
import data.item.ItemBase;
import data.item.ItemGrid;
import data.item.MateItem;
import data.item.MedicineItem;
import data.item.TaskItem;
import data.map.JumpMap;

/** Part of the game server stand-in: builders for items, grids and currencies, with their masks set. */
public final class Items {
	/** Item types (ItemBase.itemType). */
	public static final int MATERIAL = 1, EQUIP = 2, COMPOSE = 4, BOX = 8, USABLE = 16, TASK = 32, FATE = 64,
			SOUL = 128, MEDICINE = 256;
	/** Currency types (ItemTools.CURRENCY). */
	public static final int GAME_MONEY = 0, REAL_MONEY = 1, CREDIT = 2, EXPERIENCE = 3, FATE_POINTS = 4, JINGJIE = 5,
			LINGSHI = 6, VIGOUR = 7, WDCJ = 8, FORGE_STONE = 9;

	private Items() {
	}

	public static ItemBase item(long id, int model, String name, int type, int quality, int count) {
		ItemBase it = new ItemBase();
		it.setItemID(id);
		it.setItemMoudelID(model);
		it.setItemName(name);
		it.setItemIcon((short) model);
		it.setItemType(type);
		it.setQuality((byte) quality);
		it.setItemCount((byte) count);
		it.setSalePrice(currency(GAME_MONEY, 50 * (quality + 1)));
		it.maskField(ItemBase.__MASK__ITEMID | ItemBase.__MASK__ITEMMOUDELID | ItemBase.__MASK__ITEMNAME
				| ItemBase.__MASK__ITEMICON | ItemBase.__MASK__ITEMTYPE | ItemBase.__MASK__QUALITY
				| ItemBase.__MASK__ITEMCOUNT | ItemBase.__MASK__SALEPRICE);
		return it;
	}

	/** A piece of equipment for slot pos (0-5), worn from dressLevel, by the professions in the dressProf bits. */
	public static ItemBase equip(long id, int model, String name, int quality, int pos, int dressLevel, int dressProf,
			int strengthenLevel, int attribute, int value) {
		ItemBase it = item(id, model, name, EQUIP, quality, 1);
		EquipItem e = new EquipItem();
		e.setPos((byte) pos);
		e.setDressLevel((short) dressLevel);
		e.setDressProf((byte) dressProf);
		e.setStrengthenLevel((byte) strengthenLevel);
		e.setBase_attributes(new byte[] { (byte) attribute });
		e.setBase_attribute_values(new int[] { value });
		e.maskField(EquipItem.__MASK__POS | EquipItem.__MASK__DRESSLEVEL | EquipItem.__MASK__DRESSPROF
				| EquipItem.__MASK__STRENGTHENLEVEL | EquipItem.__MASK__BASE_ATTRIBUTES
				| EquipItem.__MASK__BASE_ATTRIBUTE_VALUES);
		it.setEquipItem(e);
		it.maskField(ItemBase.__MASK__EQUIPITEM);
		return it;
	}

	/** A grid at pos holding item (null: empty), open. */
	public static ItemGrid grid(int pos, ItemBase item) {
		ItemGrid g = new ItemGrid();
		g.setPos((byte) pos);
		g.setGridState(ItemGrid.STATE_OPEN);
		g.maskField(ItemGrid.__MASK__POS | ItemGrid.__MASK__GRIDSTATE);
		if (item != null) {
			g.setItem(item);
			g.maskField(ItemGrid.__MASK__ITEM);
		}
		return g;
	}

	/** count grids, empty and open, the last locked ones locked. */
	public static ItemGrid[] grids(int count, int locked) {
		ItemGrid[] gs = new ItemGrid[count];
		for (int i = 0; i < count; i++) {
			gs[i] = grid(i, null);
			if (i >= count - locked)
				gs[i].setGridState(ItemGrid.STATE_CLOSE);
		}
		return gs;
	}

	public static Currency currency(int type, int value) {
		Currency c = new Currency();
		c.setType((byte) type);
		c.setValue(value);
		c.maskField(Currency.__MASK__TYPE | Currency.__MASK__VALUE);
		return c;
	}

	/** Gives a material, medicine or task item the description that its tip reads; answers the item. */
	public static ItemBase describe(ItemBase it, String desc) {
		switch (it.getItemType()) {
		case MATERIAL:
			MateItem m = new MateItem();
			m.setDesc(desc);
			m.maskField(MateItem.__MASK__DESC);
			it.setMateItem(m);
			it.maskField(ItemBase.__MASK__MATEITEM);
			break;
		case MEDICINE:
			MedicineItem md = new MedicineItem();
			md.setDesc(desc);
			md.maskField(MedicineItem.__MASK__DESC);
			it.setMedicineItem(md);
			it.maskField(ItemBase.__MASK__MEDICINEITEM);
			break;
		case TASK:
			TaskItem t = new TaskItem();
			t.setDesc(desc);
			t.maskField(TaskItem.__MASK__DESC);
			it.setTaskItem(t);
			it.maskField(ItemBase.__MASK__TASKITEM);
			break;
		default:
			break;
		}
		return it;
	}

	/**
	 * Gives a compose book its recipe: the materials (each with the count the player holds), the count of each it
	 * needs, and where each is found (the NPC npcID in the city); answers the book.
	 */
	public static ItemBase recipe(ItemBase book, String desc, ItemBase[] materials, byte[] needs, short npcID) {
		ComposeItem ci = new ComposeItem();
		ci.setDesc(desc);
		ci.setItems(materials);
		ci.setNeedCounts(needs);
		JumpMap[] jumps = new JumpMap[materials.length];
		for (int i = 0; i < jumps.length; i++) {
			jumps[i] = new JumpMap();
			jumps[i].setCityMapID(MapArea.CITY_MAP);
			jumps[i].setMapName("洛阳城");
			jumps[i].setNpcID(npcID);
			jumps[i].maskField(JumpMap.__MASK__CITYMAPID | JumpMap.__MASK__MAPNAME | JumpMap.__MASK__NPCID);
		}
		ci.setJumps(jumps);
		ci.maskField(ComposeItem.__MASK__ALL);
		book.setComposeItem(ci);
		book.maskField(ItemBase.__MASK__COMPOSEITEM);
		return book;
	}
}
