/*
 * Builds a modal singleton window with a ten-line notice list on the right and, on the left, a 2×3
 * grid of six purchasable items above a refresh countdown and a forced-refresh button. Opening it
 * sends an opcode 8230 request carrying an Activity and blanks the item slots. A packet on opcode
 * 8320 is decoded into a TreasureCourt, and setData pushes its items, sold-flag bits, notices and
 * next refresh time into the slots, labels and countdown. Forced refresh needs at least 50 real
 * money and a confirmation, then clears the slots and sends opcode 8322; each slot checks bag
 * space and game money before sending opcode 8321.
 */
package game.ui.shop;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;

import data.actor.AccountActor;
import data.actor.Activity;
import data.item.ItemBase;
import data.item.TreasureCourt;

import game.control.ThemeButton;
import game.data.delegate.AccountActorDelegate;
import game.res.ResManager;
import game.ui.skin.XmlSkin;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.Container;
import mgui.control.Countdown;
import mgui.control.Grid;
import mgui.control.Label;
import mgui.control.MessageBox;
import mgui.control.RichText;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ImageSkin;

/**
 * 奇珍阁
 * 
 */
public final class PersonalShop extends GameModuleView
{
	/**
	 * Single shared window; the private constructor keeps every caller on this one object, so the
	 * slot and notice arrays below are shared state.
	 */
	public final static PersonalShop instance = new PersonalShop();

	/**
	 * Six slots built in initialize(); setData and clear index 0..5 directly, so they must not run
	 * before initialize().
	 */
	private ItemInfo[] itemInfos = null;
	private Countdown cd = null;
	private RichText[] luckyInfos = null;

	private PersonalShop()
	{
		setAlign(HAlign.Center, VAlign.Center);
		setFillParent(85, 80);

		setTitle(GameApp.Instance().getXmlString(R.string.wxol_shop_1_text));// ("奇珍阁");
		setModal(true);

		setClientLayoutManager(LMStack.horizontal_lastFilled);
	}

	@Override
	public void onOpened()
	{
		// The request is sent before the slots are blanked, so the old items disappear at once
		// while the reply on 8320 is pending.
		reqData();
		clear();
	}

	private void reqData()
	{
		// Only field 1 of the Activity is marked, so only the activity ID 28 set below is
		// serialized into the packet.
		Packet packet = Packet.creatSendPacket((short) 8230);

		Activity activity = new Activity();
		activity.setActivityID((short) 28);
		activity.maskField(1);

		packet.put(activity);

		GameApp.Instance().getNetThread().pushPacket(packet);
	}

	protected void initialize()
	{
		// 中奖区域
		Container showLuckyArea = new Container();
		showLuckyArea.setFillParentHeight(true);
		showLuckyArea.setHAlign(HAlign.Right);
		showLuckyArea.setWidth(240);
		showLuckyArea.setMargin(5, 0, 5, 5);
		showLuckyArea.setLayoutManager(LMFlow.TopToBottom_LastFilled);
		{
			Label lb3 = new Label(GameApp.Instance().getXmlString(R.string.wxol_shop_2_text), 0xFFFFFF00, 20);// ("中奖公告");
			lb3.setHAlign(HAlign.Center);

			showLuckyArea.addChild(lb3);

			Container recordList = new Container();
			recordList.setPadding(3);
			recordList.setFillParentWidth(true);
			recordList.setClipArea(true);
			recordList.setSkin(XmlSkin.load(R.drawable.theme_tip));
			{
				recordList.setLayoutManager(LMFlow.TopToBottom);

				// Ten fixed notice lines; setData fills them from the top and blanks the rest, so
				// more than ten notices are cut off.
				luckyInfos = new RichText[10];
				for (byte i = 0; i < 10; i++)
				{
					luckyInfos[i] = new RichText("", 0xFFFFFFFF, 16);
					luckyInfos[i].setFillParentWidth(true);

					recordList.addChild(luckyInfos[i]);
				}
			}

			showLuckyArea.addChild(recordList);
		}

		addClientItem(showLuckyArea);

		// 物品区域
		Container itemArea = new Container();

		itemArea.setFillParentHeight(true);
		itemArea.setMargin(5, 0, 0, 5);
		itemArea.setLayoutManager(LMStack.vertical_lastFilled);
		{
			Label lb1 = new Label(GameApp.Instance().getXmlString(R.string.wxol_shop_3_text), 0xFFFFFF00, 20);// ("特殊商品");
			lb1.setHAlign(HAlign.Center);

			itemArea.addChild(lb1);

			Container btmArea = new Container();
			btmArea.setVAlign(VAlign.Bottom);
			btmArea.setHeight(40);
			btmArea.setMargin(0, 10, 0, 0);
			btmArea.setFillParentWidth(true);
			btmArea.setLayoutManager(LMStack.horizontal_lastFilled);
			{
				Label lb2 = new Label(GameApp.Instance().getXmlString(R.string.wxol_shop_4_text), 0xFF00FF00, 20);
				lb2.setAlign(HAlign.Left, VAlign.Center);

				btmArea.addChild(lb2);

				ThemeButton refreshBtn = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_shop_5_text), 0xFFFFFFFF, 20);// ("强制刷新");
				refreshBtn.setAlign(HAlign.Right, VAlign.Center);
				refreshBtn.setOnTouchClickAction(refBtnAction);
				btmArea.addChild(refreshBtn);

				// Starts at zero; setData resets its end time from each server reply.
				cd = new Countdown(0);// 刷新倒计时
				cd.setAlign(HAlign.Left, VAlign.Center);
				cd.setFillParentHeight(true);

				btmArea.addChild(cd);
			}

