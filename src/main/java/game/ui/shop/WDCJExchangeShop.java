/*
 * Shows a modal 580x400 list of items that can be exchanged, and handles the checks and
 * confirmation for each exchange. When opened with no list yet, it sends request packet 16420; the
 * reply on opcode 16421 is read into a TradeWdcj, and setData rebuilds one row per item from it.
 * Each row's button gets an ExchangWDCJ action. That action checks bag space, the first role's
 * level and the balance of currency 8, in that order, before asking for confirmation and sending
 * packet 16422. refresh() puts the currency 8 balance into the title.
 */
package game.ui.shop;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;

import config.data.event.AccountRefreshEvent;

import data.actor.AccountActor;
import data.item.ItemBase;
import data.item.TradeWdcj;

import game.control.ThemeButton;
import game.data.delegate.AccountActorDelegate;
import game.res.ResManager;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.ListBox;
import mgui.control.MessageBox;
import mgui.control.base.Component;
import mgui.control.layout.LMStack;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ImageSkin;
import mgui.drawable.skin.LineSkin;

public class WDCJExchangeShop extends GameModuleView {

	public static final WDCJExchangeShop instance=new WDCJExchangeShop();
	/**
	 * Last list received from the server. It stays null until the first 16421 reply, and onOpened
	 * uses that null to decide whether to ask for the list.
	 */
	private TradeWdcj data;
	private ListBox itemList;
	
	public WDCJExchangeShop() {
		setAlign(HAlign.Center, VAlign.Center);
		setSize(580, 400);
		setModal(true);
	}
	
	@Override
	protected void initialize() {
		itemList=new ListBox();
		itemList.setPadding(5);
		itemList.setFillParent(true);
		addClientItem(itemList);
		
		bindAction(AccountRefreshEvent.creatMatchKey((short) 4102),refreshAction);
		setOnNetRcvAction((short) 16421, recData);
	}
	
	/**
	 * Pairs items[i] with levels[i] by index, so getLevels() must have at least as many entries as
	 * getItems().
	 */
	private void setData(TradeWdcj dat)
	{
		ItemBase[] fateDat=dat.getItems();
		// Old rows are cleared first, so a second reply replaces the list instead of adding to it.
		itemList.clearChild();
		data=dat;
		short []levs=dat.getLevels();

		LineSkin line=new LineSkin(0xFF47242B,1,2);
		
		for (int i = 0; i < fateDat.length; i++) {
			ItemBase item=fateDat[i];
			
			Container c=new Container(LMStack.horizontal);
			c.setFocusable(true);
			c.setFillParentWidth(true);
			c.setHeight(50);
			// Only rows after the first get the line skin, so separators show between rows and not
			// above the top one.
			if(i!=0)
				c.setSkin(line);
			
			Component icon=new Component(new ImageSkin(ResManager.loadBitmap_IconItem(item.getItemIcon())),null);
			icon.setVAlign(VAlign.Center);
			icon.setSize(48,48);
			c.addChild(icon);
			
			Label name=new Label(item.getItemName()+"x"+item.getItemCount(),0xFFFFFFFF,22);
			name.setVAlign(VAlign.Center);
			c.addChild(name);
			
			ThemeButton btn=new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_shop_19_text),0xFFFFFFFF,22);
			btn.setAlign(HAlign.Right, VAlign.Center);
			btn.setMargin(4, 0);
			c.addChild(btn);
			// Each button gets its own action holding that row's item and required level, so
			// clicks never depend on the loop variable.
			btn.setOnTouchClickAction(new ExchangWDCJ(item,levs[i]));
			
			// Builds text of the form price label + price + level label + level. For example, a
			// price of 30 and a level of 40 give the two labels followed by 30 and 40.
			String str=GameApp.Instance().getXmlString(R.string.wxol_shop_20_text)+item.getSalePrice().getValue();
			str+=GameApp.Instance().getXmlString(R.string.wxol_shop_21_text)+levs[i];
			Label desc=new Label(str,0xFF00FF00,22);
			desc.setAlign(HAlign.Right, VAlign.Center);
			c.addChild(desc);
			
			itemList.addItem(c);
		}
	}
	
	@Override
	protected void refresh() {
		setTitle(GameApp.Instance().getXmlString(R.string.wxol_shop_22_text) + 
				AccountActorDelegate.instance.getCurrencyAt((byte) 8).getValue() + "个)");
	}
	
	private final IAction recData=new IAction() {

		@Override
		public void execute(Event context) {
			// The event is cast to NetPacket to reach the payload. The payload is decoded into a
			// fresh TradeWdcj, the rows are rebuilt, and the event is marked consumed.
			Packet packet=((NetPacket)context).packet;
			TradeWdcj newData=new TradeWdcj();
			packet.get(newData);
			setData(newData);
			context.consume();
		}
	};

	
	@Override
	public void onOpened() {
		// Only the first open with no data sends 16420. Later opens show the stored list without
		// asking again.
		if(data==null)
		{
			GameApp.Instance().getNetThread().pushPacket(Packet.creatSendPacket((short) 16420));
		}
	}
	
	/**
	 * Runs when a row's exchange button is clicked. If any check fails, it shows a toast or error
	 * box and sends nothing.
	 */
	static class ExchangWDCJ implements IAction
	{
		ItemBase item=null;
		private int needLev;

		ExchangWDCJ(ItemBase item,int needLv)
		{
			this.item=item;
			needLev=needLv;
		}

		@Override
		public void execute(Event context) {
			AccountActor m_aa=AccountActorDelegate.instance.mAccountActor();
			// A full bag is checked before level or price, so a player with no free slot only ever
			// sees the bag message.
			if(m_aa.getBagFreeNum()==0)
				GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_shop_10_text));
			else
			{
				// Compares the first role's level. With needLev 40 and level 35, an error naming
				// the item and the level 40 is shown.
				if(m_aa.getRoles()[0].getLevel()<needLev)
					MessageBox.error(GameApp.Instance().getXmlString(R.string.wxol_shop_19_text)+"[" +
							item.getItemName()+"]"+
							GameApp.Instance().getXmlString(R.string.wxol_shop_23_text) +needLev+
							GameApp.Instance().getXmlString(R.string.wxol_shop_24_text));
				else
				{
					int needNum=item.getSalePrice().getValue();
					// The price comes from the item's sale price and is compared with the balance
					// of currency 8. A balance of 20 against a price of 30 gives a toast.
					if(AccountActorDelegate.instance.getCurrencyAt((byte) 8).getValue()<needNum)
						GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_shop_25_text));
					else
					{
						String str=GameApp.Instance().getXmlString(R.string.wxol_shop_26_text)+needNum;
						str+=GameApp.Instance().getXmlString(R.string.wxol_shop_27_text)+
								GameApp.Instance().getXmlString(R.string.wxol_shop_19_text)+"["+item.getItemName()+"]"+
								GameApp.Instance().getXmlString(R.string.wxol_shop_28_text);
						// The packet is only sent from the confirm action of the query box.
						MessageBox.query(str, new IAction() {

							@Override
							public void execute(Event context) {
								Packet packet=Packet.creatSendPacket((short) 16422);
								// The mask is cleared and then field 2 is marked before the item
								// is written into packet 16422.
								item.maskReset();
								item.maskField(2); 
								packet.put(item);
								GameApp.Instance().getNetThread().pushPacket(packet);
							}
						},null);
					}
				}
			}
		}
		
	}
}
