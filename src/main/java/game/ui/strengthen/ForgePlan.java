/*
 * Builds the equipment-strengthening screen: one tab per account role, each tab a grid of six
 * equipment slots, plus a side panel. The panel shows the chosen item, its base attributes, the
 * cost of the next strengthen step and a forge button. The shared selectItem field drives
 * everything. Slot clicks, tab switches and the operate event set it, then call refreshSelectItem
 * to rebuild the panel and decide whether the button is usable. refresh must run before a tab can
 * be selected, because it creates the rolePlan pages and binds each one to a role through update.
 */
package game.ui.strengthen;

import com.game.app.GameApp;
import com.game.app.R;
import com.tools.ItemTools;

import config.data.event.OperateEvent;

import data.actor.AccountActor;
import data.actor.GameActor;
import data.function.FunctionMessage;
import data.function.Functions;
import data.item.EquipItem;
import data.item.ItemBase;
import data.item.ItemGrid;
import data.item.ItemUpgradeSpend;

import game.data.delegate.AccountActorDelegate;
import game.res.ResManager;
import game.ui.content.ItemContent;
import game.ui.content.StrokeFocusContent;
import game.ui.function.FunctionNotice;
import game.ui.skin.XmlSkin;
import game.ui.view.NoticeView;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.TabView;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.content.TextContent;
import mgui.drawable.skin.ImageSkin;

/**
 * 强化页面
 */
public class ForgePlan extends Container {
	private Label noMoney;
	private TabView roleList;
	private Label money;
	private Component iconCom;
	private Label itemName;
	private Label strengthLevel;
	private Container propCont;
	private Label upgrade;
	private Button button;
	
	/**
	 * The item shown in the detail panel, or null when nothing is chosen; read by
	 * refreshSelectItem and replaced by the slot, tab and operate handlers.
	 */
	private ItemBase selectItem;
	
	/**
	 * Floating notice layer added last so it sits above the other children; operateAction
	 * positions it over the forge button.
	 */
	private NoticeView view;
	
