/*
 * A single shared tip panel that shows an item's icon above its rich-text description.
 * showItemGrid checks whether the item already shown has the requested id. If it does not, it
 * sends request 16401 with the id, clears the panel, shows a waiting text at a fixed height and
 * opens the panel through Tip. The reply arrives later as packet 16402, and rcvItemAction decodes
 * it and passes it to setItemGrid, which fills the icon and text and resizes both this panel and
 * Tip. curItem is the cache that both paths read and write.
 */
package game.ui.chat;

import android.graphics.Color;

import com.game.app.GameApp;
import com.game.app.R;
import com.tools.ItemTools;

import data.item.ItemBase;

import game.res.ResManager;
import game.ui.skin.XmlSkin;
import game.ui.tip.Tip;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.event.net.NetPacket;
import mgui.app.net.Packet;
import mgui.control.RichText;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ImageSkin;

/** 显示物品 */
class ShowItemTip extends UIContainer {
	private static ShowItemTip instance = null;
	public static ShowItemTip Instance() {
		if (instance == null) instance = new ShowItemTip();
		return instance;
	}

	/**
	 * Item now on display; null means nothing is loaded, so the next showItemGrid call always
	 * sends a request.
	 */
	private ItemBase curItem;
	private RichText rtDesc;
	private Component icon;

	private ShowItemTip() {
		this.setLayoutManager(LMStack.vertical_lastFilled);
		this.setSkin(XmlSkin.load(R.drawable.theme_tip));
		this.setPadding(5);
		this.setWidth(190);

		icon = new Component();
		icon.setClipToContent(true);
		this.addComponent(icon);

		rtDesc = new RichText("", Color.WHITE, 18);
		rtDesc.setFillParentWidth(true);
		this.addComponent(rtDesc);

		this.setLayoutManager(LMFlow.TopToBottom);
		// Packets of type 16402 routed to this container are handled by rcvItemAction.
		this.setOnNetRcvAction((short) 16402, rcvItemAction);
	}

	private final IAction rcvItemAction = new IAction() {
		@Override
		public void execute(final Event context) {
			// The cast relies on every event for this registration being a NetPacket.
			final Packet packet = ((NetPacket) context).packet;

			ItemBase item = new ItemBase();
			packet.get(item);
			setItemGrid(item);

			// Consumed so no later handler processes the same reply.
			context.consume();
		}
	};

	void requestItemData(final long itemId) {
		Packet packet = Packet.creatSendPacket((short) 16401);
		ItemBase item = new ItemBase();
		item.setItemID(itemId);
		item.maskField(1);
		packet.put(item);
		// The request is queued on the network thread and returns at once; the answer comes back
		// asynchronously through rcvItemAction.
		GameApp.Instance().getNetThread().pushPacket(packet);
	}

	void setItemGrid(final ItemBase itemBase) {
		// The comparison is by reference, so each newly decoded item counts as a change even if it
		// has the same id.
		if (curItem != itemBase) {
			curItem = itemBase;

			if (curItem == null) {
				icon.setContent(null);
				rtDesc.setText("");
			} else {
				icon.setContent(new ImageSkin(ResManager.loadBitmap_IconItem(itemBase.getItemIcon())));
				rtDesc.setText(ItemTools.getRichTextDesc(itemBase));

				// The panel height tracks the laid-out description plus a fixed 50, and Tip is
				// given the same height so an open tip resizes with it.
				setHeight(rtDesc.height() + 50);
				Tip.Instance().setTipHeight(height());
			}
		}
	}

	void showItemGrid(final long itemId, int x, int y, HAlign ha, VAlign va) {
		if (curItem == null || curItem.getItemID() != itemId) {
			requestItemData(itemId);
			// Clearing must come before the waiting text, because setItemGrid(null) empties rtDesc
			// and would erase it.
			setItemGrid(null);
			rtDesc.setText(GameApp.Instance().getXmlString(R.string.wxol_wait) + "...");
			// Fixed height while waiting; setItemGrid replaces it once the reply is decoded.
			setHeight(190);
		}

		Tip.Instance().show(this, x, y, ha, va);
	}
}
