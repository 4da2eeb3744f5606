/*
 * The full chat window. It has a tab view of channel pages (one page for all messages plus one
 * page per channel) above an input row with a channel switch label, an emote button and a text
 * field. Incoming Chat records reach push, which files each record on the all-messages page and on
 * its channel's page. Outgoing text or items become a Chat with field mask bits and are sent as
 * packet 20481. curSendChanel, curSayTargetID and curSayTargetName are shared by the tab handler,
 * the switch label and both send paths; private sending requires a nonzero target id. Controls are
 * built once, by whichever of initialize or push runs first.
 */
package game.ui.chat;

import android.graphics.Bitmap;

import com.game.app.GameApp;
import com.game.app.R;
import com.game.wnd.GameModuleView;

import data.chat.Chat;
import data.item.ItemBase;
import data.item.ItemGrid;

import game.control.ThemeButton;
import game.data.delegate.AccountActorDelegate;
import game.data.delegate.ChatDelegate;
import game.res.ResManager;
import game.ui.skin.XmlBtnSkin;
import game.ui.skin.XmlSkin;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.MessageBox;
import mgui.control.NewScrollView;
import mgui.control.TabView;
import mgui.control.TextInput;
import mgui.control.base.Component;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;
import mgui.drawable.skin.ColorSkin;
import mgui.richText.RichTextDrawer;

public final class ChatWindow extends GameModuleView {

	public static final ChatWindow instance = new ChatWindow();

	/**
	 * Guards one-time construction. push can arrive before the window has ever been initialized,
	 * so both paths check and set this flag.
	 */
	private boolean bHadInitWindow;
	private TabView chanelTabview = null;
	private TextInput chatInput = null;
	private Label chanelBtn = null;
	private ChanelPage wChanel = null;
	private ChanelPage fChanel = null;
	private ChanelPage pChanel = null;
	private ChanelPage sChanel = null;
	private ChanelPage complexChanel = null;
	/**
	 * Zero means no private target. Every private-channel path tests for zero before switching to
	 * or sending on channel 4.
	 */
	private int curSayTargetID;
	// send channel: 1 world, 2 group, 4 private
	private byte curSendChanel = 1;
	private String curSayTargetName;

	private ChatWindow() {
		super(2);

		setClientLayoutManager(LMStack.vertical_lastFilled);
		setSize(650, 420);
		setModal(true);
		setClientPadding(5, 5, 5, 0);
		setAlign(HAlign.Center, VAlign.Center);

	}

	@Override
	protected void initialize() {
		if (!bHadInitWindow) {
			bHadInitWindow = true;
			initInputArea();
			initChanelArea();
		}

		// Runs on every initialize, so the send channel goes back to world. Any private target id
		// stays stored.
		setSendChanel(1);
	}

	private void initInputArea() {

		Container bottomArea = new Container(LMStack.horizontal_lastFilled);
		bottomArea.setFillParentWidth(true);
		bottomArea.setHeight(36);
		bottomArea.setMargin(0, 2, 0, 5);
		bottomArea.setFocusScope(true);
		bottomArea.setVAlign(VAlign.Bottom);

		ThemeButton sndMsg = new ThemeButton(" "
				+ GameApp.Instance().getXmlString(R.string.wxol_chat_1_txt)
				+ " ", -1, 20);
		sndMsg.setAlign(HAlign.Right, VAlign.Center);
		sndMsg.setFillParentHeight(true);
		sndMsg.setFocusable(true);
		sndMsg.setMargin(2, 0);
		sndMsg.setOnTouchClickAction(sendChatAction);
		bottomArea.addChild(sndMsg);

		Container inputArea = new Container(LMStack.horizontal_lastFilled);
		inputArea.setFillParentHeight(true);
		inputArea.setPadding(2, 0);
		inputArea.setSkin(XmlSkin.load(R.drawable.text_input));
		// One skin instance is shared by the channel label and the emote label.
		Drawable cb_skin = new XmlBtnSkin(R.drawable.btn2_normal,
				R.drawable.btn2_pressed);
		{
			chanelBtn = new Label("", -1, 20);
			chanelBtn.setAlign(HAlign.Left, VAlign.Center);
			chanelBtn.setPadding(5, 0);
			chanelBtn.setMargin(2, 0);
			chanelBtn.setSkin(cb_skin);
			chanelBtn.setOnTouchClickAction(switchChanelAction);

			inputArea.addChild(chanelBtn);
		}
		{
			Label browBtn = new Label(GameApp.Instance().getXmlString(
					R.string.wxol_chat_2_txt), -1, 20);
			browBtn.setAlign(HAlign.Right, VAlign.Center);
			browBtn.setPadding(5, 0);
			browBtn.setMargin(2, 0);
			browBtn.setSkin(cb_skin);
			browBtn.setOnTouchClickAction(new SelectBrowTip.ShowAction(browBtn));
			inputArea.addChild(browBtn);
		}
		{
			chatInput = new TextInput(null, "", -1, 20, true);
			chatInput.setFillParentHeight(true);
			inputArea.addChild(chatInput);
		}
		{
			bottomArea.addChild(inputArea);
		}

		addClientItem(bottomArea);
	}

