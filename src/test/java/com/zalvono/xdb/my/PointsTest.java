/*
 * Tests the points centre, the daily sign-in calendar, the point and R-coin histories and the
 * exchange screen against the test server's user record. Each test sets values in the record,
 * starts a screen and waits for its text, then checks the record and the server's tables. The
 * history helper opens PointListActivity with type 0 for points or 1 for R coins, and waits until
 * it shows rows or its empty hint.
 */
package com.zalvono.xdb.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvono.xdb.R;
import com.zalvono.xdb.server.Store;

import org.junit.Test;

import java.util.Calendar;

/** Points centre, daily sign-in, point and R-coin history, exchange of points for R coins. */
public class PointsTest extends MyTestBase {

	@Test
	public void pointCentreShowsBalanceAndOpensExchangeWithWhatPointsBuy() {
		Store.User u = loginNewUser();
		u.put("points", 25);
		final MyPointActivity a = start(MyPointActivity.class, null);
		waitFor("points", () -> text(a, R.id.my_point_number).equals("25"));
		// 25 points buy 2 R coins: the exchange below takes 20 points for 2 coins, and the 5
		// points left do not make a full coin.
		assertEquals("可兑换2R币", text(a, R.id.my_point_r));
		assertEquals("签到", text(a, R.id.my_point_sign_btn));
		assertEquals("去认证", text(a, R.id.my_point_auth_state));
		a.findViewById(R.id.my_point_r).performClick();
		ChangeRActivity change = next(a, ChangeRActivity.class);
		// The exchange screen opens with the whole buyable amount filled in.
		assertEquals("2", ((EditText) change.findViewById(R.id.change_r_number)).getText().toString());
	}

	@Test
	public void signInAddsPointsOnceADayAndMarksTheDay() {
		Store.User u = loginNewUser();
		final SignDayActivity a = start(SignDayActivity.class, null);
		waitFor("sign-in answer", () -> text(a, R.id.sign_day_hint).length() > 0);
		assertEquals("今日签到获得5积分", text(a, R.id.sign_day_hint));
		// The sign-in happens as the screen opens, with no tap needed.
		assertEquals(5, u.getInt("points"));
		GridView grid = (GridView) a.findViewById(R.id.sign_gv);
		String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		int marked = 0, signedAt = 0;
		// The first 7 cells are skipped as the weekday row, and only today's day cell may carry a
		// background.
		for (int i = 7; i < grid.getAdapter().getCount(); i++) {
			TextView cell = (TextView) grid.getAdapter().getView(i, null, grid);
			if (cell.getBackground() != null) {
				marked++;
				signedAt = i;
				assertEquals(today, cell.getText().toString());
			}
		}
		assertEquals(1, marked);
		// Day 1 stands under its weekday, whatever the device's language.
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// With Sunday as 1, a month that starts on Sunday puts day 1 at cell 7, and one that
		// starts on Saturday puts it at cell 13.
		TextView one = (TextView) grid.getAdapter().getView(6 + first.get(Calendar.DAY_OF_WEEK), null, grid);
		assertEquals("1", one.getText().toString());
		// the grid recycles the marked cell for the day before it (or a blank cell)
		View signed = grid.getAdapter().getView(signedAt, null, grid);
		// Passing the marked cell as the recycled view must clear its background and give the same
		// text as a fresh cell at that position.
		TextView reused = (TextView) grid.getAdapter().getView(signedAt - 1, signed, grid);
		assertNull(reused.getBackground());
		assertEquals(((TextView) grid.getAdapter().getView(signedAt - 1, null, grid)).getText().toString(),
				reused.getText().toString());

		final SignDayActivity again = start(SignDayActivity.class, null);
		waitFor("second answer", () -> text(again, R.id.sign_day_hint).length() > 0);
		// Opening the screen a second time adds no points and no second row.
		assertEquals(5, u.getInt("points"));
		assertEquals(1, rows("signIns", u.id).size());
	}

