/*
 * Sends JSON messages, shaped as the push SDK delivers them, through UmPushIntentService, then
 * checks the custom-layout notification it posts and the activity that tapping it starts. push
 * builds the message, runs the service and waits for a notification whose content text matches.
 * tap empties the started-activity queue first, so it returns only the intent started by sending
 * the notification's PendingIntent.
 */
package com.zalvono.xdb.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvono.xdb.AppContext;
import com.zalvono.xdb.AppTestBase;
import com.zalvono.xdb.R;
import com.zalvono.xdb.graborder.OrderDetailActivity;
import com.zalvono.xdb.main.MainActivity;
import com.zalvono.xdb.my.AuthInfoActivity;
import com.zalvono.xdb.my.PointListActivity;
import com.zalvono.xdb.setting.MessageListActivity;
import com.zalvono.xdb.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push messages: each type shows a notification whose tap opens its screen. */
public class PushNotificationTest extends AppTestBase {

	private Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** Hands the message to the push service as the push SDK does and waits for its notification. */
	private Notification push(String text, String type, String url) {
		// text, type and url are put into the JSON unescaped, so callers must pass values without
		// quotes or backslashes.
		String json = "{\"msg_id\":\"m1\",\"display_type\":\"custom\",\"body\":{\"ticker\":\"信贷宝\",\"title\":\"信贷宝\","
				+ "\"text\":\"" + text + "\",\"custom\":{\"type\":\"" + type + "\",\"url\":\"" + url + "\"}}}";
		Intent intent = new Intent(app(), UmPushIntentService.class).putExtra("body", json);
		// Runs the service's start command directly with flags 0 and start id 1.
		Robolectric.buildIntentService(UmPushIntentService.class, intent).create().startCommand(0, 1);
		idleUntil("notification " + text, () -> shown(text) != null);
		return shown(text);
	}

	private Notification shown(String text) {
		for (Notification n : notifications().getAllNotifications()) {
			// Renders each posted notification and returns the first whose content text equals
			// text, or null.
			if (text.equals(shownText(n, R.id.notification_content))) return n;
		}
		return null;
	}

	private String shownText(Notification n, int id) {
		View v = n.contentView.apply(app(), new FrameLayout(app()));
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps the notification and answers the screen it opens. */
	private Intent tap(Notification n) throws Exception {
		// Empties the queue so that only the tap's intent is read below.
		while (shadowOf(app()).getNextStartedActivity() != null) {
		}
		n.contentIntent.send();
		idle();
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertNotNull("nothing opened", started);
		return started;
	}

	@Test
	public void eachTypeOpensItsScreenWithExtras() throws Exception {
		Notification n = push("您有一条新的系统消息", "system", "");
		assertEquals("您有一条新的系统消息", shownText(n, R.id.notification_content));
		// The notification cancels itself when tapped.
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		Intent i = tap(n);
		assertEquals(MessageListActivity.class.getName(), i.getComponent().getClassName());
		// Each message type maps to its own screen and extras: system, order, event, refund
		// success and check success.
		assertEquals(2, i.getIntExtra("type", 0));
		assertTrue(i.getBooleanExtra("isNotify", false));

		i = tap(push("您抢的订单有新进展", "order", "2001"));
		assertEquals(OrderDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("2001", i.getStringExtra("catchListId"));
		assertTrue(i.getBooleanExtra("isNotify", false));

		i = tap(push("活动开始了", "event", "http://127.0.0.1/event.html"));
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("http://127.0.0.1/event.html", i.getStringExtra("url"));

		i = tap(push("退款成功", "refund", "RSTATUS_SUCCESS"));
		assertEquals(PointListActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getIntExtra("type", 0));
		assertEquals(0, i.getIntExtra("switchTab", -1));

		i = tap(push("认证已通过", "check", "STATUS_SUCCESS"));
		assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(0, i.getIntExtra("switchTab", -1));
	}

	@Test
	public void failedRefundAndCheckOpenMainAndVerification() throws Exception {
		Intent i = tap(push("退款失败", "refund", "RSTATUS_FAIL"));
		assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
		// Failed refund and failed check take other routes: the main screen without switchTab, and
		// the verification screen with isNotify.
		assertFalse(i.hasExtra("switchTab"));
		i = tap(push("认证未通过", "check", "STATUS_FAIL"));
		assertEquals(AuthInfoActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("isNotify", false));
	}

	@Test
	public void notificationIdsCycleThroughFive() {
		for (int k = 0; k < 6; k++) {
			push("消息" + k, "system", "");
		}
		// Six pushes leave five notifications: the sixth replaces the first, so the ids cycle
		// through five values.
		assertEquals(5, notifications().size());
		assertNotNull(shown("消息5"));
		assertEquals(null, shown("消息0"));
	}

	@Test
	public void registrationHandsTheDeviceTokenToTheApp() {
		// The device token must already be set once the app has started.
		assertFalse(AppContext.deviceToken.isEmpty());
	}
}
