/*
 * Shows a singleton trade window with two tab pages, each a TradePlan of fifteen item cells and
 * numbered page buttons, opened next to the role bag. Opening it sets the title and sends an
 * opcode 8230 Activity request. Replies on opcode 8231 replace the whole TradeItems data, filling
 * tab 0 with sale goods and tab 1 with buy-back goods; 8240 patches one buy-back slot and 8241
 * replaces the buy-back list. Focusing a cell shows its description tip, and double-clicking a
 * filled cell sends an opcode 8232 purchase when the bag has free space.
 */
package game.ui.shop;

import android.graphics.Rect;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;
import com.tools.ItemTools;

import data.actor.Activity;
import data.item.GoodsItem;
import data.item.ItemBase;
import data.item.TradeItems;

import game.data.delegate.AccountActorDelegate;
import game.ui.bag.RoleBag;
import game.ui.content.StrokeContent;
import game.ui.content.TradeItemGridContent;
import game.ui.skin.XmlSkin;
import game.ui.tip.Tip;

import mgui.app.action.IAction;
import mgui.app.action.UiAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.app.platform.MainFrame;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.RichText;
import mgui.control.TabView;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

/**
 * 交易系统
 * 
 */
public final class TraderView extends GameModuleView
{
	/**
	 * Tab titles are read once when the class loads, so GameApp.Instance() must already work by
	 * then; the array length sets the number of tabs.
	 */
	public static final String[] MENU_NAME = {
			GameApp.Instance().getXmlString(R.string.wxol_shop_12_text),
			GameApp.Instance().getXmlString(R.string.wxol_shop_13_text) 
	};
	public static TraderView instance = new TraderView();

	private TabView tabs;
	// 交易物品
	private TradeItems tradeItems;

	private TraderView()
	{
		setAlign(HAlign.Center, VAlign.Center);
		setSize(460, 400);
		setTitle(GameApp.Instance().getXmlString(R.string.wxol_shop_14_text));// ("交易系统");
	}

	@Override
	protected void initialize()
	{
		tabs = new TabView();
		tabs.setSkin(new TabView.TabSkin(0xFF666158, 0xFF111111, 1));

		tabs.setStyle((byte) 0);
		// 占满剩余空间
		tabs.setFillParent(true);
		// 页签头间隙
		tabs.setHeadSpace(26);

		for (int i = 0; i < MENU_NAME.length; i++)
		{
			// 标签头
			Label tabHead = new Label(MENU_NAME[i], -1, 18);
			tabHead.setWidth(80);
			tabHead.setClipToContentHeight(true);
			tabHead.setPadding(5, 0);
			// 标签体
			TradePlan tabBody = new TradePlan();

			// 初始化页面内容
			tabBody.initItems(null);

			tabs.addPage(tabHead, tabBody);
		}

		addClientItem(tabs);

		// Opens the role bag together with this window.
		addCoexistView(RoleBag.instance);

		// All three opcodes go to one handler that switches on the packet's opcode.
		setOnNetRcvAction((short) 8231, netAction);

		setOnNetRcvAction((short) 8240, netAction);

		setOnNetRcvAction((short) 8241, netAction);
	}

	private IAction netAction = new IAction() {
		public void execute(Event context)
		{
			final NetPacket netEvent = (NetPacket) context;

			final Packet packet = netEvent.packet;
			switch (packet.getOpCode())
			{
			case 8231:
				// A full reply replaces the stored data, which refresh() then pushes into both
				// tabs.
				TraderView.this.tradeItems = new TradeItems();
				packet.get(TraderView.this.tradeItems);

				TraderView.this.refresh();
				break;
			case 8240:
			{
				TradeItems temp = new TradeItems();
				packet.get(temp);
				TraderView.this.refreshBuyBackSingle(temp);
			}
				break;
			case 8241:
			{
				TradeItems temp = new TradeItems();
				packet.get(temp);
				TraderView.this.refreshBuyBackList(temp);
			}
				break;
			}
		}
	};

