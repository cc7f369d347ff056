/*
 * Scroll listener for a PinnedSectionListView. It first forwards every event to the list's
 * delegate listener, then decides on each scroll whether a section header should be pinned at the
 * top. The header chosen is the first visible item if it is a pinned type, else the section found
 * above it; if none exists, the pinned view is removed.
 */
package com.zalvono.xdb.widget.view;

import android.widget.AbsListView;
import android.widget.ListAdapter;

class PinnedSectionScrollListener implements AbsListView.OnScrollListener {

    final PinnedSectionListView listView;

    PinnedSectionScrollListener(final PinnedSectionListView listView) {
        this.listView = listView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Forwarding happens before any pinning work, so the delegate sees events exactly as if it
        // were attached directly.
        if (listView.delegateOnScrollListener != null) {
            listView.delegateOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (listView.delegateOnScrollListener != null) {
            listView.delegateOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        ListAdapter adapter = listView.getAdapter();
        // With no adapter or no visible rows there is no child to measure, which also guards the
        // getChildAt(0) call below.
        if (adapter == null || visibleItemCount == 0) {
            return; // nothing to do
        }

        int type = adapter.getItemViewType(firstVisibleItem);

        boolean isFirstViewItemHeader = PinnedSectionListView.isItemViewTypePinned(adapter, type);

        if (isFirstViewItemHeader) {
            // True only when the header's top lines up exactly with the list's top padding, so a
            // header sitting in place is shown as itself rather than duplicated by a pinned copy.
            boolean isFirstViewVisible = listView.getChildAt(0).getTop() == listView.getPaddingTop();
            if (isFirstViewVisible) {
                listView.destroyPinnedShadow();
            } else {
                // Once the header has scrolled partly above the top, it becomes the pinned one.
                listView.ensureShadowForPosition(firstVisibleItem, firstVisibleItem, visibleItemCount);
            }
        } else {
            int curSection = listView.findCurrentSectionPosition(firstVisibleItem);
            // A position of -1 means no section header precedes the first visible item, such as
            // rows above the first section, so nothing is pinned.
            if (curSection > -1) {
                listView.ensureShadowForPosition(curSection, firstVisibleItem, visibleItemCount);
            } else {
                listView.destroyPinnedShadow();
            }
        }
    }
}
