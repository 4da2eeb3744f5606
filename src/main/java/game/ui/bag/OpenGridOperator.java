/*
 * Unlocks locked grids in the bag, the store or location 4 for real money. openGrid counts how
 * many grids up to the clicked position still need opening and prices them per container. It shows
 * an error box when the account cannot pay, or else a query box whose confirm action sends the
 * open request. The counting helpers scan the account's grid arrays for the first grid in state 1.
 */
package game.ui.bag;

import com.game.app.GameApp;
import com.game.app.R;

import data.actor.AccountActor;
import data.item.ItemGrid;
import data.item.ItemOperations;

import game.data.delegate.AccountActorDelegate;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;
import mgui.control.MessageBox;

public final class OpenGridOperator
{
	/**
	 * The number to open is the clicked position minus the count from the matching helper; in the
	 * bag, a first locked grid at index 10 gives 9, so position 12 asks for 3 grids at 15 each,
	 * need 45.
	 */
	public static void openGrid(byte location, byte position)
	{
		AccountActor m_aa = AccountActorDelegate.instance.mAccountActor();
		int realMoney = m_aa.getRealMoney();
		boolean isPass = false;
		String showInfo;
		switch (location)
		{
		case 1: // 包裹
		{
			int hadOpened = getBagOpenGridNum();
			// openNum is not clamped, so a position at or below the counted value yields zero or a
			// negative count and cost.
			int openNum = position - hadOpened;
			int need = openNum * 15;
			// Only the last resource string differs between the cannot-pay and can-pay texts; the
			// middle one names the container.
			if(realMoney < need)
			{
				showInfo = GameApp.Instance().getXmlString(R.string.wxol_open_grid_1_text) 
				+ openNum + GameApp.Instance().getXmlString(R.string.wxol_open_grid_2_text)
				+ need + GameApp.Instance().getXmlString(R.string.wxol_open_grid_3_text);
			}
			else
			{
				showInfo = GameApp.Instance().getXmlString(R.string.wxol_open_grid_1_text) 
				+ openNum + GameApp.Instance().getXmlString(R.string.wxol_open_grid_2_text)
				+ need + GameApp.Instance().getXmlString(R.string.wxol_open_grid_4_text);
				isPass = true;
			}
		}
			break;
		case 2: // 仓库
		{
			int hadOpened = getStoreOpenGridNum();
			int openNum = position - hadOpened;
			// Store grids cost 30 each, twice the bag price.
			int need = openNum * 30;
			if(realMoney < need)
			{
				showInfo = GameApp.Instance().getXmlString(R.string.wxol_open_grid_1_text) 
				+ openNum + GameApp.Instance().getXmlString(R.string.wxol_open_grid_5_text) 
				+ need + GameApp.Instance().getXmlString(R.string.wxol_open_grid_3_text);
			}
			else
			{
				showInfo = GameApp.Instance().getXmlString(R.string.wxol_open_grid_1_text) 
				+ openNum + GameApp.Instance().getXmlString(R.string.wxol_open_grid_5_text) 
				+ need + GameApp.Instance().getXmlString(R.string.wxol_open_grid_4_text);
				isPass = true;
			}
		}	
			break;
		case 4:
		{
			int hadOpened = getFateBagOpenGridNum();
			int openNum = position - hadOpened;
			// Location 4 costs 50 per grid and counts grids in the fate bag.
			int need = openNum * 50;
			if(realMoney < need)
			{
				showInfo = GameApp.Instance().getXmlString(R.string.wxol_open_grid_1_text) 
				+ openNum + GameApp.Instance().getXmlString(R.string.wxol_open_grid_6_text) 
				+ need + GameApp.Instance().getXmlString(R.string.wxol_open_grid_3_text);
			}
			else
			{
				showInfo = GameApp.Instance().getXmlString(R.string.wxol_open_grid_1_text) 
				+ openNum + GameApp.Instance().getXmlString(R.string.wxol_open_grid_6_text) 
				+ need + GameApp.Instance().getXmlString(R.string.wxol_open_grid_4_text);
				isPass = true;
			}
		}	
			break;
		default:
			// Unknown locations return without any box; with assertions disabled, the Java
			// default, nothing signals the call.
			assert false;
			return;

		}

		if (isPass)
		{
			// The request is sent only from the confirm action, and this method changes no grid
			// locally.
			MessageBox.query(showInfo, new OpenGridAction(location, position), null);
		}
		else
		{
			MessageBox.error(showInfo);
		}
	}

	private static class OpenGridAction implements IAction
	{
		byte location,position;
		
		OpenGridAction(byte location, byte position)
		{
			this.location = location;
			this.position = position;
		}
		
		@Override
		public void execute(Event context)
		{
			ItemOperations io = new ItemOperations();
			io.setPosition(position);
			io.setLocation(location);
			io.maskField(0x00003);
			
			Packet packet = Packet.creatSendPacket((short) 8297);
			packet.put(io);
			GameApp.Instance().getNetThread().pushPacket(packet);
		}
	};

	/**
	 * Returns one less than the index of the first state-1 grid, or the array length when no grid
	 * is in state 1; a locked first grid gives -1.
	 */
	private static final int getBagOpenGridNum()
	{
		AccountActor m_aa = AccountActorDelegate.instance.mAccountActor();
		ItemGrid[] items = m_aa.getItemBag();
		
		for(byte i = 0; i < items.length; i++){
			if(items[i].getGridState() == 1){
				return i - 1;
			}
		}
		
		return items.length;
	}

	private static final int getStoreOpenGridNum()
	{
		AccountActor m_aa = AccountActorDelegate.instance.mAccountActor();
		ItemGrid[] items = m_aa.getItemStore();
		
		for(byte i = 0; i < items.length; i++){
			if(items[i].getGridState() == 1){
				return i - 1;
			}
		}
		
		return items.length;
	}

	private static final int getFateBagOpenGridNum()
	{
		AccountActor m_aa = AccountActorDelegate.instance.mAccountActor();
		ItemGrid[] items = m_aa.getFateBag();
		
		for(byte i = 0; i < items.length; i++){
			if(items[i].getGridState() == 1){
				return i - 1;
			}
		}
		
		return items.length;
	}
}
