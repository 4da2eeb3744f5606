/*
 * Builds one tab per account role, each listing up to six equipped items, and a shared side panel
 * for the item picked in any tab. The panel shows that item's strengthen level and up to three
 * expand attributes, offers four choices, and sends the chosen index to the server in packet 8339.
 * refresh must run first: it creates the tabs, fills each RolePlan from its role's equipment, and
 * re-reads the panel's item from the current actor by slot position. A reply on key 8339 refreshes
 * the balances and the focused item, and replies on 8339 or 8340 both end the network wait.
 */
package game.ui.strengthen;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.NetWaiting;
import com.tools.ItemTools;

import config.data.event.OperateEvent;

import data.actor.AccountActor;
import data.actor.GameActor;
import data.item.EquipItem;
import data.item.ItemBase;
import data.item.ItemGrid;

import game.data.delegate.AccountActorDelegate;
import game.res.ResManager;
import game.ui.content.ItemContent;
import game.ui.content.StrokeFocusContent;
import game.ui.skin.XmlSkin;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.ChoiceGroup;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.RichLabel;
import mgui.control.TabView;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.content.TextContent;
import mgui.drawable.skin.ImageSkin;

public class ForgeFatePlan extends Container {

	/**
	 * Four choice labels. The selected index is sent as the request's item type, and the same
	 * index labels attribute rows whose id is negative.
	 */
	private static final String[] CHOICE_ITEMS = { GameApp.Instance().getXmlString(R.string.wxol_forge_1_text),
			GameApp.Instance().getXmlString(R.string.wxol_forge_2_text),
			GameApp.Instance().getXmlString(R.string.wxol_forge_3_text),
			GameApp.Instance().getXmlString(R.string.wxol_forge_4_text) };

	/**
	 * Toast texts that match CHOICE_ITEMS by index, shown when a choice is picked.
	 */
	private static final String[] CHOICE_DETAILS = { GameApp.Instance().getXmlString(R.string.wxol_forge_5_text),
			GameApp.Instance().getXmlString(R.string.wxol_forge_6_text),
			GameApp.Instance().getXmlString(R.string.wxol_forge_7_text),
			GameApp.Instance().getXmlString(R.string.wxol_forge_8_text) };

	private TabView roleList;
	private Label lab_money;
	private Label lab_forge_stone;
	/**
	 * One detail panel shared by all role tabs; its itemGrid is the item the forge button acts on.
	 */
	private ItemDetailPlan detail;

	ForgeFatePlan() {
		setFillParent(true);

		roleList = new TabView();
		roleList.setStyle((byte) 0);
		roleList.setFillParentWidth(99);
		roleList.setFillParentHeight(true);
		roleList
				.setSkin(new TabView.TabSkin(0xff666158,
						0xff111111, 1));
		roleList.setHeadSpace(36);
		// On a tab switch the panel follows the focused cell in the new role's container, or is
		// blanked when nothing there has focus.
		roleList.setSelectChangedAction(new IAction() {

			@Override
			public void execute(Event context) {
				RolePlan plan = (RolePlan) roleList.getBody(roleList.selectPageIndex());
				Component comp = plan.cont.focusChild();
				if (comp != null) {
					ItemPlan itemPlan = (ItemPlan) comp;
					detail.setItemGrid(itemPlan.itemgrid);
				} else {
					// The field is cleared first because setItemGrid(null) blanks the display but
					// keeps the old itemGrid, which the button would otherwise still send.
					detail.itemGrid = null;
					detail.setItemGrid(detail.itemGrid);
				}
			}
		});
		addChild(roleList);

		lab_money = new Label(GameApp.Instance().getXmlString(R.string.wxol_forge_9_text), 0xffffff00, 20); //$NON-NLS-1$
		lab_money.setClipToContent(true);
		lab_money.setVAlign(VAlign.Bottom);
		lab_money.setMargin(10, 0, 0, 10);
		addChild(lab_money);

		lab_forge_stone = new Label(GameApp.Instance().getXmlString(R.string.wxol_zls_text) + ":", 0xff00ddff, 20); //$NON-NLS-1$
		lab_forge_stone.setClipToContent(true);
		lab_forge_stone.setVAlign(VAlign.Bottom);
		// Offset by lab_money's height plus 10, so this bottom-aligned label clears the money
		// label.
		lab_forge_stone.setMargin(10, 0, 0, lab_money.height() + 10);
		addChild(lab_forge_stone);

		detail = new ItemDetailPlan();
		// Stays hidden until refresh runs.
		detail.setVisible(false);
		addChild(detail);

		// Replies matched by key 8339, the same number the forge request uses, run targetAction;
		// key 8340 runs targetErrorAction.
		bindAction(OperateEvent.creatMatchKey((short) 8339), targetAction);
		bindAction(OperateEvent.creatMatchKey((short) 8340), targetErrorAction);
	}