	/**
	 * Stores the data in every case but redraws only while the window is active; otherwise the
	 * data waits for a later refresh() call.
	 */
	public void setTradeItems(TradeItems tis)
	{
		this.tradeItems = tis;

		if (isActive())
		{
			refresh();
		}
	}

	public void onOpened()
	{
		// Every open uses activity 85; reqBaoWuItems and reqComposeItems are the only paths to the
		// other two activities.
		instance.reqTradeItems();
	}

	/**
	 * 选择那个页签
	 * 
	 * @param pageIndex
	 *            选择的页签
	 */
	public void selectPage(int pageIndex)
	{
		tabs.setSelectPage(pageIndex);
	}

	public void refresh()
	{
		if (this.tradeItems != null)
		{
			GoodsItem[] buyBackItems = tradeItems.getBuyBackItems();
			GoodsItem[] sellItems = tradeItems.getTradeItems();

			// Page order follows initialize(): body 0 lists sale goods and body 1 lists buy-back
			// goods; the casts hold because both bodies are TradePlans.
			Component sell = tabs.getBody(0);
			TradePlan plan1 = (TradePlan) sell;
			plan1.initItems(sellItems);

			Component buyBack = tabs.getBody(1);
			TradePlan plan2 = (TradePlan) buyBack;
			plan2.initItems(buyBackItems);
		}
	}

	/**
	 * Only the first entry of the reply is used and goes to index pos. With no buy-back list yet,
	 * only pos 0 creates a one-item list. With 4 items, pos 2 replaces index 2 in the array the
	 * tab already holds, and pos 4 copies into a 5-element array with the new item last.
	 */
	public void refreshBuyBackSingle(TradeItems temp)
	{
		GoodsItem[] buyBackItems = temp.getBuyBackItems();
		byte pos = temp.getBuyBackChangePos();

		Component buyBack = tabs.getBody(1);
		TradePlan plan2 = (TradePlan) buyBack;
		GoodsItem[] items = plan2.items;
		if (items == null)
		{
			if (pos == 0)
			{
				// 空的，第一个
				items = new GoodsItem[1];
				items[pos] = buyBackItems[0];

				plan2.initItems(items);
			}
		}
		else
		{
			if (pos < items.length)
			{
				items[pos] = buyBackItems[0];
				plan2.initItems(items);
			}
			else
			{
				GoodsItem[] goods = new GoodsItem[items.length + 1];
				System.arraycopy(items, 0, goods, 0, items.length);

				goods[pos] = buyBackItems[0];

				plan2.initItems(goods);
			}
		}
	}

	/**
	 * Replaces the whole buy-back tab and resets it to page one.
	 */
	public void refreshBuyBackList(TradeItems temp)
	{
		GoodsItem[] buyBackItems = temp.getBuyBackItems();

		Component buyBack = tabs.getBody(1);
		TradePlan plan2 = (TradePlan) buyBack;
		plan2.initItems(buyBackItems);
	}

	private void reqTradeItems()
	{
		// 设置标题
		setTitle(GameApp.Instance().getXmlString(R.string.wxol_shop_16_text));

		// 发送请求活动界面数据包
		Packet packet = Packet.creatSendPacket((short) 8230);

		Activity activity = new Activity();
		activity.setActivityID((short) 85);
		activity.maskField(1);

		packet.put(activity);

		GameApp.Instance().getNetThread().pushPacket(packet);
	}

	/**
	 * 
	 * 请求宝物交易
	 */
	public void reqBaoWuItems()
	{
		// 设置标题
		setTitle(GameApp.Instance().getXmlString(R.string.wxol_shop_17_text));

		// 发送请求活动界面数据包
		Packet packet = Packet.creatSendPacket((short) 8230);

		Activity activity = new Activity();
		activity.setActivityID((short) 89);
		activity.maskField(1);

		packet.put(activity);

		GameApp.Instance().getNetThread().pushPacket(packet);
	}

