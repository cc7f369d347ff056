/*
 * Handles the amount picker's confirm button. It reads the left and right digit and unit wheels
 * and turns each side into a whole number: the digit times the multiplier for its unit. It rejects
 * the input when both digits are zero or when the left side is not below the right. On success it
 * writes the same "digit+unit~digit+unit" text to etResult and to the product, calls the callback
 * and closes the dialog. Wheel positions are mapped back to text through WheelPickers' static
 * digitItems and amountUnits, so those lists must be the ones the wheels were built from.
 */
package com.zalvono.xdb.widget.view.AbWheel;

import android.view.View;
import android.widget.TextView;

import com.zalvono.xdb.bean.AddLoanProduct;
import com.zalvono.xdb.util.DialogUtil;
import com.zalvono.xdb.util.ToastUtil;

import java.util.List;

/**
 * 金额选择确认监听器。
 * <p>
 * 验证通过后通过 product.setValue(...) 保存金额字符串，
 * 然后调用 callback.onConfirm()。
 */
final class AmountConfirmListener implements View.OnClickListener {

    final AbWheelView mWheelView1;
    final AbWheelView mWheelView2;
    final AbWheelView mWheelView4;
    final AbWheelView mWheelView5;
    final TextView etResult;
    /**
     * Separator list built in bindAmountWheels; only element 0, "~", is used to join the two
     * sides.
     */
    final List mList3;
    final AddLoanProduct product;
    final WheelPickers.PickerCallback callback;

    AmountConfirmListener(AbWheelView mWheelView1, AbWheelView mWheelView2,
                          AbWheelView mWheelView4, AbWheelView mWheelView5,
                          TextView etResult, List mList3, AddLoanProduct product,
                          WheelPickers.PickerCallback callback) {
        this.mWheelView1 = mWheelView1;
        this.mWheelView2 = mWheelView2;
        this.mWheelView4 = mWheelView4;
        this.mWheelView5 = mWheelView5;
        this.etResult = etResult;
        this.mList3 = mList3;
        this.product = product;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        int leftDigit, leftUnit, rightDigit;
        leftDigit = mWheelView1.getCurrentItem(); // 左数字下标
        leftUnit = mWheelView2.getCurrentItem(); // 左单位下标
        rightDigit = mWheelView4.getCurrentItem(); // 右数字下标
        int rightUnit = mWheelView5.getCurrentItem(); // 右单位下标
        int leftMultiplier, rightMultiplier; // 左/右单位对应的乘数

        // 左单位：万=1万 十万=10万 百万=100万
        switch (leftUnit) {
            // Unit indices follow the amountUnits order (万, 十万, 百万), so index 1 maps to 100000.
            case 0:
                leftMultiplier = 10000;
                break;
            case 1:
                leftMultiplier = 100000;
                break;
            case 2:
                leftMultiplier = 1000000;
                break;
            default:
                leftMultiplier = 0;
                break;
        }
        // 右单位：同上
        switch (rightUnit) {
            case 0:
                rightMultiplier = 10000;
                break;
            case 1:
                rightMultiplier = 100000;
                break;
            case 2:
                rightMultiplier = 1000000;
                break;
            default:
                rightMultiplier = 0;
                break;
        }

        // 校验：同时为 0 则不允许
        if (leftDigit == 0 && rightDigit == 0) {
            // This compares wheel indices rather than values, which works because digitItems holds
            // "0".."9" in order; a zero on just one side passes this check.
            ToastUtil.showToast("放款额度不能为0");
            return;
        }

        // 校验：左值不能大于等于右值
        // 计算：左数字 × 左单位乘数 vs 右数字 × 右单位乘数
        Integer leftBig = Integer.valueOf(WheelPickers.digitItems.get(leftDigit)) * leftMultiplier;
        // Example: left 5 with 十万 gives 5 × 100000 = 500000, and right 3 with 百万 gives 3 × 1000000
        // = 3000000. The largest side, 9 × 1000000, stays within int range.
        Integer rightBig = Integer.valueOf(WheelPickers.digitItems.get(rightDigit)) * rightMultiplier;
        // Equal sides are rejected too, so 5万~5万 is never saved; a nonzero left side with a zero
        // right digit also fails here.
        if (leftBig >= rightBig) {
            ToastUtil.showToast("左边的值不能大于右边的值");
        } else {
            // 拼接结果："左数字+单位~右数字+单位"
            etResult.setText(WheelPickers.digitItems.get(leftDigit) + WheelPickers.amountUnits.get(leftUnit) + mList3
                    .get(0) + WheelPickers.digitItems.get(rightDigit) + WheelPickers.amountUnits.get(rightUnit));
            // 设置产品值字符串
            product.setValue(WheelPickers.digitItems.get(leftDigit) + WheelPickers.amountUnits.get(leftUnit) + mList3
                    .get(0) + WheelPickers.digitItems.get(rightDigit) + WheelPickers.amountUnits.get(rightUnit));
            // 通知回调
            callback.onConfirm();
            // Runs only after etResult and the product value have been written, and only on the
            // accepted branch; a rejected selection leaves the dialog open.
            DialogUtil.dismiss();
        }
    }
}
