/*
 * Drives the my-orders tab of MainActivity end to end against the test server: each test writes
 * order rows straight into the server's store, logs a user in, opens the tab and reads back what
 * the list adapter renders. The helpers translate visible rows to adapter positions, because the
 * adapter holds two leading items and one trailing footer around the rows. They also send a
 * pull-down gesture, tap the load-more footer, and wait on the looper with idleUntil until a
 * condition holds. Orders must be seeded before openMyOrders, because the first page loads as soon
 * as the tab opens.
 */
package com.zalvono.xdb.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalvono.xdb.AppContext;
import com.zalvono.xdb.AppTestBase;
import com.zalvono.xdb.R;
import com.zalvono.xdb.graborder.OrderDetailActivity;
import com.zalvono.xdb.main.MainActivity;
import com.zalvono.xdb.server.Store;
import com.zalvono.xdb.util.UserPrefs;
import com.zalvono.xdb.util.ViewRefreshBroadcaster;
import com.zalvono.xdb.widget.view.PinnedSectionListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;

/** The my-orders tab (MyOrderFragment in MainActivity) against the backend stand-in. */
public class MyOrderTest extends AppTestBase {
	/**
	 * One hour in milliseconds, as a long so that day arithmetic such as 24 * HOUR * (i / 5) stays
	 * in long. The now field below floors the current time to a UTC midnight, adds 12 hours, then
	 * subtracts the zone offset: at UTC+8 that is midnight UTC + 12 h − 8 h = 04:00 UTC, which is
	 * 12:00 local.
	 */
	private static final long HOUR = 3600 * 1000L;
	/** Today at noon, so that a test's minutes apart stay on one day. */
	private final long now = System.currentTimeMillis() / (24 * HOUR) * (24 * HOUR) + 12 * HOUR
			- TimeZone.getDefault().getOffset(System.currentTimeMillis());
	/**
	 * The logged-in owner of the listed orders, set by each test through loginNewUser before
	 * openMyOrders.
	 */
	private Store.User user;
	/**
	 * Built anew by every openMyOrders call, and all view lookups go through it, so a test can
	 * point it back at an earlier activity.
	 */
	private MainActivity activity;

	/**
	 * Adds an unread order with a fresh id from nextId and returns that id as a string. The table
	 * is only touched while holding the store's monitor, the same lock ordersOnServer takes.
	 */
	private String addOrder(Store.User u, String source, long createdTime, String name, String status) {
		JsonObject o = new JsonObject();
		String id = String.valueOf(server.store.nextId());
		o.addProperty("orderId", id);
		o.addProperty("userId", u.id);
		o.addProperty("source", source);
		o.addProperty("createdTime", createdTime);
		o.addProperty("name", name);
		o.addProperty("applyStatus", status);
		o.addProperty("readStatus", false);
		synchronized (server.store) {
			server.store.table("orders").add(o);
		}
		return id;
	}

	/**
	 * Counts the orders table rows whose userId equals u.id, so deletions are checked on the
	 * server rather than in the list.
	 */
	private int ordersOnServer(Store.User u) {
		int n = 0;
		synchronized (server.store) {
			for (JsonObject o : server.store.table("orders")) {
				n += o.get("userId").getAsLong() == u.id ? 1 : 0;
			}
		}
		return n;
	}