	ForgePlan() {
		setFillParent(true);
		
		roleList = new TabView();
		roleList.setStyle((byte) 0);
		roleList.setFillParentWidth(99);
		roleList.setFillParentHeight(true);
		roleList.setSkin(new TabView.TabSkin(0xff666158, 0xff111111, 1));
		roleList.setHeadSpace(36);
		// On a tab switch the new page keeps its own focused slot, so the selection is taken from
		// that page's focused child instead of staying on the previous role's item; with no
		// focused slot the selection is cleared.
		roleList.setSelectChangedAction(new IAction() {
			public void execute(Event context) {
				rolePlan plan = ((rolePlan)roleList.getBody(roleList.selectPageIndex()));
				Component comp = plan.cont.focusChild();
				if (comp != null) {
					GameActor actor = plan.actor;
					ItemGrid[] grids = actor.getEuips();
					// The slot is found by identity against the six slot containers; its position
					// equals the equipment grid index, so grids[i] holds the item shown in that
					// slot.
					for (int i = 0; i < 6; i++) {
						if (comp == plan.c[i]) {
							selectItem = grids[i].getItem();
							refreshSelectItem();
							break;
						}
					}
				} else {
					selectItem = null;
					refreshSelectItem();
				}
			}
		});
		addChild(roleList);
		
		Container cont = new Container();
		cont.setFillParent(25, 89);
		cont.setAlign(HAlign.Right, VAlign.Bottom);
		cont.setMargin(0, 0, 15, 0);
		cont.setLayoutManager(LMFlow.TopToBottom_LastFilled);
		cont.setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		addChild(cont);
		
		// Initial money text built once here; refresh and operateAction later rewrite it with
		// spacing and the currency suffix.
		money = new Label(GameApp.Instance().getXmlString(R.string.wxol_forge_9_text) + AccountActorDelegate.instance.mAccountActor().getGameMoney(), 0xffffff00, 18);
		money.setAlign(HAlign.Left, VAlign.Bottom);
		money.setMargin(15, 15, 0, 0);
		addChild(money);
		
		iconCom = new Component();
		iconCom.setSize(54, 54);
		iconCom.setMargin(0, 10, 0, 0);
		iconCom.setHAlign(HAlign.Center);
		iconCom.setSkin(XmlSkin.load(R.drawable.item_grid));
		cont.addChild(iconCom);
		
		itemName = new Label();
		itemName.setClipToContent(true);
		itemName.setHAlign(HAlign.Center);
		itemName.setTextSize(20);
		cont.addChild(itemName);
		
		strengthLevel = new Label();
		strengthLevel.setClipToContent(true);
		strengthLevel.setTextColor(0xff42ff00);
		strengthLevel.setTextSize(18);
		strengthLevel.setMargin(10, 3, 0, 0);
		strengthLevel.setHAlign(HAlign.Center);
		cont.addChild(strengthLevel);
		
		propCont = new Container();
		propCont.setMargin(10, 3, 0, 0);
		propCont.setFillParentWidth(true);
		propCont.setLayoutManager(LMFlow.TopToBottom);
		cont.addChild(propCont);
		
		upgrade = new Label();
		upgrade.setMargin(10, 5, 0, 0);
		upgrade.setClipToContent(true);
		cont.addChild(upgrade);
		
		Container bCont = new Container();
		bCont.setFillParentWidth(true);
		cont.addChild(bCont);
		
		button = new Button(GameApp.Instance().getXmlString(R.string.wxol_forge_24_text));	
		button.setSize(100, 32);
		button.setVAlign(VAlign.Bottom);
		button.setHAlign(HAlign.Center);
		button.setMargin(0, 0, 0, 15);
		bCont.addChild(button);
		
		noMoney = new Label(GameApp.Instance().getXmlString(R.string.wxol_forge_25_text), 0xffff0000, 20);
		noMoney.setVAlign(VAlign.Bottom);
		noMoney.setHAlign(HAlign.Center);
		noMoney.setClipToContent(true);
		noMoney.setMargin(0, 0, 0, 15);
		bCont.addChild(noMoney);
		// Stays hidden until refreshSelectItem finds the balance below the step cost; it shares
		// bCont with the button and is shown while the button is hidden.
		noMoney.setVisible(false);
		
		// Ties the operate event with this key to operateAction, which redraws the money line and
		// the selection when that event reaches this container.
		bindAction(OperateEvent.creatMatchKey((short) 8229), operateAction);
		
		view = NoticeView.createNotice();
		addChild(view);
	}
	
	public void refresh() {
		AccountActor m_aa = AccountActorDelegate.instance.mAccountActor();
		money.setText(GameApp.Instance().getXmlString(R.string.wxol_forge_9_text) + "  " + m_aa.getGameMoney() + GameApp.Instance().getXmlString(R.string.wxol_game_money_text));
		GameActor[] roles = m_aa.getRoles();
		// Pages are only ever added, never removed, so the tab count grows to the largest role
		// count seen; surplus pages get their heads hidden in the loop below rather than being
		// deleted.
		while (roleList.pageNum() < roles.length) {
			roleList.addPage(new Component(), new rolePlan());
		}
		
		for (int i = 0; i < roleList.pageNum(); i++) {
			Component tabHead = roleList.getHead(i);
			Component tabBody = roleList.getBody(i);
			
			if (i < roles.length) {
				TextContent tc = new TextContent(roles[i].getName());
				tc.setVAlign(VAlign.Center);
				tc.setHAlign(HAlign.Center);
				tc.setColor(0xffffffff);
				tc.setFontSize(20);
				tabHead.setContent(tc);
				ImageSkin skin = new ImageSkin(ResManager.loadBitmap_ImgUi(172), ResManager.loadBitmap_ImgUi(169));
				skin.setTileMode((byte) 0);
				tabHead.setSkin(skin);
				tabHead.setWidth(100);
				((rolePlan)tabBody).update(roles[i]);
			} else {
				tabHead.setVisible(false);
			}
		}
		
		// Any earlier selection is dropped after a refresh, so the panel starts empty until a slot
		// is clicked again.
		if (selectItem != null) {
			selectItem = null;
			refreshSelectItem();
		}
	}
	
