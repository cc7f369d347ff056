/*
 * Stand-in for the handmark PullToRefresh library (PullToRefreshScrollView), written for this
 * project from its callers: wraps a ScrollView and reports its scroll changes to a listener.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    /** Scroll-changed listener: (l, t, oldl, oldt) of the wrapped ScrollView. */
    public interface b_2 {
        void a(int l, int t, int oldl, int oldt);
    }

    private b_2 scrollListener;

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void a(b_2 listener) {
        scrollListener = listener;
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // Ignores attrs, unlike the library, whose ScrollView is built with them.
        return new ScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                if (scrollListener != null) {
                    scrollListener.a(l, t, oldl, oldt);
                }
            }
        };
    }
}
