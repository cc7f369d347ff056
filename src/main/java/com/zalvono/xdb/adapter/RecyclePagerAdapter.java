package com.zalvono.xdb.adapter;

import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * 回收ViewPage
 */
public abstract  class RecyclePagerAdapter extends PagerAdapter {

    /**
     * PagerAdapter that reuses page views. destroyItem stores each view in a per-type SparseArray
     * keyed by position, and instantiateItem hands one back to getView.
     */
    private SparseArray<View>[] typedCaches;
    private SparseArray<View> defaultCache;
    private int viewTypeCount;

    private View[] activeViews = new View[0];
    private int[] activeTypes = new int[0];

    static final int INVALID_TYPE = -1;

    /**
     * This calls the overridable getViewTypeCount during construction, before subclass fields are
     * set, so an override must not depend on instance state.
     */
    RecyclePagerAdapter() {
        setViewTypeCount(getViewTypeCount());
    }

    @Override
    public void notifyDataSetChanged() {
        // Views listed in activeViews move into the caches before the pager queries the items
        // again.
        reclaimViews();
        super.notifyDataSetChanged();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        final int type = getItemViewType(position);
        // Pages of type INVALID_TYPE (-1) always get a fresh view.
        final View v = getView(position, type != INVALID_TYPE ? getRecycledView(position, type) : null, container);
        container.addView(v);

        return v;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        final View v = (View) object;

        // Removed before caching, so the cached view is detached when instantiateItem adds it
        // again. addView throws for a child that still has a parent.
        container.removeView(v);

        final int type = getItemViewType(position);
        if (type != INVALID_TYPE) {
            recycleView(v, position, type);
        }
    }

    @Override
    public final boolean isViewFromObject(View v, Object o) {
        // A page is identified by its view, because instantiateItem returns the view itself.
        return v == o;
    }

    /**
     * Indicates how many different types of views your adapter will return.
     *
     * <p>
     * Your adapter should never return a view whose type ID is greater or equal to this number. This count
     * must be a positive number.
     */
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Get the type of View that will be created by
     * {@link #getView(int, android.view.View, android.view.ViewGroup)} for the specified item.
     *
     * @param position
     *            The position of the item within the adapter's data set whose view type we want.
     * @return An integer representing the type of View. Two views should share the same type id if the
     *         API considers them to be of the same kind. You should return without modification a view
     *         type for which {@link #isViewTypeValid(int)} returns <code>false</code> if you
     *         disapprove the recycling of such views.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Set the number of different view types that can be returned by {@link #getItemViewType(int)}
     *
     * @param count
     *            count >= 1.
     * @throws IllegalArgumentException
     *             if <code>count &lt; 1</code>
     */
    public void setViewTypeCount(int count) {
        // At least one cache must exist, because defaultCache is caches[0].
        if (count < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        //noinspection unchecked
        SparseArray<View>[] caches = new SparseArray[count];
        for (int i = 0; i < count; i++) {
            caches[i] = new SparseArray<View>();
        }
        viewTypeCount = count;
        // defaultCache and caches[0] are the same array, so with one type both names refer to one
        // cache.
        defaultCache = caches[0];
        typedCaches = caches;
    }

    /**
     *
     * @return <code>true</code> iff viewType is a type for which views can be recycled.
     */
    protected boolean isViewTypeValid(int viewType) {
        return viewType >= 0;
    }

    /**
     * Return the View to display for the given position.
     *
     * @param position      the position of the item within the adapter's data set
     * @param recycledView  a view that was previously created by this adapter and that is now available
     *                      for reuse, or <code>null</code> if a new one needs to be created.
     * @param container     the containing ViewGroup
     * @return A view properly populated for the given position.
     */
    public abstract View getView(int position, View recycledView, ViewGroup container);

    View getRecycledView(int currentIndex, int cacheIndex) {
        // With a single type the requested type is ignored. With several types, an out-of-range
        // type gets no recycled view.
        if (viewTypeCount == 1) {
            return takeFromCache(defaultCache, currentIndex);
        } else if (cacheIndex >= 0 && (cacheIndex < typedCaches.length)) {
            return takeFromCache(typedCaches[cacheIndex], currentIndex);
        } else {
            return null;
        }
    }

    void recycleView(View v, int currentIndex, int cacheIndex) {
        if (viewTypeCount == 1) {
            defaultCache.put(currentIndex, v);
        } else {
            // cacheIndex must be below viewTypeCount here, or the array access throws.
            typedCaches[cacheIndex].put(currentIndex, v);
        }
        // Clears any accessibility delegate so it does not follow the view to another position.
        // setAccessibilityDelegate exists only from API 14.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            v.setAccessibilityDelegate(null);
        }
    }

    void reclaimViews() {
        final View[] activeViews = this.activeViews;
        final int[] activeTypes = this.activeTypes;

        final boolean multipleCaches = viewTypeCount > 1;
        SparseArray<View> cache = defaultCache;
        // Walks from the end. Each view is cached under its index in activeViews, and its slot is
        // cleared.
        for (int i = activeViews.length - 1; i >= 0; --i) {
            final View v = activeViews[i];
            if (v != null) {
                final int type = activeTypes[i];

                activeViews[i] = null;
                activeTypes[i] = -1;

                // Views of negative type are dropped rather than cached.
                if (isViewTypeValid(type)) {
                    if (multipleCaches) {
                        cache = typedCaches[type];
                    }
                    cache.put(i, v);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        v.setAccessibilityDelegate(null);
                    }
                }
            }
        }

        trimCaches();
    }

    /**
     * Trim the caches down to the size of the active views array.
     */
    private void trimCaches() {
        // Each cache keeps at most activeViews.length entries, and the highest keys go first. Size
        // 5 with a max of 3 removes the entries at indexes 4 and 3. An empty activeViews empties
        // every cache.
        final int maxSize = activeViews.length;
        final int count = viewTypeCount;
        final SparseArray<View>[] caches = typedCaches;

        for (int i = 0; i < count; ++i) {
            SparseArray<View> cache = caches[i];

            final int size = cache.size();
            if (size > maxSize) {
                final int itemsToRemove = size - maxSize;
                for (int j = size - 1, removed = 0; removed < itemsToRemove; j--, removed++) {
                    cache.remove(cache.keyAt(j));
                }
            }
        }
    }

    /**
     * Prefers the view cached for this same position, so a page gets its own view back. Otherwise
     * it takes the entry with the highest key. An empty cache gives null.
     */
    static View takeFromCache(SparseArray<View> cache, int position) {
        final int size = cache.size();
        if (size > 0) {
            View recycled = null;
            int key;
            for (int i = 0; i < size; ++i) {
                key = cache.keyAt(i);
                recycled = cache.get(key);

                if (key == position) {
                    cache.remove(key);
                    return recycled;
                }
            }

            // Here key is an array index, not a position. SparseArray keeps keys sorted, so size-1
            // is the entry with the highest position.
            key = cache.size() - 1;
            recycled = cache.valueAt(key);
            cache.remove(cache.keyAt(key));
            return recycled;
        }
        return null;
    }
}
