/*
 * Drives the SDK recharge centre through a PayDesk against the host's SdkServer and PayServer. For
 * each payment way it checks the toast shown and the last request the pay server recorded on that
 * path. The single test walks the ways in a fixed order: every payment stays unpaid until
 * acceptPayments(true) and PayTask.setPaidForTest(true) are called near the end, so each earlier
 * tap must end in an unpaid or refused message. assertRequest compares only the fields it names,
 * so extra fields in a request never fail it.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.velberen.activity.R;

import host.BitmapSurface;
import host.Device;
import host.PayServer;
import host.SdkServer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The recharge window's big button and the SDK's recharge centre: each payment way from the amount panel,
 * unpaid by default with the stand-in's reply shown; the refused inputs; then payments the stand-ins accept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, shadows = BitmapSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RechargeTest {
	/**
	 * MPAY receives the wallet, Alipay, phone card and game card orders, and WAP receives the
	 * credit and debit card submissions, as the assertions below show.
	 */
	private static final String MPAY = "/payment/mPay", WAP = "/yeepayment/payment/wapSubmitOrder";

	@Test
	public void eachPaymentWayOfTheRechargeCentre() throws Exception {
		// One PayDesk holds the device, the SDK server (sdk) and the pay server (pay) for the
		// whole test, so each step sees the orders and balances that earlier steps left.
		PayDesk d = new PayDesk();
		d.openPanel();

		// 100 元 is more than the wallet's 50: its button is pressed in vain. Back returns to the game.
		d.pay("1000元宝", R.id.lift_zhifubao);
		assertEquals("100元", d.text(R.id.info_value));
		d.menu(R.id.lift_info);
		d.tap(R.id.roof_bootom_btn);
		d.noToast();
		// Null proves the wallet button sent nothing, because no earlier step in this test posts
		// to MPAY.
		assertNull(d.pay.lastRequest(MPAY));
		d.device.key("back");
		assertTrue(d.device.waitUntil(() -> d.view(R.id.lift) == null, City.WAIT));

		// 50 元: the centre shows the account, its wallet, the amount and what it buys; the quick pay asked for cards.
		d.pay("500元宝", R.id.lift_zhifubao);
		assertEquals(SdkServer.USER, d.text(R.id.velberen_pay_user_id));
		assertEquals("50.0", d.text(R.id.velberen_pay_money_value));
		assertEquals("50元", d.text(R.id.info_value));
		assertEquals("500", d.text(R.id.info_goods));
		assertEquals("元宝", d.text(R.id.info_goods_name));
		String uid = d.sdk.uidOf(SdkServer.USER);
		// The bindList request is made when the centre opens, before any way is tapped, and it
		// carries the uid that the SDK server maps to the account name.
		assertEquals(uid, d.pay.lastRequest("/yeepayment/payment/bindList").get("identity_id"));

		// Alipay: the order, then the Alipay stand-in, which does not pay.
		assertEquals(SdkServer.MOBILE, d.text(R.id.zhifubao_phone_edit));
		d.tap(R.id.zhifubao_bootom_btn);
		d.toast("支付已取消");
		// The order reaches the pay server even though the payment is then cancelled, so its
		// fields can still be checked.
		assertRequest(d.pay.lastRequest(MPAY), "way", "ALIPAY", "cash", "50", "phone", SdkServer.MOBILE, "server_id", "1",
				"to_username", SdkServer.USER);
		assertTrue(PayTask.getLastOrderInfo().contains("subject=\"武侠一区 洛阳充值500元宝\"&body=\"nothing\"&total_fee=\"50.00\""));

		// Credit card: a short number refused by the pay server, then unpaid.
		d.menu(R.id.lift_xinyong_card);
		d.type(R.id.credit_kahao_edit, "6225");
		d.tap(R.id.credit_bootom_btn);
		// The four-digit number is sent and the pay server answers with MSG_BAD_CARDNO.
		d.toast(PayServer.MSG_BAD_CARDNO);
		d.type(R.id.credit_kahao_edit, "6225880000007890");
		d.tap(R.id.credit_bootom_btn);
		d.toast(PayServer.MSG_UNPAID);
		// lastRequest(WAP) now returns the sixteen-digit submission, which came after the refused
		// four-digit one.
		assertRequest(d.pay.lastRequest(WAP), "cardno", "6225880000007890", "identity_id", uid, "way", "YEEPAY", "cash", "50");

		// Debit card: unpaid.
		d.menu(R.id.lift_card);
		d.type(R.id.clwan_debitcard_num, "6222020200001234567");
		d.tap(R.id.debitcard_bootom_btn);
		d.toast(PayServer.MSG_UNPAID);
		// The debit card shares the WAP path with the credit card, so this reads the newest
		// request there.
		assertRequest(d.pay.lastRequest(WAP), "cardno", "6222020200001234567", "productdesc", "no");

		// Phone card: the length checks; the carrier, then its face values (the shown one ticked); a new phone number.
		d.menu(R.id.lift_phone_card);
		assertEquals("神州行", d.text(R.id.phone_yunying_tv));
		d.type(R.id.phone_kahao_edit, "123456789");
		d.type(R.id.phone_password_edit, "9876543210");
		d.tap(R.id.phone_bootom_btn);
		// Nine card digits are refused while a ten-digit password passes; the next attempt shows
		// that thirteen card digits pass and a nine-digit password is refused.
		d.toast("卡号不符合规则，请检查");
		d.type(R.id.phone_kahao_edit, "1234567890123");
		d.type(R.id.phone_password_edit, "987654321");
		d.tap(R.id.phone_bootom_btn);
		d.toast("卡密不符合规则，请检查");
		d.type(R.id.phone_password_edit, "9876543210");
		d.tap(R.id.phone_yunying_rel);
		// Row 1 of the carrier picker is 中国联通, after which the face value reads 20元.
		d.pick(R.id.value_listview, 1);
		assertEquals("中国联通", d.text(R.id.phone_yunying_tv));
		assertEquals("20元", d.text(R.id.phone_value_tv));
		d.tap(R.id.phone_value_rel);
		// The value picker ticks only the row of the shown value: row 0 is ticked and row 1 is
		// not, so 20元 is the first row.
		assertEquals(View.VISIBLE, tick(d, 0));
		assertEquals(View.INVISIBLE, tick(d, 1));
		d.pick(R.id.value_listview, 2);
		assertEquals("50元", d.text(R.id.phone_value_tv));
		d.type(R.id.phone_pEdit, "13912345678");
		d.tap(R.id.phone_bootom_btn);
		d.toast(PayServer.MSG_UNPAID);
		// The order carries the picked carrier as UNICOM, the face value from row 2 (50), and the
		// newly typed phone number instead of the account's mobile.
		assertRequest(d.pay.lastRequest(MPAY), "way", "UNICOM", "card_money", "50", "sn", "1234567890123", "pass",
				"9876543210", "phone", "13912345678");

		// Game card: the length checks; the card type shown goes with the order; then another type and value.
		d.menu(R.id.lift_game_card);
		assertEquals("盛大卡", d.text(R.id.game_yunying_tv));
		d.type(R.id.game_kahao_edit, "1234567");
		d.type(R.id.game_password_edit, "abc123");
		d.tap(R.id.game_bootom_btn);
		// Seven card characters are refused and eight pass; a five-character password is refused
		// and six pass.
		d.toast("卡号不符合规则，请检查");
		d.type(R.id.game_kahao_edit, "12345678");
		d.type(R.id.game_password_edit, "abc12");
		d.tap(R.id.game_bootom_btn);
		d.toast("卡密不符合规则，请检查");
		d.type(R.id.game_password_edit, "abc123");
		d.tap(R.id.game_bootom_btn);
		d.toast(PayServer.MSG_UNPAID);
		// With no picker touched, the default 盛大卡 goes out as SNDACARD with a face value of 5, and
		// the phone is the account's mobile.
		assertRequest(d.pay.lastRequest(MPAY), "way", "SNDACARD", "card_money", "5", "sn", "12345678", "phone",
				SdkServer.MOBILE);
		d.tap(R.id.game_yunying_rel);
		// Type row 3 is Q币卡, and value row 2 of its list is 15元, as the next two checks read.
		d.pick(R.id.value_listview, 3);
		d.tap(R.id.game_value_rel);
		d.pick(R.id.value_listview, 2);
		assertEquals("Q币卡", d.text(R.id.game_yunying_tv));
		assertEquals("15元", d.text(R.id.game_value_tv));
		d.tap(R.id.game_bootom_btn);
		d.toast(PayServer.MSG_UNPAID);
		assertRequest(d.pay.lastRequest(MPAY), "way", "QQCARD", "card_money", "15");

		// Wallet: unpaid, one message.
		d.menu(R.id.lift_info);
		d.tap(R.id.roof_bootom_btn);
		d.toast(PayServer.MSG_UNPAID);
		// noToast after the unpaid message checks that the wallet payment shows only one message.
		d.noToast();
		// The wallet order carries the account's SDK session and its uid instead of a card number.
		assertRequest(d.pay.lastRequest(MPAY), "way", "WALLET", "sess_id", d.sdk.sessionOf(SdkServer.USER), "uid", uid);

		// Manual recharge: text only.
		d.menu(R.id.lift_person);
		// Manual recharge drops the bottom button that every other way showed.
		assertTrue(d.device.waitUntil(() -> d.view(R.id.roof_bootom_btn) == null, City.WAIT));
		assertTrue(d.shows(R.id.right, "人工充值请联系客服"));

		// Accepted: the wallet pays (the platform's balance goes down) and the centre closes; so does Alipay's.
		d.pay.acceptPayments(true);
		d.menu(R.id.lift_info);
		d.tap(R.id.roof_bootom_btn);
		d.toast("支付成功");
		assertTrue(d.device.waitUntil(() -> d.view(R.id.lift) == null, City.WAIT));
		// The wallet held 50 and paid 50, leaving 0; the last argument is the tolerance for the
		// double comparison.
		assertEquals(0, d.sdk.moneyOf(SdkServer.USER), 0);
		// PayTask now reports success, so the second Alipay order also closes the centre.
		PayTask.setPaidForTest(true);
		d.pay("500元宝", R.id.lift_zhifubao);
		d.tap(R.id.zhifubao_bootom_btn);
		d.toast("支付成功");
		assertTrue(d.device.waitUntil(() -> d.view(R.id.lift) == null, City.WAIT));
	}

	/** The tick of the n-th row of the open picker. */
	private static int tick(PayDesk d, int n) {
		// getChildAt counts only the rows the ListView has laid out, so n must be a visible row of
		// the open picker.
		return ((ListView) d.view(R.id.value_listview)).getChildAt(n).findViewById(R.id.dialog_item_img).getVisibility();
	}

	/**
	 * fields alternates names and expected values. Each name also serves as the assertion message,
	 * so a failure names the field. A field missing from the request is compared as null.
	 */
	private static void assertRequest(Map<String, String> got, String... fields) {
		for (int i = 0; i < fields.length; i += 2)
			assertEquals(fields[i], fields[i + 1], got.get(fields[i]));
	}
}
