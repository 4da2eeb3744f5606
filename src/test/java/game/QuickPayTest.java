/*
 * Exercises the SDK's bound-card quick pay against the pay server. Cards become bound through
 * accepted bank-card payments. The quick pay then lists them, switches between them, and falls
 * back to the recharge centre. An order is placed with an SMS code, first refused and then
 * accepted. The steps depend on earlier ones: the credit card must already be bound when the card
 * list is switched, and `acceptPayments` must be set before each `pay`.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.velberen.activity.R;
import com.velberen.bean.Body;

import host.BitmapSurface;
import host.Device;
import host.PayServer;
import host.SdkServer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The bound-card quick pay: cards bound by bank-card payments that the pay server accepted; the quick pay opens
 * with them, switches card, falls back to the recharge centre; the order, the SMS step with its resends, the payment
 * unpaid and then accepted. Also 财付通, which asks for the bound cards and shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickPayTest {
	/**
	 * The confirm path is read twice to get the order id the client confirmed.
	 */
	private static final String CONFIRM = "/yeepayment/payment/confirmAndPay";

	@Test
	@SuppressWarnings("unchecked")
	public void theQuickPayWithBoundCards() throws Exception {
		PayDesk d = new PayDesk();
		// `uid` is the SDK's id for the signed-in user. The pay server keys bound cards and
		// bind-list requests by it.
		String uid = d.sdk.uidOf(SdkServer.USER);
		d.openPanel();

		// No card yet: the recharge centre. A debit card payment accepted: its pay page opens, the card is bound.
		d.pay.acceptPayments(true);
		// With no card bound, `pay` waits for the recharge centre's left menu, not for the quick
		// pay.
		d.pay("500元宝", R.id.lift_zhifubao);
		d.menu(R.id.lift_card);
		d.type(R.id.clwan_debitcard_num, "6222020200001234567");
		d.tap(R.id.debitcard_bootom_btn);
		payPage(d);
		// Only the last four digits of the card number typed are kept as the bound card, "4567"
		// here.
		assertEquals(Arrays.asList("4567"), d.pay.boundCards(uid));

		// The quick pay opens with the card; its list's last row leads to the recharge centre.
		d.pay("500元宝", R.id.velberen_card_value_rel);
		assertCard(d, "工商银行", "借记卡", "4567");
		d.tap(R.id.velberen_card_value_rel);
		// With one card bound, row 0 is the list's last row, which leads to the recharge centre,
		// so the quick pay's button is gone.
		d.pick(R.id.velberen_credit_listview, 0);
		assertTrue(d.device.waitUntil(() -> d.view(R.id.lift) != null && d.view(R.id.velberen_card_btn) == null, City.WAIT));

		// 财付通 asks for the bound cards and keeps them, showing nothing.
		d.menu(R.id.lift_caifutong);
		d.tap(R.id.caifutong_btn_bootom);
		assertEquals(uid, d.pay.lastRequest("/yeepayment/payment/bindList").get("identity_id"));
		d.noToast();
		// The recharge activity keeps the bind list in a private "list" field, read by reflection.
		// Its first entry must carry the debit card's bind id and name.
		Field f = d.view(R.id.lift).getContext().getClass().getDeclaredField("list");
		f.setAccessible(true);
		Body kept = ((List<Body>) f.get(d.view(R.id.lift).getContext())).get(0);
		assertEquals(Arrays.asList("B1", "4567", "工商银行借记卡"), Arrays.asList(kept.getBindid(), kept.getCard_last(),
				kept.getCard_name()));

		// A credit card bound the same way.
		d.menu(R.id.lift_xinyong_card);
		d.type(R.id.credit_kahao_edit, "6225880000007890");
		d.tap(R.id.credit_bootom_btn);
		payPage(d);

		// Unpaid: switch to the second card in the list, ask for the order, the SMS step with its four resends.
		d.pay.acceptPayments(false);
		d.pay("500元宝", R.id.velberen_card_value_rel);
		assertCard(d, "工商银行", "借记卡", "4567");
		d.tap(R.id.velberen_card_value_rel);
		// Row 0 now picks the second card, because the current card is no longer offered as a row.
		// The card ending 7890 becomes the one shown.
		d.pick(R.id.velberen_credit_listview, 0);
		assertCard(d, "招商银行", "信用卡", "7890");
		d.tap(R.id.velberen_card_btn);
		assertTrue(d.device.waitUntil(() -> d.view(R.id.velberen_card_time_tv) != null, City.WAIT));
		assertEquals(null, d.view(R.id.velberen_card_value_rel));
		Map<String, String> order = d.pay.lastRequest("/yeepayment/payment/bindSubmitOrder");
		// The order carries the credit card's bind id "B2". Its cash is "50" for the 500元宝 preset.
		assertEquals(Arrays.asList("B2", "50"), Arrays.asList(order.get("bindid"), order.get("cash")));
		// Each time, the countdown must return to 获取验证码, within up to a minute, before the resend
		// can be tapped. Each tap restarts the label at "(5)重新获取".
		for (int i = 0; i < 4; i++) {
			assertTrue(d.device.waitUntil(() -> d.text(R.id.velberen_card_time_tv).equals("获取验证码"), 60000));
			d.tap(R.id.velberen_card_time_tv);
			assertEquals("(5)重新获取", d.text(R.id.velberen_card_time_tv));
		}
		// After the fourth resend the label turns to 多次获取 and stops taking taps. The server must
		// have sent 5 SMS: the first one and four resends.
		assertTrue(d.device.waitUntil(() -> d.text(R.id.velberen_card_time_tv).equals("多次获取"), City.WAIT));
		assertFalse(d.view(R.id.velberen_card_time_tv).isClickable());
		String orderid = d.pay.lastRequest("/yeepayment/wallet/sendSmsVerify").get("orderid");
		assertEquals(5, d.pay.smsSent(orderid));
		// The last SMS the server sent is typed as the code. A refused payment is reported by the
		// unpaid toast and closes the quick pay.
		d.type(R.id.velberen_card_number_edit, d.pay.lastSms());
		d.tap(R.id.velberen_card_btn);
		d.toast(PayServer.MSG_UNPAID);
		assertTrue(d.device.waitUntil(() -> d.view(R.id.velberen_card_btn) == null, City.WAIT));
		assertEquals(orderid, d.pay.lastRequest(CONFIRM).get("orderid"));
		assertFalse(d.pay.paid(orderid));

		// Accepted: the first card, the order, the SMS code, paid.
		d.pay.acceptPayments(true);
		// A new payment opens the quick pay on the first card again; the earlier switch is not
		// remembered. This time the order and SMS follow from the card button.
		d.pay("500元宝", R.id.velberen_card_value_rel);
		assertCard(d, "工商银行", "借记卡", "4567");
		d.tap(R.id.velberen_card_btn);
		assertTrue(d.device.waitUntil(() -> d.view(R.id.velberen_card_number_edit) != null, City.WAIT));
		d.type(R.id.velberen_card_number_edit, d.pay.lastSms());
		d.tap(R.id.velberen_card_btn);
		d.toast("支付成功");
		assertTrue(d.device.waitUntil(() -> d.view(R.id.velberen_card_btn) == null, City.WAIT));
		// The order confirmed last is the one the server marks paid.
		assertTrue(d.pay.paid(d.pay.lastRequest(CONFIRM).get("orderid")));
	}

	/** The bank-card pay page has opened in place of the recharge centre; back returns to the game. */
	private static void payPage(PayDesk d) {
		// The web view must replace the recharge centre. Its URL carries the order id, and the
		// back key closes it.
		assertTrue(d.device.waitUntil(() -> d.view(R.id.webview) != null && d.view(R.id.lift) == null, City.WAIT));
		assertTrue(((WebView) d.view(R.id.webview)).getUrl().contains(PayServer.PAGE + "?orderid="));
		d.device.key("back");
		assertTrue(d.device.waitUntil(() -> d.view(R.id.webview) == null, City.WAIT));
	}

	/** The quick pay shows this card (bank, type, last digits) with its bank's icon. */
	private static void assertCard(PayDesk d, String bank, String type, String last) {
		assertTrue(d.device.waitUntil(() -> bank.equals(d.text(R.id.velberen_bank_name)), City.WAIT));
		assertEquals(type, d.text(R.id.velberen_card_name));
		assertEquals(last, d.text(R.id.velberen_number_value));
		// The bank icon must have a drawable, and the divider view must be visible.
		assertNotNull(((ImageView) d.view(R.id.velberen_card_img)).getDrawable());
		assertEquals(View.VISIBLE, d.view(R.id.velberen_card_vlin).getVisibility());
	}
}