	/**
	 * Formats in the default time zone as yyyy-MM-dd; the tests compare day header rows against
	 * this text.
	 */
	private static String day(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	private PinnedSectionListView list() {
		return (PinnedSectionListView) activity.findViewById(R.id.myorder_lv);
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	/** Rows below the list's two headers (pull header, spacer) and above its footer. */
	private int rows() {
		// A null adapter, before the first load, counts as zero rows; an adapter count of 15, for
		// example, gives 12 rows.
		return list().getAdapter() == null ? 0 : list().getAdapter().getCount() - 3;
	}

	/** The rendered row: a day header's text, or "name|state" for an order. */
	private String row(int i) {
		// Row i is adapter position i + 2, built with no convertView so that no recycled state
		// leaks in; a visible title marks a day header, otherwise the order's name and loan-state
		// texts are joined.
		View v = list().getAdapter().getView(i + 2, null, list());
		TextView title = (TextView) v.findViewById(R.id.item_myorder_title);
		if (title.getVisibility() == View.VISIBLE) {
			return title.getText().toString();
		}
		return ((TextView) v.findViewById(R.id.item_myorder_name)).getText() + "|"
				+ ((TextView) v.findViewById(R.id.item_myorder_loan_state)).getText();
	}

	private List<String> allRows() {
		List<String> all = new ArrayList<String>();
		for (int i = 0; i < rows(); i++) {
			all.add(row(i));
		}
		return all;
	}

	private void tapRow(int i) {
		View v = list().getAdapter().getView(i + 2, null, list());
		// Position and id are both passed as i + 2; idle then runs whatever the click posted
		// before the test looks again.
		list().performItemClick(v, i + 2, i + 2);
		idle();
	}

	private void waitRows(final int n) {
		// The list must also be visible, because empty states hide it; a bare count could match
		// before or between loads.
		idleUntil(n + " rows", () -> rows() == n && list().getVisibility() == View.VISIBLE);
	}

	private void openMyOrders() {
		// setup drives the new activity through create, start and resume before the my-orders tab
		// is clicked.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		view(R.id.main_my_order).performClick();
		idleUntil("my orders shown", () -> list() != null);
		idle();
		// Each call consumes one started intent, so this loop empties the queue and later
		// getNextStartedActivity checks only see intents from the test's own taps.
		while (shadowOf(activity).getNextStartedActivity() != null) {
			// the start may open the city picker first
		}
	}

	private void pullDown() {
		// One gesture at x 100: down at y 20, moves to 150, 300 and 450 in 20 ms steps, then up at
		// 450 after 100 ms; the first test relies on it reloading page one.
		long t = SystemClock.uptimeMillis();
		float[] ys = {20, 150, 300, 450};
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			list().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
		}
		list().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 450, 0));
	}

	private void loadMore() {
		ListAdapter a = list().getAdapter();
		// The footer is the adapter's last position, so clicking its view asks for the next page.
		a.getView(a.getCount() - 1, null, list()).performClick();
	}

	@Test
	public void grabbedOrdersComeGroupedByDayNewestFirstInPagesOfTen() {
		// The other user's order and the weidian order must not show up among this tab's rows.
		addOrder(server.store.register(newPhone(), "abc123"), "qiangdan", now, "别人的", "success");
		addOrder(user = loginNewUser(), "weidian", now, "微店的", "success");
		// 5 a day: page 1 holds today's and yesterday's, page 2 two of the day before
		for (int i = 0; i < 12; i++) {
			// i / 5 puts orders 0–4 on today, 5–9 on yesterday and 10–11 two days back, each i
			// minutes earlier: order 7 is created at now − 24 h − 7 min.
			addOrder(user, "qiangdan", now - 24 * HOUR * (i / 5) - i * 60000, "客户" + i, "success");
		}
		openMyOrders();
		// A page of ten orders is ten rows plus the today and yesterday headers, so 12 rows.
		waitRows(12);
		List<String> rows = allRows();
		assertEquals(day(now), rows.get(0));
		assertEquals("客户0|贷款成功", rows.get(1));
		assertEquals("客户4|贷款成功", rows.get(5));
		assertEquals(day(now - 24 * HOUR), rows.get(6));
		assertEquals("客户9|贷款成功", rows.get(11));

		loadMore();
		// Page two adds a header for the day before yesterday and its two orders: 12 + 3.
		waitRows(15);
		assertEquals(day(now - 48 * HOUR), row(12));
		assertEquals("客户11|贷款成功", row(14));

		loadMore();
		// A third request finds nothing more; the toast appears and the count stays at 15.
		idleUntil("no more toast", () -> "没有更多数据了".equals(lastToast()));
		assertEquals(15, rows());

		addOrder(user, "qiangdan", now + 60000, "新客户", "initial");
		pullDown();
		// The refresh restarts at page one: the new order and orders 0–8 make ten, plus two
		// headers, 12 rows, with the new initial order first.
		idleUntil("refreshed", () -> rows() == 12 && row(1).equals("新客户|待反馈"));
	}

	@Test
	public void aRecycledRowShowsTheStateColourOfItsOwnOrder() {
		// Position 3 is the success row and position 4 the cancelProcessing row; converting the
		// former's view into the latter must take the later order's state colour, not keep the
		// first one's.
		user = loginNewUser();
		addOrder(user, "qiangdan", now, "成功客户", "success");
		addOrder(user, "qiangdan", now - 1000, "撤单客户", "cancelProcessing");
		openMyOrders();
		waitRows(3);
		ListAdapter a = list().getAdapter();
		View recycled = a.getView(4, a.getView(3, null, list()), list());
		TextView state = (TextView) recycled.findViewById(R.id.item_myorder_loan_state);
		assertEquals("撤单处理中", state.getText().toString());
		TextView fresh = (TextView) a.getView(4, null, list()).findViewById(R.id.item_myorder_loan_state);
		assertEquals(fresh.getCurrentTextColor(), state.getCurrentTextColor());
	}

	@Test
	public void laterPageHeadersAreNotOrdersAndDeletingReloadsPageOne() {
		user = loginNewUser();
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < 12; i++) {
			// i / 10 puts orders 0–9 on today and 10–11 on yesterday, so page one is 11 rows and
			// page two adds a header and two rows.
			ids.add(addOrder(user, "qiangdan", now - 24 * HOUR * (i / 10) - i * 60000, "客户" + i, "fail"));
		}
		openMyOrders();
		waitRows(11);
		loadMore();
		waitRows(14);
		assertEquals(day(now - 24 * HOUR), row(11));
		tapRow(11);
		// Tapping a day header starts nothing, while row 13, the last order, opens its detail
		// screen with that order's id.
		assertNull(shadowOf(activity).getNextStartedActivity());
		tapRow(13);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(ids.get(11), detail.getStringExtra("orderId"));

		// a delete reloads from page 1, without the page 2 rows appended again
		view(R.id.mian_edit_left_txt).performClick();
		tapRow(13);
		view(R.id.my_order_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pos).performClick();
		// After the delete the list must show page one alone, 11 rows, rather than page one with
		// the old page two appended.
		idleUntil("page 1 again", () -> "删除成功".equals(lastToast()) && rows() == 11);
		// The extra idle lets any later load finish, so the next check proves that no rows were
		// appended afterwards.
		idle();
		assertEquals(11, rows());
	}

	@Test
	public void aFailedLoadMoreStopsAndAsksForTheSamePageAgain() {
		user = loginNewUser();
		for (int i = 0; i < 12; i++) {
			// All twelve orders fall on one day, so page two adds two rows and no header.
			addOrder(user, "qiangdan", now - i * 60000, "客户" + i, "fail");
		}
		openMyOrders();
		waitRows(11);
		// Only the next list request fails; the finally block restores the route even if the wait
		// times out.
		failWithServerError("order/orderList.do");
		try {
			loadMore();
			idleUntil("failed", () -> "请求失败，请稍后重试".equals(lastToast()));
		} finally {
			server.routeRaw("order/orderList.do", null);
		}
		loadMore();
		// The retry must ask for page two again: 11 + 2 rows, with the last order at row 12.
		waitRows(13);
		assertEquals("客户11|贷款失败", row(12));
	}

	@Test
	public void loadMoreAfterTheOtherTabKeepsThisTabsDayHeaders() {
		user = loginNewUser();
		for (int i = 0; i < 12; i++) {
			addOrder(user, "qiangdan", now - i * 60000, "客户" + i, "fail");
		}
		// The weidian tab gets two orders on two days, so it shows 4 rows: 2 headers and 2 orders.
		addOrder(user, "weidian", now, "微店今天", "initial");
		addOrder(user, "weidian", now - 24 * HOUR, "微店昨天", "initial");
		openMyOrders();
		waitRows(11);
		view(R.id.main_common_txt_two).performClick();
		waitRows(4);
		view(R.id.main_common_txt_one).performClick();
		waitRows(11);
		loadMore();
		// The page-two orders share today's date with this tab's last header, so no header is
		// added: 11 + 2.
		waitRows(13);
		assertEquals("客户11|贷款失败", row(12));
	}

	@Test
	public void anAnswerForTheOtherTabFillsThatTab() {
		user = loginNewUser();
		addOrder(user, "qiangdan", now, "抢单客户", "initial");
		addOrder(user, "weidian", now, "微店客户", "initial");
		openMyOrders();
		waitRows(2);
		// back on the first tab before the second tab's first page answers
		view(R.id.main_common_txt_two).performClick();
		view(R.id.main_common_txt_one).performClick();
		idleUntil("answered", () -> !ShadowDialog.getLatestDialog().isShowing());
		// Each tab must show its own order; the second tab is read with no idle in between, so it
		// was already filled by the answer that came back while the first tab was showing.
		assertEquals("抢单客户|待反馈", row(1));
		view(R.id.main_common_txt_two).performClick();
		assertEquals("微店客户|待反馈", row(1));
	}

	@Test
	public void microShopOrdersShowNewMarkAndOpeningTheListClearsTheCount() throws Exception {
		user = loginNewUser();
		// Form body for the new-order check, carrying the logged-in session id.
		String newCount = "session_id=" + UserPrefs.getSessionId(AppContext.getAppContext());
		addOrder(user, "qiangdan", now, "抢单客户", "initial");
		String first = addOrder(user, "weidian", now - 1000, "微店客户甲", "initial");
		addOrder(user, "weidian", now - 2000, "微店客户乙", "reviewing");
		// Both weidian orders count as new, in initial and reviewing state; the qiangdan order
		// does not.
		assertTrue(post("order/checkNewWeidianOrder.do", newCount).contains("\"newOrderCount\":2"));
		openMyOrders();
		waitRows(2);
		view(R.id.main_common_txt_two).performClick();
		idleUntil("micro-shop orders", () -> rows() == 3 && row(1).startsWith("微店客户甲"));
		// Adapter position 3 is row 1, the first weidian order.
		View v = list().getAdapter().getView(3, null, list());
		assertEquals(View.VISIBLE, v.findViewById(R.id.item_myorder_new).getVisibility());

		// once listed, they no longer count as new for the badge
		assertTrue(post("order/checkNewWeidianOrder.do", newCount).contains("\"newOrderCount\":0"));

		tapRow(1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(first, detail.getStringExtra("orderId"));
		v = list().getAdapter().getView(3, null, list());
		// Opening the order hides its new mark when the row is built again.
		assertEquals(View.GONE, v.findViewById(R.id.item_myorder_new).getVisibility());
	}

	@Test
	public void stateFilterAndEmptyStates() {
		user = loginNewUser();
		addOrder(user, "qiangdan", now, "成功客户", "success");
		addOrder(user, "qiangdan", now - 1000, "部分成功客户", "partialSuccess");
		addOrder(user, "qiangdan", now - 2000, "失败客户", "fail");
		openMyOrders();
		// One day header plus three orders.
		waitRows(4);

		view(R.id.main_edit_right_txt).performClick();
		assertEquals(View.VISIBLE, view(R.id.my_order_state_ll).getVisibility());
		GridView grid = (GridView) view(R.id.my_order_gv);
		// The state grid offers seven choices; the tests below pick by position and check only the
		// result.
		assertEquals(7, grid.getAdapter().getCount());
		grid.performItemClick(null, 2, 2);
		assertEquals(View.GONE, view(R.id.my_order_state_ll).getVisibility());
		// Choosing a state hides the panel and reloads with only the fail order.
		idleUntil("failed only", () -> rows() == 2 && row(1).equals("失败客户|贷款失败"));

		view(R.id.main_edit_right_txt).performClick();
		grid.performItemClick(null, 1, 1);
		// Position 1 keeps both the success and the partialSuccess orders, and both show the same
		// success label.
		idleUntil("successes", () -> rows() == 3 && row(2).equals("部分成功客户|贷款成功"));

		view(R.id.main_edit_right_txt).performClick();
		grid.performItemClick(null, 5, 5);
		// Position 5 matches none of the three orders, so the state hint replaces the hidden list.
		idleUntil("empty state", () -> view(R.id.my_order_state_hint).getVisibility() == View.VISIBLE);
		assertEquals("暂无撤单成功的订单", ((TextView) view(R.id.my_order_state_hint)).getText().toString());
		assertEquals(View.GONE, list().getVisibility());
	}

	@Test
	public void emptyListOffersToGrabOrders() {
		user = loginNewUser();
		openMyOrders();
		idleUntil("empty hint", () -> view(R.id.my_order_hint_ll).getVisibility() == View.VISIBLE);
		TextView grab = (TextView) view(R.id.my_order_grab);
		assertEquals("去抢单", grab.getText().toString());
		grab.performClick();
		// From the qiangdan tab the button switches MainActivity to tab 0.
		assertEquals(0, MainActivity.currentTab);

		openMyOrders();
		view(R.id.main_common_txt_two).performClick();
		idleUntil("micro-shop hint", () -> "去推广微店".equals(((TextView) view(R.id.my_order_grab)).getText().toString())
				&& view(R.id.my_order_hint_ll).getVisibility() == View.VISIBLE);
		view(R.id.my_order_grab).performClick();
		// From the weidian tab it switches to tab 2 with microShopSelected false.
		assertEquals(2, MainActivity.currentTab);
		assertFalse(MainActivity.microShopSelected);
	}

	@Test
	public void editModeDeletesSelectedOrdersAfterConfirming() {
		user = loginNewUser();
		addOrder(user, "qiangdan", now, "留下", "initial");
		addOrder(user, "qiangdan", now - 1000, "删掉", "initial");
		addOrder(user, "qiangdan", now - 2000, "也删掉", "initial");
		Store.User other = server.store.register(newPhone(), "abc123");
		addOrder(other, "qiangdan", now, "别人的", "initial");
		openMyOrders();
		// The other user's order is not listed: one header plus this user's three orders.
		waitRows(4);

		view(R.id.mian_edit_left_txt).performClick();
		assertEquals(View.VISIBLE, view(R.id.my_order_ed_rl).getVisibility());
		View delete = view(R.id.my_order_del);
		// Delete stays disabled until an order is selected.
		assertFalse(delete.isClickable());
		tapRow(2);
		tapRow(0); // a day header is not selectable
		assertTrue(delete.isClickable());
		delete.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_pos).performClick();
		// The remaining two orders and their header give 3 rows, and the server must agree.
		idleUntil("deleted", () -> rows() == 3 && "删除成功".equals(lastToast()));
		assertEquals(2, ordersOnServer(user));
		assertFalse(allRows().contains("删掉|待反馈"));
		assertEquals(View.GONE, view(R.id.my_order_ed_rl).getVisibility());

		// select all, take one back and put it in again: delete stays on; all go
		view(R.id.mian_edit_left_txt).performClick();
		view(R.id.my_order_select).performClick();
		// Row 1 is deselected and then selected again, so the selection ends up as it started:
		// every order.
		tapRow(1);
		tapRow(1);
		assertTrue(delete.isClickable());
		delete.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pos).performClick();
		idleUntil("all deleted", () -> view(R.id.my_order_hint_ll).getVisibility() == View.VISIBLE);
		assertEquals(0, ordersOnServer(user));
		// Deleting everything empties only this user's orders; the other user's order survives.
		assertEquals(1, ordersOnServer(other));
	}

	@Test
	public void anotherOrderListLeavesTheEditedOnesSelection() {
		user = loginNewUser();
		addOrder(user, "qiangdan", now, "选中的", "initial");
		openMyOrders();
		waitRows(2);
		view(R.id.mian_edit_left_txt).performClick();
		tapRow(1);
		MainActivity edited = activity;
		openMyOrders();
		// The first activity is put back, so the list below is the one with the selection.
		activity = edited;
		View row = list().getAdapter().getView(3, null, list());
		// Opening a second order list must not clear the first activity's checked row.
		assertTrue(((CheckBox) row.findViewById(R.id.item_myorder_select)).isChecked());
	}

	@Test
	public void deleteTouchesOnlyTheUsersOwnOrders() throws Exception {
		Store.User other = server.store.register(newPhone(), "abc123");
		String others = addOrder(other, "qiangdan", now, "别人的", "initial");
		user = loginNewUser();
		String own = addOrder(user, "qiangdan", now, "自己的", "initial");
		String session = UserPrefs.getSessionId(AppContext.getAppContext());
		// Deleting only another user's order is answered with code 1.
		assertTrue(post("order/deleteOrder.do", "session_id=" + session + "&orderId=" + others).contains("\"code\":1"));
		// A comma-separated pair that includes another user's order is answered with code 0, but
		// only the caller's own order goes.
		assertTrue(post("order/deleteOrder.do", "session_id=" + session + "&orderId=" + others + "," + own).contains("\"code\":0"));
		assertEquals(1, ordersOnServer(other));
		assertEquals(0, ordersOnServer(user));
		// A list request without session_id is answered with code -8.
		assertTrue(post("order/orderList.do", "source=qiangdan&pageNo=1&status=all").contains("\"code\":-8"));
	}

	private static String post(String path, String form) throws Exception {
		// setDoOutput makes the request a POST whose body is the form, sent as UTF-8 exactly as
		// given.
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		// The \A delimiter matches only at the start of input, so next() returns the whole
		// response body.
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void refreshBroadcastReloadsTheList() {
		user = loginNewUser();
		addOrder(user, "qiangdan", now - 1000, "旧订单", "initial");
		openMyOrders();
		waitRows(2);
		addOrder(user, "qiangdan", now, "刚抢的", "initial");
		// A refresh with value 1 leaves this list as it is: still 2 rows.
		ViewRefreshBroadcaster.sendRefreshView(activity, 1);
		idle();
		assertEquals(2, rows());
		ViewRefreshBroadcaster.sendRefreshView(activity, 2);
		// Value 2 reloads, and the newer order comes first.
		idleUntil("reloaded", () -> rows() == 3 && row(1).equals("刚抢的|待反馈"));
	}
}
