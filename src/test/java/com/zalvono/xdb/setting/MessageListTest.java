/*
 * Tests the notification centre and MessageListActivity, which lists order messages for type 1 and
 * system messages for type 2. Messages are added to the test server's store for a freshly
 * logged-in user. A list counts as opened only when rows or the no-data view show and the server
 * holds no unread message for that user, since opening marks them read. The user field is shared
 * by the tests and unread(). Row helpers shift positions by one past the refresh header, and touch
 * helpers replay gestures through dispatchTouchEvent.
 */
package com.zalvono.xdb.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalvono.xdb.AppContext;
import com.zalvono.xdb.AppTestBase;
import com.zalvono.xdb.R;
import com.zalvono.xdb.graborder.OrderDetailActivity;
import com.zalvono.xdb.main.MainActivity;
import com.zalvono.xdb.my.AuthInfoActivity;
import com.zalvono.xdb.my.PointListActivity;
import com.zalvono.xdb.server.Store;
import com.zalvono.xdb.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.Callable;

/** The notification centre and the order and system message lists. */
public class MessageListTest extends AppTestBase {

    /**
     * Set by each test from loginNewUser before any message is added; unread() filters the store
     * by its id.
     */
    private Store.User user;

    private static Intent listIntent(int type) {
        return new Intent(AppContext.getAppContext(), MessageListActivity.class).putExtra("type", type);
    }