	private void initChanelArea() {
		// Pages are added in this order: index 0 is all messages, 1 is world, 2 is group, 3 is
		// private, 4 is the fifth page. The select handler below depends on these indices.
		chanelTabview = new TabView((byte) 0);
		chanelTabview.setHeadSpace(36);
		chanelTabview.setFillParentWidth(true);

		Bitmap l_normal = ResManager.loadBitmap_ImgUi(171);
		Bitmap l_select = ResManager.loadBitmap_ImgUi(168);
		Bitmap m_normal = ResManager.loadBitmap_ImgUi(172);
		Bitmap m_select = ResManager.loadBitmap_ImgUi(169);
		Bitmap r_normal = ResManager.loadBitmap_ImgUi(173);
		Bitmap r_select = ResManager.loadBitmap_ImgUi(170);

		// The all-messages page keeps up to 150 records, because it receives every channel. Each
		// single-channel page keeps 50.
		complexChanel = new ChanelPage(150);
		chanelTabview.addPage(
				new TabView.TabHead(GameApp.Instance().getXmlString(
						R.string.wxol_chat_3_txt), l_normal, l_select),
				complexChanel);

		wChanel = new ChanelPage(50);
		chanelTabview.addPage(
				new TabView.TabHead(GameApp.Instance().getXmlString(
						R.string.wxol_chat_4_txt), m_normal, m_select),
				wChanel);

		fChanel = new ChanelPage(50);
		chanelTabview.addPage(
				new TabView.TabHead(GameApp.Instance().getXmlString(
						R.string.wxol_chat_5_txt), m_normal, m_select),
				fChanel);

		pChanel = new ChanelPage(50);
		chanelTabview.addPage(
				new TabView.TabHead(GameApp.Instance().getXmlString(
						R.string.wxol_chat_6_txt), m_normal, m_select),
				pChanel);

		sChanel = new ChanelPage(50);
		chanelTabview.addPage(
				new TabView.TabHead(GameApp.Instance().getXmlString(
						R.string.wxol_chat_7_txt), r_normal, r_select),
				sChanel);
		chanelTabview.setSelectChangedAction(new IAction() {
			@Override
			public void execute(Event context) {
				int index = chanelTabview.selectPageIndex();
				// Only indices 1–3 change the send channel, and index 3 does so only if a target
				// exists. Selecting index 0, index 4, or index 3 with no target keeps the current
				// channel.
				if (index == 1) {
					setSendChanel(1);
				} else if (index == 2) {
					setSendChanel(2);
				} else if (index == 3) {
					if (curSayTargetID != 0) {
						setSendChanel(4);
					}
				}
			}
		});
		addClientItem(chanelTabview);
	}

	void setSendChanel(int chanel) {
		// The value is narrowed to a byte and stored before the switch. Any unlisted value is
		// therefore kept even though the label is not updated.
		curSendChanel = (byte) chanel;
		String str;
		switch (curSendChanel) {
		case 1: {
			chanelBtn.setTextColor(-152820);
			chanelBtn.setText(GameApp.Instance().getXmlString(
					R.string.wxol_chat_8_txt));
		}
			break;
		case 2: {
			chanelBtn.setTextColor(-16712144);
			chanelBtn.setText(GameApp.Instance().getXmlString(
					R.string.wxol_chat_9_txt));
		}
			break;
		case 4: {
			chanelBtn.setTextColor(-16711681);

			str = GameApp.Instance().getXmlString(R.string.wxol_chat_10_txt);
			// The label reads the stored target name. A null name would appear as the text "null"
			// through string concatenation.
			str += curSayTargetName;
			str += GameApp.Instance().getXmlString(R.string.wxol_chat_11_txt);

			chanelBtn.setText(str);
		}
			break;

		// Reached only for channels other than 1, 2 and 4. The assert fires only when assertions
		// are enabled.
		default:
			assert false;
			break;

		}
	}

