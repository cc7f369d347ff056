/*
 * Runs the reload a pull gesture asked for. With pullFromStart set it hides the first-use hint and
 * reloads page one for the current city; otherwise it calls loadNextPage. Any exception is caught
 * and printed.
 */
package com.zalvono.xdb.graborder;

class RefreshTask implements Runnable {
    final GrabOrderFragment fragment;

    RefreshTask(GrabOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            if (fragment.pullFromStart) {
                fragment.hideRefreshHint();
                fragment.pageNo = 1;
                fragment.isRefreshing = true;
                fragment.loadOrders(fragment.cityId);
            } else {
                fragment.loadNextPage();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