	/**
	 * 
	 * 合成交易
	 */
	public void reqComposeItems()
	{
		// 设置标题
		setTitle(GameApp.Instance().getXmlString(R.string.wxol_shop_18_text));

		// 发送请求活动界面数据包
		Packet packet = Packet.creatSendPacket((short) 8230);

		Activity activity = new Activity();
		activity.setActivityID((short) 90);
		activity.maskField(1);

		packet.put(activity);

		GameApp.Instance().getNetThread().pushPacket(packet);
	}

	/**
	 * Double-click handler bound to one cell's goods; setItems creates a fresh instance for each
	 * filled cell on each page change.
	 */
	private static class BuyItemAction implements IAction
	{
		private GoodsItem goods;

		public BuyItemAction(GoodsItem goods)
		{
			setGoods(goods);
		}

		public void setGoods(GoodsItem goods)
		{
			this.goods = goods;
		}

		public void execute(Event context)
		{
			// 发送购买物品的包
			if (goods != null && goods.getItem() != null)
			{
				// A free bag slot is required; when the bag is full a toast is shown and the
				// method returns without consuming the event.
				if (AccountActorDelegate.instance.mAccountActor().getBagFreeNum() != 0)
				{
					// 发包购买
					Packet packet = Packet.creatSendPacket((short) 8232);

					ItemBase item = goods.getItem();
					item.maskReset();
					// Only field 3 of the item is marked for serialization into the 8232 purchase
					// packet.
					item.maskField(3);

					packet.put(item);

					GameApp.Instance().getNetThread().pushPacket(packet);
				}
				else
				{
					// 显示提示
					GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_shop_10_text));// ("个人背包空间不足");
					return;
				}
			}

