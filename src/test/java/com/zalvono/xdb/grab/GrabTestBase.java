/*
 * Helpers shared by the grab tests. They build bids directly in the server's tables, open the
 * detail screen, wait on the main looper, and find dialogs and started activities. Every helper
 * here reads and changes server tables under the store's lock, because requests are served on
 * other threads.
 */
package com.zalvono.xdb.grab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalvono.xdb.AppContext;
import com.zalvono.xdb.AppTestBase;
import com.zalvono.xdb.R;
import com.zalvono.xdb.graborder.OrderDetailActivity;
import com.zalvono.xdb.server.Store;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Helpers of the grab area's tests: the app's delayed steps run on the looper's clock. */
abstract class GrabTestBase extends AppTestBase {

	/**
	 * Lets time pass on the main looper until the condition holds (the hall applies answers a
	 * second late); fails after 10 seconds. Screens that lay out again on every pass wait with
	 * idleUntil, which runs only what is due.
	 */
	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// Unlike idleUntil, each pass moves the looper clock 200 ms so delayed posts come due;
		// three failed checks advance it 600 ms before the final 1500 ms.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(20);
		}
		// After the condition holds, 1.5 s more lets follow-up delayed work settle before the test
		// asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
	}

	/** The activity the screen started next, checked by class (any for null). */
	static Intent started(final Activity from, Class<?> cls) throws Exception {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity hands an intent out once, so the lambda keeps it in the array
		// instead of asking a second time.
		idleUntil("next activity", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		if (cls != null) {
			assertEquals(cls.getName(), next[0].getComponent().getClassName());
		}
		return next[0];
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A new open bid in 洛阳, copied from a seed bid with the given price. */
	static String newBid(String seedId, String price) {
		// A deep copy leaves the seed bid unchanged in the table.
		JsonObject bid = bid(seedId).deepCopy();
		// The T prefix with the store's next id keeps new ids apart from seed ids such as B2001.
		String id = "T" + server.store.nextId();
		bid.addProperty("catchListId", id);
		bid.addProperty("cityId", 1050);
		bid.addProperty("status", "available");
		// The price is a string; "0" makes a free bid, which the detail screen grabs without a
		// confirm dialog.
		bid.addProperty("price", price);
		synchronized (server.store) {
			server.store.table("bids").add(bid);
		}
		return id;
	}

	static JsonObject bid(String catchListId) {
		synchronized (server.store) {
			for (JsonObject b : server.store.table("bids")) {
				if (b.get("catchListId").getAsString().equals(catchListId)) {
					// Returns the stored object itself, so a test that changes it changes what the
					// server holds.
					return b;
				}
			}
		}
		throw new AssertionError(catchListId);
	}

	static OrderDetailActivity openBid(String catchListId) throws Exception {
		Intent intent = new Intent(AppContext.getAppContext(), OrderDetailActivity.class).putExtra("catchListId", catchListId);
		final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
		// A non-empty name shows that the detail's answer has been applied.
		idleUntil("detail", () -> text(detail, R.id.order_name).length() > 0);
		return detail;
	}

	/** A verified user holding rCoin R coins, logged in. */
	Store.User verifiedUser(int rCoin) {
		Store.User u = loginNewUser();
		// Set on the server's user record after login, not in the app.
		u.put("verified", 1);
		u.put("rCoin", rCoin);
		return u;
	}

	/** Grabs a new free bid through the detail screen, which then shows the order. */
	static OrderDetailActivity grabbedOrder(String seedId) throws Exception {
		final OrderDetailActivity detail = openBid(newBid(seedId, "0"));
		detail.findViewById(R.id.grab_order_btn).performClick();
		// The order number appears on the same screen once the grab succeeds.
		idleUntil("order", () -> text(detail, R.id.order_id).startsWith("订单编号"));
		return detail;
	}

	static JsonObject order(String orderId) {
		synchronized (server.store) {
			for (JsonObject o : server.store.table("orders")) {
				// Rows without an orderId are skipped rather than compared.
				if (o.has("orderId") && orderId.equals(o.get("orderId").getAsString())) {
					return o;
				}
			}
		}
		throw new AssertionError(orderId);
	}

	/** The confirm dialog showing (not the loading one), or null. */
	static Dialog dialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Only the confirm layout has dialog_pos, which keeps the loading dialog out.
			if (d.isShowing() && d.findViewById(R.id.dialog_pos) != null) {
				return d;
			}
		}
		return null;
	}

	static String dialogText(int id) {
		// Expects a confirm dialog to be showing.
		return ((TextView) dialog().findViewById(id)).getText().toString();
	}
}