	/**
	 * 刷新数据
	 */
	void refresh() {
		// Tabs are only ever added; when there are fewer roles than pages, the surplus heads are
		// hidden rather than removed.
		AccountActor accountActor = AccountActorDelegate.instance.mAccountActor();
		GameActor[] roles = accountActor.getRoles();
		while (roleList.pageNum() < roles.length)
			roleList.addPage(new Component(), new RolePlan());

		for (int i = 0; i < roleList.pageNum(); i++) {
			Component tabHead = roleList.getHead(i);
			Component tabBody = roleList.getBody(i);
			if (i < roles.length) {
				TextContent textContent = new TextContent(roles[i].getName());
				textContent.setVAlign(VAlign.Center);
				textContent.setHAlign(HAlign.Center);
				textContent.setColor(0xffffffff);
				textContent.setFontSize(20);
				tabHead.setContent(textContent);

				ImageSkin skin = new ImageSkin(ResManager.loadBitmap_ImgUi(172),
						ResManager.loadBitmap_ImgUi(169));
				skin.setTileMode((byte) 0);
				tabHead.setSkin(skin);
				tabHead.setWidth(100);
				((RolePlan) tabBody).update(roles[i]);
			} else
				tabHead.setVisible(false);
		}

		detail.setVisible(true);
		// Re-fetches the shown item from the selected role by equipment position, so the panel
		// shows current data instead of the grid captured earlier.
		if (detail.itemGrid != null) {
			byte pos = detail.itemGrid.getPos();
			RolePlan plan = (RolePlan) roleList.getBody(roleList.selectPageIndex());
			ItemGrid grid = plan.actor.getEquipmentAt(pos);
			detail.setItemGrid(grid);
		}
		lab_money.setText(GameApp.Instance().getXmlString(R.string.wxol_forge_9_text)
				+ AccountActorDelegate.instance.mAccountActor().getGameMoney()
				+ GameApp.Instance().getXmlString(R.string.wxol_game_money_text));
		lab_forge_stone.setText(GameApp.Instance().getXmlString(R.string.wxol_zls_text) + ":"
				+ AccountActorDelegate.instance.getCurrencyAt((byte) 9).getValue()
				+ GameApp.Instance().getXmlString(R.string.wxol_forge_11_text));
	}

	/**
	 * One tab body: a half-width, focus-scoped container of six ItemPlan cells that mirror the
	 * first six equipment grids of one actor.
	 */
	private class RolePlan extends Container {

		GameActor actor;
		ItemPlan[] items = new ItemPlan[6];
		Container cont = new Container();

		public RolePlan() {
			cont.setFillParentWidth(50);
			cont.setFillParentHeight(true);
			cont.setLayoutManager(LMFlow.LeftToRightWrap);
			cont.setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
			// The focus scope makes cont.focusChild() report the tapped cell, which the tab
			// handler and targetAction read.
			cont.setFocusScope(true);
			addComponent(cont);

			for (int i = 0; i < items.length; i++) {
				items[i] = new ItemPlan();
				items[i].setMargin(10, 10, 0, 0);
				cont.addChild(items[i]);
			}
		}

		void update(GameActor actor) {
			this.actor = actor;
			// Exactly six entries are read, so getEuips() must return at least six grids.
			ItemGrid[] grids = actor.getEuips();
			for (int i = 0; i < 6; i++)
				items[i].setItem(grids[i]);
		}
	}

	private class ItemPlan extends Container {

		ItemGrid itemgrid;
		Component comp_icon;
		Label lab_name, lab_level;