			// Also reached when the goods or item is null, so an empty cell swallows the
			// double-click without sending anything.
			context.consume();
		}
	}

	/**
	 * Focus handler that shows the hosted cell's item description as a floating tip.
	 */
	private static class ShowBuyItemTip extends UiAction
	{
		private RichText rt = null;

		ShowBuyItemTip(Component host)
		{
			super(host);
		}

		public void execute(Event context)
		{
			final GoodsItem gItem = ((TradeItemGridContent) (host.content())).getGoodsItem();
			if (gItem != null)
			{
				final String txtInfo = ItemTools.getRichTextDesc(gItem.getItem());
				// The tip widget is built on first use and then reused, with only its text
				// replaced.
				if (rt == null)
				{
					rt = new RichText(txtInfo, 0xFFFFFFFF, 18);
					rt.setWidth(190);
					rt.setPadding(6);
					rt.setClipToContentHeight(true);
					rt.setSkin(XmlSkin.load(R.drawable.theme_tip));
				}
				else
				{
					rt.setText(txtInfo);
				}
				
				// 显示
				Rect rc = host.clientArea();
				int c_x = rc.centerX();
				int c_y = rc.centerY();

				rc = MainFrame.Instance().bounds();

				// Alignment is chosen by which side of the screen centre the cell's centre lies
				// on; a cell centred at x 600 in a frame centred at x 400 gets HAlign.Right.
				Tip.Instance().show(rt, c_x, c_y,
						(c_x > rc.centerX() ? HAlign.Right : HAlign.Left),
						(c_y > rc.centerY() ? VAlign.Bottom : VAlign.Top)
				);
			}
		}
	}

	/**
	 * Shows up to fifteen goods per page in fixed cells and builds one numbered button per page.
	 */
	private class TradePlan extends Container
	{
		// 物品部分
		private GoodsItem[] items;
		private Component[] grids = null;

		// 右下角页签部分
		private Container pageConts = null;
		private Label[] pages = null;

		private Container gridConts = new Container();

		TradePlan()
		{
			// 构建物品部分的UI
			gridConts.setLayoutManager(LMFlow.LeftToRightWrap);
			gridConts.setFillParent(true);
			gridConts.setPadding(5);
			gridConts.setSkin(new StrokeContent(0xFF000000, 0xFF775D3C));

			// 新建15个格子
			grids = new Component[15];

			for (int i = 0; i < grids.length; i++)
			{
				grids[i] = new Component();
				grids[i].setSize(140, 48);
				grids[i].setSkin(new StrokeContent(0xFF231B15, 0xFF775D3C));
				grids[i].setMargin(3, 5, 0, 0);
				grids[i].setFocusable(true);
				grids[i].setContent(new TradeItemGridContent(null));

				grids[i].setGotFocusAction(new ShowBuyItemTip(grids[i]));

				gridConts.addChild(grids[i]);
			}
			addChild(gridConts);
			// 右下页签部分
			Container c = new Container();
			c.setSize(436, 40);
			c.setSkin(new StrokeContent(0xFF000000, 0xFF775D3C));
			c.setMargin(0, 270, 0, 0);
			{
				Label label = new Label("  "+GameApp.Instance().getXmlString(R.string.wxol_shop_15_text));// ("页数");
				label.setFillParent(true);// 将标签大小打开成父节点大小
				label.setTextColor(0xFF987744);
				label.setTextSize(18);
				label.setFillParentHeight(true);

				c.addChild(label);

				// 页签
				pageConts = new Container();
				pageConts.setSize(195, 35);
				pageConts.setMargin(230, 3, 0, 0);
				pageConts.setLayoutManager(LMFlow.RightToLeft);

				c.addChild(pageConts);
			}
			addChild(c);
		}

		public void initItems(GoodsItem[] items)
		{
			this.items = items;

			// 页签处理
			if (this.items != null)
			{
				int length = this.items.length;
				// Page count is the integer quotient by fifteen plus one: 20 goods give 2 pages,
				// and an empty array gives 1 page.
				int pageCount = (length / 15) + 1;

				// 构建页签
				pageConts.clearChild();
				pages = new Label[pageCount];
				// Buttons are added from the highest number down, paired with the RightToLeft flow
				// of pageConts.
				for (int i = pageCount - 1; i >= 0; i--)
				{
					pages[i] = new Label("" + (i + 1));
					pages[i].setTextColor(0xFFFFFFFF);
					pages[i].setTextSize(18);
					pages[i].setContentHAlign(HAlign.Center);

					pages[i].setSize(30, 30);
					pages[i].setSkin(new StrokeContent(0xFFFF0000, 0xFF775D3C));
					pages[i].setMargin(0, 0, 12, 0);
					pages[i].setOnTouchClickAction(getClickPageAction(i));

					pageConts.addChild(pages[i]);
				}

				// 将页面内容设置为第一页
				setItems(0);
			}
			else
			{
				// Page buttons are removed but the old pages array is kept, so setItems(0) still
				// runs and, with items null, empties every cell; before any earlier list, pages is
				// null and the cells stay as built.
				pageConts.clearChild();
				setItems(0);
			}
		}

		/**
		 * Each button gets its own action holding its final index, so a click shows that page.
		 */
		private IAction getClickPageAction(final int index)
		{
			IAction action = new IAction() {
				public void execute(Event context)
				{
					// 点击页面处理
					setItems(index);
				}
			};

			return action;
		}

		public void setItems(int page)
		{
			// 根据pages是否有null值来判断页签是否已经初始化过了
			if (pages != null && page < pages.length)
			{
				// Page 1 of 20 goods starts at 15: cells 0-4 show goods 15-19 and cells 5-14 are
				// emptied, with their double-click actions removed.
				int start = page * 15;
				for (int i = 0; i < grids.length; i++)
				{
					TradeItemGridContent content = (TradeItemGridContent) grids[i].content();
					if (items == null)
					{
						content.setGoodsItem(null);
						grids[i].setOnTouchDClickAction(null);
					}
					else
					{
						if (start + i < items.length)
						{
							// 合法范围设置物品进内容框并设置处理物品
							content.setGoodsItem(items[start + i]);

							// 双击购买
							grids[i].setOnTouchDClickAction(new BuyItemAction(items[start + i]));
						}
						else
						{
							content.setGoodsItem(null);
							grids[i].setOnTouchDClickAction(null);
						}
					}
				}
			}
		}
	}
}
