/*
 * Taps 版本更新 and finds the resulting query box by its content. box() searches the top layer for the
 * container holding a RichText with the update offer, and button() looks for labels only inside
 * that box. The test checks for one 4109 request, then closes the box with 取消 and expects the
 * login window to stay active.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import host.BitmapSurface;
import host.Device;

import mgui.control.Label;
import mgui.control.LayerFrame;
import mgui.control.RichText;
import mgui.control.base.Component;
import mgui.control.base.UIContainer;
import mgui.richText.RichTextDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** 版本更新 asks the login server (4109); its reply (4107) shows a query box offering the update. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VersionCheckTest {
	/**
	 * This is the exact text the RichText's drawer must hold; if it differs at all, box() finds
	 * nothing.
	 */
	private static final String OFFER = "您的客户端较旧,更新可获更好的游戏体验!";

	@Test
	public void versionCheckShowsTheUpdateQuery() throws Exception {
		Login login = new Login();
		login.tap("版本更新");
		// Besides existing, the box needs a non-empty render area, meaning it has been laid out.
		assertTrue("query box", login.device.waitUntil(() -> box() != null && !box().renderArea().isEmpty(), Login.WAIT));
		assertEquals(1, login.game.getLoginRequests(4109));
		assertNotNull(button("确定"));

		// 取消 closes it; the login window stays.
		Rect cancel = button("取消").renderArea();
		login.device.tap(cancel.centerX(), cancel.centerY());
		assertTrue("box closed", login.device.waitUntil(() -> box() == null, Login.WAIT));
		assertTrue(LoginWnd.instance.isActive());
	}

	/** The open query box (top layer) with the update offer, or null. */
	private static UIContainer box() {
		// Each top-layer child is cast to UIContainer and searched in turn, and the first one
		// holding the offer is returned.
		for (Component w : LayerFrame.getLayerFrame(LayerFrame.Layer.top).originalChildren())
			if (Login.find((UIContainer) w, c -> c instanceof RichText
					&& OFFER.equals(((RichTextDrawer) c.content()).getText())) != null)
				return (UIContainer) w;
		return null;
	}

	/**
	 * Looks only inside the current box(), so it is called while the box is open.
	 */
	private static Label button(String text) {
		return (Label) Login.find(box(), c -> c instanceof Label && text.equals(((Label) c).getText()));
	}
}
