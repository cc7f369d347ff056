/*
 * Shares one backend server across every test of the run and resets the app's static state before
 * each test. Subclasses log in by writing a server-issued session into UserPrefs. They then drive
 * the main looper with idle or idleUntil while network answers arrive on other threads. reply and
 * failWithServerError swap a path's handler on the shared server, so a test must restore the path
 * before it ends.
 */
package com.zalvono.xdb;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvono.xdb.server.BackendServer;
import com.zalvono.xdb.server.Store;
import com.zalvono.xdb.util.UserPrefs;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the app's tests: one backend stand-in for the whole run, the app pointed at it through
 * the "xdb.base_url" setting before ApiUrls is read, and helpers to wait for answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static BackendServer server;
	private static final AtomicInteger PHONES = new AtomicInteger();

	@Before
	public void resetApp() throws Exception {
		// The lock makes the lazy start happen once even if tests run in parallel; port 0 lets the
		// system pick the port.
		synchronized (AppTestBase.class) {
			if (server == null) {
				server = BackendServer.start(0);
				// The same URL then serves every later test of the run.
				System.setProperty("xdb.base_url", server.baseUrl());
			}
		}
		// These statics outlive a single test, so each test starts logged out, unverified and with
		// the update check due.
		AppContext.loggedIn = false;
		AppContext.verifyStatus = 0;
		AppContext.needCheckUpdate = true;
		// Clears ToastUtil's static toast field so a toast left over from an earlier test is not
		// reused.
		Field toast = com.zalvono.xdb.util.ToastUtil.class.getDeclaredField("toast");
		toast.setAccessible(true);
		toast.set(null, null);
	}

	/** A phone number no other test of this run uses. */
	protected static String newPhone() {
		// The counter is per run: the first call gives 13900000001, the second 13900000002.
		return String.valueOf(13900000000L + PHONES.incrementAndGet());
	}

	/** Registers a user on the server and logs the app in as that user. */
	protected Store.User loginNewUser() {
		Store.User u = server.store.register(newPhone(), "abc123");
		// The session comes from the server's store, so the app's later requests carry a session
		// the server knows.
		UserPrefs.setSessionId(AppContext.getAppContext(), server.store.newSession(u));
		UserPrefs.setUserPhone(AppContext.getAppContext(), u.mobile);
		AppContext.loggedIn = true;
		return u;
	}

	/** Runs what is due on the main looper, letting background work (network calls) land. */
	protected static void idle() {
		// Five passes with short sleeps give network threads time to post their answers; a single
		// pass could run before they arrive.
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
	}

	/** Idles the main looper until the condition holds; fails after 10 seconds. */
	protected static void idleUntil(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting for " + what);
				}
				shadowOf(Looper.getMainLooper()).idle();
				sleep(20);
			}
		} catch (AssertionError e) {
			// The timeout error is rethrown as is; only exceptions thrown by the condition are
			// wrapped.
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// One more pass runs whatever the step that satisfied the condition posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that catching the exception cleared.
			Thread.currentThread().interrupt();
		}
	}

	/** The text of the last toast shown (ToastUtil's own view, or a plain toast). */
	protected static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		View view = toast.getView();
		// A toast from ToastUtil carries its text in the percentage view; a plain toast is read
		// through the shadow.
		if (view != null && view.findViewById(R.id.percentage) != null) {
			return ((TextView) view.findViewById(R.id.percentage)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** Has the server answer the path with this body, as a real server may; null restores the path. */
	protected static void reply(String path, final String text) {
		server.routeRaw(path, text == null ? null : exchange -> {
			// The length is counted in UTF-8 bytes, not characters: "请先登录网络" is 6 characters but
			// 18 bytes.
			byte[] body = text.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
	}

	/** Has the server fail the path with a 500 and no body until the path is restored. */
	protected static void failWithServerError(String path) {
		server.routeRaw(path, exchange -> {
			// A length of -1 tells the exchange that no body follows.
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
	}
}
