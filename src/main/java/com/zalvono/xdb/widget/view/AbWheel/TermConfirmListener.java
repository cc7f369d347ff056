/*
 * Handles the term picker's confirm button. The start and end wheels index into timeList, whose
 * entries are a number followed by a suffix chosen by unitType (0 天, 1 个月, 2 岁). The numeric
 * prefix of each entry is parsed and compared. A 0~0 range (except for ages) or a start above the
 * end shows a toast and keeps the dialog open. Otherwise the text goes to both etResult and the
 * product, the callback runs and the dialog closes.
 */
package com.zalvono.xdb.widget.view.AbWheel;

import android.view.View;
import android.widget.TextView;

import com.zalvono.xdb.bean.AddLoanProduct;
import com.zalvono.xdb.util.DialogUtil;
import com.zalvono.xdb.util.LogUtil;
import com.zalvono.xdb.util.ToastUtil;

import java.util.List;

/**
 * 期限选择确认监听器。
 * <p>
 * - 年龄类型（unitType=2）跳过零值校验
 * - 起止相同时只显示结束值，否则拼接范围字符串
 */
final class TermConfirmListener implements View.OnClickListener {

    final AbWheelView mWheelView1;
    final AbWheelView mWheelView3;
    final int unitType;
    final List<String> timeList;
    final TextView etResult;
    final AddLoanProduct product;
    /**
     * Separator list from bindTermWheels; only its first entry, "~", is used when joining a range.
     */
    final List<String> mList3;
    final WheelPickers.PickerCallback callback;

    TermConfirmListener(AbWheelView mWheelView1, AbWheelView mWheelView3,
                        int unitType, List<String> timeList, TextView etResult,
                        AddLoanProduct product, List<String> mList3,
                        WheelPickers.PickerCallback callback) {
        this.mWheelView1 = mWheelView1;
        this.mWheelView3 = mWheelView3;
        this.unitType = unitType;
        this.timeList = timeList;
        this.etResult = etResult;
        this.product = product;
        this.mList3 = mList3;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Both indices refer to the same ascending timeList, so comparing the parsed numbers gives
        // the same order as comparing the indices.
        int startIndex, endIndex;
        startIndex = mWheelView1.getCurrentItem(); // 起始项下标
        endIndex = mWheelView3.getCurrentItem(); // 结束项下标

        // 提取显示文本中的数字部分（去掉"天"/"个月"/"岁"）
        String startValue = "";
        String endValue = "";
        String msg = "";
        // Example for unitType 1: entry "12个月" has "个月" at index 2, so substring(0, 2) yields
        // "12".
        switch (unitType) {
            case 0:
                startValue = timeList.get(startIndex).substring(0, timeList.get(startIndex).indexOf("天"));
                endValue = timeList.get(endIndex).substring(0, timeList.get(endIndex).indexOf("天"));
                msg = "放款时间不能为0";
                break;
            case 1:
                startValue = timeList.get(startIndex).substring(0, timeList.get(startIndex).indexOf("个月"));
                endValue = timeList.get(endIndex).substring(0, timeList.get(endIndex).indexOf("个月"));
                msg = "贷款期限不能为0";
                break;
            case 2:
                // 年龄类型没有零值校验
                startValue = timeList.get(startIndex).substring(0, timeList.get(startIndex).indexOf("岁"));
                endValue = timeList.get(endIndex).substring(0, timeList.get(endIndex).indexOf("岁"));
                msg = "贷款期限不能为0";
                break;
        }

        LogUtil.logInfo("str1", startValue);
        LogUtil.logInfo("str2", endValue);

        // 校验：非年龄类型且两边都为 0
        if (unitType != 2 && Integer.valueOf(startValue) == 0 && Integer.valueOf(endValue) == 0) {
            // Both wheels on "0天" or "0个月" reach this toast. Ages are skipped because the age list
            // starts at 18岁.
            ToastUtil.showToast(msg);
        } else if (Integer.valueOf(startValue) > Integer.valueOf(endValue)) {
            // A start above the end, for example 24个月~12个月, is rejected without saving anything.
            ToastUtil.showToast("左边值不能大于右边值");
        } else if (Integer.valueOf(startValue).intValue() == Integer.valueOf(endValue).intValue()) {
            // 起始 = 结束 → 只显示结束值
            etResult.setText(timeList.get(endIndex));
            // Equal ends, for example 12个月 and 12个月, store the single entry "12个月" instead of a
            // range.
            product.setValue(timeList.get(endIndex));
            callback.onConfirm();
            DialogUtil.dismiss();
        } else {
            // 起始 < 结束 → 拼接范围字符串
            etResult.setText(timeList.get(startIndex) + mList3.get(0) + timeList.get(endIndex));
            // A start below the end stores both entries joined by the separator, for example
            // "12个月~24个月".
            product.setValue(timeList.get(startIndex) + mList3.get(0) + timeList.get(endIndex));
            callback.onConfirm();
            DialogUtil.dismiss();
        }
    }
}
