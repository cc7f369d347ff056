package com.zalvono.xdb.widget.view.AbWheel;

import android.view.View;
import android.widget.TextView;

import com.zalvono.xdb.util.DialogUtil;

/**
 * 城市选择确认监听器。
 * <p>
 * 读取三个滚轮的当前索引 → 取出对应省/市/区名称 →
 * 拼接地址字符串 → 设置 etResult 文本 → 调用 callback.onConfirm()。
 */
final class CityConfirmListener implements View.OnClickListener {

    final AbWheelView mWheelView1;
    final AbWheelView mWheelView2;
    final AbWheelView mWheelView3;
    final WheelPickers.PickerCallback callback;
    final TextView etResult;

    CityConfirmListener(AbWheelView mWheelView1, AbWheelView mWheelView2,
                        AbWheelView mWheelView3, WheelPickers.PickerCallback callback,
                        TextView etResult) {
        this.mWheelView1 = mWheelView1;
        this.mWheelView2 = mWheelView2;
        this.mWheelView3 = mWheelView3;
        this.callback = callback;
        this.etResult = etResult;
    }

    @Override
    public void onClick(View v) {
        int province = mWheelView1.getCurrentItem(); // 省级下标
        int city = mWheelView2.getCurrentItem(); // 市级下标
        int district = mWheelView3.getCurrentItem(); // 区级下标
        // The city and district lists are looked up through the shared provinceIndex and
        // cityIndex, and city and district select within them. If the city has districts, the text is province + city + district joined with no
        // separator; otherwise it is province + city.
        // 是否省市区三级？
        if (WheelPickers.districtNames(WheelPickers.provinceIndex, WheelPickers.cityIndex).size() > 0) {
            etResult.setText(WheelPickers.provinceNames().get(province)
                    + WheelPickers.cityNames(WheelPickers.provinceIndex).get(city)
                    + WheelPickers.districtNames(WheelPickers.provinceIndex, WheelPickers.cityIndex).get(district));
        } else {
            // 只有省市两级
            etResult.setText(WheelPickers.provinceNames().get(province)
                    + WheelPickers.cityNames(WheelPickers.provinceIndex).get(city));
        }
        callback.onConfirm();
        // The dialog closes on every confirm; this picker has no rejection path.
        DialogUtil.dismiss();
    }
}