		ItemPlan() {
			setFillParent(47, 22);

			StrokeFocusContent content = new StrokeFocusContent(0xff000000, 0xff977643, 0xfff7b11c, 0xffba130b);
			content.setStroke(true);
			setSkin(content);
			setFocusable(true);

			comp_icon = new Component();
			comp_icon.setSize(40, 40);
			comp_icon.setVAlign(VAlign.Center);
			comp_icon.setMargin(5, 0, 0, 0);
			comp_icon.setSkin(XmlSkin.load(R.drawable.item_grid));
			addChild(comp_icon);

			Container cont = new Container();
			cont.setFillParentHeight(true);
			cont.setWidth(30);
			cont.setLayoutManager(LMFlow.TopToBottom);
			cont.setMargin(50, 0, 0, 0);
			addChild(cont);

			lab_name = new Label(" ", 0xffffffff, 20); //$NON-NLS-1$
			lab_name.setClipToContentWidth(true);
			lab_name.setFillParentHeight(50);
			lab_name.setContentVAlign(VAlign.Center);
			cont.addChild(lab_name);

			lab_level = new Label(" ", 0xffffffff, 20); //$NON-NLS-1$
			lab_level.setClipToContentWidth(true);
			lab_level.setFillParentHeight(50);
			lab_level.setContentVAlign(VAlign.Center);
			cont.addChild(lab_level);
		}

		void setItem(ItemGrid grid) {
			// An empty or item-less grid hides the cell and drops its tap action, so it can't feed
			// the panel.
			if (grid == null || grid.getItem() == null) {
				itemgrid = null;
				comp_icon.setContent(null);
				lab_name.setText(" "); //$NON-NLS-1$
				lab_level.setText(" "); //$NON-NLS-1$
				setVisible(false);
				setOnTouchClickAction(null);
			} else {
				itemgrid = grid;
				comp_icon.setContent(new ItemContent(grid));
				lab_name.setText(grid.getItem().getItemName());
				lab_name.setTextColor(ItemBase.COLOR[grid.getItem().getQuality()]);
				EquipItem equip = grid.getItem().getEquipItem();
				// Levels map to a tier and a step from 1 to 10: 25 gives STRENGTH[2] and 5, while
				// 20 gives j 0, adjusted to STRENGTH[1] and 10.
				int i = equip.getStrengthenLevel() / 10;
				int j = equip.getStrengthenLevel() % 10;
				if (j == 0) {
					j = 10;
					i -= 1;
				}
				lab_level.setText(ItemTools.STRENGTH[i] + j
						+ GameApp.Instance().getXmlString(R.string.wxol_forge_12_text));
				setOnTouchClickAction(new IAction() {

					@Override
					public void execute(Event context) {
						// Reads the itemgrid field when tapped, so a later setItem changes what
						// this tap shows.
						detail.setItemGrid(itemgrid);
						context.consume();
					}
				});
				setVisible(true);
			}
		}
	}

	/**
	 * 打造综合信息
	 */
	private class ItemDetailPlan extends Container {

		/**
		 * The last non-null grid passed to setItemGrid, used by the forge button.
		 */
		ItemGrid itemGrid;
		/**
		 * Three attribute rows, indexed the same as the equipment's expand attributes.
		 */
		RichLabel[] rice_base = new RichLabel[3];
		Component comp_icon;
		RichLabel lab_name;
		ChoiceGroup choice;
		Button button;