	/**
	 * Rebuilds the detail panel from selectItem and sets the button, warning and cost line
	 * according to the strengthen state; with null it blanks every field and hides both the button
	 * and the warning.
	 */
	public void refreshSelectItem() {
		if (selectItem != null) {
			propCont.clearChild();
			EquipItem item = selectItem.getEquipItem();
			ItemGrid grid = new ItemGrid();
			grid.setItem(selectItem);
			iconCom.setContent(new ItemContent(grid));
			itemName.setText(selectItem.getItemName());
			itemName.setTextColor(ItemBase.COLOR[selectItem.getQuality()]);
			strengthLevel.setText(ItemTools.getStrengInfo(item));
			byte[] atts = item.getBase_attributes();
			int[] attsVal = item.getBase_attribute_values();
			
			// Each attribute line is given 25 pixels, so three attributes make the container 75
			// high.
			propCont.setHeight(atts.length * 25);
			
			for (int i = 0; i < atts.length; i++) {
				Label label = new Label(ItemTools.ATT_DESC[atts[i]] + "+" + attsVal[i], 0xffffffff, 18);
				label.setClipToContent(true);
				propCont.addChild(label);
			}
			int sLevel = item.getStrengthenLevel();
			int spendMoney = 0;
			byte canUpgrad = 0; //0:可强化,1:金钱不足,2:等级不足,3:达到上限
			
			AccountActor m_aa = AccountActorDelegate.instance.mAccountActor();
			short roleLevel = m_aa.getRoles()[0].getLevel();
			// Clears any touch-down handler; each branch below then sets or clears the click
			// action so no action built for an earlier item is kept.
			button.setOnTouchDownAction(null);
			
			// Levels of 149 and above skip the cost lookup and go straight to state 3.
			if (sLevel < 149) {
				if(sLevel + 1 <= roleLevel) { //角色等级>强化等级
					spendMoney = ItemUpgradeSpend.getItemUpgradeSpend(selectItem);
					// When the cost lookup returns zero or less, none of the branches below run,
					// so the button keeps its previous visibility and canUpgrad stays 0.
					if(spendMoney > 0) {
						if (m_aa.getGameMoney() >= spendMoney) { //账户余额够强化等级升级
							button.setVisible(true);
							button.setCanUse(true);
							noMoney.setVisible(false);
							
							// A fresh action is made on each render and given the button and the
							// currently selected item.
							ForgeAction action = new ForgeAction(button);
							action.setItem(
									selectItem);
							button.setOnTouchClickAction(action);
						} else {
							button.setVisible(false);
							noMoney.setVisible(true);
							button.setCanUse(false);
							canUpgrad = 1;
							
							button.setOnTouchClickAction(null);
							// Only when function 10 is open is a FunctionNotice filled with a
							// message carrying that function ID and opened over
							// ForgeItemView.instance; the detail text joins the shortage warning
							// with the function's button label.
							if(Functions.myFunctions.isOpenFunction((short)10)){
								FunctionMessage message = new FunctionMessage();
								message.setButton(GameApp.Instance().getXmlString(R.string.wxol_forge_27_text));
								message.setDetail("@{#FFFFFFFF}" +GameApp.Instance().getXmlString(R.string.wxol_forge_25_text) + ","
										                +GameApp.Instance().getXmlString(R.string.wxol_forge_28_text) + "@{#FFFFFF00}" + GameApp.Instance().getXmlString(R.string.wxol_forge_27_text) + "@{#FFFFFFFF}" +GameApp.Instance().getXmlString(R.string.wxol_forge_29_text));
								message.setFuncID((short)10);
								FunctionNotice.instance.setMessage(message,ForgeItemView.instance);
								FunctionNotice.instance.refresh();
								FunctionNotice.instance.open();
							}
						}
					}
				} else {
					button.setVisible(false);
					noMoney.setVisible(false);
					button.setCanUse(false);
					canUpgrad = 2;
					button.setOnTouchClickAction(null);
				}
			} else {
				button.setVisible(false);
				noMoney.setVisible(false);
				button.setCanUse(false);
				canUpgrad = 3;
				button.setOnTouchClickAction(null);
			}
			

			// States 0 and 1 both show the cost; only the colour tells an affordable step from a
			// shortfall.
			if (canUpgrad < 2) {
				StringBuffer sb = new StringBuffer();
				sb.append(GameApp.Instance().getXmlString(R.string.wxol_forge_30_text) + "  ");
				// Costs above 10000 are shown in units of ten thousand with the remainder dropped:
				// 25000 becomes 2 followed by the unit string, while exactly 10000 is shown in
				// full.
				if (spendMoney > 10000) {
					int value = spendMoney / 10000;
					sb.append(value);
					sb.append(GameApp.Instance().getXmlString(R.string.wxol_10000_text));
				} else
					sb.append(spendMoney);
				sb.append(GameApp.Instance().getXmlString(R.string.wxol_game_money_text));
				upgrade.setText(sb.toString());
				upgrade.setTextColor(canUpgrad == 0 ? 0xffff4000 : 0xffff0000);	
			} else if (canUpgrad == 2) {
				// Names the strengthen level the role must reach, one above the item's current
				// one; an item at level 12 names level 13.
				upgrade.setText(GameApp.Instance().getXmlString(R.string.wxol_forge_31_text) + (sLevel + 1) + GameApp.Instance().getXmlString(R.string.wxol_forge_12_text));
				upgrade.setTextColor(0xffff0000);
			} else if (canUpgrad == 3) {
				upgrade.setText(GameApp.Instance().getXmlString(R.string.wxol_forge_32_text));
				upgrade.setTextColor(0xffff0000);
			}
			
		} else {
			itemName.setText("");
			strengthLevel.setText("");
			propCont.clearChild();
			iconCom.setContent(null);
			button.setVisible(false);
			noMoney.setVisible(false);
			button.setCanUse(false);
			upgrade.setText("");
		}
	}
	
