package com.zalvono.xdb.graborder;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * Adjusts tips layout position once the content view has been measured.
 */
class LayoutAdjustListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Holds the activity so the tips layout can be repositioned against its measured content
     * holder.
     */
    final OrderDetailActivity activity;

    LayoutAdjustListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // A height of 0 means the content is not measured yet, so that pass is skipped. Once placed,
        // the listener is removed: setting the tips' layout params lays the window out again.
        int contentHeight = activity.contactLayout.getMeasuredHeight();
        if (contentHeight > 0) {
            activity.contactLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            // The margins are 25 px on the sides, and the bottom margin is 25 px less than the
            // content height. For example, a 400 px content height gives a 375 px bottom margin.
            layoutParams.setMargins(25, 0, 25,
                    contentHeight - 25);
            activity.tipsLayout.setLayoutParams(layoutParams);
        }
    }
}
