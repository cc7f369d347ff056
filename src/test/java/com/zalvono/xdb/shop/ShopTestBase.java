/*
 * Helpers for the shop tests, built on AppTestBase's server and login. The user field ties them
 * together. openShopTab logs in when user is null, while serverProduct, serverProducts and the
 * subclasses' table() read user.id, so user must be set first. The form helpers work on rows of
 * add_loan_lv, and the dialog helpers always act on the latest dialog Robolectric recorded.
 */
package com.zalvono.xdb.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalvono.xdb.AppContext;
import com.zalvono.xdb.AppTestBase;
import com.zalvono.xdb.R;
import com.zalvono.xdb.main.MainActivity;
import com.zalvono.xdb.server.Store;
import com.zalvono.xdb.util.UserPrefs;
import com.zalvono.xdb.widget.view.AbWheel.AbWheelView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Helpers for the micro-shop tests: the shop tab, the product form's rows, dialogs, products. */
abstract class ShopTestBase extends AppTestBase {
	/**
	 * JUnit builds a new test instance for each test, so this starts null every time.
	 */
	Store.User user;

	/** Logs a new user in and opens MainActivity on the shop tab: manage (true) or push half. */
	MainActivity openShopTab(boolean manage) {
		if (user == null) {
			user = loginNewUser();
		}
		UserPrefs.setUserCity(AppContext.getAppContext(), "北京");
		// These static fields are set before the activity is built, and they stay set for any
		// MainActivity built later.
		MainActivity.currentTab = 2;
		MainActivity.microShopSelected = manage;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return main;
	}

	/** A business product of the user, stored on the server as the add path stores it. */
	JsonObject serverProduct(String name) {
		JsonObject p = new JsonObject();
		p.addProperty("productId", String.valueOf(server.store.nextId()));
		// Throws NullPointerException when no user is logged in yet.
		p.addProperty("userId", user.id);
		p.addProperty("createdTime", System.currentTimeMillis());
		String[][] fields = {{"name", name}, {"service_target", "business"}, {"amount", "1万~5万"}, {"terms", "7天~30天"},
				{"productInterest", "1.00%~2.00%"}, {"max_terms", "12个月~36个月"}, {"one_time_service_fee", "1|放款额度的1.50%"},
				{"payment_way", "先息后本"}, {"businessType", "个体工商户"}, {"secureWay", "抵押"}, {"publicFlow", "50"},
				{"privateFlow", "30"}, {"license", "24"}, {"industry", "房地产"}, {"description", "放款快"}};
		for (String[] f : fields) {
			p.addProperty(f[0], f[1]);
		}
		// Takes the same store lock that serverProducts and ShopPushTest.table hold while reading.
		synchronized (server.store) {
			server.store.table("products").add(p);
		}
		return p;
	}

	List<JsonObject> serverProducts() {
		List<JsonObject> mine = new ArrayList<JsonObject>();
		synchronized (server.store) {
			for (JsonObject p : server.store.table("products")) {
				if (p.get("userId").getAsLong() == user.id) {
					mine.add(p);
				}
			}
		}
		return mine;
	}

	static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** A freshly bound row of the product form. */
	static View row(Activity a, int position) {
		ListView lv = list(a, R.id.add_loan_lv);
		// convertView is null, so each call builds a new view from the adapter's current data
		// rather than returning the one on screen.
		return lv.getAdapter().getView(position, null, lv);
	}

	static String rowValue(Activity a, int position) {
		return ((TextView) row(a, position).findViewById(R.id.add_loan_product_value)).getText().toString();
	}

	static void clickRow(Activity a, int position) {
		// The position doubles as the row id.
		list(a, R.id.add_loan_lv).performItemClick(row(a, position), position, position);
	}

	/** Touches an input row (so it takes the typing) and types the text. */
	static void typeRow(Activity a, int position, String text) {
		EditText et = (EditText) row(a, position).findViewById(R.id.add_loan_product_ed_value);
		et.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		et.setText(text);
	}

	static Dialog dialog() {
		// Null before any dialog is shown, which makes wheel, click and clickText fail with
		// NullPointerException.
		return ShadowDialog.getLatestDialog();
	}

	static void wheel(int id, int item) {
		((AbWheelView) dialog().findViewById(id)).setCurrentItem(item);
	}

	static void click(int id) {
		dialog().findViewById(id).performClick();
	}

	/** Clicks the view showing exactly this text in the latest dialog. */
	static void clickText(String text) {
		// The search is depth-first, and the first view in child order whose whole text matches
		// wins.
		View v = find(dialog().getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" in the dialog");
		}
		v.performClick();
	}

	static String dialogTexts() {
		StringBuilder b = new StringBuilder();
		texts(dialog().getWindow().getDecorView(), b);
		return b.toString();
	}

	private static void texts(View v, StringBuilder b) {
		if (v instanceof TextView) {
			// EditTexts count as TextViews, so typed text is included; every text ends with a
			// newline, and callers check with contains.
			b.append(((TextView) v).getText()).append('\n');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Answers the activity's last started activity with RESULT_OK and the extras given as key, value. */
	static Intent answer(Activity a, Intent data) {
		// The intent is removed from the shadow's started list and handed back unchanged, so
		// Robolectric can match it to the request it was started with.
		Intent started = shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(started, Activity.RESULT_OK, data);
		return started;
	}

	static Intent choices(String... indexes) {
		ArrayList<String> list = new ArrayList<String>();
		for (String i : indexes) {
			list.add(i);
		}
		// Indexes go under "arrayList", the same key the form uses to pass earlier picks to the
		// list.
		return new Intent().putStringArrayListExtra("arrayList", list);
	}

	/** Fills the product info page: name, business owners, amount, term, rate, max term, fee, payment. */
	static void fillInfoPage(Activity a, String name, boolean payment) {
		// Traced through ShopProductTest: amount wheels 1 and 5 give "1万~5万", and term 7 to 30 is
		// saved as "7天~30天". Rate 1 and 2 is saved as "1.00%~2.00%", and fee wheels 1 and 50 give
		// "放款额度的1.50%".
		typeRow(a, 0, name);
		clickRow(a, 1);
		clickText("企业主");
		clickRow(a, 2);
		wheel(R.id.wheelView1, 1);
		wheel(R.id.wheelView4, 5);
		click(R.id.okBtn);
		clickRow(a, 3);
		wheel(R.id.time_wheelView1, 7);
		wheel(R.id.time_wheelView3, 30);
		click(R.id.time_okBtn);
		clickRow(a, 4);
		wheel(R.id.rate_wheelView1, 1);
		wheel(R.id.rate_wheelView4, 2);
		click(R.id.rate_okBtn);
		clickRow(a, 5);
		wheel(R.id.time_wheelView1, 12);
		wheel(R.id.time_wheelView3, 36);
		click(R.id.time_okBtn);
		clickRow(a, 6);
		wheel(R.id.time_wheelView2, 1);
		wheel(R.id.time_wheelView3, 50);
		click(R.id.time_okBtn);
		// Leaving the payment row empty keeps the step button off, as ShopInputTest expects.
		if (payment) {
			clickRow(a, 7);
			clickText("先息后本");
		}
	}
}