	/**
	 * Refreshes the money line and redraws the selected tab from current role data. If an item was
	 * selected, it finds the equipped item with the same ID and re-renders the panel with that
	 * object. The button is then re-enabled and a notice is shown at its position; consuming the
	 * event stops it going further.
	 */
	private IAction operateAction = new IAction() {
		@Override
		public void execute(Event context) {
			AccountActor m_aa = AccountActorDelegate.instance.mAccountActor();
			money.setText(GameApp.Instance().getXmlString(R.string.wxol_forge_9_text) + "  " + m_aa.getGameMoney() + GameApp.Instance().getXmlString(R.string.wxol_game_money_text));
			if (selectItem != null) {
				int select = roleList.selectPageIndex();
				Component tabBody = roleList.getBody(select);
				// The tab index is used directly as the role index, which matches because refresh
				// adds pages in role order.
				GameActor actor = m_aa.getRoles()[select];
				((rolePlan)tabBody).update(actor);

				ItemGrid[] itemGrids = actor.getEuips();
				// If no equipped item has that ID any longer, selectItem and the panel are left as
				// they were.
				for(int i = 0;i<itemGrids.length;i++){
					if(null != itemGrids[i].getItem() && itemGrids[i].getItem().getItemID() == selectItem.getItemID()){
						selectItem = itemGrids[i].getItem();
						refreshSelectItem();
						break;
					}
				}
			}
			button.setCanUse(true);
			
			view.setpos(button.clientArea());
			view.addNotice(GameApp.Instance().getXmlString(R.string.wxol_forge_26_text));
		
			context.consume();
		}
	};
	
	/**
	 * One tab page: a wrapping grid of six focusable slot containers, each showing an item icon,
	 * name and strengthen level for the bound actor. The grid is its own focus scope, so each page
	 * remembers its own focused slot, which the tab-change handler reads.
	 */
	private class rolePlan extends Container {
		