	@Test
	public void exchangeTurnsPointsIntoCoinsAndHistoriesShowIt() {
		Store.User u = loginNewUser();
		u.put("points", 25);
		Intent intent = new Intent().putExtra("changeR", 2);
		final ChangeRActivity a = start(ChangeRActivity.class, intent);
		a.findViewById(R.id.change_submit).performClick();
		waitFor("exchange", () -> a.isFinishing());
		assertEquals("兑换成功", lastToast());
		// 25 less 20 leaves 5 points, with 2 coins gained.
		assertEquals(5, u.getInt("points"));
		assertEquals(2, u.getInt("rCoin"));

		assertTrue(shown(history(0)).contains("兑换R币扣除20积分"));
		assertTrue(shown(history(1)).contains("+2R币"));
	}

	@Test
	public void emptyHistoryShowsTheHint() {
		loginNewUser();
		PointListActivity a = history(1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.point_hint).getVisibility());
		assertEquals("暂无R币记录", text(a, R.id.point_hint));
	}

	@Test
	public void aRefusedLoadEndsTheRefresh() {
		loginNewUser();
		// reply overrides this endpoint's answer with a refusal, and the finally block clears it
		// so later tests get the normal reply.
		reply("info/pointHistory.do", "{\"code\":1,\"desc\":\"系统繁忙\",\"data\":null}");
		try {
			PointListActivity a = start(PointListActivity.class, new Intent().putExtra("type", 0));
			waitFor("refusal", () -> "系统繁忙".equals(lastToast()));
			// After the refusal's toast, z() must read false on the list.
			assertFalse(((PullToRefreshListView) a.findViewById(R.id.my_point_lv)).z());
		} finally {
			reply("info/pointHistory.do", null);
		}
	}

	@Test
	public void exchangeBeyondWhatIsHeldOrOfZeroIsRefused() {
		Store.User u = loginNewUser();
		u.put("points", 10);
		ChangeRActivity a = start(ChangeRActivity.class, new Intent().putExtra("changeR", 2));
		EditText field = (EditText) a.findViewById(R.id.change_r_number);
		field.setText("3");
		// 3 is more than the 2 the screen was started with, so it is refused at once, without
		// waiting for the server.
		a.findViewById(R.id.change_submit).performClick();
		assertEquals("兑换数量须大于0且不超过可兑换数量", lastToast());

		field.setText("2");
		// 2 passes the screen's own check, but 10 points fall short of the 20 needed, so the
		// server refuses and nothing changes.
		a.findViewById(R.id.change_submit).performClick();
		waitFor("refusal", () -> lastToast() != null && lastToast().startsWith("积分不足"));
		assertFalse(a.isFinishing());
		assertEquals(10, u.getInt("points"));
		assertEquals(0, u.getInt("rCoin"));

		// A number too large for an int gets the same range message.
		field.setText("99999999999");
		a.findViewById(R.id.change_submit).performClick();
		assertEquals("兑换数量须大于0且不超过可兑换数量", lastToast());

		field.setText("0");
		// A typed 0 is removed from the field, and with no amount the submit button is off.
		assertEquals("", field.getText().toString());
		assertFalse(a.findViewById(R.id.change_submit).isClickable());

		// When started with nothing buyable, submit is refused with the same message.
		ChangeRActivity none = start(ChangeRActivity.class, new Intent().putExtra("changeR", 0));
		none.findViewById(R.id.change_submit).performClick();
		assertEquals("兑换数量须大于0且不超过可兑换数量", lastToast());
		// The idle lets any request sent by mistake reach the server before the history table is
		// checked.
		idle();
		assertEquals(0, rows("rCoinHistory", u.id).size());
	}

	private static PointListActivity history(int type) {
		final PointListActivity a = start(PointListActivity.class, new Intent().putExtra("type", type));
		waitFor("history", () -> a.findViewById(R.id.point_hint).getVisibility() == View.VISIBLE
						|| shown(a).length() > 0);
		return a;
	}

	/** The texts of the history rows. */
	private static String shown(PointListActivity a) {
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.my_point_lv)).getRefreshableView();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Rows without point_ll are skipped, so only history entries add text.
			if (row.findViewById(R.id.point_ll) == null) {
				continue;
			}
			sb.append(((TextView) row.findViewById(R.id.point_item_content)).getText())
					.append(((TextView) row.findViewById(R.id.recharge_item_r)).getText()).append('\n');
		}
		return sb.toString();
	}
}