	void setSayTarget(int actorID, String actor_name) {
		curSayTargetName = actor_name;
		curSayTargetID = actorID;
	}

	/**
	 * 与玩家私聊
	 */
	public void openPrivateChenal(int actorID, String actor_name) {
		open();
		// The target must be stored before setSendChanel(4), because that call builds the label
		// from curSayTargetName.
		setSayTarget(actorID, actor_name);
		setSendChanel(4);
	}

	public void addChatBrow(byte id) {
		StringBuilder sb = new StringBuilder(chatInput.getText());
		// Appends an emote token in the form @{$id}. For example, id 7 on the text "hi" gives
		// "hi@{$7}".
		sb.append("@{$").append(id).append('}');
		chatInput.setText(sb.toString());
	}

	public void sendItem(ItemGrid item) {

		ItemBase ib = item.getItem();
		Chat chat = new Chat();
		// Mask bits pair with fields: 1 for the channel, 64 for the item id, 4 for the receiver.
		// The text path uses 2 for the context.
		chat.maskField(1);
		chat.setChannal(curSendChanel);
		chat.maskField(64);
		chat.setItmeId(ib.getItemID());
		// Group sending is refused when the account actor's group id is 0, the same check as the
		// text path.
		if (curSendChanel == 2
				&& AccountActorDelegate.instance.mAccountActor().getGroupID() == 0) {
			MessageBox.error(GameApp.Instance().getXmlString(
					R.string.wxol_chat_12_txt));
			return;
		}
		
		
		if (curSendChanel == 4) {
			if (curSayTargetID == 0) {
				MessageBox.error(GameApp.Instance().getXmlString(
						R.string.wxol_chat_13_txt));
				return;
			}
			chat.maskField(4);
			chat.setRecvId(curSayTargetID);
		}
		Packet packet = Packet.creatSendPacket((short) 20481);
		packet.put(chat);
		GameApp.Instance().getNetThread().pushPacket(packet);
	}

	public void push(Chat chat) {
		if (!bHadInitWindow) {
			bHadInitWindow = true;
			initInputArea();
			initChanelArea();
		}
		// Every record lands on the all-messages page first. Records with a channel outside 1, 2,
		// 4 and 5 appear only there.
		complexChanel.push(chat);
		switch (chat.getChannal()) {
		case 1: {
			wChanel.push(chat);
		}
			break;
		case 2: {
			fChanel.push(chat);
		}
			break;
		case 4: {
			pChanel.push(chat);
		}
			break;
		case 5: {
			sChanel.push(chat);
		}
			break;
		default:
			break;
		}
	}

	public void clearChatInfo() {

		// Skipped before the first build, since the pages do not exist yet. Afterwards it empties
		// every page, returns sending to world and forgets the private target.
		if (bHadInitWindow) {
			complexChanel.clearAllChatRecord();
			setSendChanel(1);
			setSayTarget(0, null);
			wChanel.clearAllChatRecord();
			fChanel.clearAllChatRecord();
			pChanel.clearAllChatRecord();
			sChanel.clearAllChatRecord();
		}

	}

	// ////////////////////////////////////////actions

	private final IAction switchChanelAction = new IAction() {

		@Override
		public void execute(Event context) {

			// Cycles the send channel. World goes to group. Group goes to private only when a
			// target is set, otherwise back to world. Private goes back to world.
			switch (curSendChanel) {
			case 1: {
				setSendChanel(2);
			}
				break;
			case 2: {
				if (curSayTargetID != 0) {
					setSendChanel(4);
				} else {
					setSendChanel(1);
				}
			}
				break;
			case 4: {
				setSendChanel(1);
			}
				break;
			default:
				assert (false);
				break;
			}
		}
	};