		ItemDetailPlan() {
			setFillParentWidth(49);
			setFillParentHeight(89);
			setAlign(HAlign.Right, VAlign.Bottom);
			setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
			setLayoutManager(LMStack.vertical);
			setMargin(0, 0, 10, 0);
			setPadding(10);

			Container cont_base = new Container();
			cont_base.setFillParentWidth(true);
			cont_base.setHeight(46);
			cont_base.setLayoutManager(LMFlow.LeftToRight);
			addChild(cont_base);

			comp_icon = new Component();
			comp_icon.setSize(46, 46);
			comp_icon.setSkin(XmlSkin.load(R.drawable.item_grid));
			cont_base.addChild(comp_icon);

			lab_name = new RichLabel(" ", 0xffffffff, 20); //$NON-NLS-1$
			lab_name.setClipToContent(true);
			lab_name.setVAlign(VAlign.Center);
			lab_name.setMargin(10, 0, 0, 0);
			cont_base.addChild(lab_name);

			Container cont_base_props = new Container();
			cont_base_props.setFillParentWidth(75);
			cont_base_props.setHAlign(HAlign.Center);
			cont_base_props.setLayoutManager(LMFlow.TopToBottom);
			addChild(cont_base_props);

			Label base = new Label(GameApp.Instance().getXmlString(R.string.wxol_forge_13_text), 0xffffffff, 20); //$NON-NLS-1$
			base.setClipToContent(true);
			cont_base_props.addChild(base);

			for (int i = 0; i < rice_base.length; i++) {
				rice_base[i] = new RichLabel(" ", 0xffffa801, 20); //$NON-NLS-1$
				rice_base[i].setClipToContent(true);
				cont_base_props.addChild(rice_base[i]);
			}
			// The height fits the header line plus the three attribute rows at the header's line
			// height.
			cont_base_props.setHeight(base.height() * 4);

			choice = new ChoiceGroup((byte) 0, LMFlow.LeftToRightWrap);
			choice.setFillParentWidth(true);
			choice.setMargin(0, 5, 0, 0);
			choice.setHeight(72);
			addChild(choice);

			for (int i = 0; i < CHOICE_ITEMS.length; i++) {
				Container c = choice.addChoiceItem(CHOICE_ITEMS[i], 0xffffffff, 20);
				c.setFillParentWidth(35);
				c.setMargin(25, 0, 0, 0);
			}
			// Choice 0 starts selected, which is the only choice allowed for equipment without
			// expand attributes.
			choice.setSelect((byte) 0);
			choice.setSelectedAction(new IAction() {

				@Override
				public void execute(Event context) {
					// Only the first selected index is used, as an index into CHOICE_DETAILS.
					byte select = choice.getSelectIndex()[0];
					GameApp.setToast(CHOICE_DETAILS[select]);
				}
			});

			button = new Button(GameApp.Instance().getXmlString(R.string.wxol_forge_14_text));
			button.setSize(100, 36);
			button.setHAlign(HAlign.Center);
			button.setVAlign(VAlign.Bottom);
			button.setMargin(0, 0, 0, 5);
			button.setOnTouchClickAction(new IAction() {

				@Override
				public void execute(Event context) {
					if (itemGrid != null && itemGrid.getItem() != null) {
						EquipItem eItem = itemGrid.getItem().getEquipItem();
						boolean canForge = true;
						byte[] select = choice.getSelectIndex();
						byte[] expand_attributes = eItem.getExpand_attributes();
						// With attributes present, only exactly one attribute combined with choice
						// 2 is refused; for example two attributes with choice 2 pass. Without
						// attributes, any choice above 0 is refused.
						if (expand_attributes != null && expand_attributes.length > 0) { // 该装备已经判定过天命
							if (!(expand_attributes.length == 1 && select[0] == 2)) { // do nothing

							} else {
								canForge = false;
								GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_forge_15_text)
										+ CHOICE_ITEMS[select[0]]);
							}
						} else { // 该装备没有判定过天命
							if (select[0] > 0) {
								canForge = false;
								GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_forge_16_text)
										+ CHOICE_ITEMS[select[0]]);
							}
						}

						if (canForge) {
							// The wait indicator starts here and is ended by either reply handler.
							NetWaiting.startWaitLoad();
							// Sends a bare ItemBase that carries only the item id, with the chosen
							// index in its type field.
							ItemBase item = new ItemBase();
							item.setItemID(itemGrid.getItem().getItemID());
							item.setItemType(select[0]);
							item.maskField(17);
							Packet packet = Packet.creatSendPacket((short) 8339);
							packet.put(item);
							GameApp.Instance().getNetThread().pushPacket(packet);
						}
					}
					context.consume();
				}
			});
			addChild(button);
		}

		/**
		 * Blanks the icon, name and rows before anything else, so a null or item-less grid leaves
		 * an empty panel.
		 */
		void setItemGrid(ItemGrid grid) {
			for (int i = 0; i < rice_base.length; i++)
				rice_base[i].setText(" "); //$NON-NLS-1$
			comp_icon.setContent(null);
			lab_name.setText(""); //$NON-NLS-1$

			if (grid != null && grid.getItem() != null) {
				itemGrid = grid;
				EquipItem item = grid.getItem().getEquipItem();
				comp_icon.setContent(new ItemContent(grid));
				StringBuilder sb = new StringBuilder();
				// Wraps the item name in the @{#color|text} markup, colored by quality, which is
				// also used for the max value below.
				sb.append("@{#"); //$NON-NLS-1$
				sb.append(ItemBase.COLOR_STR[grid.getItem().getQuality()]);
				sb.append("|"); //$NON-NLS-1$
				sb.append(itemGrid.getItem().getItemName());
				sb.append("}"); //$NON-NLS-1$
				sb.append("  "); //$NON-NLS-1$
				// Same tier and step split as in ItemPlan: a multiple of 10 shows step 10 of the
				// previous tier.
				int i = item.getStrengthenLevel() / 10;
				int j = item.getStrengthenLevel() % 10;
				if (j == 0) {
					j = 10;
					i -= 1;
				}
				sb.append(ItemTools.STRENGTH[i] + j + GameApp.Instance().getXmlString(R.string.wxol_forge_12_text));
				lab_name.setText(sb.toString());

				byte[] expand_attributes = item.getExpand_attributes();
				if (expand_attributes != null && expand_attributes.length > 0) {
					int[] expand_attribute_values = item.getExpand_attribute_values();
					int[] expand_attribute_max_values = item.getExpand_arrtibute_max_values();
					for (i = 0; i < expand_attributes.length; i++) {
						// Negative ids have no ATT_DESC lookup; such rows show the CHOICE_ITEMS
						// label at that index plus a fixed text.
						if (expand_attributes[i] >= 0) {
							String attrDesc = ItemTools.ATT_DESC[expand_attributes[i]];
							int attrValue = expand_attribute_values[i];
							// The max value is always drawn in quality color 3, whatever the
							// item's own quality.
							String colorStr = ItemBase.COLOR_STR[3];
							int maxValue = expand_attribute_max_values[i];
							rice_base[i].setText(attrDesc + "+" + attrValue + " @{#" + colorStr + "|(" + maxValue + ")}");
						} else
							rice_base[i].setText(CHOICE_ITEMS[i] + GameApp.Instance().getXmlString(R.string.wxol_forge_17_text));
					}
				} else {
					// Equipment without expand attributes shows three fixed texts instead.
					rice_base[0].setText(GameApp.Instance().getXmlString(R.string.wxol_forge_18_text));
					rice_base[1].setText(GameApp.Instance().getXmlString(R.string.wxol_forge_19_text));
					rice_base[2].setText(GameApp.Instance().getXmlString(R.string.wxol_forge_20_text));
				}
			}
		}
	}

	/* 消息响应 */
	private IAction targetAction = new IAction() {

		// On a success reply, updates both balance labels, then re-reads the focused cell's
		// equipment by position and pushes it into both the cell and the panel.
		@Override
		public void execute(Event context) {
			GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_forge_10_text));
			lab_money.setText(GameApp.Instance().getXmlString(R.string.wxol_forge_9_text)
					+ AccountActorDelegate.instance.mAccountActor().getGameMoney()
					+ GameApp.Instance().getXmlString(R.string.wxol_game_money_text));
			lab_forge_stone.setText(GameApp.Instance().getXmlString(R.string.wxol_zls_text) + ":"
					+ AccountActorDelegate.instance.getCurrencyAt((byte) 9).getValue()
					+ GameApp.Instance().getXmlString(R.string.wxol_forge_11_text));

			// 更新装备数据
			RolePlan plan = (RolePlan) roleList.getBody(roleList.selectPageIndex());
			// Assumes the cell tapped before sending still has focus in the selected tab.
			Component comp = plan.cont.focusChild();
			ItemPlan itemPlan = (ItemPlan) comp;
			byte pos = itemPlan.itemgrid.getPos();
			ItemGrid grid = plan.actor.getEquipmentAt(pos);
			itemPlan.setItem(grid);
			detail.setItemGrid(grid);

			NetWaiting.endWaitLoad();
			context.consume();
		}
	};

	/**
	 * An error reply only ends the wait and consumes the event; the display is left as it was.
	 */
	private IAction targetErrorAction = new IAction() {

		@Override
		public void execute(Event context) {
			NetWaiting.endWaitLoad();
			context.consume();
		}
	};
}
