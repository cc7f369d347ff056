/*
 * Sits between SwipeMenuListView and the adapter it was given. getView wraps or reuses rows, and
 * every other call, including observer registration, goes straight to the wrapped adapter, so
 * counts, view types and change notices stay its own. menuCreator is read on every getView, so
 * rows built while it is null are plain views.
 */
package com.zalvono.xdb.widget.view.swipemenulistview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps the list's adapter: once a menu creator is set, each row comes inside a SwipeMenuLayout.
 */
class SwipeMenuAdapter implements WrapperListAdapter {
    private final ListAdapter adapter;
    private final SwipeMenuListView listView;

    SwipeMenuAdapter(ListAdapter adapter, SwipeMenuListView listView) {
        this.adapter = adapter;
        this.listView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (listView.menuCreator == null) {
            // A recycled wrapper row is not passed on, since the wrapped adapter only knows its
            // own views.
            return adapter.getView(position, convertView instanceof SwipeMenuLayout ? null : convertView, parent);
        }
        SwipeMenuLayout row;
        if (convertView instanceof SwipeMenuLayout) {
            row = (SwipeMenuLayout) convertView;
            // The old content view is offered for recycling; if the adapter returns a different
            // view, that view replaces it inside the same row.
            View content = adapter.getView(position, row.content, parent);
            if (content != row.content) {
                row.setContent(content);
            }
            // A reused row may have been left open for another item, so it is closed.
            row.scrollTo(0);
        } else {
            // A menu is built only for a new row; a reused row keeps the menu it was built with,
            // whatever position it now shows.
            SwipeMenu menu = new SwipeMenu();
            listView.menuCreator.create(menu);
            row = new SwipeMenuLayout(listView, adapter.getView(position, null, parent), menu);
        }
        // Set on every call so that a menu click reports the data index the row shows now.
        row.position = position;
        return row;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }
}
