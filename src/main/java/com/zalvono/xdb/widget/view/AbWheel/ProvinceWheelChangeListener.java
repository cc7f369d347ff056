/*
 * Keeps WheelPickers' static provinceIndex and cityIndex in step with the province wheel, so the
 * district list is always taken for the first city of the new province.
 */
package com.zalvono.xdb.widget.view.AbWheel;

/**
 * 城市滚轮的省级变化监听器：记录新的省级索引，并用该省的市、区重建市级和区级滚轮。
 */
final class ProvinceWheelChangeListener implements AbWheelView.OnWheelChangedListener {

    final AbWheelView mWheelView2;
    final AbWheelView mWheelView3;

    ProvinceWheelChangeListener(AbWheelView mWheelView2, AbWheelView mWheelView3) {
        this.mWheelView2 = mWheelView2;
        this.mWheelView3 = mWheelView3;
    }

    @Override
    public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
        WheelPickers.provinceIndex = newValue;
        // The city resets to the first one so that the district wheel is built for it; 15 and 10
        // size the wheels when their width is unspecified.
        WheelPickers.cityIndex = 0;
        mWheelView2.setAdapter(new ArrayWheelAdapter(WheelPickers.cityNames(WheelPickers.provinceIndex), 15));
        // setAdapter has already reset the position silently, so these calls notify no listener.
        mWheelView2.setCurrentItem(0);
        mWheelView3.setAdapter(new ArrayWheelAdapter(
                WheelPickers.districtNames(WheelPickers.provinceIndex, WheelPickers.cityIndex), 10));
        mWheelView3.setCurrentItem(0);
    }
}
