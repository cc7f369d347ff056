/*
 * Helpers shared by the my-area tests. They build activities through Robolectric, advance the main
 * looper while polling a condition, find and tap dialog rows by their text, make a small PNG, and
 * read one user's rows from the test server's tables.
 */
package com.zalvono.xdb.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalvono.xdb.AppTestBase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the my-area tests share: starting screens, tapping dialog rows, waiting with the clock running. */
abstract class MyTestBase extends AppTestBase {

	@Before
	public void mountStorage() {
		// Runs before each test so external storage reads as mounted for the photo tests that
		// write files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start and resume until it is visible; a null
		// intent is allowed.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The next screen the activity started, which must be of class cls, started as the app would. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// This removes the intent from the shadow's queue, so each started screen can be taken
		// only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(cls, intent);
	}

	/** Idles with the clock moving until the condition holds (for delayed posts and taps). */
	static void waitFor(String what, final Callable<Boolean> condition) {
		// Each check first moves the main looper's clock on 100 ms so delayed posts run between
		// polls; how long polling goes on is left to idleUntil.
		idleUntil(what, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return condition.call();
			}
		});
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the row or button showing this text in the dialog on top. */
	static void tapInDialog(String label) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		List<View> found = new ArrayList<View>();
		collect(d.getWindow().getDecorView(), label, found);
		// Exactly one view may show the label, so a text shared by a title and a row fails instead
		// of tapping the wrong one.
		assertEquals("rows showing " + label, 1, found.size());
		found.get(0).performClick();
		idle();
	}

	private static void collect(View v, String label, List<View> into) {
		// Walks the view tree depth first and gathers every TextView, buttons included, whose text
		// equals the label exactly.
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
			into.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), label, into);
			}
		}
	}

	static byte[] png() {
		// An 8 by 8 bitmap of one colour; PNG ignores the quality value, and tests compare uploads
		// with a fresh call, so they rely on equal bytes each time.
		Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xFF2E7D32);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** The user's rows of a server table. */
	static List<JsonObject> rows(String table, long userId) {
		List<JsonObject> mine = new ArrayList<JsonObject>();
		// The store is locked while reading, as the tests do when writing; the list is new but
		// holds the table's own objects.
		synchronized (server.store) {
			for (JsonObject o : server.store.table(table)) {
				if (o.get("userId").getAsLong() == userId) {
					mine.add(o);
				}
			}
		}
		return mine;
	}
}
