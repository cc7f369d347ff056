/*
 * Tests what a salesperson does after grabbing an order: calling the customer through a one-time
 * hint dialog, and reporting whether the loan was granted. Each test starts from the detail screen
 * of a grabbed order and follows each screen that opens. Robolectric does not pass results between
 * screens, so each result is handed back to the detail screen with receiveResult. The server's
 * order record, read back by its id, is then checked for what the screens sent.
 */
package com.zalvono.xdb.grab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalvono.xdb.R;
import com.zalvono.xdb.graborder.CallHintDialogActivity;
import com.zalvono.xdb.graborder.CallPhoneActivity;
import com.zalvono.xdb.graborder.LoanStateFeedBack;
import com.zalvono.xdb.graborder.OrderDetailActivity;
import com.zalvono.xdb.server.Store;
import com.zalvono.xdb.util.UserPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;

/** After the grab: calling the customer and the loan feedback. */
public class OrderFollowUpTest extends GrabTestBase {

	/**
	 * Cuts the label and the QD prefix off the displayed id. The prefix "订单编号：QD" is 7 characters,
	 * so a text of "订单编号：QD2001" gives "2001".
	 */
	static String orderId(OrderDetailActivity detail) {
		return text(detail, R.id.order_id).substring("订单编号：QD".length());
	}

	@Test
	public void callAsksOnceThenDialsTheNumberFromTheServer() throws Exception {
		Store.User u = verifiedUser(0);
		OrderDetailActivity detail = grabbedOrder("B2001");
		JsonObject order = order(orderId(detail));
		// The tip shows until the first call click and is hidden by it.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.order_detail_tips).getVisibility());
		detail.findViewById(R.id.order_call_phone_ll).performClick();
		assertEquals(View.GONE, detail.findViewById(R.id.order_detail_tips).getVisibility());
		// The first call opens the hint dialog instead of the phone screen.
		CallHintDialogActivity hint = Robolectric.buildActivity(CallHintDialogActivity.class,
				started(detail, CallHintDialogActivity.class)).setup().get();
		((CheckBox) hint.findViewById(R.id.call_hint_dialog_checkBox)).setChecked(true);
		hint.findViewById(R.id.call_hint_dialog_submit).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(hint).getResultCode());
		// Ticking the box and submitting stores the choice that isShowCallDialog reads, which lets
		// later calls skip the dialog.
		assertTrue(UserPrefs.isShowCallDialog(detail));
		// Hands the dialog's OK back to the detail screen, which only then opens the phone screen.
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);

		Intent call = started(detail, CallPhoneActivity.class);
		assertEquals(orderId(detail), call.getStringExtra("orderId"));
		final CallPhoneActivity phone = Robolectric.buildActivity(CallPhoneActivity.class, call).setup().get();
		// The phone screen shows the logged-in user's own number for the user to confirm.
		assertEquals("请确认本机号码为" + u.mobile + "否则可能转接失败", text(phone, R.id.call_phone_txt));
		phone.findViewById(R.id.call_phone_submit).performClick();
		Intent dial = started(phone, null);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The number dialled comes from the server's order record, not from anything shown on the
		// detail screen.
		assertEquals("tel:" + order.get("mobilephone").getAsString(), dial.getDataString());
		assertEquals("success", order.get("called_status").getAsString());

		// A second call skips the hint and goes straight to the phone screen, because the stored
		// choice is now set.
		detail.findViewById(R.id.order_call_phone_ll).performClick();
		started(detail, CallPhoneActivity.class);
	}

	@Test
	public void callForAnotherUsersOrderIsRefused() throws Exception {
		verifiedUser(0);
		OrderDetailActivity detail = grabbedOrder("B2001");
		// Switches to a second user, so the order now belongs to someone else.
		verifiedUser(0);
		CallPhoneActivity phone = Robolectric.buildActivity(CallPhoneActivity.class,
				new Intent(detail, CallPhoneActivity.class).putExtra("orderId", orderId(detail))).setup().get();
		phone.findViewById(R.id.call_phone_submit).performClick();
		// The server refuses with its not-found message, and no dial intent follows.
		idleUntil("toast", () -> "订单不存在".equals(lastToast()));
		assertEquals(null, shadowOf(phone).getNextStartedActivity());
	}

	static LoanStateFeedBack openFeedback(OrderDetailActivity detail) throws Exception {
		detail.findViewById(R.id.order_loan_feedback).performClick();
		return Robolectric.buildActivity(LoanStateFeedBack.class, started(detail, LoanStateFeedBack.class)).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	@Test
	public void loanFeedbackReportsTheLoanAndEarnsThePoints() throws Exception {
		Store.User u = verifiedUser(0);
		final OrderDetailActivity detail = grabbedOrder("B2005");
		final LoanStateFeedBack feedback = openFeedback(detail);
		// The screen announces a 15-point reward before anything is typed.
		assertEquals("反馈放款结果可获得15积分", text(feedback, R.id.loan_feedback_point));
		View submit = feedback.findViewById(R.id.loan_feedback_submit);
		// Submit is clickable only while the amount field has text. Clearing it turns submit off
		// again.
		assertFalse(submit.isClickable());
		type(feedback, R.id.loan_state_feedback_amount, "150000");
		assertTrue(submit.isClickable());
		type(feedback, R.id.loan_state_feedback_amount, "");
		assertFalse(submit.isClickable());
		type(feedback, R.id.loan_state_feedback_amount, "150000");
		type(feedback, R.id.loan_state_feedback_term, "12");
		submit.performClick();
		idleUntil("finish", () -> feedback.isFinishing());
		assertEquals("反馈成功，获得15积分", lastToast());
		assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());
		JsonObject order = order(orderId(detail));
		// The server records a grant of 150000 over 12 months as partialSuccess.
		assertEquals("partialSuccess", order.get("applyStatus").getAsString());
		assertEquals(15, u.getInt("points"));

		// Returning OK makes the detail screen reload the order, show it as granted, and hide the
		// feedback button.
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		idleUntil("loan state", () -> "放款成功".equals(text(detail, R.id.order_state_hint)));
		assertEquals(View.GONE, detail.findViewById(R.id.order_loan_feedback).getVisibility());
	}

	@Test
	public void loanNotGrantedNeedsAReason() throws Exception {
		Store.User u = verifiedUser(0);
		OrderDetailActivity detail = grabbedOrder("B2002");
		final LoanStateFeedBack feedback = openFeedback(detail);
		type(feedback, R.id.loan_state_feedback_amount, "5000");
		// Choosing not granted swaps the amount field for a reason field. Submit stays off until
		// the reason has text, even though an amount was already typed.
		feedback.findViewById(R.id.loan_state_no).performClick();
		assertEquals(View.VISIBLE, feedback.findViewById(R.id.loan_feedback_content).getVisibility());
		assertEquals(View.GONE, feedback.findViewById(R.id.loan_state_amount).getVisibility());
		View submit = feedback.findViewById(R.id.loan_feedback_submit);
		assertFalse(submit.isClickable());
		type(feedback, R.id.loan_feedback_content_ed, "客户资质不符");
		assertTrue(submit.isClickable());
		submit.performClick();
		idleUntil("finish", () -> feedback.isFinishing());
		JsonObject order = order(orderId(detail));
		assertEquals("fail", order.get("applyStatus").getAsString());
		assertEquals("客户资质不符", order.get("failReason").getAsString());
		// A refusal with a reason earns the same 15 points as a grant.
		assertEquals(15, u.getInt("points"));
	}
}
