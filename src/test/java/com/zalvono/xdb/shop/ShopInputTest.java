/*
 * Drives the product form's picker dialogs and step button, with open() logging in a fresh user
 * each test. The pickers must reject a zero or inverted range with a toast and leave the row at
 * "请选择". The step button must stay off until every row holds a value.
 */
package com.zalvono.xdb.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zalvono.xdb.R;
import com.zalvono.xdb.microshop.AddloanProductActivty;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 6: the pickers refuse bad values, and the step button stays off while a row is empty. */
public class ShopInputTest extends ShopTestBase {

	AddloanProductActivty open() {
		user = loginNewUser();
		return Robolectric.buildActivity(AddloanProductActivty.class).setup().get();
	}

	@Test
	public void amountAndRateWheelsRefuseZeroAndLeftAboveRight() {
		AddloanProductActivty a = open();
		clickRow(a, 2);
		click(R.id.okBtn);
		assertEquals("放款额度不能为0", lastToast());
		// Left 5 with its unit wheel at 1 and right 9 with its unit wheel still at 0 makes the
		// left side larger, so the dialog refuses and stays open.
		wheel(R.id.wheelView1, 5);
		wheel(R.id.wheelView2, 1);
		wheel(R.id.wheelView4, 9);
		click(R.id.okBtn);
		assertEquals("左边的值不能大于右边的值", lastToast());
		assertTrue(dialog().isShowing());
		assertEquals("请选择", rowValue(a, 2));
		// Moving the right unit wheel to 2 makes the right side larger, so the row accepts
		// "5十万~9百万".
		wheel(R.id.wheelView5, 2);
		click(R.id.okBtn);
		assertEquals("5十万~9百万", rowValue(a, 2));

		clickRow(a, 4);
		click(R.id.rate_okBtn);
		assertEquals("贷款利率不能为0", lastToast());
		wheel(R.id.rate_wheelView1, 3);
		wheel(R.id.rate_wheelView4, 2);
		// Left 3 against right 2.99 is refused; raising the right integer wheel to 3 then gives
		// "3.00%~3.99%".
		wheel(R.id.rate_wheelView5, 99);
		click(R.id.rate_okBtn);
		assertEquals("左边值不能大于右边值", lastToast());
		assertEquals("请选择", rowValue(a, 4));
		wheel(R.id.rate_wheelView4, 3);
		click(R.id.rate_okBtn);
		assertEquals("3.00%~3.99%", rowValue(a, 4));
	}

	@Test
	public void stepStaysOffWhileARowIsEmpty() {
		AddloanProductActivty a = open();
		TextView step = (TextView) a.findViewById(R.id.add_loan_step);
		fillInfoPage(a, "工薪贷", false);
		// Every row but the payment row (7) is filled, so the button stays off.
		assertFalse(step.isClickable());
		clickRow(a, 7);
		clickText("先息后本");
		assertTrue(step.isClickable());
		clickRow(a, 1);
		clickText("工薪族");
		assertTrue(step.isClickable());
		step.performClick();

		// The wage-earner page: a sheet answer alone does not complete it.
		assertEquals(12, list(a, R.id.add_loan_lv).getAdapter().getCount());
		assertFalse(step.isClickable());
		clickRow(a, 8);
		clickText("有社保");
		assertEquals("有社保", rowValue(a, 8));
		assertFalse(step.isClickable());
	}
}
