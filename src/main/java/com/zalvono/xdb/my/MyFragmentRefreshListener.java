/*
 * Pull-to-refresh callback for a MyFragment scroll view. enqueueRequest runs with showLoading
 * false, and showLoading is then set back to true for later requests.
 */
package com.zalvono.xdb.my;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class MyFragmentRefreshListener
  implements PullToRefreshBase.OnRefreshListener<ScrollView>
{
  final MyFragment fragment;

  MyFragmentRefreshListener(MyFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onRefresh(PullToRefreshBase<ScrollView> refreshView)
  {
    this.fragment.showLoading = false;
    this.fragment.enqueueRequest();
    this.fragment.showLoading = true;
  }
}
