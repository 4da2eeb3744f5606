/*
 * A compact bottom-left chat preview that shows the newest chat lines as rich text, newest at the
 * top. Touching it anywhere opens the full ChatWindow.
 */
package game.ui.chat;

import com.game.app.R;

import data.chat.Chat;

import game.data.delegate.ChatDelegate;
import game.ui.skin.XmlSkin;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.control.Container;
import mgui.control.RichText;
import mgui.control.base.UIContainer;
import mgui.control.layout.LMAbsolute;
import mgui.control.layout.LMStack;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

public final class ChatSimple extends UIContainer {
	public static final byte MAX_CHAT_IDX = 2;
	/**
	 * Three lines in total. push hard-codes index 2, which equals MAX_CHAT_IDX, so these constants
	 * and that index must change together.
	 */
	public static final byte MAX_CHAT_NUM = MAX_CHAT_IDX + 1;

	public static final ChatSimple instance = new ChatSimple();
	private Container chatPane = null;

	private ChatSimple() {
		setAlign(HAlign.Left, VAlign.Bottom);
		setSize(386, 70);
		setMargin(2);
		setPadding(2);

		initChatPane();
		setLayoutManager(LMAbsolute.instance);
		setSkin(XmlSkin.load(R.drawable.chat_simple_view_skin));

		setOnTouchDownAction(showDetailCharView);
	}

	private void initChatPane() {
		chatPane = new Container(LMStack.vertical);
		chatPane.setFillParent(true);
		// Clipping keeps tall rich-text lines inside the preview's fixed 70-pixel height.
		chatPane.setClipArea(true);
		chatPane.setPadding(0, 0, 0, 2);
		for (int i = 0; i < MAX_CHAT_NUM; ++i) {
			RichText temp = new RichText("", -1, 18);
			temp.setVAlign(VAlign.Bottom);
			temp.setFillParentWidth(true);
			chatPane.addChild(temp);
		}
		addComponent(chatPane);
	}

	public void push(Chat chat) {
		// recycle the oldest line and put it on top
		RichText rt = (RichText) chatPane.removeChild(2);
		// This is called before the null check. clearChatInfo passes null here, and a null chat
		// displays as an empty line.
		ChatDelegate.generateRichTextInfo(chat);
		rt.setText(chat == null ? "" : chat.getRtInfo());
		chatPane.addChild(0, rt);
	}

	public void clearChatInfo() {
		// Each push recycles one row, so three pushes of null blank every line. For example, rows
		// [a,b,c] become [∅,∅,∅].
		for (int i = 0; i < MAX_CHAT_NUM; ++i)
			push(null);
	}

	private final IAction showDetailCharView = new IAction() {

		public void execute(Event context) {

			ChatWindow.instance.open();
			context.consume();
		}
	};
}
