/*
 * Opens bids in OrderDetailActivity and checks the sections it renders. It then grabs bids through
 * the confirm and refusal dialogs and reads the outcome back from the server's users, orders, bids
 * and messages tables. The helpers sections, line and row walk the info area as nested
 * LinearLayouts: one child per section, each holding a title and a content list of key/value
 * lines.
 */
package com.zalvono.xdb.grab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalvono.xdb.R;
import com.zalvono.xdb.graborder.GrabOrderExplainActivity;
import com.zalvono.xdb.graborder.OrderDetailActivity;
import com.zalvono.xdb.login.LoginActivity;
import com.zalvono.xdb.login.LoginJobsTest;
import com.zalvono.xdb.my.AuthInfoActivity;
import com.zalvono.xdb.my.RechargeActivity;
import com.zalvono.xdb.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** A bid's detail and grabbing it. */
public class OrderDetailTest extends GrabTestBase {

	/** The section titles and the rows "key=value" of the detail's info part. */
	static List<String> sections(OrderDetailActivity detail) {
		List<String> out = new ArrayList<String>();
		LinearLayout info = (LinearLayout) detail.findViewById(R.id.order_detail_info);
		for (int i = 0; i < info.getChildCount(); i++) {
			// Each section child holds a common_title view whose text names the section.
			out.add(((TextView) info.getChildAt(i).findViewById(R.id.common_title)).getText().toString());
		}
		return out;
	}

	static View line(OrderDetailActivity detail, int section, int row) {
		LinearLayout info = (LinearLayout) detail.findViewById(R.id.order_detail_info);
		// section indexes the info children; row indexes the lines inside that section's content
		// list.
		return ((LinearLayout) info.getChildAt(section).findViewById(R.id.common_content_ll)).getChildAt(row);
	}

	static String row(OrderDetailActivity detail, int section, int row) {
		View line = line(detail, section, row);
		// Gives, for example, "职业身份=工薪族" for section 2, row 1 of B2005.
		return ((TextView) line.findViewById(R.id.common_key)).getText() + "=" + ((TextView) line.findViewById(R.id.common_value)).getText();
	}

	@Test
	public void detailShowsTheSectionsOfWageEarnerOrBusinessOwner() throws Exception {
		OrderDetailActivity car = openBid("B2005");
		// B2005 starts with a car section, B2010 below starts with a house section, and B2002 has
		// neither.
		assertEquals("[车产信息, 个人信息, 身份信息, 资产信息]", sections(car).toString());
		assertEquals("新车市价(万元)=25", row(car, 0, 0));
		// This row is a photo: the photo view shows and the value text is hidden.
		assertEquals(View.VISIBLE, line(car, 0, 4).findViewById(R.id.common_photo).getVisibility());
		assertEquals(View.GONE, line(car, 0, 4).findViewById(R.id.common_value).getVisibility());
		assertEquals("职业身份=工薪族", row(car, 2, 1));
		assertEquals("连续半年缴纳公积金=是", row(car, 3, 2));
		assertEquals("30", text(car, R.id.order_detail_apply_amount));
		assertEquals("12", text(car, R.id.order_detail_apply_time));
		// Before the bid is grabbed, the phone shows with its last two digits masked and the
		// contact area stays hidden.
		assertEquals("138-1234-00**", text(car, R.id.order_phone));
		assertEquals(View.VISIBLE, car.findViewById(R.id.grab_order_btn).getVisibility());
		assertEquals(View.GONE, car.findViewById(R.id.order_detail_contact).getVisibility());

		OrderDetailActivity business = openBid("B2010");
		assertEquals("[房产信息, 个人信息, 身份信息, 资产信息]", sections(business).toString());
		assertEquals("有无成功贷款记录=是", row(business, 1, 2));
		assertEquals("公司所属行业=餐饮", row(business, 2, 3));
		assertEquals("25", text(business, R.id.order_detail_apply_amount));

		OrderDetailActivity plain = openBid("B2002");
		assertEquals("[个人信息, 身份信息, 资产信息]", sections(plain).toString());
		assertEquals("每月对公流水(万元)=30", row(plain, 2, 2));
	}

	@Test
	public void grabWhenLoggedOutOpensLoginThenTheSameBid() throws Exception {
		String bid = newBid("B2001", "5");
		OrderDetailActivity detail = openBid(bid);
		detail.findViewById(R.id.grab_order_btn).performClick();
		android.content.Intent toLogin = started(detail, LoginActivity.class);
		// This extra tells the login screen where to go next; after login it reopens the same bid.
		assertEquals(5, toLogin.getIntExtra("jumpActivity", 0));
		Store.User u = server.store.register(newPhone(), "abc123");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((TextView) login.findViewById(R.id.login_phone)).setText(u.mobile);
		((TextView) login.findViewById(R.id.login_psw)).setText("abc123");
		LoginJobsTest.click(login, R.id.login);
		assertEquals(bid, started(login, OrderDetailActivity.class).getStringExtra("catchListId"));
	}

