/*
 * Builds the item actions that the bag UI attaches to a grid: drop, use, equip, put into or take
 * out of the store, and sell. Each action closes the item tip, reads the grid's item and refuses
 * some cases with a toast or a log line. Otherwise it fills an ItemOperations with the grid
 * position and a location, marks fields with maskField, wraps it in a send packet with its own id
 * and pushes it to the net thread. After the push every action empties the grid with
 * setItem(null), so the grid shows empty at once. Drop alone sends only after the user confirms a
 * query box.
 */
package game.ui.bag;

import android.util.Log;

import com.game.app.GameApp;
import com.game.app.R;

import data.actor.AccountActor;
import data.actor.GameActor;
import data.item.EquipItem;
import data.item.ItemBase;
import data.item.ItemGrid;
import data.item.ItemOperations;

import game.data.delegate.AccountActorDelegate;
import game.ui.role.role.RoleView;
import game.ui.shop.TraderView;
import game.ui.tip.Tip;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;
import mgui.control.MessageBox;

public class ItemOprator
{
	public static final class Drop implements IAction
	{
		/**
		 * Grid whose item is acted on; the packet carries the grid's position, not the item
		 * itself.
		 */
		ItemGrid itemGrid;
		/**
		 * Location code sent with the request; the constructor always overwrites this default of
		 * 1.
		 */
		byte location = 1;

		public Drop(ItemGrid itemGrid, byte drop_location)
		{
			this.itemGrid = itemGrid;
			this.location = drop_location;
		}

