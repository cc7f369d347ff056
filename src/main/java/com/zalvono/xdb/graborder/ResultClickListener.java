/*
 * Routes a tap on a grab-order result view by the response code of the result it was built with.
 * "-1" opens the recharge screen, "-3" opens the authentication info screen, and "-2" or any other
 * code leaves the user where they are. The result is fixed at construction, so each result view
 * needs its own listener.
 */
package com.zalvono.xdb.graborder;

import android.view.View;

import com.zalvono.xdb.bean.GrabOrderResult;
import com.zalvono.xdb.my.AuthInfoActivity;
import com.zalvono.xdb.my.RechargeActivity;

/**
 * Handles result view click events for navigation.
 */
class ResultClickListener implements View.OnClickListener {

    final OrderDetailActivity activity;
    final GrabOrderResult result;

    ResultClickListener(OrderDetailActivity activity, GrabOrderResult result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onClick(View view) {
        String responseCode = result.getData().getResponseCode();
        switch (responseCode) {
            case "-1":
                activity.navigateTo(RechargeActivity.class);
                break;
            case "-3":
                activity.navigateTo(AuthInfoActivity.class);
                break;
            case "-2":
            default:
                break;
        }
    }
}