	@Test
	public void grabAPricedBidAfterConfirmTurnsTheScreenIntoTheOrder() throws Exception {
		Store.User u = verifiedUser(10);
		String bidId = newBid("B2005", "6");
		final OrderDetailActivity detail = openBid(bidId);
		detail.findViewById(R.id.grab_order_btn).performClick();
		// The confirm dialog shows the bid's price, here 6.
		assertEquals("6R币", dialogText(R.id.dialog_msg));
		dialog().findViewById(R.id.dialog_pos).performClick();
		// The text after the QD prefix is the order id, looked up in the orders table below.
		idleUntil("order", () -> text(detail, R.id.order_id).startsWith("订单编号：QD"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.order_id).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.grab_order_btn).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.order_detail_contact).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.order_loan_feedback).getVisibility());
		// 10 coins minus the price of 6 leaves 4.
		assertEquals(4, u.getInt("rCoin"));
		JsonObject order = order(text(detail, R.id.order_id).substring("订单编号：QD".length()));
		assertEquals(bidId, order.get("catchListId").getAsString());
		assertEquals(u.id, order.get("userId").getAsLong());
		assertEquals("qiangdan", order.get("source").getAsString());
		// The server has recorded a message whose url is the bid id.
		assertTrue(server.store.table("messages").toString().contains("\"url\":\"" + bidId + "\""));
		assertEquals("grabbed", bid(bidId).get("status").getAsString());
	}

	/** Grabs the bid and answers the dialog the server's refusal shows. */
	static String refusal(String bidId, Class<?> offered) throws Exception {
		final OrderDetailActivity detail = openBid(bidId);
		detail.findViewById(R.id.grab_order_btn).performClick();
		// A priced bid first asks for confirmation; a free one goes straight to the request.
		if (dialog() != null) {
			dialog().findViewById(R.id.dialog_pos).performClick();
		}
		// The refusal is told apart from the confirm dialog by a message that does not end in
		// "R币".
		idleUntil("refusal", () -> dialog() != null && !dialogText(R.id.dialog_msg).endsWith("R币"));
		// Returns "message|button text" so callers can check both.
		String msg = dialogText(R.id.dialog_msg) + "|" + dialogText(R.id.dialog_pos);
		dialog().findViewById(R.id.dialog_pos).performClick();
		if (offered != null) {
			started(detail, offered);
		} else {
			// Without an offer, the positive button only closes the dialog and starts nothing.
			assertNull(shadowOf(detail).getNextStartedActivity());
		}
		// After any refusal the grab button stays, so the user can try again.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.grab_order_btn).getVisibility());
		return msg;
	}

	@Test
	public void refusedGrabsOfferRechargeOrVerification() throws Exception {
		Store.User u = verifiedUser(5);
		// 5 coins cannot pay 6: recharge is offered and no coin is taken.
		assertTrue(refusal(newBid("B2001", "6"), RechargeActivity.class).endsWith("|去充值"));
		assertEquals(5, u.getInt("rCoin"));
		u.put("verified", 0);
		// An unverified user is sent to verification, even for a free bid.
		assertTrue(refusal(newBid("B2001", "0"), AuthInfoActivity.class).endsWith("|去认证"));
		u.put("verified", 1);
		String gone = newBid("B2001", "0");
		bid(gone).addProperty("status", "grabbed");
		// A bid already marked grabbed in the table is refused with a message starting "手慢了", and
		// the balance stays 5.
		assertTrue(refusal(gone, null).startsWith("手慢了"));
		assertEquals(5, u.getInt("rCoin"));
	}

	@Test
	public void aFreeBidIsGrabbedWithoutConfirm() throws Exception {
		Store.User u = verifiedUser(0);
		OrderDetailActivity detail = grabbedOrder("B2001");
		// No confirm dialog appears for a price of "0", so 0 coins suffice.
		assertNull(dialog());
		assertEquals(0, u.getInt("rCoin"));
		// A fresh order starts with applyStatus initial.
		assertEquals("initial", order(text(detail, R.id.order_id).substring("订单编号：QD".length())).get("applyStatus").getAsString());
	}

	@Test
	public void titleButtonOpensTheExplainScreen() throws Exception {
		OrderDetailActivity detail = openBid("B2001");
		detail.findViewById(R.id.right_view).performClick();
		GrabOrderExplainActivity explain = Robolectric.buildActivity(GrabOrderExplainActivity.class,
				started(detail, GrabOrderExplainActivity.class)).setup().get();
		assertEquals("抢单说明", text(explain, R.id.titleView));
		explain.findViewById(R.id.left_view).performClick();
		// The title's left button finishes the explain screen.
		assertTrue(explain.isFinishing());
	}

	@Test
	public void onlyTheBackKeyLeavesTheDetail() throws Exception {
		OrderDetailActivity detail = openBid("B2001");
		// A volume key must not leave the screen; only the back key does.
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(detail.isFinishing());
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(detail.isFinishing());
	}
}
