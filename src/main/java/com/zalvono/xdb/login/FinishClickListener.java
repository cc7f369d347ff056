/*
 * Click handler that holds the set password screen and ends it on any click of the view it is
 * attached to.
 */
package com.zalvono.xdb.login;

import android.view.View;

/**
 * Confirm button of the leave dialog: closes the set password screen.
 */
class FinishClickListener implements View.OnClickListener {

    final SetPassWordActivity activity;

    FinishClickListener(SetPassWordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
