/*
 * Builds modal message windows on the top layer, each a text area over a row of buttons, with each
 * button tied to an optional action. Clicking a button stores its index and closes the window, and
 * onClosed then runs the action stored at that index. Button captions come from the frame's
 * current language. The default skins are read when each window is built, so they must be set
 * beforehand.
 */
package mgui.control;

import android.graphics.Color;

import java.util.LinkedList;
import java.util.List;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.app.platform.Language;
import mgui.app.platform.MainFrame;
import mgui.control.layout.LMFlow;
import mgui.control.layout.LMStack;
import mgui.drawable.Drawable;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

public class MessageBox {
	static Drawable wndSkin = null;
	static Drawable btnSkin = null;

	static final class MessageWnd extends Window {
		private static final int DEF_PADDING = 10;
		private static final int AUTO_H = 0;
		private static final int MIN_H = 120;
		private static final int DEF_BTN_H = 35;
		private static final int DEF_WIDTH = 320;

		RichText textInfo = null;
		Container btnArea = null;

		List<IAction> resultActions = null;
		/**
		 * Index of the clicked button. As a byte field it starts at 0, so a window closed without
		 * a click runs the first button's action.
		 */
		byte resuslt;

		MessageWnd(int w, int h) {
			this.setLayoutManager(LMStack.vertical_lastFilled);
			this.setPadding(DEF_PADDING);
			this.setSize(w, h);
			this.setModal(true);
			this.setSkin(wndSkin);
			this.setLayer(LayerFrame.Layer.top);
			this.setAlign(HAlign.Center, VAlign.Center);

			resultActions = new LinkedList<IAction>();

			btnArea = new Container();
			btnArea.setLayoutManager(LMFlow.RightToLeft);
			btnArea.setFillParentWidth(true);
			btnArea.setHeight(DEF_BTN_H);
			btnArea.setVAlign(VAlign.Bottom);
			this.addComponent(btnArea);

			textInfo = new RichText("", Color.WHITE, 18);
			textInfo.setWidth(w - 2 * DEF_PADDING);
			textInfo.setVAlign(VAlign.Top);
			this.addComponent(textInfo);
		}

		MessageWnd() {
			this(DEF_WIDTH, AUTO_H);
		}

		void addBtn(String btnName, IAction action) {
			final Label btn = new Label(btnName, Color.WHITE, 18);
			btn.setClipToContentWidth(true);
			btn.setHeight(32);
			btn.setSkin(btnSkin);
			btn.setTouchable(true);
			btn.setMargin(20, 0, 0, 0);
			btn.setPadding(10, 3);
			btnArea.addChild(btn);
			btn.setOnTouchClickAction(new IAction() {
				public void execute(Event eve) {
					// Buttons and actions are appended in the same order, so the button's index in
					// btnArea is also its action's index.
					resuslt = (byte) btnArea.indexOf(btn);
					close();
					eve.consume();
				}
			});
			resultActions.add(action);
		}

		@Override
		public void onClosed() {
			IAction act = resultActions.get(resuslt);
			if (act != null)
				act.execute(null);
		}

		/**
		 * A height of AUTO_H (0) is derived from the text height plus the button row and both
		 * paddings, then raised to MIN_H. For example, text 40 high gives 40 + 35 + 20 = 95, which
		 * is shown as 120.
		 */
		@Override
		public int height() {
			int _h = super.height();
			if (_h == AUTO_H) {
				_h = textInfo.height() + DEF_BTN_H + 2 * DEF_PADDING;
			}
			if (_h < MIN_H)
				_h = MIN_H;
			return _h;
		}
	}

	public static final String getQueryString() {
		String s = null;
		// Only the cn and tw languages have captions; any other language yields null.
		switch (MainFrame.Instance().getLanguage()) {
		case cn:
			s = "确定";
			break;
		case tw:
			s = "確定";
			break;
		default:
			break;
		}
		return s;
	}

	public static final String getCancelString() {
		String s = null;
		switch (MainFrame.Instance().getLanguage()) {
		case cn:
			s = "取消";
			break;
		case tw:
			s = "取消";
			break;
		default:
			break;
		}
		return s;
	}

	public static final String getCloseString() {
		String s = null;
		switch (MainFrame.Instance().getLanguage()) {
		case cn:
			s = "关闭";
			break;
		case tw:
			s = "關閉";
			break;
		default:
			break;
		}
		return s;
	}

	public static final Window query(String question, IAction yes, IAction no) {
		MessageWnd mb = new MessageWnd();
		mb.textInfo.setText(question);
		// Cancel is added first and the confirm button second, so they hold indices 0 and 1, and a
		// close with no click runs no.
		mb.addBtn(getCancelString(), no);
		mb.addBtn(getQueryString(), yes);
		mb.open(true);
		return mb;
	}

	public static final void error(String error, IAction onClosedAction, int w,
			int h) {
		MessageWnd mb = new MessageWnd(w, h);
		mb.textInfo.setText(error);
		mb.addBtn(getCloseString(), onClosedAction);
		mb.open(true);
	}

	public static final void error(String error, IAction onClosedAction) {
		error(error, onClosedAction, MessageWnd.DEF_WIDTH, MessageWnd.AUTO_H);
	}

	public static final void error(String error) {
		error(error, null);
	}

	public static void setDefWndSkin(Drawable drawer) {
		wndSkin = drawer;
	}

	public static void setDefBtnSkin(Drawable drawer) {
		btnSkin = drawer;
	}
}
