/*
 * Reacts to the city wheel moving. It stores the new index in the shared WheelPickers.cityIndex,
 * which CityConfirmListener reads, and refills the district wheel for the current provinceIndex
 * and that city.
 */
package com.zalvono.xdb.widget.view.AbWheel;

import com.zalvono.xdb.util.LogUtil;

/**
 * 城市滚轮的市级变化监听器。
 * <p>
 * 当用户滚动市级滚轮时，记录新的城市索引并更新区级滚轮的数据。
 */
final class CityWheelChangeListener implements AbWheelView.OnWheelChangedListener {

    final AbWheelView mWheelView3;

    CityWheelChangeListener(AbWheelView mWheelView3) {
        this.mWheelView3 = mWheelView3;
    }

    @Override
    public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
        // 更新全局城市索引
        WheelPickers.cityIndex = newValue;
        LogUtil.logInfo("indexValue2", "" + WheelPickers.cityIndex);
        // 更新区级滚轮：provinceIndex（省级）+ newValue（市级）
        mWheelView3.setAdapter(new ArrayWheelAdapter(
                WheelPickers.districtNames(WheelPickers.provinceIndex, WheelPickers.cityIndex), 10));
        // Resets the district selection to the first entry so that the index fits the new,
        // possibly shorter list.
        mWheelView3.setCurrentItem(0);
    }
}
