/*
 * Scroller that ignores any requested duration and runs every scroll for the same fixed time, so
 * callers cannot make a scroll faster or slower.
 */
package com.zalvono.xdb.widget.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 忽略传入的时长，始终以固定的时长执行滚动动画
 */
public class FixedDurationScroller extends Scroller {

    /**
     * Fixed scroll time in milliseconds; nothing in the class changes it, so every scroll lasts
     * 1000 ms.
     */
    private int duration = 1000;

    public FixedDurationScroller(Context context) {
        super(context);
    }

    public FixedDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public FixedDurationScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
