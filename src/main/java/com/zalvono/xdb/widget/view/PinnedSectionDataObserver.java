/*
 * Adapter observer that rebuilds the pinned section view of a PinnedSectionListView whenever the
 * adapter data changes or is invalidated.
 */
package com.zalvono.xdb.widget.view;

import android.database.DataSetObserver;

class PinnedSectionDataObserver extends DataSetObserver {

    final PinnedSectionListView listView;

    PinnedSectionDataObserver(final PinnedSectionListView listView) {
        this.listView = listView;
    }

    @Override
    public void onChanged() {
        // Section positions may have moved, so the pinned view is rebuilt, not just redrawn.
        this.listView.recreatePinnedShadow();
    }

    @Override
    public void onInvalidated() {
        this.listView.recreatePinnedShadow();
    }
}