	private final IAction sendChatAction = new IAction() {
		@Override
		public void execute(Event context) {
			String text = chatInput.getText();
			// Empty input is swallowed silently, with no error box.
			if (text == null || text.length() == 0) {
				context.consume();
				return;
			}

			if (text.length() > 100) {
				// Messages longer than 100 characters are rejected. The error text carries a token
				// in the same @{$id} form that addChatBrow inserts.
				MessageBox.error(GameApp.Instance().getXmlString(
						R.string.wxol_chat_14_txt)
						+ "@{$2}");
				context.consume();
				return;
			}

			if (curSendChanel == 4 && curSayTargetID == 0) {
				MessageBox.error(GameApp.Instance().getXmlString(
						R.string.wxol_chat_15_txt));
				return;
			}
			if (curSendChanel == 2
					&& AccountActorDelegate.instance.mAccountActor()
							.getGroupID() == 0) {
				MessageBox.error(GameApp.Instance().getXmlString(
						R.string.wxol_chat_12_txt));
				return;
			}

			Chat chat = new Chat();
			chat.maskField(1);
			chat.setChannal(curSendChanel);
			chat.maskField(2);
			chat.setContext(text);
			if (curSendChanel == 4) {
				chat.maskField(4);
				chat.setRecvId(curSayTargetID);
			}
			Packet packet = Packet.creatSendPacket((short) 20481);
			packet.put(chat);
			GameApp.Instance().getNetThread().pushPacket(packet);
			context.consume();

			// The input is cleared only after the packet is queued, so any rejected message stays
			// in the field for editing.
			chatInput.setText("");
		}
	};

	/**
	 * A scrolling page that holds at most capacity ChatRecord children. Once full, each new chat
	 * reuses the oldest record instead of allocating a new one.
	 */
	static final class ChanelPage extends NewScrollView {
		/**
		 * Shared by all pages and loaded by the first page constructed.
		 */
		static Drawable chanelSkin = null;

		int capacity;

		ChanelPage(int capacity) {
			setLayoutManager(LMFlow.TopToBottom);
			setPadding(3);
			setFocusScope(true);

			this.capacity = capacity;

			if (chanelSkin == null)
				chanelSkin = XmlSkin.load(R.drawable.chat_chanel_pane_skin);
			setSkin(chanelSkin);
		}

		void push(Chat chat) {
			ChatRecord cr;
			// With capacity 50, pushes 1 to 50 create new records. Push 51 takes child 0, the
			// oldest, refills it and appends it at the end.
			if (originalChildren().size() < capacity) {
				cr = new ChatRecord(chat, -1,
						18);
				cr.setClipToContentHeight(true);
				cr.setFillParentWidth(true);
			} else {
				// page is full: reuse the oldest record
				cr = (ChatRecord) removeComponent(0);
				cr.setChat(chat);
			}
			addItem(cr);
			// Keeps the newest record, which is always appended last, in view.
			scrollToBottom();

		}

		void clearAllChatRecord() {
			clearChild();
		}

	}

	/**
	 * One clickable chat line drawn by a RichTextDrawer. Clicking it hands this record to
	 * ShowRecord.ShowAction.
	 */
	static final class ChatRecord extends Component {
		Chat chatInfo;

		public ChatRecord(Chat chat, int txtColor, int txtSize) {
			setSkin(new ColorSkin(0, 0x66FFFFFF));
			setClipToContentHeight(true);
			setFocusable(true);
			ChatDelegate.generateRichTextInfo(chat);
			String s = chat == null ? "" : chat.getRtInfo();
			chatInfo = chat;
			setContent(new RichTextDrawer(s, txtColor, txtSize));
			setOnTouchClickAction(new ShowRecord.ShowAction(this));
		}

		void setChat(Chat chat) {
			RichTextDrawer rtc = (RichTextDrawer) content();
			chatInfo = chat;
			ChatDelegate.generateRichTextInfo(chat);
			// A relayout is requested only when setText returns true and the layout clips to
			// content size.
			if (rtc.setText(chat == null ? "" : chat.getRtInfo())
					&& getLayout().isClipToContentSize())
				requestLayout();
		}

		void setTextSize(int size) {
			RichTextDrawer rtc = (RichTextDrawer) content();
			if (rtc.setFontSize(size) && getLayout().isClipToContentSize())
				requestLayout();
		}

		void setTextColor(int color) {
			RichTextDrawer rtc = (RichTextDrawer) content();
			rtc.setColor(color);
		}

		@Override
		public void setContent(Drawable rtc) {
			assert rtc != null && rtc instanceof RichTextDrawer;
			super.setContent(rtc);
		}

		@Override
		public final int height() {
			RichTextDrawer rtc = (RichTextDrawer) content();
			// The drawer's wrap width is set to the current component width before measuring, so
			// the height reflects line wrapping at that width.
			rtc.setWidth(width());
			return super.height();
		}
	}

}