    /** Opens a list and waits until it is shown and its messages are marked read on the server. */
    private MessageListActivity openList(Intent intent) {
        final MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class, intent).setup().get();
        // Both conditions must hold, because rows can appear before the mark-read request reaches
        // the server.
        idleUntil("messages shown and marked read", new Callable<Boolean>() {
            public Boolean call() {
                boolean shown = rows(list(activity)) > 0 || activity.findViewById(R.id.message_no_data).getVisibility() == View.VISIBLE;
                return shown && unread() == 0;
            }
        });
        // One more idle pass lets work posted after the last check run before the test inspects
        // the screen.
        idle();
        return activity;
    }

    private int unread() {
        int n = 0;
        // Counts under the store's monitor, skipping other users' messages and read ones.
        synchronized (server.store) {
            for (JsonObject m : server.store.table("messages")) {
                if (m.get("userId").getAsLong() == user.id && !m.get("read").getAsBoolean()) {
                    n++;
                }
            }
        }
        return n;
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.message_lv);
    }

    /** The content text of the row of message i (the list's first row is its refresh header). */
    private static String content(ListView list, int i) {
        // Message i lives at adapter position i + 1, so message 0 is position 1.
        View row = list.getAdapter().getView(i + 1, null, list);
        return ((TextView) row.findViewById(R.id.message_item_content)).getText().toString();
    }

    private static int rows(ListView list) {
        // Message count only: header and footer views are subtracted from the adapter count.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static Intent tap(Activity a, int i) {
        // Clicks message i at position i + 1 and returns the next started activity, or null when
        // the tap starts none.
        list(a).performItemClick(null, i + 1, i + 1);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Replays a gesture: a down at the start, five moves 10 ms apart evenly spaced on the straight
     * line to the end, and an up at 60 ms. From y 10 to 300 the moves land at 68, 126, 184, 242
     * and 300.
     */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    /**
     * With one order message and no system message, the order dot shows and the system dot does
     * not, and the events list fills with two entries from the server. Opening the order list
     * hides the order dot and starts MessageListActivity with type 1; the system entry uses type
     * 2. Tapping event position 1 opens its page in WebViewActivity.
     */
    @Test
    public void notificationCentreShowsUnreadDotsAndEventsAndOpensThem() {
        user = loginNewUser();
        server.store.message(user, "order", "工薪族", "新订单已受理", "77");
        final NotifyActivity activity = Robolectric.buildActivity(NotifyActivity.class).setup().get();
        final ListView events = (ListView) activity.findViewById(R.id.notity_lv);
        idleUntil("events", new Callable<Boolean>() {
            public Boolean call() {
                return events.getAdapter().getCount() == 2;
            }
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noity_new_order_hint).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.noity_new_system_hint).getVisibility());
        View row = events.getAdapter().getView(0, null, events);
        assertEquals("新用户充值送R币", ((TextView) row.findViewById(R.id.notify_title)).getText().toString());

        activity.findViewById(R.id.noity_order_msg).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.noity_new_order_hint).getVisibility());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));
        activity.findViewById(R.id.noity_system_msg).performClick();
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("type", 0));

        events.performItemClick(null, 1, 1);
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.baseUrl() + "pages/event-verify.html", next.getStringExtra("url"));
    }

    /**
     * Messages list newest first, so message 0 is for order 502 and message 1 for 501. The last
     * value given to store.message comes back as catchListId. Order rows show the message's role
     * in message_type.
     */
    @Test
    public void orderMessagesShowMarkReadAndOpenTheirOrder() {
        user = loginNewUser();
        server.store.message(user, "order", "工薪族", "订单甲已受理", "501");
        server.store.message(user, "order", "个体户", "订单乙已受理", "502");
        MessageListActivity activity = openList(listIntent(1));
        assertEquals(activity.getString(R.string.order_msg_title), ((TextView) activity.findViewById(R.id.titleView)).getText().toString());
        ListView list = list(activity);
        assertEquals(2, rows(list));
        assertEquals("订单乙已受理", content(list, 0));
        TextView role = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.message_type);
        assertEquals("个体户", role.getText().toString());
        assertEquals(View.VISIBLE, role.getVisibility());

        Intent next = tap(activity, 1);
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("501", next.getStringExtra("catchListId"));
    }

    @Test
    public void pullingTheListDownReloadsIt() {
        user = loginNewUser();
        server.store.message(user, "order", "工薪族", "订单甲已受理", "501");
        MessageListActivity activity = openList(listIntent(1));
        final ListView list = list(activity);
        assertEquals(1, rows(list));
        server.store.message(user, "order", "工薪族", "订单乙已受理", "502");
        drag(list, 100, 10, 100, 300);
        idleUntil("reloaded", new Callable<Boolean>() {
            public Boolean call() {
                return rows(list) == 2;
            }
        });
        assertEquals("订单乙已受理", content(list, 0));
    }

    /**
     * Swipes the row of message 0 (order 502) from 80% to 20% of the width. It then taps 10 pixels
     * from the right edge, a drag with equal start and end, where the revealed delete control is
     * expected. The toast, the remaining row and the server's table must all leave only 501 for
     * this user.
     */
    @Test
    public void swipingAnOrderMessageLeftDeletesIt() {
        user = loginNewUser();
        server.store.message(user, "order", "工薪族", "订单甲已受理", "501");
        server.store.message(user, "order", "工薪族", "订单乙已受理", "502");
        MessageListActivity activity = openList(listIntent(1));
        final ListView list = list(activity);
        // getChildAt counts from the first visible position, so subtracting it finds the view for
        // adapter position 1.
        View row = list.getChildAt(1 - list.getFirstVisiblePosition());
        float y = (row.getTop() + row.getBottom()) / 2f;
        drag(list, list.getWidth() * 0.8f, y, list.getWidth() * 0.2f, y);
        drag(list, list.getWidth() - 10, y, list.getWidth() - 10, y);
        idleUntil("deleted", new Callable<Boolean>() {
            public Boolean call() {
                return rows(list) == 1;
            }
        });
        assertEquals(activity.getString(R.string.del_succsee), lastToast());
        assertEquals("订单甲已受理", content(list, 0));
        // Other users' messages may remain; each of this user's must be the one for order 501.
        List<JsonObject> left = server.store.table("messages");
        synchronized (server.store) {
            for (JsonObject m : left) {
                assertTrue(m.get("userId").getAsLong() != user.id || m.get("url").getAsString().equals("501"));
            }
        }
    }

    /**
     * Shown newest first, so taps 0 to 4 hit the messages in reverse order of insertion. Refund
     * failure opens the main screen, and refund success opens the point list with type 1 and tab
     * 0. Failed verification opens the auth info screen, and a pass opens the main screen on tab
     * 0. The event opens its page in WebViewActivity.
     */
    @Test
    public void systemMessageTapsGoWhereTheirTypePoints() {
        user = loginNewUser();
        server.store.message(user, "event", "活动", "充值送R币", server.baseUrl() + "pages/event-recharge.html");
        server.store.message(user, "system", "认证", "认证已通过", "STATUS_SUCCESS");
        server.store.message(user, "system", "认证", "认证未通过", "STATUS_FAIL");
        server.store.message(user, "system", "退款", "R币已退回", "RSTATUS_SUCCESS");
        server.store.message(user, "system", "退款", "退款失败", "RSTATUS_FAIL");
        MessageListActivity activity = openList(listIntent(2));
        assertEquals(5, rows(list(activity)));
        // System rows hide the role view that order rows show.
        assertEquals(View.GONE, list(activity).getAdapter().getView(1, null, list(activity)).findViewById(R.id.message_type).getVisibility());

        Intent next = tap(activity, 0);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        next = tap(activity, 1);
        assertEquals(PointListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));
        assertEquals(0, next.getIntExtra("switchTab", -1));
        assertEquals(AuthInfoActivity.class.getName(), tap(activity, 2).getComponent().getClassName());
        next = tap(activity, 3);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("switchTab", -1));
        next = tap(activity, 4);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.baseUrl() + "pages/event-recharge.html", next.getStringExtra("url"));
    }

    /**
     * With no messages the no-data view shows and the list is hidden. With isNotify set, the back
     * key starts the main screen as well as finishing.
     */
    @Test
    public void emptyListShowsNoDataAndBackFromANotificationGoesToMain() {
        user = loginNewUser();
        MessageListActivity activity = openList(listIntent(2).putExtra("isNotify", true));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.message_no_data).getVisibility());
        assertEquals(View.INVISIBLE, list(activity).getVisibility());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
