/*
 * Reads four wheels, integer part and hundredths for the low and the high rate, and checks them.
 * If they pass, it writes the range into the text view and the product, tells the callback, and
 * closes the dialog kept by DialogUtil.showView.
 */
package com.zalvono.xdb.widget.view.AbWheel;

import android.view.View;
import android.widget.TextView;

import com.zalvono.xdb.bean.AddLoanProduct;
import com.zalvono.xdb.util.DialogUtil;
import com.zalvono.xdb.util.ToastUtil;

/**
 * 利率选择确认监听器：左右两边均为 0 或左边大于右边时提示，否则保存 "3.05%~5.00%"。
 */
final class RateConfirmListener implements View.OnClickListener {

    final AbWheelView mWheelView1;
    final AbWheelView mWheelView2;
    final AbWheelView mWheelView4;
    final AbWheelView mWheelView5;
    final TextView etResult;
    final AddLoanProduct product;
    final WheelPickers.PickerCallback callback;

    RateConfirmListener(AbWheelView mWheelView1, AbWheelView mWheelView2,
                        AbWheelView mWheelView4, AbWheelView mWheelView5,
                        TextView etResult, AddLoanProduct product,
                        WheelPickers.PickerCallback callback) {
        this.mWheelView1 = mWheelView1;
        this.mWheelView2 = mWheelView2;
        this.mWheelView4 = mWheelView4;
        this.mWheelView5 = mWheelView5;
        this.etResult = etResult;
        this.product = product;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Integer part index i is i, the two-digit index j is j hundredths.
        int left = mWheelView1.getCurrentItem() * 100 + mWheelView2.getCurrentItem();
        // Wheels at 3 and 5 give 305, and at 5 and 0 give 500, so both sides compare as
        // hundredths.
        int right = mWheelView4.getCurrentItem() * 100 + mWheelView5.getCurrentItem();
        // Only a range where both sides are zero is refused; one zero side, such as 0 against 500,
        // passes.
        if (left == 0 && right == 0) {
            ToastUtil.showToast("贷款利率不能为0");
        } else if (left > right) {
            ToastUtil.showToast("左边值不能大于右边值");
        } else {
            // The label comes from the shared item lists, not from the wheels' adapters, so those
            // lists must be the ones the wheels show.
            String value = WheelPickers.decimalItems.get(mWheelView1.getCurrentItem())
                    + WheelPickers.twoDigitItems.get(mWheelView2.getCurrentItem()) + "%~"
                    + WheelPickers.decimalItems.get(mWheelView4.getCurrentItem())
                    + WheelPickers.twoDigitItems.get(mWheelView5.getCurrentItem()) + "%";
            etResult.setText(value);
            product.setValue(value);
            callback.onConfirm();
            // The callback runs first, while the dialog is still open; this then closes the latest
            // showView dialog.
            DialogUtil.dismiss();
        }
    }
}
