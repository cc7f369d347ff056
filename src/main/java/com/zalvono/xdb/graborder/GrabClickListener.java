/*
 * Forwards a click on its view to the order detail screen's requestCatchOrder and keeps no state
 * of its own.
 */
package com.zalvono.xdb.graborder;

import android.view.View;

/**
 * Handles order grabbing button clicks.
 */
class GrabClickListener implements View.OnClickListener {

    final OrderDetailActivity activity;

    GrabClickListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.requestCatchOrder();
    }
}
