/*
 * Shows a modal, always-on-top animated spinner while network replies are pending. A static facade
 * forwards calls to one shared NetWaitingWnd, so initialize must run before any other method here.
 * The window maps each request opcode to the response opcode it waits for, and stays open until
 * that map is empty, through received responses, ended requests or endWait. Loading uses the pair
 * (0, 0), so endWaitLoad clears it by request opcode 0.
 */
package com.game.wnd;

import game.ui.skin.AnimSkin;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mgui.app.action.IAction;
import mgui.app.event.Event;
import mgui.control.Window;
import mgui.drawable.HAlign;
import mgui.drawable.VAlign;

/**
 * 网络等待窗口
 * 
 * static 正在等待 ; active 正在显示
 * 
 */
public final class NetWaiting extends Window {

	private static NetWaitingWnd waitWnd = null;

	public static void initialize() {
		waitWnd = new NetWaitingWnd();
	}

	public static void startWait(final short reqOpcode, final short recOpcode) {
		waitWnd.startWait(reqOpcode, recOpcode);

	}

	public static void endReqWait(final short opcode) {
		waitWnd.endReqWait(opcode);
	}

	public static void endRecWait(final short opcode) {
		waitWnd.endRecWait(opcode);
	}

	public static void startWaitLoad() {
		waitWnd.startWait((short) 0, (short) 0);
	}

	/**
	 * Acts only while the spinner is showing, so a call with nothing pending has no effect.
	 */
	public static void endWaitLoad() {
		if (waitWnd.isActive()) {
			waitWnd.endReqWait((short) 0);
		}
	}

	public static void endWait() {
		if (waitWnd.isActive()) {
			waitWnd.endWait();
		}
	}

	public static boolean isInWaiting() {
		return waitWnd.isActive();
	}

	/**
	 * @see NetWaiting
	 */
	static final class NetWaitingWnd extends Window {

		/**
		 * Keyed by request opcode, with the expected response opcode as the value; several
		 * requests may wait on the same response.
		 */
		Map<Short, Short> conditions = null;

		NetWaitingWnd() {
			setAlign(HAlign.Center, VAlign.Center);
			this.setAlwaysOnTop(true);
			this.setModal(true);
			this.setSize(100, 100);
			this.setSkin(new AnimSkin(155, 0));
			conditions = new HashMap<Short, Short>();
		}

		/**
		 * With assertions disabled, a repeated request opcode replaces its expected response. The
		 * window opens on the first pending request, and the receive action for the response
		 * opcode is registered on every call.
		 */
		void startWait(final short reqOpcode, final short recOpcode) {
			assert !conditions.containsKey(reqOpcode);
			conditions.put(reqOpcode, recOpcode);
			if (!isActive()) {
				open();
			}
			setOnNetRcvAction(recOpcode, new IAction() {
				@Override
				public void execute(Event context) {
					endRecWait(recOpcode);
				}
			});
		}

		/**
		 * Removes every entry expecting this response. For example, {100→200, 101→200} receiving
		 * 200 clears both and closes the window. The boxed value is unboxed, so the comparison is
		 * numeric.
		 */
		void endRecWait(final short recOpcode) {
			Iterator<Map.Entry<Short, Short>> iter = conditions.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<Short, Short> e = iter.next();
				if (e.getValue() == recOpcode) {
					iter.remove();
				}
			}
			if (conditions.isEmpty()) {
				endWait();
			}
		}

		/**
		 * Removes only this request's entry, then closes the window if none remain.
		 */
		void endReqWait(final short reqOpcode) {
			if (conditions.containsKey(reqOpcode)) {
				conditions.remove(reqOpcode);
			}
			if (conditions.isEmpty()) {
				endWait();
			}
		}

		@Override
		public void onClosed() {
			conditions.clear();
			super.onClosed();
		}

		/**
		 * Clears all conditions at once, whatever is pending, then closes.
		 */
		void endWait() {
			conditions.clear();
			this.close();
		}
	}
}
