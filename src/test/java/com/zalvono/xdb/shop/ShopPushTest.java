/*
 * Tests the promotion half of the shop tab from both sides. On the app side it covers the web view
 * and the share button. On the page side the test server serves the shop page, which the test
 * fetches and posts to with plain HttpURLConnection. A posted application becomes an order under
 * the shop owner, who then opens it and calls. table() filters by user.id, so a user must be
 * logged in first.
 */
package com.zalvono.xdb.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalvono.xdb.AppContext;
import com.zalvono.xdb.R;
import com.zalvono.xdb.graborder.CallPhoneActivity;
import com.zalvono.xdb.graborder.OrderDetailActivity;
import com.zalvono.xdb.main.MainActivity;
import com.zalvono.xdb.util.UserPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Job 5: promote my shop; the page shows my products, the push button shares, the page's form applies. */
public class ShopPushTest extends ShopTestBase {

	/**
	 * Sends form URL-encoded as UTF-8 when it is non-null, otherwise a GET. The whole answer is
	 * read byte by byte and decoded as UTF-8. A status of 400 or more makes getInputStream throw
	 * IOException, which fails the test.
	 */
	static String http(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(form.getBytes(StandardCharsets.UTF_8));
			out.close();
		}
		InputStream in = c.getInputStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int n; (n = in.read()) >= 0;) {
			b.write(n);
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	List<JsonObject> table(String name) {
		List<JsonObject> mine = new ArrayList<JsonObject>();
		synchronized (server.store) {
			for (JsonObject o : server.store.table(name)) {
				// A row without userId makes get return null, which throws NullPointerException
				// here.
				if (o.get("userId").getAsLong() == user.id) {
					mine.add(o);
				}
			}
		}
		return mine;
	}

	static String apply(String owner, String productId, String name, String mobile) throws Exception {
		// Only name is URL-encoded; the owner id, productId and mobile go in raw.
		return "id=" + owner + "&productId=" + productId + "&name=" + URLEncoder.encode(name, "UTF-8") + "&mobile=" + mobile;
	}

	@Test
	public void promoteMyShop() throws Exception {
		user = loginNewUser();
		JsonObject p = serverProduct("快贷一号");
		MainActivity main = openShopTab(false);
		WebView web = (WebView) main.findViewById(R.id.push_micro_shop_wv);
		// The web view loads asynchronously; once a URL is known, the test fetches that same URL
		// itself to read the served HTML.
		idleUntil("the shop page", () -> shadowOf(web).getLastLoadedUrl() != null);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.contains("showShop"));
		View push = main.findViewById(R.id.push_micro_shop_btn);
		assertEquals(View.VISIBLE, push.getVisibility());
		String page = http(url, null);
		assertTrue(page.contains("快贷一号"));
		assertTrue(page.contains("action=\"apply.do\""));

		push.performClick();
		click(R.id.thr3_wx_share);
		idleUntil("the share recorded", () -> table("shares").size() == 1);

		// The form's action is relative, so "showShop.do" and everything after it becomes
		// "apply.do": for example, base + "x/showShop.do?id=7" becomes base + "x/apply.do".
		String done = http(url.replaceFirst("showShop\\.do.*", "apply.do"),
				apply(String.valueOf(user.id), p.get("productId").getAsString(), "王五", "13800000000"));
		assertTrue(done.contains("申请已提交"));
		List<JsonObject> orders = table("orders");
		// table filters by user.id, so finding the order here shows it was filed under the owner
		// named by the form's id.
		assertEquals(1, orders.size());
		assertEquals("weidian", orders.get(0).get("source").getAsString());
		assertEquals("王五", orders.get(0).get("name").getAsString());

		// the owner opens the order: the applicant and the business sections show, and a call dials the applicant
		UserPrefs.setShowCallDialog(AppContext.getAppContext(), true);
		Intent open = new Intent(AppContext.getAppContext(), OrderDetailActivity.class)
				.putExtra("orderId", orders.get(0).get("orderId").getAsString());
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
		idleUntil("the detail", () -> detail.findViewById(R.id.order_detail_rl).getVisibility() == View.VISIBLE);
		assertEquals("王五", ((TextView) detail.findViewById(R.id.order_name)).getText().toString());
		// The detail masks the last two digits, but the dialer below still gets the full number.
		assertEquals("138-0000-00**", ((TextView) detail.findViewById(R.id.order_phone)).getText().toString());
		detail.findViewById(R.id.order_call_phone_ll).performClick();
		CallPhoneActivity call = Robolectric.buildActivity(CallPhoneActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals("请确认本机号码为" + user.mobile + "否则可能转接失败", ((TextView) call.findViewById(R.id.call_phone_txt)).getText().toString());
		call.findViewById(R.id.call_phone_submit).performClick();
		idleUntil("the dialer", () -> shadowOf(call).peekNextStartedActivity() != null);
		assertEquals("tel:13800000000", shadowOf(call).getNextStartedActivity().getDataString());
	}

	@Test
	public void aSecureDownloadOnTheShopPageOpensAViewer() {
		MainActivity main = openShopTab(false);
		WebView web = (WebView) main.findViewById(R.id.push_micro_shop_wv);
		// This drops the intents MainActivity started while opening, so the next one read is the
		// download's.
		shadowOf(main).clearNextStartedActivities();
		String file = server.baseUrl().replace("http://", "https://") + "files/xdb.apk";
		shadowOf(web).getDownloadListener().onDownloadStart(file, "", "", "application/vnd.android.package-archive", 0);
		assertEquals(file, shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void applyWithoutAValidMobileMakesNoOrder() throws Exception {
		user = loginNewUser();
		JsonObject p = serverProduct("快贷二号");
		// "123" is not an 11-digit mobile, so the server answers with the form error and records
		// no order.
		String form = apply(String.valueOf(user.id), p.get("productId").getAsString(), "王五", "123");
		String page = http(server.baseUrl() + "shop/apply.do", form);
		assertTrue(page.contains("请填写姓名和11位手机号"));
		assertTrue(table("orders").isEmpty());
	}
}
