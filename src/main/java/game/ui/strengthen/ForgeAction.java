/*
 * Handles the strengthen button. When it is pressed with an item selected, the action checks the
 * upgrade cost against the account's game money and the item's strengthen level against the first
 * role's level. If every check passes, it sends the item to the server in packet 8229 and disables
 * the button.
 */
package game.ui.strengthen;

import com.game.app.GameApp;

import data.actor.AccountActor;
import data.item.ItemBase;
import data.item.ItemUpgradeSpend;

import game.data.delegate.AccountActorDelegate;

import mgui.app.action.UiAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.base.Component;

public class ForgeAction extends UiAction {

	private ItemBase item;

	/**
	 * 强化的时候有选中item
	 */
	public ItemBase getItem() {
		return item;
	}

	/**
	 * 强化的时候有选中item
	 */
	public void setItem(ItemBase item) {
		this.item = item;
	}

	public ForgeAction(Component host) {
		super(host);
	}

	@Override
	public void execute(Event context) {
		Button button = (Button) host;
		// Nothing is sent unless the button is usable and setItem has supplied an item.
		if (button.isCanUse() && item != null) {
			//升级的消耗银-钱
			int spend = ItemUpgradeSpend.getItemUpgradeSpend(item);
			if (spend > 0) {
				AccountActor aActor = AccountActorDelegate.instance.mAccountActor();
				if (spend <= aActor.getGameMoney()) {
					int level = item.getEquipItem().getStrengthenLevel();
					// The strengthen level must stay below the first role's level; with level 5
					// and a role at level 5, nothing is sent.
					if (level < aActor.getRoles()[0].getLevel()) {
						item.maskReset();
						item.maskField(1);

						Packet packet = Packet
								.creatSendPacket((short) 8229);
						packet.put(item);
						GameApp.Instance().getNetThread().pushPacket(packet);
						// Disabling the button blocks repeat sends while the request is pending.
						button.setCanUse(false);
					}
				}
			}
		}
		// The event is consumed whether or not a packet was sent.
		context.consume();
	}
}
