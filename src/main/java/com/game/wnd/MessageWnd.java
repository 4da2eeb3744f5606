/*
 * Shows modal rich-text dialogs on the top layer, each built by a static factory that creates a
 * new window. Notify, error and centre messages get one button that closes the window.
 * queryMessage wires its buttons in one of three ways: to reply packets for server sessions, to
 * caller actions, or to a close on the last button. createMWnd builds a window without buttons,
 * and the caller adds them with addButton.
 */
package com.game.wnd;

import com.game.app.GameApp;
import com.game.app.R;

import data.util.ErrorMessage;
import data.util.NotifyMessage;
import data.util.QueryMessage;

import game.control.ThemeButton;
import game.ui.skin.XmlSkin;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.net.Packet;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.LayerFrame;
import mgui.control.RichText;
import mgui.control.Window;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

/**
 * 包含消息提示和命令询问的提示框
 */
public class MessageWnd extends Window {

	private RichText text;
	/**
	 * Set only by the two-argument initWnd; windows from createMWnd leave it unset and hold their
	 * buttons in butCont instead.
	 */
	private Button[] buttons;
	private Container butCont;

	/**
	 * Closes this window and consumes the touch so it does not reach components beneath.
	 */
	private IAction cancelAction = new IAction() {
		@Override
		public void execute(Event context) {
			MessageWnd.this.close();
			context.consume();
		}
	};

	private MessageWnd() {
		super();
		setLayer(LayerFrame.Layer.top);
	}

	public static final void notifyMessage(NotifyMessage msg) {
		MessageWnd wnd = new MessageWnd();
		wnd.setModal(true);
		wnd.initWnd(msg.getContext(), new String[] { GameApp.Instance().getXmlString(R.string.wxol_button_text_4) });
		wnd.buttons[0].setOnTouchClickAction(wnd.cancelAction);
		wnd.open();
	}
	
	/**
	 * The text is wrapped in an ErrorMessage only to read it back through getContext. Unlike
	 * errorMessage, this centres both the button and the text.
	 */
	public static final void centerMessage(String text) {
		ErrorMessage msg = new ErrorMessage();
		msg.setContext(text);
		MessageWnd wnd = new MessageWnd();
		wnd.setModal(true);
		wnd.initWnd(msg.getContext(), new String[] { GameApp.Instance().getXmlString(R.string.wxol_button_text_4) });
		wnd.buttons[0].setOnTouchClickAction(wnd.cancelAction);
		wnd.buttons[0].setHAlign(HAlign.Center);
		wnd.text.setHAlign(HAlign.Center);
		wnd.open();
	}

	/**
	 * Wraps plain text in an ErrorMessage and delegates, so both overloads build an identical
	 * window.
	 */
	public static final void errorMessage(String text) {
		ErrorMessage msg = new ErrorMessage();
		msg.setContext(text);
		errorMessage(msg);
	}

	public static final void errorMessage(ErrorMessage msg) {
		MessageWnd wnd = new MessageWnd();
		wnd.setModal(true);
		wnd.initWnd(msg.getContext(), new String[] { GameApp.Instance().getXmlString(R.string.wxol_button_text_4) });
		wnd.buttons[0].setOnTouchClickAction(wnd.cancelAction);
		wnd.open();
	}

	/**
	 * Wiring is chosen in order: a positive session id makes every button send its index to the
	 * server; otherwise the caller's actions are used; otherwise only the last button closes the
	 * window. After opening, the height is reset to the text height plus 60 (e.g. 80 gives 140),
	 * which replaces the height chosen by initWnd.
	 */
	public static final MessageWnd queryMessage(QueryMessage msg, IAction[] actions) {
		MessageWnd wnd = new MessageWnd();
		wnd.setModal(true);
		wnd.initWnd(msg.getText(), msg.getButtons());
		if (msg.getSessionID() > 0) {
			// The loop variable is a byte because the button index itself is sent as the reply
			// value.
			for (byte i = 0; i < wnd.buttons.length; i++) {
				wnd.buttons[i].setOnTouchClickAction(new QueryButtonAction(i, msg, wnd));
			}
		} else if (actions != null) {
			wnd.setAction(actions);
		} else if (wnd.buttons.length > 0) {
			wnd.buttons[wnd.buttons.length - 1].setOnTouchClickAction(wnd.cancelAction);
		}
		wnd.open(true);
		int h = wnd.text.height() + 10 * 6;
		wnd.setHeight(h);
		return wnd;
	}