			itemArea.addChild(btmArea);

			// Two rows by three columns gives exactly the six cells that the itemInfos loop fills.
			Grid itemContainer = new Grid(2, 3);
			itemContainer.setFillParentWidth(true);

			itemInfos = new ItemInfo[6];
			for (byte i = 0; i < 6; i++)
			{
				itemInfos[i] = new ItemInfo();

				itemContainer.addItem(itemInfos[i]);
			}

			itemArea.addChild(itemContainer);
		}

		addClientItem(itemArea);

		// Replies on opcode 8320 reach rcvDataAction only after this registration, so it lives
		// here with the widgets it updates.
		setOnNetRcvAction((short) 8320, rcvDataAction);
	}

	private IAction rcvDataAction = new IAction() {
		public void execute(Event context)
		{
			NetPacket event = (NetPacket) context;

			Packet packet = event.packet;

			TreasureCourt tc = new TreasureCourt();
			packet.get(tc);

			setData(tc);

			// Consuming the event stops other receivers from handling the same packet.
			context.consume();
		}
	};

	/**
	 * Refills all six slots and ten notice lines from one server snapshot, then restarts the
	 * countdown.
	 */
	private void setData(TreasureCourt tc)
	{
		ItemBase[] items = tc.getItemList();
		byte canbuy = tc.getSoldFlag();
		byte i;
		for (i = 0; i < 6; i++)
		{
			itemInfos[i].setItem(items[i]);
			// Bit i of the sold flag marks slot i as not buyable; with a flag of 5 (binary 101),
			// slots 0 and 2 get disabled buy buttons and slots 1, 3, 4 and 5 stay enabled.
			itemInfos[i].setCanBuy((((1 << i) & canbuy) == 0));
		}

		String[] lStrs = tc.getNoticeMessages();
		for (i = 0; i < 10; i++)
		{
			// A null or short notice array blanks the remaining lines, so notices from an earlier
			// reply never linger.
			if (lStrs != null && i < lStrs.length)
			{
				luckyInfos[i].setText(lStrs[i]);
			}
			else
			{
				luckyInfos[i].setText("");
			}
		}

		// The next refresh time is scaled by 1000 before it reaches the countdown, e.g. 90 becomes
		// 90000.
		cd.resetEndDelayTime(tc.getNextFreshTime() * 1000);
	}

	private final IAction refBtnAction = new IAction() {
		public void execute(Event context)
		{
			AccountActor m_aa = AccountActorDelegate.instance.mAccountActor();
			// The 50 threshold matches the cost named in the confirm text below; below it only an
			// error box is shown and nothing is sent.
			if (m_aa.getRealMoney() < 50)
			{
				MessageBox.error(GameApp.Instance().getXmlString(R.string.wxol_shop_6_text));// ("元宝不足");
			}
			else
			{
				// refItemAction runs only if the player confirms; the null means cancelling does
				// nothing.
				MessageBox.query(GameApp.Instance().getXmlString(R.string.wxol_shop_7_text), refItemAction, null);// ("花费50元宝强制刷新商品");
			}
		}
	};

	private final IAction refItemAction = new IAction() {
		public void execute(Event context)
		{
			// Slots are blanked before the refresh request, so nothing from the old list stays
			// clickable while the new list is on its way.
			clear();

			GameApp.Instance().getNetThread().pushPacket(Packet.creatSendPacket((short) 8322));
		}
	};

	private void clear()
	{
		for (byte i = 0; i < 6; i++)
		{
			itemInfos[i].setItem(null);
		}
	}

	/**
	 * One grid cell: icon, name, price and a buy button bound to the ItemBase last passed to
	 * setItem.
	 */
	static class ItemInfo extends UIContainer
	{
		Component itemIcon = null;
		Label itemName = null;
		Label itemPrice = null;
		ThemeButton buyBtn = null;

		ItemBase item = null;

		ItemInfo()
		{
			setSkin(XmlSkin.load(R.drawable.theme_tip));

			setPadding(2, 5);
			setMargin(1);

			setLayoutManager(LMStack.vertical);

			buyBtn = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_shop_8_text), 0xFFFFFFFF, 18);// ("购买");
			buyBtn.setSize(80, 26);
			buyBtn.setOnTouchClickAction(btnAcion);

			buyBtn.setAlign(HAlign.Center, VAlign.Bottom);

			// Hidden until setItem receives a real item.
			buyBtn.setVisible(false);

			addComponent(buyBtn);

			itemPrice = new Label("", 0xFF00CCFF, 16);
			itemPrice.setAlign(HAlign.Center, VAlign.Bottom);

			addComponent(itemPrice);

			itemName = new Label("", 0xFFFFFFFF, 16);
			itemName.setAlign(HAlign.Center, VAlign.Bottom);

			addComponent(itemName);

			itemIcon = new Component();
			itemIcon.setAlign(HAlign.Center, VAlign.Top);
			itemIcon.setSize(40, 40);
			addComponent(itemIcon);
		}

		void setCanBuy(boolean value)
		{// 是否可购买此项物品
			// Validity, not visibility, gates buying: btnAcion does nothing while the button is
			// invalid.
			buyBtn.setValid(value);
		}

		/**
		 * A null item empties the cell and hides the button; the valid flag is left alone, so
		 * setCanBuy decides it separately.
		 */
		void setItem(ItemBase item)
		{
			this.item = item;

			if (item == null)
			{
				itemIcon.setSkin(null);

				itemName.setText("");
				itemPrice.setText("");

				buyBtn.setVisible(false);
			}
			else
			{
				itemIcon.setSkin(new ImageSkin(ResManager.loadBitmap_IconItem(item.getItemIcon())));

				{
					StringBuilder sb = new StringBuilder(item.getItemName());
					// The count is appended only when positive: a name "A" with count 3 shows
					// "Ax3", while count 0 shows just "A".
					if (item.getItemCount() > 0)
					{
						sb.append("x").append(item.getItemCount());
					}

					itemName.setText(sb.toString());
				}

				itemPrice.setText(GameApp.Instance().getXmlString(R.string.wxol_shop_9_text) + item.getSalePrice().getValue());

				buyBtn.setVisible(true);
			}
		}

		private final IAction btnAcion = new IAction() {
			public void execute(Event context)
			{
				AccountActor m_aa = AccountActorDelegate.instance.mAccountActor();
				if (buyBtn.isValid())
				{
					if (m_aa.getBagFreeNum() == 0)
					{
						GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_shop_10_text));// ("个人背包空间不足");
					}
					else if (m_aa.getGameMoney() < item.getSalePrice().getValue())
					{
						GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_shop_11_text));// ("礼金不足");
					}
					else
					{
						Packet packet = Packet.creatSendPacket((short) 8321);
						// Reset the field mask and mark only field 2, so just that part of the
						// item is written into the purchase packet.
						item.maskReset();
						item.maskField(2);
						packet.put(item);
						GameApp.Instance().getNetThread().pushPacket(packet);

						// Disabling right after sending blocks repeat purchases until the next
						// setData re-enables the slot from the sold flags.
						buyBtn.setValid(false);
					}
				}
			}
		};

		protected void doLayout()
		{
			super.doLayout();
		}
	}
}
