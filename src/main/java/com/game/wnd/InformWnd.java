/*
 * Shows a modal, centred, top-layer dialog with a single-line message label above a centred row of
 * fixed-size buttons. Each call to centerMessage builds a new window whose single button closes
 * it. initWnd must run before setAction, because setAction uses the buttons array it creates.
 */
package com.game.wnd;

import com.game.app.GameApp;
import com.game.app.R;

import game.ui.skin.XmlSkin;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.control.Button;
import mgui.control.Container;
import mgui.control.Label;
import mgui.control.LayerFrame;
import mgui.control.Window;
import mgui.control.layout.LMFlow;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

public class InformWnd extends Window {

	/**
	 * Filled by initWnd, with one button per name and in the same order.
	 */
	private Button[] buttons;
	private Container butCont;
	private Label text;

	/**
	 * Shared close handler used by centerMessage and by the last button in setAction.
	 */
	private IAction cancelAction = new IAction() {
		@Override
		public void execute(Event context) {
			InformWnd.this.close();
			context.consume();
		}
	};

	private InformWnd() {
		this.setLayer(LayerFrame.Layer.top);
	}

	/**
	 * Builds a fresh dialog each time, so several messages can be open at once, each closed by its
	 * own button.
	 */
	public static final void centerMessage(String text) {
		InformWnd wnd = new InformWnd();
		wnd.setModal(true);
		wnd.initWnd(text, new String[] { GameApp.Instance().getXmlString(R.string.wxol_button_text_4) });
		wnd.buttons[0].setOnTouchClickAction(wnd.cancelAction);
		wnd.open();
	}

	/**
	 * The label is fixed at 300 by 28. If its reported height exceeds 54, the window is that
	 * height plus 40 (e.g. 70 gives 110); otherwise it is 94.
	 */
	public void initWnd(String message, String[] buttonName) {
		setModal(true);
		setSkin(XmlSkin.load(R.drawable.npcdialog_skin));
		this.setLayer(LayerFrame.Layer.top);
		setAlign(HAlign.Center, VAlign.Center);
		int width = 320;
		setWidth(width);
		int height = 94;
		setPadding(10);

		// 添加文本
		text = new Label(message, 0xFFFFFFFF, 18);
		text.setWidth(300);
		text.setHeight(28);
		text.setHAlign(HAlign.Center);
		text.setContentHAlign(HAlign.Center);
		text.setContentVAlign(VAlign.Center);
		int h = text.height();
		if (h > 54) {
			this.setHeight(h + 10 * 4);
		} else {
			this.setHeight(height);
		}
		this.addComponent(text);

		// 添加功能键
		butCont = new Container();
		butCont.setLayoutManager(LMFlow.LeftToRight_HCenter);
		butCont.setFillParentWidth(true);
		butCont.setHeight(36);
		butCont.setVAlign(VAlign.Bottom);
		this.addComponent(butCont);

		buttons = new Button[buttonName.length];
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = new Button(buttonName[i]);
			buttons[i].setSize(80, 36);
			// The 10-pixel left margin is applied only when there are several buttons, so a lone
			// button stays centred by the flow layout.
			if (buttons.length > 1)
				buttons[i].setMargin(10, 0, 0, 0);
			butCont.addChild(buttons[i]);
		}
	}

	/**
	 * actions[i] is wired to each button except the last, which always closes the window. With
	 * three buttons, actions[0] and actions[1] are used and any further entries are ignored.
	 */
	public void setAction(IAction[] actions) {
		for (int i = 0; i < buttons.length - 1; i++) {
			buttons[i].setOnTouchClickAction(actions[i]);
		}
		buttons[buttons.length - 1].setOnTouchClickAction(cancelAction);
	}
}
