/*
 * A pop-up action menu for one chat record, held as a single eager instance. A ShowAction is
 * attached to each record, and its execute calls show. show opens the menu only for a chat that
 * has a sender name and was sent by someone other than the local account. It stores that chat in
 * chatInfo, sizes the menu and anchors it beside the record through Tip. Every button action reads
 * chatInfo, so show must have run before any button is pressed. The buttons queue a friend packet,
 * open the sender's role view, open ShowItemTip for the attached item, or aim the chat window's
 * input at the sender.
 */
package game.ui.chat;

import android.graphics.Color;

import com.game.app.GameApp;
import com.game.app.R;

import data.actor.GameActor;
import data.chat.Chat;

import game.control.ThemeButton;
import game.data.delegate.AccountActorDelegate;
import game.ui.role.role.RoleView;
import game.ui.tip.Tip;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;
import mgui.app.platform.MainFrame;
import mgui.control.base.UIContainer;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

final class ShowRecord extends UIContainer {
	/**
	 * Height of each button; the menu height is a whole multiple of this.
	 */
	private static final byte BTN_HEIGHT = 32;

	/**
	 * Every ShowAction opens this one shared menu.
	 */
	static final ShowRecord instance = new ShowRecord();

	private ThemeButton lookItem = null;
	/**
	 * Chat the menu acts on; it stays null until show first accepts a chat.
	 */
	private Chat chatInfo = null;

	private ShowRecord() {
		this.setLayoutManager(LMFlow.TopToBottom);
		this.setWidth(120);

		ThemeButton lookRole = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_look_role), Color.WHITE, 18);
		lookRole.setHeight(BTN_HEIGHT);
		lookRole.setOnTouchClickAction(lookRoleAction);
		this.addComponent(lookRole);

		ThemeButton sendMsg = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_send_msg), Color.WHITE, 18);
		sendMsg.setHeight(BTN_HEIGHT);
		sendMsg.setOnTouchClickAction(sendMsgAction);
		this.addComponent(sendMsg);

		ThemeButton addFriend = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_add_friend), Color.WHITE, 18);
		addFriend.setHeight(BTN_HEIGHT);
		addFriend.setOnTouchClickAction(addFriendAction);
		this.addComponent(addFriend);

		ThemeButton addBlacklist = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_add_blacklist), Color.WHITE, 18);
		addBlacklist.setHeight(BTN_HEIGHT);
		this.addComponent(addBlacklist);

		lookItem = new ThemeButton(GameApp.Instance().getXmlString(R.string.wxol_look_item), Color.WHITE, 18);
		lookItem.setHeight(BTN_HEIGHT);
		lookItem.setOnTouchClickAction(lookItemction);
		this.addComponent(lookItem);
	}

	private void setChat(final Chat chat) {
		// Reopening the menu for the same chat object skips re-sizing. chatInfo is dereferenced
		// right after, so chat must be non-null, which show guarantees.
		if (chatInfo != chat) {
			chatInfo = chat;

			// An item id above zero means the chat carries an item. For example, id 0 hides the
			// item button and gives 4 × 32 = 128 px, while id 7 shows it and gives 5 × 32 = 160
			// px.
			final boolean hadItem = (chatInfo.getItmeId() > 0 ? true : false);
			final int i = hadItem ? (BTN_HEIGHT * 5) : (BTN_HEIGHT * 4);
			lookItem.setVisible(hadItem);

			this.setHeight(i);
		}
	}

	private void show(final ChatWindow.ChatRecord cr) {
		Chat chat = cr.chatInfo;
		// No menu appears for a null chat, for a chat with no sender name, or for the player's own
		// message.
		if (chat != null && chat.hasSendName() && chat.getSendId() != AccountActorDelegate.instance.mAccountActor().getAccountID()) {
			setChat(chat);

			// The anchor is the record's right edge at its vertical centre.
			final int m_x = cr.clientArea().right;
			final int m_y = cr.clientArea().centerY();
			final int c_y = MainFrame.Instance().bounds().centerY();
			// The vertical alignment depends on which half of the frame the record's centre lies
			// in. For example, a record centred at 300 in a frame centred at 240 gets
			// VAlign.Bottom.
			Tip.Instance().show(this, m_x, m_y, HAlign.Right, m_y > c_y ? VAlign.Bottom : VAlign.Top);
		}
	}

	/**
	 * Each instance is bound to one record and forwards to the shared menu when triggered.
	 */
	public static class ShowAction implements IAction {
		private ChatWindow.ChatRecord chatRecord = null;

		public ShowAction(final ChatWindow.ChatRecord cr) {
			chatRecord = cr;
		}

		@Override
		public void execute(final Event context) {
			instance.show(chatRecord);
		}
	};

	private final IAction addFriendAction = new IAction() {
		@Override
		public void execute(Event context) {
			GameActor gActor = new GameActor();
			// The packet carries an actor holding only the sender's id, with mask field 1 set
			// before serialising.
			gActor.maskField(1);
			gActor.setActorID(chatInfo.getSendId());

			Packet packet = Packet.creatSendPacket((short) 8260);
			packet.put(gActor);
			GameApp.Instance().getNetThread().pushPacket(packet);

			// Closing the tip after queuing means the menu goes away without waiting for any
			// reply.
			Tip.Instance().close();
			context.consume();
		}
	};

	private final IAction lookRoleAction = new IAction() {
		@Override
		public void execute(Event context) {
			RoleView.showOtherRoleView(chatInfo.getSendId());
			context.consume();
			Tip.Instance().close();
			context.consume();
		}
	};

	private final IAction lookItemction = new IAction() {
		@Override
		public void execute(Event context) {
			// Opens the item tip at a fixed point (400, 200). Unlike the other buttons, it leaves
			// the menu open.
			ShowItemTip.Instance().showItemGrid(chatInfo.getItmeId(), 400, 200, HAlign.Center, VAlign.Center);
			context.consume();
		}
	};

	private final IAction sendMsgAction = new IAction() {
		@Override
		public void execute(Event context) {
			// Makes the sender the say target by id and name, then switches the chat window to
			// send channel 4.
			ChatWindow.instance.setSayTarget(chatInfo.getSendId(), chatInfo.getSendName());
			ChatWindow.instance.setSendChanel(4);
			Tip.Instance().close();
			context.consume();
		}
	};


}
