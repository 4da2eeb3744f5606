/*
 * Shows the account's bag as a fixed 7 by 6 grid of item cells in one shared window, with shop,
 * sort and store buttons. initialize builds every cell hidden and binds account refresh events.
 * refresh then fills the cells from the account's bag array, shows as many cells as the array has
 * and puts a used/opened count in the title. Tapping a cell shows its tip or starts unlocking, and
 * double tapping routes the item to equip, store or sell depending on which other view is active.
 */
package game.ui.bag;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;
import com.game.wnd.NetWaiting;

import config.data.event.AccountRefreshEvent;

import data.actor.AccountActor;
import data.function.Functions;
import data.item.ItemGrid;
import data.item.ItemOperations;

import game.action.func.FuncAction;
import game.control.ThemeButton;
import game.data.delegate.AccountActorDelegate;
import game.ui.content.ItemContent;
import game.ui.role.role.RoleView;
import game.ui.shop.TraderView;
import game.ui.skin.XmlSkin;

import java.util.List;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;
import mgui.control.Container;
import mgui.control.Grid;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ColorSkin;

public final class RoleBag extends GameModuleView
{
	/**
	 * Single instance; the constructor is private, so every caller shares this window.
	 */
	public static final RoleBag instance = new RoleBag();

	/**
	 * 创建完全的游戏背包典型对象实例的必要元素
	 */
	private RoleBag()
	{
		setAlign(HAlign.Center, VAlign.Center);
		setSize(280, 400);
		setClientLayoutManager(LMStack.vertical_lastFilled);
	}