	/**
	 * The window is created but not opened; the caller adds buttons with addButton and then opens
	 * it.
	 */
	public static final MessageWnd createMWnd(String message) {
		MessageWnd wnd = new MessageWnd();
		wnd.initWnd(message);
		return wnd;
	}

	@Override
	public void onOpened() {
		super.onOpened();
	}

	/**
	 * If the text is taller than 104, the window is the text height plus 40 (e.g. 120 gives 160);
	 * otherwise it is 144.
	 */
	public void initWnd(String message) {
		setModal(true);
		setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		this.setLayer(LayerFrame.Layer.top);
		setAlign(HAlign.Center, VAlign.Center);
		int width = 320;
		setWidth(width);
		int height = 144;
		setPadding(10);

		// 添加文本
		text = new RichText(message, 0xFFFFFFFF, 18);
		text.setWidth(300);
		text.setClipToContentHeight(true);
		text.setVAlign(VAlign.Top);
		int h = text.height();
		if (h > 104) {
			this.setHeight(h + 10 * 4);
		} else {
			this.setHeight(height);
		}
		this.addComponent(text);

		// 添加功能键
		butCont = new Container();
		butCont.setLayoutManager(LMFlow.RightToLeft);
		butCont.setFillParentWidth(true);
		butCont.setHeight(36);
		butCont.setVAlign(VAlign.Bottom);
		this.addComponent(butCont);
	}

	/**
	 * A null action gets a handler that closes this window, so every added button does something.
	 */
	public void addButton(String name, IAction action) {
		ThemeButton btn = new ThemeButton(name, 0xFFFFFFFF, 18);
		btn.setMargin(20, 0, 0, 0);
		btn.setPadding(10, 4);
		if (action != null)
			btn.setOnTouchClickAction(action);
		else
			btn.setOnTouchClickAction(new IAction() {

				@Override
				public void execute(Event context) {
					MessageWnd.this.close();
					context.consume();
				}
			});
		butCont.addChild(btn);
	}

	/**
	 * The threshold and padding differ from the one-argument version: text taller than 98 gives
	 * its height plus 50 (e.g. 120 gives 170), otherwise 144.
	 */
	public void initWnd(String message, String[] buttonName) {
		setModal(true);
		setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		this.setLayer(LayerFrame.Layer.top);
		setAlign(HAlign.Center, VAlign.Center);
		int width = 320;
		setWidth(width);
		int height = 144;
		setPadding(10);

		// 添加文本
		text = new RichText(message, 0xFFFFFFFF, 18);
		text.setWidth(300);
		text.setClipToContentHeight(true);
		text.setVAlign(VAlign.Top);
		int h = text.height();
		if (h > 98) {
			this.setHeight(h + 50);
		} else {
			this.setHeight(height);
		}
		this.addComponent(text);

		// 添加功能键
		butCont = new Container();
		butCont.setLayoutManager(LMFlow.RightToLeft);
		butCont.setFillParentWidth(true);
		butCont.setHeight(36);
		butCont.setVAlign(VAlign.Bottom);
		this.addComponent(butCont);

		buttons = new Button[buttonName.length];
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = new Button(buttonName[i]);
			buttons[i].setSize(80, 36);
			if (buttons.length > 1)
				buttons[i].setMargin(10, 0, 0, 0);
			butCont.addChild(buttons[i]);
		}
	}

	/**
	 * Same rule as in InformWnd: the last button always closes the window, and actions[i] covers
	 * only the earlier buttons.
	 */
	public void setAction(IAction[] actions) {
		for (int i = 0; i < buttons.length - 1; i++) {
			buttons[i].setOnTouchClickAction(actions[i]);
		}
		buttons[buttons.length - 1].setOnTouchClickAction(cancelAction);
	}

	/**
	 * Each button gets its own instance holding its index, so a tap tells the server which button
	 * was pressed.
	 */
	private static class QueryButtonAction implements IAction {

		byte index;
		QueryMessage msg;
		MessageWnd wnd;

		public QueryButtonAction(byte index, QueryMessage msg, MessageWnd wnd) {
			this.index = index;
			this.msg = msg;
			this.wnd = wnd;
		}

		@Override
		public void execute(Event context) {
			// Only with a positive session id does it send opcode 28675: the mask is cleared, the
			// index is stored as the return value, field 9 is marked, and the window closes after
			// the packet is queued.
			if (msg.getSessionID() > 0) {
				final Packet packet = Packet.creatSendPacket((short) 28675);
				msg.maskReset();
				msg.setReturnValue(index);
				msg.maskField(9);
				packet.put(msg);
				GameApp.Instance().getNetThread().pushPacket(packet);
				wnd.close();
			}
			context.consume();
		}
	}
}
