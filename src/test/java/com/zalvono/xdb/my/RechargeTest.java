/*
 * Tests the recharge screen: the purchase choices and gift table it loads from the test server,
 * the rules for a custom amount, and the orders it files for each payment channel. Each test waits
 * for the choices layout to show, taps a choice or types an amount, and answers the dialogs by
 * their text. Orders are read back from the user's rows in the server's payments table. Seed and
 * endpoint changes a test makes are undone in finally blocks.
 */
package com.zalvono.xdb.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalvono.xdb.R;
import com.zalvono.xdb.server.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Recharge: choices, custom amount rules, orders handed to the WeChat and Alipay stand-ins. */
public class RechargeTest extends MyTestBase {

	private RechargeActivity open() {
		final RechargeActivity a = start(RechargeActivity.class, null);
		// The choices layout is shown only after the purchase choices have loaded.
		waitFor("choices", () -> a.findViewById(R.id.recharge_layout).getVisibility() == View.VISIBLE);
		return a;
	}

	@Test
	public void choicesLoadWithBalanceGiftsAndTheEvent() {
		Store.User u = loginNewUser();
		u.put("rCoin", 7);
		final RechargeActivity a = open();
		assertEquals("7", text(a, R.id.recharge_my_amount));
		assertEquals("50R币", text(a, R.id.recharge_rb_one));
		assertEquals("1000R币", text(a, R.id.recharge_rb_five));
		assertEquals("送5", text(a, R.id.recharge_give_amount_two));
		waitFor("event button", () -> a.findViewById(R.id.recharge_event_btn).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.recharge_event_btn).performClick();
		// The first dialog picks the event offer, and tapping the button again brings up the
		// payment dialog.
		tapInDialog("充值100R币，到账200R币");
		a.findViewById(R.id.recharge_event_btn).performClick();
		tapInDialog("支付宝支付");
		waitFor("order", () -> rows("payments", u.id).size() == 1);
		// The event offer is filed as choice 7 with an amount of 100.
		assertEquals(7, rows("payments", u.id).get(0).get("choiceId").getAsInt());
		assertEquals(100, rows("payments", u.id).get(0).get("amount").getAsInt());
	}

	@Test
	public void giftTableShowsTheRatesTheServerSends() {
		loginNewUser();
		// This edits the server's seed in place, so the finally block must put the rate back or
		// later tests would see it.
		JsonObject gift = server.store.seed.getAsJsonObject("my").getAsJsonObject("purchase")
				.getAsJsonArray("giftPercentageList").get(1).getAsJsonObject();
		gift.addProperty("percentage", "0.29");
		try {
			RechargeActivity a = open();
			ListView rates = (ListView) a.findViewById(R.id.recharge_lv);
			// Adapter row 2 shows the second gift entry, the one edited above.
			View row = rates.getAdapter().getView(2, null, rates);
			assertEquals("1000-9999", ((TextView) row.findViewById(R.id.recharge_item_tv1)).getText().toString());
			assertEquals("29%", ((TextView) row.findViewById(R.id.recharge_item_tv2)).getText().toString());
			a.findViewById(R.id.recharge_amount_other).performClick();
			((EditText) a.findViewById(R.id.recharge_amount_ed)).setText("1500");
			// 1500 at 0.29 gives a gift of 435.
			assertEquals("送435", text(a, R.id.recharge_give_amount_six));
		} finally {
			gift.addProperty("percentage", "0.1");
		}
	}

