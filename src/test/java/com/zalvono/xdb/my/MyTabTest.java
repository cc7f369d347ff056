/*
 * Checks that the main screen's my tab shows the user's name, verification state, points, R coins
 * and sign-in state from the test server. It also checks that pull-to-refresh reloads these after
 * the record changes. The pull helper fakes a finger drag with raw touch events.
 */
package com.zalvono.xdb.my;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.zalvono.xdb.R;
import com.zalvono.xdb.main.MainActivity;
import com.zalvono.xdb.server.Store;

import org.junit.Test;

/** The "my" tab: name, verification state, points, R coins, sign button; pull to refresh. */
public class MyTabTest extends MyTestBase {

	@Test
	public void tabShowsTheUserAndPullReloads() {
		Store.User u = loginNewUser();
		u.put("name", "王经理");
		u.put("points", 30);
		u.put("rCoin", 12);
		// currentTab is static, so it is set before start to open on tab 0 whatever an earlier
		// test left there.
		MainActivity.currentTab = 0;
		final MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.main_my).performClick();
		waitFor("user info", () -> text(main, R.id.my_name).equals("王经理"));
		assertEquals("未认证", text(main, R.id.my_state));
		assertEquals("30", text(main, R.id.my_point));
		assertEquals("12", text(main, R.id.my_r_amount));
		assertEquals("送5积分", text(main, R.id.my_sign_point));
		assertEquals("签到", text(main, R.id.my_sign_btn));

		u.put("points", 35);
		u.put("verified", -1);
		JsonObject sign = new JsonObject();
		sign.addProperty("userId", u.id);
		sign.addProperty("date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
		// A sign-in row dated today in yyyy-MM-dd makes the reload show the signed label; the
		// table is shared, so the row is added under the store's lock.
		synchronized (server.store) {
			server.store.table("signIns").add(sign);
		}
		pull(main.findViewById(R.id.my_scrollview));
		waitFor("reload", () -> text(main, R.id.my_point).equals("35"));
		assertEquals("认证审核中", text(main, R.id.my_state));
		assertEquals("已签到", text(main, R.id.my_sign_btn));

		main.findViewById(R.id.my_sign_btn).performClick();
		next(main, SignDayActivity.class);
	}

	/** A finger drags down the pull-to-refresh view and lets go. */
	private static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		// 400 dp in pixels, for example 400 at density 1 or 800 at density 2; the finger moves to
		// half of that, then all of it, before lifting.
		float far = 400 * v.getResources().getDisplayMetrics().density;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, far / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, far, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, far, 0));
	}
}
