/*
 * Drives MainActivity's grab hall through real requests to the shared server. Each test stores a
 * city in UserPrefs, opens the hall with openHall and waits for rows with waitFor. Paging is
 * triggered by scrolling the pull view's ScrollView to one end and sending a synthetic finger
 * gesture with drag. Tests that make a path fail restore it in finally, since the server goes on
 * to serve every later test.
 */
package com.zalvono.xdb.grab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zalvono.xdb.AppContext;
import com.zalvono.xdb.R;
import com.zalvono.xdb.bean.GetGrabListResult;
import com.zalvono.xdb.graborder.OrderDetailActivity;
import com.zalvono.xdb.main.MainActivity;
import com.zalvono.xdb.util.UserPrefs;
import com.zalvono.xdb.webview.WebViewActivity;
import com.zalvono.xdb.widget.activity.CitySortActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The grab-order hall (MainActivity's first tab) against the backend stand-in. */
public class GrabHallTest extends GrabTestBase {

	/**
	 * Set by openHall; every helper below reads them, so openHall must run first.
	 */
	ActivityController<MainActivity> controller;
	MainActivity main;
	ListView list;

	void openHall(String city) {
		// Written before the activity is built, since the hall shows the stored city when it
		// opens; an empty city brings up the select-city panel.
		UserPrefs.setUserCity(AppContext.getAppContext(), city);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		list = (ListView) main.findViewById(R.id.grab_order_lv);
	}

	int rows() {
		// Counts through the list's adapter, so the result does not depend on which rows are laid
		// out.
		return list.getAdapter().getCount();
	}

	GetGrabListResult.GrabOrder row(int i) {
		return (GetGrabListResult.GrabOrder) list.getAdapter().getItem(i);
	}

	/** A finger drag over the pull view by dy pixels (positive: down). */
	void drag(int dy) {
		View pull = main.findViewById(R.id.grab_order_sv);
		// Starting at 50 for a downward drag and 400 for an upward one keeps every point positive:
		// drag(-200) sends y 400, 200, 190, 190, and drag(200) sends 50, 250, 260, 260.
		int y = dy > 0 ? 50 : 400;
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		int[] ys = {y, y + dy, y + dy + Integer.signum(dy) * 10, y + dy + Integer.signum(dy) * 10};
		for (int i = 0; i < actions.length; i++) {
			// Events are 50 ms apart, with x fixed at 100.
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
		}
	}

	@Test
	public void hallListsThePagesOfTheCityBids() throws Exception {
		openHall("北京");
		waitFor("page 1", () -> rows() == 10);
		assertEquals("北京", text(main, R.id.main_location));
		assertTrue(text(main, R.id.grab_order_refresh_hint).startsWith("为您更新了"));
		for (int i = 0; i < rows(); i++) {
			// This is a string comparison: every id on page 1 sorts at or before "B2013".
			assertTrue(row(i).getCatchListId().compareTo("B2013") <= 0);
		}
		ScrollView scroll = ((PullToRefreshScrollView) main.findViewById(R.id.grab_order_sv)).getRefreshableView();
		// ScrollView clamps the offset, so scrolling by the child's full height lands at the
		// bottom.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		drag(-200);
		waitFor("page 2", () -> rows() == 13);
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		drag(-200);
		// A third page brings nothing: the row count stays 13 and the tips hint appears.
		waitFor("no more", () -> "没有更多数据了".equals(lastToast()));
		assertEquals(13, rows());
		assertEquals(View.VISIBLE, main.findViewById(R.id.refresh_tips_hint).getVisibility());
		scroll.scrollTo(0, 0);
		// Pulling down from the top reloads page 1, replacing the 13 rows with 10.
		drag(200);
		waitFor("page 1 again", () -> rows() == 10);
		assertEquals(View.GONE, main.findViewById(R.id.refresh_tips_hint).getVisibility());
		assertTrue(UserPrefs.isUserRefreshTips(main));
	}

	@Test
	public void aFailedNextPageIsAskedForAgain() throws Exception {
		openHall("北京");
		waitFor("page 1", () -> rows() == 10);
		ScrollView scroll = ((PullToRefreshScrollView) main.findViewById(R.id.grab_order_sv)).getRefreshableView();
		failWithServerError("bid/getList.do");
		try {
			scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
			drag(-200);
			waitFor("failed", () -> "请求失败，请稍后重试".equals(lastToast()));
		} finally {
			// Restored even if the wait fails, so later tests see a working list path.
			server.routeRaw("bid/getList.do", null);
		}
		// The same pull after the failure must ask for page 2 again, not skip it.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		drag(-200);
		waitFor("page 2", () -> rows() == 13);
	}

	@Test
	public void sortByOpenBidsReloadsInThatOrder() throws Exception {
		openHall("北京");
		waitFor("page 1", () -> rows() == 10);
		assertEquals("grabbed", row(0).getStatus());
		main.findViewById(R.id.grab_order_sort_content).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.grab_order_sort).getVisibility());
		main.findViewById(R.id.grab_order_sort_grab).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.grab_order_sort).getVisibility());
		waitFor("open first", () -> "available".equals(row(0).getStatus()));
		assertEquals("可抢优先", text(main, R.id.grab_order_sort_content));
		for (int i = 1; i < rows(); i++) {
			// No available row may follow a row that is not available, so every available bid
			// comes before the rest.
			assertTrue(row(i - 1).getStatus().equals("available") || !row(i).getStatus().equals("available"));
		}
	}

	@Test
	public void bannerAndTickerShowWhatTheServerHolds() throws Exception {
		openHall("上海");
		final ViewPager pager = (ViewPager) main.findViewById(R.id.imagePager);
		waitFor("banner", () -> pager.getAdapter() != null && pager.getChildCount() > 0);
		// 上海 holds two banner pages on the server.
		assertEquals(2, pager.getAdapter().getCount());
		waitFor("ticker", () -> text(main, R.id.grab_order_loop).contains("抢到"));
		assertEquals(text(main, R.id.grab_order_loop), text(main, R.id.grab_order_head_loop));
		pager.getChildAt(0).performClick();
		assertEquals("https://www.example.com/activity/newyear", started(main, WebViewActivity.class).getStringExtra("url"));

		// Once the hall is closed the banner turns no more.
		controller.pause().stop().destroy();
		idle();
		// The page shown at destroy time; 35 checks 100 ms apart cover about 3.5 s of real time
		// without a page change.
		int page = pager.getCurrentItem();
		for (int i = 0; i < 35; i++) {
			Thread.sleep(100);
			idle();
			assertEquals(page, pager.getCurrentItem());
		}
	}

	@Test
	public void rowTapOpensTheBidDetail() throws Exception {
		openHall("广州");
		waitFor("rows", () -> rows() == 2);
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(row(1).getCatchListId(), started(main, OrderDetailActivity.class).getStringExtra("catchListId"));
	}

	@Test
	public void failedLoadShowsTheNetworkHintAndATapReloads() throws Exception {
		failWithServerError("bid/getList.do");
		try {
			openHall("成都");
			waitFor("hint", () -> main.findViewById(R.id.grab_order_network_hint).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, list.getVisibility());
		} finally {
			server.routeRaw("bid/getList.do", null);
		}
		main.findViewById(R.id.grab_order_network_hint).performClick();
		// Once the route is restored, the tap reloads the list; 成都 holds one bid.
		waitFor("list", () -> rows() == 1);
		assertEquals(View.GONE, main.findViewById(R.id.grab_order_network_hint).getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	public void pageInsteadOfTheListShowsTheNetworkHint() throws Exception {
		// A non-JSON body sent with status 200 must bring up the same hint as a failed request.
		reply("bid/getList.do", "<html><body>请先登录网络</body></html>");
		try {
			openHall("成都");
			waitFor("hint", () -> main.findViewById(R.id.grab_order_network_hint).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, list.getVisibility());
		} finally {
			server.routeRaw("bid/getList.do", null);
		}
	}

	@Test
	public void withoutACityTheHallAsksForOne() throws Exception {
		openHall("");
		waitFor("panel", () -> main.findViewById(R.id.grab_order_not_select_ll).getVisibility() == View.VISIBLE);
		assertEquals("选择城市", text(main, R.id.main_location));
		assertEquals(0, rows());
		main.findViewById(R.id.grab_order_select_city).performClick();
		started(main, CitySortActivity.class);
	}
}