	@Test
	public void customAmountMustReachMinimumAndStep() {
		Store.User u = loginNewUser();
		RechargeActivity a = open();
		a.findViewById(R.id.recharge_amount_other).performClick();
		EditText amount = (EditText) a.findViewById(R.id.recharge_amount_ed);
		for (String wrong : new String[] {"40", "55"}) {
			amount.setText(wrong);
			a.findViewById(R.id.recharge_submit).performClick();
			TextView msg = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg);
			// 40 is below 50 and 55 is not a multiple of 10, so both get the same dialog, and
			// confirming it clears the field.
			assertEquals("充值数量50起充，且须为10的整数倍", msg.getText().toString());
			tapInDialog("确定");
			assertEquals("", amount.getText().toString());
		}
		amount.setText("120");
		// 120 earns a gift of 6, so the confirmation reads 126.
		assertEquals("送6", text(a, R.id.recharge_give_amount_six));
		a.findViewById(R.id.recharge_submit).performClick();
		tapInDialog("充值120R币，到账126R币");
		// Only the confirmation was tapped and no payment channel was chosen, so no order exists.
		assertEquals(0, rows("payments", u.id).size());
	}

	@Test
	public void customAmountAboveTheGiftRangesAddsNoGift() {
		loginNewUser();
		RechargeActivity a = open();
		a.findViewById(R.id.recharge_amount_other).performClick();
		EditText amount = (EditText) a.findViewById(R.id.recharge_amount_ed);
		amount.setText("200000");
		amount.setText("2000000");
		// 2000000 lies above every gift range, so the gift is 0 and the total equals the amount.
		assertEquals("送0", text(a, R.id.recharge_give_amount_six));
		a.findViewById(R.id.recharge_submit).performClick();
		tapInDialog("充值2000000R币，到账2000000R币");
		// An amount longer than an int holds is kept to nine digits.
		amount.setText("20000000000");
		assertEquals("200000000", amount.getText().toString());
	}

	@Test
	public void withoutAStepFromTheServerACustomAmountNeedsOnlyTheMinimum() {
		loginNewUser();
		JsonObject purchase = server.store.seedValue("my.purchase").getAsJsonObject();
		// Without times in the choices answer, no step of 10 is enforced; the answer's rCoin
		// balance is also set to 0.
		purchase.remove("times");
		purchase.addProperty("rCoin", 0);
		reply("payment/getPurchaseChoice.do", "{\"code\":0,\"desc\":\"成功\",\"data\":" + purchase + "}");
		RechargeActivity a;
		try {
			a = open();
		} finally {
			// The override is needed only for the load inside open, so it is cleared straight
			// after.
			reply("payment/getPurchaseChoice.do", null);
		}
		a.findViewById(R.id.recharge_amount_other).performClick();
		((EditText) a.findViewById(R.id.recharge_amount_ed)).setText("55");
		a.findViewById(R.id.recharge_submit).performClick();
		// 55 is accepted here; at the rate that gives 120 a gift of 6 it earns 2.75, kept as 2, so
		// the total reads 57.
		tapInDialog("充值55R币，到账57R币");
	}

	@Test
	public void alipayCreatesAnUnpaidOrderAndSaysNotPaid() {
		Store.User u = loginNewUser();
		RechargeActivity a = open();
		a.findViewById(R.id.recharge_amount_other).performClick();
		((EditText) a.findViewById(R.id.recharge_amount_ed)).setText("60");
		a.findViewById(R.id.recharge_submit).performClick();
		tapInDialog("支付宝支付");
		// The payment does not complete, so the screen reports failure and stays open, while the
		// order is already on the server.
		waitFor("pay answer", () -> "支付失败".equals(lastToast()));
		List<JsonObject> orders = rows("payments", u.id);
		assertEquals(1, orders.size());
		assertEquals("alipay", orders.get(0).get("channel").getAsString());
		assertEquals(60, orders.get(0).get("amount").getAsInt());
		// A custom amount is filed as choice 6.
		assertEquals(6, orders.get(0).get("choiceId").getAsInt());
		assertFalse(orders.get(0).get("paid").getAsBoolean());
		assertFalse(a.isFinishing());
	}

	@Test
	public void weChatNeedsTheAppThenCreatesAnUnpaidOrder() {
		Store.User u = loginNewUser();
		RechargeActivity a = open();
		a.findViewById(R.id.recharge_rb_two).performClick();
		a.findViewById(R.id.recharge_submit).performClick();
		tapInDialog("微信支付");
		assertEquals("未安装微信，无法使用微信支付", lastToast());
		// The idle gives any stray request time to arrive before checking that no order was made.
		idle();
		assertTrue(rows("payments", u.id).isEmpty());

		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Registering the WeChat package in the shadow package manager lets the same tap go
		// through.
		shadowOf(a.getPackageManager()).installPackage(wechat);
		a.findViewById(R.id.recharge_submit).performClick();
		tapInDialog("微信支付");
		waitFor("order", () -> rows("payments", u.id).size() == 1);
		JsonObject order = rows("payments", u.id).get(0);
		assertEquals("weixin", order.get("channel").getAsString());
		// The second fixed choice is 100 with id 2.
		assertEquals(100, order.get("amount").getAsInt());
		assertEquals(2, order.get("choiceId").getAsInt());
		assertFalse(order.get("paid").getAsBoolean());
	}
}
