/*
 * Tests the main screen's four tabs, title bar, badges, city choice and back-to-exit behaviour
 * against the server. One MainActivity instance is kept in a controller, so a test can pause,
 * destroy or re-deliver intents to it and then start a fresh one. Static state on MainActivity and
 * AppContext outlives each test, so it is reset before every test. Network answers arrive
 * asynchronously, so checks wait with idleUntil or on the refresh animation.
 */
package com.zalvono.xdb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.google.gson.JsonObject;
import com.zalvono.xdb.AppContext;
import com.zalvono.xdb.AppTestBase;
import com.zalvono.xdb.R;
import com.zalvono.xdb.bean.GetGrabListResult;
import com.zalvono.xdb.login.LoginActivity;
import com.zalvono.xdb.server.Store;
import com.zalvono.xdb.setting.NotifyActivity;
import com.zalvono.xdb.util.UserPrefs;
import com.zalvono.xdb.util.ViewRefreshBroadcaster;
import com.zalvono.xdb.widget.activity.CitySortActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends AppTestBase {
	/**
	 * Kept so tests can drive the lifecycle of the same instance after start.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	/**
	 * These statics persist across tests and would otherwise leak one test's tab or exit state
	 * into the next.
	 */
	@Before
	public void resetMain() {
		MainActivity.currentTab = 0;
		MainActivity.microShopSelected = true;
		MainActivity.exitPending = false;
		AppContext.needCheckUpdate = false;
		// A saved city stops the city picker from opening on start, unless a test clears it.
		UserPrefs.setUserCity(AppContext.getAppContext(), "上海");
	}

	private void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		idle();
	}

	private View view(int id) {
		return main.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		view(id).performClick();
		idle();
	}

	/** Whether the tab whose fragment holds the view is the one shown in the content frame. */
	private boolean tabShown(int id) {
		View v = view(id);
		// Climbs to the direct child of content_frame, which is the root of the tab's fragment.
		// isShown then tells whether that tab is visible.
		while (v != null && ((View) v.getParent()).getId() != R.id.content_frame) {
			v = (View) v.getParent();
		}
		return v != null && v.isShown();
	}

	private Intent nextStarted() {
		return shadowOf(main).getNextStartedActivity();
	}

	private int messageIcon() {
		// Reads which drawable resource the message button was given, so the plain icon and the
		// marked icon can be told apart.
		return shadowOf(((ImageView) view(R.id.main_right_view)).getDrawable()).getCreatedFromResId();
	}

	/** Waits until the refresh button stops spinning: the grab list has been applied. */
	private void waitGrabList() {
		idleUntil("grab list", () -> {
			// Each poll advances the main looper by 200 ms, so the delayed work and the animation
			// of the refresh button can run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return view(R.id.main_right_refresh).getAnimation() == null;
		});
	}

	private List<String> grabNames() {
		ListAdapter a = ((ListView) view(R.id.grab_order_lv)).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			// Adapter items are grab orders, and their names identify which orders were loaded.
			names.add(((GetGrabListResult.GrabOrder) a.getItem(i)).getName());
		}
		return names;
	}

	@Test
	public void startOpensGrabTabAndThePickerWithoutCity() {
		UserPrefs.setUserCity(AppContext.getAppContext(), "");
		start();
		Intent picker = nextStarted();
		assertEquals(CitySortActivity.class.getName(), picker.getComponent().getClassName());
		// With no saved city, the picker opens at start and is told not to save the city itself.
		assertFalse(picker.getBooleanExtra("isSaveCity", true));
		assertTrue(((RadioButton) view(R.id.main_grab_order)).isChecked());
		assertEquals("信贷宝", text(R.id.main_common_title));
		assertTrue(tabShown(R.id.grab_order_sv));

		// The picked city is kept: the next start opens on it without the picker.
		shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("city", "广州").putExtra("cityId", "1003"));
		waitGrabList();
		assertEquals("广州", text(R.id.main_location));
		// Destroys this instance so the next start builds a new one that reads only the saved
		// city.
		controller.pause().stop().destroy();
		start();
		assertNull(nextStarted());
		assertEquals("广州", text(R.id.main_location));
		waitGrabList();
		assertTrue(grabNames().contains("郭女士"));
	}

	/** Live request dispatcher threads of all queues. */
	private static int requestThreads() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof NetworkDispatcher || t instanceof CacheDispatcher) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void leavingTheScreenStopsTheRequestThreadsOfItAndItsTabs() {
		final int before = requestThreads();
		start();
		waitGrabList();
		controller.pause().stop().destroy();
		// Uses <= because threads left over from earlier tests may also end while waiting.
		idleUntil("threads stopped", () -> requestThreads() <= before);
	}

	@Test
	public void tabsAskForLoginThenShowWithTheirTitles() {
		Store.User u = server.store.register(newPhone(), "abc123");
		start();
		click(R.id.main_my_order);
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Without a login, a click on my orders opens login with jumpActivity 1.
		assertEquals(1, login.getIntExtra("jumpActivity", -1));
		// Main goes to the background while the login screen covers it.
		controller.pause().stop();
		assertFalse(tabShown(R.id.myorder_lv));

		// Logging in on the login screen brings the app back on the asked tab.
		LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		((EditText) loginScreen.findViewById(R.id.login_phone)).setText(u.mobile);
		((EditText) loginScreen.findViewById(R.id.login_psw)).setText("abc123");
		loginScreen.findViewById(R.id.login).performClick();
		idleUntil("login", () -> shadowOf(loginScreen).peekNextStartedActivity() != null);
		// Delivers login's next intent to the existing main instance and brings it back. It then
		// opens on the tab that was asked for.
		controller.newIntent(shadowOf(loginScreen).getNextStartedActivity()).restart().resume();
		idle();
		assertTrue(((RadioButton) view(R.id.main_my_order)).isChecked());
		assertTrue(view(R.id.main_two_title_rl).isShown());
		assertEquals("抢单订单", text(R.id.main_common_txt_one));
		assertEquals("微店订单", text(R.id.main_common_txt_two));
		// The edit button on the left shows only on the my-orders tab.
		assertTrue(view(R.id.mian_edit_left_txt).isShown());
		assertTrue(tabShown(R.id.myorder_lv));

		click(R.id.main_micro_shop);
		assertEquals("管理微店", text(R.id.main_common_txt_one));
		assertEquals("推广微店", text(R.id.main_common_txt_two));
		assertFalse(view(R.id.mian_edit_left_txt).isShown());
		assertTrue(tabShown(R.id.micro_shop_lv));
		assertFalse(tabShown(R.id.myorder_lv));

		click(R.id.main_my);
		assertTrue(view(R.id.main_common_title_rl).isShown());
		assertEquals("我的", text(R.id.main_common_title));
		assertFalse(view(R.id.main_location).isShown());
		assertTrue(tabShown(R.id.my_name));

		click(R.id.main_grab_order);
		assertEquals("信贷宝", text(R.id.main_common_title));
		assertTrue(view(R.id.main_location).isShown());
		assertTrue(view(R.id.main_right_refresh).isShown());
		assertTrue(tabShown(R.id.grab_order_sv));
		// Switching tabs after login starts no other screen.
		assertNull(nextStarted());
	}

	/** A new order from the user's micro shop page. */
	private static void addShopOrder(Store.User u) {
		JsonObject order = new JsonObject();
		order.addProperty("orderId", String.valueOf(server.store.nextId()));
		order.addProperty("userId", u.id);
		order.addProperty("source", "weidian");
		order.addProperty("createdTime", System.currentTimeMillis());
		order.addProperty("name", "钱先生");
		order.addProperty("status", "initial");
		order.addProperty("readStatus", false);
		order.addProperty("mobile", "13700000001");
		// The table is changed while holding the store's lock, as in the other tests that change
		// it.
		synchronized (server.store) {
			server.store.table("orders").add(order);
		}
	}

	@Test
	public void afterLoginTheUpdateCheckLeadsToDotBadgeAndDeviceUpload() {
		Store.User u = loginNewUser();
		// An unread system message makes the update check show the marked message icon.
		server.store.message(u, "system", "审核通过", "您的资料已审核通过", null);
		addShopOrder(u);
		// Setting the flag asks for a device upload. The flag is cleared once the upload is done,
		// which is what the wait below watches for.
		UserPrefs.setPostDeviceInfo(AppContext.getAppContext(), true);
		AppContext.needCheckUpdate = true;
		// The permission lets the device details be read for the upload.
		shadowOf((android.app.Application) AppContext.getAppContext()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		start();
		idleUntil("device upload", () -> !UserPrefs.isPostDeviceInfo(main));
		assertEquals(R.drawable.message_hint_icon, messageIcon());
		assertTrue(view(R.id.main_msg_hint).isShown());
		// The badge counts the one new shop order.
		assertEquals("1", text(R.id.main_msg_hint));
		JsonObject device = u.info.getAsJsonObject("device");
		assertEquals("android", device.get("deviceType").getAsString());
		assertEquals(AppContext.deviceToken, device.get("deviceToken").getAsString());
		assertFalse(AppContext.deviceToken.isEmpty());
	}

	@Test
	public void newOrderBadgeMovesToMyOrdersAndGoesOnceSeen() {
		addShopOrder(loginNewUser());
		start();
		idleUntil("badge", () -> view(R.id.main_msg_hint).isShown());
		// A new order alone shows the badge but keeps the plain message icon.
		assertEquals(R.drawable.message_icon, messageIcon());
		click(R.id.main_my_order);
		assertFalse(view(R.id.main_msg_hint).isShown());
		// On my orders, the count moves from the message badge to the order tab.
		assertTrue(view(R.id.main_order_hint).isShown());
		assertEquals("1", text(R.id.main_order_hint));
		// Opening the shop-orders half counts as seeing the order. The badge stays gone after
		// leaving the tab and coming back.
		click(R.id.main_common_txt_two);
		click(R.id.main_grab_order);
		assertFalse(view(R.id.main_order_hint).isShown());
		click(R.id.main_my_order);
		assertFalse(view(R.id.main_order_hint).isShown());
	}

	@Test
	public void cityButtonAndRefreshReloadTheGrabList() {
		start();
		waitGrabList();
		// The saved city has two grab orders, and city 1007 has one.
		assertEquals(2, grabNames().size());
		click(R.id.main_location);
		Intent picker = nextStarted();
		assertEquals(CitySortActivity.class.getName(), picker.getComponent().getClassName());
		shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("city", "成都").putExtra("cityId", "1007"));
		waitGrabList();
		assertEquals("成都", text(R.id.main_location));
		assertEquals("成都", UserPrefs.getUserCity(main));
		assertEquals(1, grabNames().size());

		JsonObject bid;
		synchronized (server.store) {
			// Copies an existing bid and moves it to city 1007 with a fresh id and name. The
			// finally block removes it, so other tests see the original table.
			bid = server.store.table("bids").get(0).deepCopy();
			bid.addProperty("catchListId", "T" + server.store.nextId());
			bid.addProperty("cityId", 1007);
			bid.addProperty("name", "冯先生");
			bid.addProperty("createdTime", "2026-12-15 08:00");
			server.store.table("bids").add(bid);
		}
		try {
			// The refresh button loads the list again and picks up the bid added on the server.
			click(R.id.main_right_refresh);
			waitGrabList();
			assertEquals(2, grabNames().size());
			assertTrue(grabNames().contains("冯先生"));
		} finally {
			synchronized (server.store) {
				server.store.table("bids").remove(bid);
			}
		}
	}

	private void openMyOrders() {
		loginNewUser();
		// Setting the tab before start makes main open on my orders.
		MainActivity.currentTab = 1;
		start();
		idle();
	}

	@Test
	public void editAndSortButtonsDriveMyOrders() {
		openMyOrders();
		View editBar = view(R.id.my_order_ed_rl);
		View states = view(R.id.my_order_state_ll);
		click(R.id.mian_edit_left_txt);
		assertEquals("完成", text(R.id.mian_edit_left_txt));
		assertTrue(editBar.isShown());
		click(R.id.mian_edit_left_txt);
		assertEquals("编辑", text(R.id.mian_edit_left_txt));
		assertFalse(editBar.isShown());

		click(R.id.main_edit_right_txt);
		assertTrue(main.expanded);
		assertTrue(states.isShown());
		// With the states open, edit closes them instead of entering edit mode.
		click(R.id.mian_edit_left_txt);
		assertFalse(main.expanded);
		assertFalse(states.isShown());
		assertEquals("编辑", text(R.id.mian_edit_left_txt));
		assertFalse(editBar.isShown());
	}

	@Test
	public void titleHalvesSwitchOrdersAndShop() {
		openMyOrders();
		// The selected half of the title is drawn in the action-bar colour, and the other half is
		// not.
		int red = main.getResources().getColor(R.color.actionbar_color);
		click(R.id.main_common_txt_two);
		assertEquals(red, ((TextView) view(R.id.main_common_txt_two)).getCurrentTextColor());
		assertEquals(red == ((TextView) view(R.id.main_common_txt_one)).getCurrentTextColor(), false);
		click(R.id.main_common_txt_one);
		assertEquals(red, ((TextView) view(R.id.main_common_txt_one)).getCurrentTextColor());

		click(R.id.main_micro_shop);
		click(R.id.main_common_txt_two);
		// On the shop tab, the right half shows the promotion page and clears microShopSelected.
		// The left half brings the shop list back.
		assertFalse(MainActivity.microShopSelected);
		assertTrue(tabShown(R.id.push_micro_shop_wv));
		assertFalse(tabShown(R.id.micro_shop_lv));
		click(R.id.main_common_txt_one);
		assertTrue(MainActivity.microShopSelected);
		assertTrue(tabShown(R.id.micro_shop_lv));
		assertFalse(tabShown(R.id.push_micro_shop_wv));
	}

	@Test
	public void messageButtonOpensNotificationCentreOrLoginFirst() {
		start();
		click(R.id.main_right_view);
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Without a login, the message button opens login with jumpActivity 4.
		assertEquals(4, login.getIntExtra("jumpActivity", -1));

		loginNewUser();
		// A push that arrives marks the button; opening the centre clears the mark.
		ViewRefreshBroadcaster.sendRefreshView(main, 4);
		idle();
		assertEquals(R.drawable.message_hint_icon, messageIcon());
		click(R.id.main_right_view);
		assertEquals(NotifyActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(R.drawable.message_icon, messageIcon());
	}

	@Test
	public void refreshBroadcastsTakeTheSavedCityAndTheLogout() {
		loginNewUser();
		start();
		waitGrabList();
		ViewRefreshBroadcaster.sendRefreshView(main, 4);
		idle();
		// Code 3 after code 4 puts the plain icon back.
		ViewRefreshBroadcaster.sendRefreshView(main, 3);
		idle();
		assertEquals(R.drawable.message_icon, messageIcon());

		// A city broadcast with code 1 switches and saves the city, then reloads the grab list for
		// it.
		ViewRefreshBroadcaster.sendRefreshViewWithCity(main, 1, "", "广州", "1003");
		waitGrabList();
		assertEquals("广州", text(R.id.main_location));
		assertEquals("广州", UserPrefs.getUserCity(main));
		assertTrue(grabNames().contains("何先生"));
	}

	private boolean pressBack() {
		// Sends only the key-down event, which is enough to trigger the back handling.
		return main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backOnceWarnsTwiceWithinTwoSecondsExits() {
		start();
		pressBack();
		assertEquals("再按一次退出程序", lastToast());
		assertFalse(main.isFinishing());
		SecurityManager before = System.getSecurityManager();
		// System.exit would end the test JVM. This manager turns an exit into an exception that
		// carries the status and allows everything else.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			pressBack();
			// Reaching this line means the second press did not exit.
			throw new AssertionError("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restores the previous manager even if the assertions fail.
			System.setSecurityManager(before);
		}
		assertTrue(main.isFinishing());
	}

	@Test
	public void backAfterTwoSecondsWarnsAgain() throws Exception {
		start();
		pressBack();
		// Waits past the two-second window. The pending exit must have lapsed, so the next press
		// only warns again.
		Thread.sleep(2300);
		assertFalse(MainActivity.exitPending);
		pressBack();
		assertTrue(MainActivity.exitPending);
		assertFalse(main.isFinishing());
	}
}
