/*
 * Inflates a list row once and stores itself as the row view's tag, so a recycled convertView
 * gives back the same holder. Child views found by id are cached for each holder.
 */
package com.zalvono.xdb.sign.holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CommonViewHolder {
    private SparseArray<View> views;
    private View rootView;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
        rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        rootView.setTag(this);
        views = new SparseArray<View>();
    }

    /**
     * Callers must return getRootView() from getView, since only a view made here carries this
     * holder as its tag.
     */
    public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new CommonViewHolder(context, parent, layoutId);
        }
        return (CommonViewHolder) convertView.getTag();
    }

    public View getRootView() {
        return rootView;
    }

    public View findView(int id) {
        View childView = views.get(id);
        if (childView == null) {
            childView = rootView.findViewById(id);
            // A miss is cached as null, but SparseArray.get then returns null again, so the lookup
            // simply repeats next time.
            views.put(id, childView);
        }
        return childView;
    }
}