	@Override
	public void initialize()
	{	
		// The cell skin is loaded only once and shared by all cells.
		if(skin_item_grid == null)
		{
			skin_item_grid = XmlSkin.load(R.drawable.item_grid, R.drawable.item_grid_select);
		}
		itemGrids = new Grid(GRID_ROW_NUM, GRID_COL_NUM);
		itemGrids.setFocusScope(true);
		itemGrids.setFillParentWidth(true);
		itemGrids.setSize(270, 315);
		itemGrids.setSkin(new ColorSkin(0xff<<24));
		for (int i = 0; i < GRID_ROW_NUM * GRID_COL_NUM; i++)
		{
			// Each cell owns an ItemContent that refresh later points at a bag grid; cells stay
			// hidden until refresh knows the bag size.
			Component grid = new Component(skin_item_grid, null);
			grid.setFocusable(true);
			grid.setPadding(5);
			grid.setOnTouchClickAction(new ClickGrid(grid));
			grid.setOnTouchDClickAction(new DoubleClickGrid(grid));
			grid.setContent(new ItemContent(null));
			grid.setVisible(false);
			itemGrids.addItem(grid);
		}
		addClientItem(itemGrids);

		Container btnContainer = new Container(LMFlow.LeftToRight_HCenter);
		btnContainer.setFillParentWidth(true);
		btnContainer.setVAlign(VAlign.Bottom);
		shopBtn = new ThemeButton(" "+GameApp.Instance().getXmlString(R.string.wxol_shop), -1, 18);
		shopBtn.setVAlign(VAlign.Center);
		shopBtn.setMargin(5, 0);
		// The shop and store buttons start hidden; refresh shows them only while function 85 or 91
		// is open.
		shopBtn.setOnTouchClickAction(new FuncAction(shopBtn, (short) 85, null));
		btnContainer.addChild(shopBtn);
		shopBtn.setVisible(false);
		
		ThemeButton btnBagSort = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_sort_bag), -1, 18);
		btnBagSort.setVAlign(VAlign.Center);
		btnBagSort.setMargin(5, 0);
		btnBagSort.setOnTouchClickAction(sortBag);
		btnContainer.addChild(btnBagSort);
		
		storeBtn = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_open_store), -1, 18);
		storeBtn.setVAlign(VAlign.Center);
		storeBtn.setMargin(5, 0);
		storeBtn.setOnTouchClickAction(new FuncAction(storeBtn, (short) 91, null));
		btnContainer.addChild(storeBtn);
		storeBtn.setVisible(false);
		addClientItem(btnContainer);

		// 与其他界面共存
		addCoexistView(RoleView.instance);
		// Account refresh events with key 8198 are bound to refreshAction.
		bindAction(AccountRefreshEvent.creatMatchKey((short) 8198), refreshAction);
	}

	@Override
	protected void refresh()
	{
		AccountActor m_aa = AccountActorDelegate.instance.mAccountActor();
		ItemGrid[] items = m_aa.getItemBag();

		// A null bag leaves every cell, the title and both buttons as they were.
		if (items != null)
		{
			int size = 0, openSize = 0;
			List<Component> grids = itemGrids.originalChildren();
			// The loop runs over the cells, so only the first 42 bag entries can be shown, and
			// cells past the bag length are hidden.
			for (byte i = 0; i < grids.size(); i++)
			{
				Component grid = grids.get(i);
				if (i >= items.length)
				{
					grid.setVisible(false);
				} else
				{
					ItemContent ic = (ItemContent) grid.content();
					ic.setItem(items[i]);
					// Only state-0 grids count as opened, and only those holding an item count as
					// used; 30 opened grids with 12 items give the title (12/30).
					if (items[i].getGridState() == 0)
					{
						openSize++;
						if (items[i].getItem() != null)
							size++;
					}
					grid.setVisible(true);
				}
			}

			setTitle(GameApp.Instance().getXmlString(R.string.wxol_my_bag) + "("+size + "/" + openSize+ ")");

			if(Functions.myFunctions.isOpenFunction((short) 85))
			{
				shopBtn.setVisible(true);
			}
			else
			{
				shopBtn.setVisible(false);
			}
			if(Functions.myFunctions.isOpenFunction((short) 91))
			{
				storeBtn.setVisible(true);
			}
			else
			{
				storeBtn.setVisible(false);
			}
		}
	}


	private final IAction sortBag = new IAction(){
		@Override
		public void execute(Event context) {
			execSortBag();
			context.consume();
		}
	};

	private void execSortBag()
	{
		// The wait is started before the packet is pushed, pairing request 8215 with 8216.
		NetWaiting.startWait((short) 8215, (short) 8216);
			
		ItemOperations io = new ItemOperations();
		// Sort sends only the location, 1 for the bag, with mask 0x01.
		io.setLocation((byte) 1);
		io.maskField(0x01);

		Packet packet = Packet.creatSendPacket((short) 8215);
		packet.put(io);
		GameApp.Instance().getNetThread().pushPacket(packet);
	}

	private static final class ClickGrid implements IAction
	{
		private Component igc = null;

		ClickGrid(Component igc)
		{
			this.igc = igc;
		}

		@Override
		public void execute(Event context)
		{
			ItemContent ic = (ItemContent) igc.content();
			ItemGrid ig = ic.getItemGrid();
			// A tap on an opened grid with an item shows its tip, a tap on an opened empty grid
			// does nothing, and any other state asks to unlock grids up to this position.
			if (ig.getGridState() == 0)
			{
				if(ig.getItem() != null)
				{
					BagItemTip.Instance().showItemGrid(igc);
				}
			}
			//打开格子
			else
			{
				OpenGridOperator.openGrid((byte) 1, ig.getPos());
			}
		}
	}
	
	private static final class DoubleClickGrid implements IAction
	{
		private Component igc = null;

		DoubleClickGrid(Component igc)
		{
			this.igc = igc;
		}

		@Override
		public void execute(Event context)
		{
			ItemContent ic = (ItemContent) igc.content();
			ItemGrid ig = ic.getItemGrid();
			if (ig.getGridState() == 0)
			{
				if (ig.getItem() != null)
				{
					int itemType = ig.getItem().getItemType();
					
					// Checks run in order: a type 2 item with the role view open is equipped, else
					// any item goes to the store when the store view is open, else items other
					// than types 16 and 32 are sold when the trader is open; otherwise nothing
					// happens.
					if(RoleView.instance.isActive() && (itemType == 2))
					{
						(new ItemOprator.WareEquip(ig, (byte) 1)).execute(context);
					} 
					else if (StoreView.instance.isActive())
					{
						(new ItemOprator.PutInStore(ig, (byte) 1)).execute(context);
					}
					else if (TraderView.instance.isActive()&&(itemType != 16) && (itemType != 32) )
					{
						(new ItemOprator.Sell(ig, (byte) 1)).execute(context);
					}	
				}
			}
			else
			{
				OpenGridOperator.openGrid((byte) 1, ig.getPos());
			}
		}
	}

	/**
	 * 7 rows by 6 columns fix the cell count at 42.
	 */
	private static final byte GRID_ROW_NUM = 7;
	private static final byte GRID_COL_NUM = 6;

	private Drawable skin_item_grid = null;
	private Grid itemGrids = null;
	private ThemeButton shopBtn;
	private ThemeButton storeBtn;
}
