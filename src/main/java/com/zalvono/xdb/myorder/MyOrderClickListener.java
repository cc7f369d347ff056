/*
 * Forwards every click on the view it is attached to into the held fragment's deleteSelected.
 */
package com.zalvono.xdb.myorder;

import android.view.View;

class MyOrderClickListener implements View.OnClickListener {
    final MyOrderFragment fragment;

    MyOrderClickListener(MyOrderFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.deleteSelected();
    }
}
