/*
 * Runnable form of the pinned-shadow rebuild, so that the rebuild on a PinnedSectionListView can
 * be deferred by posting it.
 */
package com.zalvono.xdb.widget.view;

class PinnedSectionRefresher implements Runnable {

    final PinnedSectionListView listView;

    PinnedSectionRefresher(final PinnedSectionListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        listView.recreatePinnedShadow();
    }
}