		@Override
		public void execute(Event context)
		{
			Tip.Instance().close();

			// An empty grid gets an error box here, while the type refusal below uses a toast.
			if (itemGrid.getItem() == null)
			{
				MessageBox.error(GameApp.Instance().getXmlString(R.string.wxol_null_item_grid));
				return;
			}
			ItemBase item = itemGrid.getItem();
			// Items of type 32 cannot be dropped, and the check runs before the confirm box, so no
			// query is shown for them.
			if(item.getItemType() == 32)
			{
				GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_cannot_drop_mission_item));
				return ;
			}
			// The packet is built and the grid cleared only inside this callback, so nothing is
			// sent unless the query is confirmed.
			MessageBox.query(GameApp.Instance().getXmlString(R.string.wxol_query_drop_item), new IAction()
			{
				@Override
				public void execute(Event context)
				{
					ItemOperations io = new ItemOperations();
					io.setPosition(itemGrid.getPos());
					io.setLocation(location);
					// Only position and location are set here, with mask 0x3; the actions below
					// that also set a role ID use 0x1f.
					io.maskField(0x000003);

					Packet packet = Packet.creatSendPacket((short) 8213);
					packet.put(io);
					GameApp.Instance().getNetThread().pushPacket(packet);
					itemGrid.setItem(null);
				}
			}, null);
			// The event is consumed as soon as the box is shown, before the user answers.
			context.consume();
		}
	}

	public static final class Use implements IAction
	{
		private ItemGrid itemGrid;
		private byte location = 1;

		public Use(ItemGrid itemGrid, byte drop_location)
		{
			assert itemGrid != null : Log.e(this.getClass().getName(), "execute # error!");
			this.itemGrid = itemGrid;
			this.location = drop_location;
		}

		@Override
		public void execute(Event context)
		{
			Tip.Instance().close();

			// An empty grid is ignored silently, with no message and without consuming the event.
			if (itemGrid.getItem() != null)
			{
				ItemBase item = itemGrid.getItem();

				// Type 4 only closes the tip again and falls through to the send, type 32 returns
				// with a toast, and every other type goes straight to the send.
				switch (item.getItemType())
				{
				case 4:
					Tip.Instance().close();
					break;
				case 32:
					GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_cannot_use_mission_item));
					return ;
				}

				ItemOperations io = new ItemOperations();
				io.setPosition(itemGrid.getPos());
				io.setLocation(location);
				io.maskField(0x000003);

				Packet packet = Packet.creatSendPacket((short) 8217);
				packet.put(io);
				GameApp.Instance().getNetThread().pushPacket(packet);
				itemGrid.setItem(null);
				// A null context is tolerated, so Use can be run without an event.
				if(context != null)
				{
					context.consume();
				}
			}
		}
	}

	public static final class WareEquip implements IAction
	{
		private ItemGrid itemGrid;
		private byte location = 1;

		public WareEquip(ItemGrid itemGrid, byte drop_location)
		{
			assert itemGrid != null : Log.e(this.getClass().getName(), "execute # error!");
			this.itemGrid = itemGrid;
			this.location = drop_location;
		}

		@Override
		public void execute(Event context)
		{
			Tip.Instance().close();

			ItemBase item = itemGrid.getItem();
			if (item == null)
			{
				Log.e(getClass().getName(), GameApp.Instance().getXmlString(R.string.wxol_null_equipment));
				return;
			}
			// The role view is opened if needed before the selected role is read, because the
			// equip target comes from that view.
			if (!RoleView.instance.isActive())
				RoleView.instance.open();

			GameActor role = RoleView.instance.getSelectRole();
			// Only type 2 items pass; any other type logs and returns without a toast.
			if (item.getItemType() != 2)
			{
				Log.e(getClass().getName(), GameApp.Instance().getXmlString(R.string.wxol_not_be_equipment));
				return;
			}
			EquipItem et = item.getEquipItem();
			// The role level must be at least the dress level: dress level 30 is refused for a
			// level 29 role and accepted at level 30.
			if(et.getDressLevel() > role.getLevel())
			{
				GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_lv_notenough));
				return ;
			}
			// Profession is matched as a bit mask: dress mask 0b0110 with profession 0b0100 shares
			// a bit and passes, while profession 0b0001 shares none and is refused.
			if((et.getDressProf() & role.getProfession()) == 0)
			{
				GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_not_match_for_profession));
				return ;
			}
			
			ItemOperations io = new ItemOperations();
			// The role ID comes from the selected role, whereas the store and sell actions use the
			// account's first role.
			io.setRoleID(role.getActorID());
			io.setLocation(location);
			io.setPosition(itemGrid.getPos());
			io.maskField(0x00001f);

			Packet packet = Packet.creatSendPacket((short) 8209);
			packet.put(io);
			GameApp.Instance().getNetThread().pushPacket(packet);
			itemGrid.setItem(null);
			context.consume();
		}
	}

	public static final class PutInStore implements IAction
	{
		private ItemGrid itemGrid;
		private byte location = 1;

		public PutInStore(ItemGrid itemGrid, byte drop_location)
		{
			assert itemGrid != null : Log.e(this.getClass().getName(), "execute # error!");
			this.itemGrid = itemGrid;
			this.location = drop_location;
		}

		@Override
		public void execute(Event context)
		{
			Tip.Instance().close();

			ItemBase item = itemGrid.getItem();
			if (item == null)
			{
				Log.e(getClass().getName(), GameApp.Instance().getXmlString(R.string.wxol_null_item));
				return;
			}

			// The role ID is read from the first entry of the account's role array, so at least
			// one role must be loaded.
			AccountActor m_aa = AccountActorDelegate.instance.mAccountActor();
			ItemOperations io = new ItemOperations();
			io.setRoleID(m_aa.getRoles()[0].getActorID());
			io.setPosition(itemGrid.getPos());
			io.setLocation(location);
			io.maskField(0x00001f);

			Packet packet = Packet.creatSendPacket((short) 8242);
			packet.put(io);
			GameApp.Instance().getNetThread().pushPacket(packet);
			// Unlike Drop, Use and WareEquip, this action does not consume the event.
			itemGrid.setItem(null);
		}
	}

	public static final class TakeOutStore implements IAction
	{
		private ItemGrid itemGrid;

		/**
		 * Takes no location parameter; the source location is fixed to 2 below.
		 */
		public TakeOutStore(ItemGrid itemGrid)
		{
			assert itemGrid != null : Log.e(this.getClass().getName(), "execute # error!");
			this.itemGrid = itemGrid;
		}

		@Override
		public void execute(Event context)
		{
			Tip.Instance().close();

			ItemBase item = itemGrid.getItem();
			if (item == null)
			{
				Log.e(getClass().getName(), GameApp.Instance().getXmlString(R.string.wxol_null_item));
				return;
			}

			AccountActor m_aa = AccountActorDelegate.instance.mAccountActor();
			ItemOperations io = new ItemOperations();
			io.setRoleID(m_aa.getRoles()[0].getActorID());
			io.setLocation((byte) 2); // 从仓库中取出
			io.setPosition(itemGrid.getPos());
			io.maskField(0x00001f);

			Packet packet = Packet.creatSendPacket((short) 8243);
			packet.put(io);
			GameApp.Instance().getNetThread().pushPacket(packet);
			itemGrid.setItem(null);
		}
	}

	public static final class Sell implements IAction
	{
		private ItemGrid itemGrid;
		private byte location = 1;

		public Sell(ItemGrid itemGrid, byte drop_location)
		{
			assert itemGrid != null : Log.e(this.getClass().getName(), "execute # error!");
			this.itemGrid = itemGrid;
			this.location = drop_location;
		}

		@Override
		public void execute(Event context)
		{
			Tip.Instance().close();

			ItemBase item = itemGrid.getItem();
			if (item == null)
			{
				Log.e(getClass().getName(), GameApp.Instance().getXmlString(R.string.wxol_null_item));
				return;
			}

			int itemType = item.getItemType();
			// Any type with bit 0x20 set is refused, so 32 and also 48 cannot be sold; the other
			// actions compare with exactly 32.
			if((itemType & 0x20) != 0)
			{
				GameApp.setToast(GameApp.Instance().getXmlString(R.string.wxol_cannot_sell_mission_item));
				return ;
			}
			// A closed trader view is opened on page 1, while an already open one keeps its
			// current page.
			if (!TraderView.instance.isActive())
			{
				TraderView.instance.open();
				TraderView.instance.selectPage(1);
			}

			AccountActor m_aa = AccountActorDelegate.instance.mAccountActor();
			ItemOperations io = new ItemOperations();
			io.setRoleID(m_aa.getRoles()[0].getActorID());
			io.setLocation(location);
			io.setPosition(itemGrid.getPos());
			io.maskField(0x00001f);

			Packet packet = Packet.creatSendPacket((short) 8233);
			packet.put(io);
			GameApp.Instance().getNetThread().pushPacket(packet);
			itemGrid.setItem(null);
		}
	}

}
