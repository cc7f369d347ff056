/*
 * On a pull refresh, sets the activity's showLoading field to false and then reloads the messages.
 * onLoadMore is empty because the message list turns load-more off.
 */
package com.zalvono.xdb.setting;

import com.zalvono.xdb.widget.view.xlistview.XListView;

class MessageRefreshListener implements XListView.IXListViewListener {

    final MessageListActivity activity;

    MessageRefreshListener(MessageListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.showLoading = false;
        activity.loadMessages();
    }

    @Override
    public void onLoadMore() {

    }
}
