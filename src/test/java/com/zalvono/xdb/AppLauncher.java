/*
 * Starts MainActivity against the test backend and answers the city picker if the first screen
 * opens it. It then waits for the grab list to finish loading and prints the texts of the main
 * window and of any dialog that is showing. Waiting is done in wall-clock slices that both run due
 * messages and advance the looper clock.
 */
package com.zalvono.xdb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalvono.xdb.bean.manager.CitySortModelSqlManager;
import com.zalvono.xdb.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start of the app: the backend stand-in (started by AppTestBase on a free loopback port), then
 * the launcher screen MainActivity under Robolectric with AppContext as the application. It lets
 * the screen load from the stand-in, prints what it shows, and ends. On a first start the city
 * picker opens; it is answered with the city named by -Dxdb.city (default 北京).
 * Run: mvn -q -B test -Dtest=AppLauncher
 */
public class AppLauncher extends AppTestBase {

	@Test
	public void start() {
		System.out.println("backend stand-in at " + server.baseUrl());
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleFor(1500);
		Intent next = shadowOf(main).getNextStartedActivity();
		if (next != null) {
			System.out.println("opened: " + next.getComponent().getShortClassName());
			// Only the city picker gets an answer; any other started screen is printed and left
			// unanswered.
			if (next.getComponent().getClassName().endsWith("CitySortActivity")) {
				String city = System.getProperty("xdb.city", "北京");
				Intent picked = new Intent().putExtra("city", city)
						.putExtra("cityId", CitySortModelSqlManager.getInstance().getCityId(city));
				System.out.println("city picked: " + city);
				// Delivered to MainActivity as if the picker had finished with RESULT_OK and these
				// extras.
				shadowOf(main).receiveResult(next, Activity.RESULT_OK, picked);
			}
		}
		// The refresh button spins while the grab list loads.
		long end = System.currentTimeMillis() + 15000;
		// Stops once the animation is cleared or after 15 s, so a load that never ends still
		// reaches the printout.
		while (main.findViewById(R.id.main_right_refresh).getAnimation() != null && System.currentTimeMillis() < end) {
			idleFor(100);
		}
		idleFor(1500);
		System.out.println("== " + main.getClass().getSimpleName());
		print(main.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			print(dialog.getWindow().getDecorView());
		}
	}

	private static void idleFor(long ms) {
		// Each pass sleeps about 100 ms inside idle() and moves the looper clock 100 ms, so
		// idleFor(1500) advances it roughly 1.5 s.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			idle();
			// Lets delayed work (the grab list is applied a second after its answer) come due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** The visible texts, one a line; a checked tab or box is marked with [x]. */
	private static void print(View v) {
		// isShown is false when this view or any of its ancestors is hidden, so whole hidden
		// subtrees are skipped.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			String mark = v instanceof CompoundButton && ((CompoundButton) v).isChecked() ? "[x] " : "";
			System.out.println(mark + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