		GameActor actor;
		Container cont;
		Component[] items;
		Label[] itemNames;
		Label[] levels;
		Container[] c;
		rolePlan() {
			cont = new Container();
			cont.setFillParentWidth(73);
			cont.setFillParentHeight(true);
			cont.setLayoutManager(LMFlow.LeftToRightWrap);
			cont.setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
			addComponent(cont);
			
			cont.setFocusScope(true);
			
			items = new Component[6];
			itemNames = new Label[6];
			levels = new Label[6];
			c = new Container[6];
			
			for (int i = 0; i < 6; i++) {
				c[i] = new Container();
				c[i].setFillParentWidth(31);
				c[i].setFillParentHeight(25);
				c[i].setMargin(10, 10, 0, 0);
				StrokeFocusContent content = new StrokeFocusContent(0xff000000, 0xff977643, 0xfff7b11c, 0xffba130b);
				content.setStroke(true);
				c[i].setSkin(content);
				c[i].setFocusable(true);
				c[i].setLayoutManager(LMFlow.LeftToRight_LastFilled);
				
				// Each slot gets an action carrying its fixed index; the action reads actor at
				// click time, so it follows whichever role update last bound.
				c[i].setOnTouchClickAction(new SelectItemAction((byte)i));
				cont.addChild(c[i]);
				
				items[i] = new Component();
				items[i].setSize(40, 40);
				items[i].setMargin(5, 0, 0, 0);
				items[i].setVAlign(VAlign.Center);
				items[i].setSkin(XmlSkin.load(R.drawable.item_grid));
				c[i].addChild(items[i]);
				
				Container desc = new Container();
				desc.setFillParentHeight(true);
				desc.setMargin(15, 0, 0, 0);
				desc.setLayoutManager(LMFlow.TopToBottom);
				c[i].addChild(desc);
				
				itemNames[i] = new Label();
				itemNames[i].setTextSize(20);
				itemNames[i].setFillParentHeight(50);
				itemNames[i].setContentVAlign(VAlign.Center);
				desc.addChild(itemNames[i]);
				
				levels[i] = new Label();
				levels[i].setTextSize(20);
				levels[i].setTextColor(0xffffffff);
				levels[i].setFillParentHeight(50);
				levels[i].setContentVAlign(VAlign.Center);
				desc.addChild(levels[i]);
			}
		}
		
		private class SelectItemAction implements IAction {
			private byte index;
			public SelectItemAction(byte index) {
				this.index = index;
			}
			@Override
			public void execute(Event context) {
				selectItem = actor.getEuips()[index].getItem();
				refreshSelectItem();
				context.consume();
			}
		}
		
		/**
		 * Binds the page to actor and redraws the six slots from its first six equipment grids;
		 * slots whose grid is empty are hidden.
		 */
		void update(GameActor actor) {
			this.actor = actor;
			ItemGrid[] grids = actor.getEuips();
			for (int i = 0; i < 6; i++) {
				if (grids[i].getItem() != null) {
					items[i].setContent(new ItemContent(grids[i]));
					itemNames[i].setText(grids[i].getItem().getItemName());
					itemNames[i].setTextColor(ItemBase.COLOR[grids[i].getItem().getQuality()]);
					EquipItem equip = grids[i].getItem().getEquipItem();
					// Splits the strengthen level into a tier index and a step from 1 to 10. Level
					// 23 gives STRENGTH[2] with 3. Level 30 gives index 3 and step 0, which is
					// rewritten as STRENGTH[2] with 10, so each tier covers ten levels ending on a
					// multiple of ten.
					int index = equip.getStrengthenLevel() / 10;
					int level = equip.getStrengthenLevel() % 10;
					
					if (level == 0) {
						index--;
						level = 10;
					}
					
					levels[i].setText(ItemTools.STRENGTH[index] + level + "级");
					c[i].setVisible(true);
				} else {
					c[i].setVisible(false);
				}
			}
		}
	}
}
