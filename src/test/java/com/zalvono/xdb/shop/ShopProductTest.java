/*
 * Runs the product flows end to end against the test server's products table. The tests add a
 * product through the info page and the customer-type page, edit a stored product, refuse another
 * user's product, and delete one after a confirm dialog. Results are checked both on screen and
 * through serverProducts(), which lists only the current user's rows. Server work is awaited with
 * idleUntil.
 */
package com.zalvono.xdb.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalvono.xdb.R;
import com.zalvono.xdb.main.MainActivity;
import com.zalvono.xdb.microshop.AddloanProductActivty;
import com.zalvono.xdb.my.InputEditInfoActivity;
import com.zalvono.xdb.my.ListSelectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 1-3: add a product through both pages, edit one, delete one after confirming. */
public class ShopProductTest extends ShopTestBase {

	@Test
	public void addProductThroughBothPagesThenItLists() {
		MainActivity main = openShopTab(true);
		main.findViewById(R.id.micro_shop_add).performClick();
		Intent add = shadowOf(main).getNextStartedActivity();
		assertEquals(AddloanProductActivty.class.getName(), add.getComponent().getClassName());
		// No extras means the form opens empty, as for a new product; an edit passes productId
		// instead.
		assertNull(add.getExtras());
		AddloanProductActivty a = Robolectric.buildActivity(AddloanProductActivty.class, add).setup().get();

		fillInfoPage(a, "快贷一号", true);
		assertEquals("1万~5万", rowValue(a, 2));
		assertEquals("放款额度的1.50%", rowValue(a, 6));
		TextView step = (TextView) a.findViewById(R.id.add_loan_step);
		assertTrue(step.isClickable());
		step.performClick();

		// The business-owner page: lists, numbers and the description.
		assertEquals(7, list(a, R.id.add_loan_lv).getAdapter().getCount());
		clickRow(a, 0);
		// Row 0 is a multi-select answered with indexes 0 and 1; clicking it again sends those
		// picks back under "arrayList".
		assertEquals(ListSelectActivity.class.getName(), answer(a, choices("0", "1")).getComponent().getClassName());
		clickRow(a, 0);
		assertEquals("[0, 1]", shadowOf(a).getNextStartedActivity().getStringArrayListExtra("arrayList").toString());
		clickRow(a, 1);
		answer(a, choices("1"));
		typeRow(a, 2, "50");
		typeRow(a, 3, "30");
		typeRow(a, 4, "24");
		clickRow(a, 5);
		answer(a, choices("0"));
		clickRow(a, 6);
		// The description row opens InputEditInfoActivity and takes its answer from the "value"
		// extra.
		assertEquals(InputEditInfoActivity.class.getName(),
				answer(a, new Intent().putExtra("value", "放款快")).getComponent().getClassName());
		// Picks are shown comma-joined but saved pipe-joined, as the businessType check below
		// shows.
		assertEquals("个体工商户,有限责任公司", rowValue(a, 0));
		assertTrue(step.isClickable());
		step.performClick();

		idleUntil("the product saved", () -> serverProducts().size() == 1);
		JsonObject p = serverProducts().get(0);
		assertEquals("快贷一号", p.get("name").getAsString());
		assertEquals("business", p.get("service_target").getAsString());
		assertEquals("7天~30天", p.get("terms").getAsString());
		assertEquals("1.00%~2.00%", p.get("productInterest").getAsString());
		// The fee is stored as "1|" followed by the text the row shows.
		assertEquals("1|放款额度的1.50%", p.get("one_time_service_fee").getAsString());
		assertEquals("个体工商户|有限责任公司", p.get("businessType").getAsString());
		assertEquals("24", p.get("license").getAsString());
		idleUntil("the answer", () -> a.isFinishing());
		assertEquals("“快贷一号”添加成功", lastToast());
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// A fresh MainActivity reloads the list, so the new product appears as its only row.
		MainActivity again = openShopTab(true);
		ListView lv = list(again, R.id.micro_shop_lv);
		idleUntil("the list", () -> lv.getAdapter().getCount() == 1);
		assertEquals("快贷一号", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.micro_shop_item_name)).getText().toString());
	}

	@Test
	public void editLoadsTheProductAndSavesAChange() {
		// user is set first because serverProduct files the product under user.id.
		user = loginNewUser();
		JsonObject p = serverProduct("老产品");
		MainActivity main = openShopTab(true);
		ListView lv = list(main, R.id.micro_shop_lv);
		idleUntil("the list", () -> lv.getAdapter().getCount() == 1);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.mirco_shop_item_ed).performClick();
		clickText("编辑");
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(p.get("productId").getAsString(), edit.getStringExtra("productId"));

		AddloanProductActivty a = Robolectric.buildActivity(AddloanProductActivty.class, edit).setup().get();
		// The detail arrives after a load, so the test waits until row 5 shows the stored
		// max_terms.
		idleUntil("the detail", () -> "12个月~36个月".equals(rowValue(a, 5)));
		assertEquals("企业主", rowValue(a, 1));
		// Switching to 工薪族 gives the twelve-row wage-earner page. Switching back to 企业主 restores
		// the business page with the stored answers, such as "抵押" on row 1.
		clickRow(a, 1);
		clickText("工薪族");
		a.findViewById(R.id.add_loan_step).performClick();
		assertEquals(12, list(a, R.id.add_loan_lv).getAdapter().getCount());
		a.findViewById(R.id.add_loan_top).performClick();
		clickRow(a, 1);
		clickText("企业主");
		typeRow(a, 0, "新产品");
		a.findViewById(R.id.add_loan_step).performClick();
		assertEquals("抵押", rowValue(a, 1));
		typeRow(a, 2, "60");
		a.findViewById(R.id.add_loan_top).performClick();
		// Going back and forward again keeps the typed 60, so the page holds typed values across
		// steps.
		a.findViewById(R.id.add_loan_step).performClick();
		assertEquals("60", ((TextView) row(a, 2).findViewById(R.id.add_loan_product_ed_value)).getText().toString());
		a.findViewById(R.id.add_loan_step).performClick();
		// This second step press on the business page saves. It updates the same row (there is
		// still one product) and keeps untouched fields such as industry.
		idleUntil("the change saved", () -> "新产品".equals(serverProducts().get(0).get("name").getAsString()));
		assertEquals(1, serverProducts().size());
		assertEquals("房地产", serverProducts().get(0).get("industry").getAsString());
		assertEquals("60", serverProducts().get(0).get("publicFlow").getAsString());
	}

	@Test
	public void anotherUsersProductDoesNotOpen() {
		user = loginNewUser();
		JsonObject p = serverProduct("别人的");
		// The second login is not stored in user, so user still names the owner while the form
		// runs as someone else.
		loginNewUser();
		Intent edit = new Intent().putExtra("productId", p.get("productId").getAsString());
		AddloanProductActivty a = Robolectric.buildActivity(AddloanProductActivty.class, edit).setup().get();
		idleUntil("the answer", () -> "产品不存在".equals(lastToast()));
		assertEquals("请选择", rowValue(a, 1));
	}

	@Test
	public void deleteAsksThenRemoves() {
		user = loginNewUser();
		serverProduct("要删的");
		MainActivity main = openShopTab(true);
		ListView lv = list(main, R.id.micro_shop_lv);
		idleUntil("the list", () -> lv.getAdapter().getCount() == 1);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.mirco_shop_item_ed).performClick();
		clickText("删除");
		assertTrue(dialogTexts().contains("确定删除“要删的”吗？"));
		// Until 确定 is pressed, the product stays on the server.
		assertEquals(1, serverProducts().size());
		clickText("确定");
		idleUntil("the row gone", () -> lv.getAdapter().getCount() == 0);
		assertTrue(serverProducts().isEmpty());
		assertEquals("删除成功", lastToast());
		assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.micro_shop_no_data).getVisibility());
	}
}
