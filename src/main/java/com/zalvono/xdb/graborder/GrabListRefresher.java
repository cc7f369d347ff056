/*
 * Applies one order-list response to GrabOrderFragment when the fragment's one-second delayed post
 * fires. It calls k() on the pull-to-refresh view and merges the orders through handleOrderList.
 * It then starts the hint chain of slide-in, pause and slide-out.
 */
package com.zalvono.xdb.graborder;

import android.view.View;

import com.zalvono.xdb.R;
import com.zalvono.xdb.bean.GetGrabListResult;
import com.zalvono.xdb.util.CommonUtils;

class GrabListRefresher implements Runnable {
    final GrabOrderFragment fragment;
    final GetGrabListResult result;

    GrabListRefresher(GrabOrderFragment fragment, GetGrabListResult result) {
        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public void run() {
        fragment.pullToRefreshScrollView.k();
        fragment.handleOrderList(result);
        fragment.slideInHint();
        // The hint still animates when the count is null, but it is only filled with the count and
        // made visible when a count exists.
        if (result.getData().getItemCount()!=null) {
            fragment.refreshHintView.setText(CommonUtils.buildStyledText(fragment.context, fragment.context.getResources().getString(R.string.grab_order_refresh_hint), result.getData().getItemCount(), fragment.context.getResources().getString(R.string.grab_order_refresh_item_hint), R.style.actionbarTextStyle));
            fragment.refreshHintView.setVisibility(View.VISIBLE);
        }
      }
}
