/*
 * Builds the fee text from a fixed prefix and suffix around two wheel values and shows it. It then
 * stores the text with a flag in the product, tells the callback, and closes the dialog.
 */
package com.zalvono.xdb.widget.view.AbWheel;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalvono.xdb.bean.AddLoanProduct;
import com.zalvono.xdb.util.DialogUtil;

import java.util.List;

/**
 * 服务费选择确认监听器：文本为 "放款额度的1.50%"，保存值为 "<flag>|<文本>"，未勾选时 flag 为 "1"，勾选时为 "0"。
 */
final class RepayConfirmListener implements View.OnClickListener {

    final AbWheelView mWheelView2;
    final AbWheelView mWheelView3;
    final CheckBox cb;
    final TextView etResult;
    final List<String> mList1;
    final List<String> mList4;
    final AddLoanProduct product;
    final WheelPickers.PickerCallback callback;

    RepayConfirmListener(AbWheelView mWheelView2, AbWheelView mWheelView3, CheckBox cb,
                         TextView etResult, List<String> mList1, List<String> mList4,
                         AddLoanProduct product, WheelPickers.PickerCallback callback) {
        this.mWheelView2 = mWheelView2;
        this.mWheelView3 = mWheelView3;
        this.cb = cb;
        this.etResult = etResult;
        this.mList1 = mList1;
        this.mList4 = mList4;
        this.product = product;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Only the first entry of mList1 and of mList4 is used, as the text before and after the
        // number; the middle comes from the shared item lists at the wheels' indexes.
        String text = mList1.get(0) + WheelPickers.decimalItems.get(mWheelView2.getCurrentItem())
                + WheelPickers.twoDigitItems.get(mWheelView3.getCurrentItem()) + mList4.get(0);
        etResult.setText(text);
        // Readers of this value must split at the first "|" to get back the flag and the shown
        // text.
        product.setValue((cb.isChecked() ? "0" : "1") + "|" + text);
        callback.onConfirm();
        DialogUtil.dismiss();
    }
}
