/*
 * Stand-in for the handmark PullToRefresh library (PullToRefreshBase), written for this project
 * from its callers: a vertical layout holding an indicator above and below a wrapped view. A drag
 * past the wrapped view's top (or bottom) and a release call the refresh listeners.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** The pull state. */
    public enum j {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Pull event listener: (view, state, direction). */
    public interface d<V extends View> {
        void a(PullToRefreshBase<V> refreshView, j state, Mode direction);
    }

    private final TextView header;
    private final TextView footer;
    private final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private j state = j.RESET;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    /**
     * Stored but never read here, unlike the library, where this flag lets overscroll at the
     * wrapped view's ends drive the indicators.
     */
    private boolean overScrollEnabled = true;
    private final int touchSlop;
    private final int releaseDistance;
    private float downY;
    private boolean dragging;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A fixed 60 dp of finger travel arms the release here, whereas the library measures the
        // pull against its indicator's height.
        releaseDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = makeIndicator(context);
        footer = makeIndicator(context);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView makeIndicator(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 20, 0, 20);
        view.setVisibility(GONE);
        return view;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Children declared inside this view in a layout go into the wrapped view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            // A child falls back into this layout when the wrapped view is not a ViewGroup,
            // whereas the library throws UnsupportedOperationException.
            super.addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void a(OnRefreshListener<T> listener) {
        setOnRefreshListener(listener);
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void a(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /** Sets the directions the user may pull. */
    public final void a(Mode mode) {
        this.mode = mode;
    }

    public final void setPullToRefreshEnabled(boolean enabled) {
        a(enabled ? Mode.PULL_FROM_START : Mode.DISABLED);
    }

    public final void setPullToRefreshOverScrollEnabled(boolean enabled) {
        overScrollEnabled = enabled;
    }

    /** Sets the direction of the next refresh. */
    public final void b(Mode direction) {
        currentMode = direction;
    }

    /** True while a refresh is running. */
    public final boolean z() {
        return state == j.REFRESHING;
    }

    /** Enters the refreshing state without calling the listeners; showView shows the indicator. */
    public final void b(boolean showView) {
        state = j.REFRESHING;
        TextView indicator = currentMode == Mode.PULL_FROM_END ? footer : header;
        indicator.setText(currentMode == Mode.PULL_FROM_END ? "正在加载…" : "正在刷新…");
        indicator.setVisibility(showView ? VISIBLE : GONE);
    }

    /** Starts a refresh from the top and calls the listener. */
    public final void setRefreshing(boolean showView) {
        currentMode = Mode.PULL_FROM_START;
        b(showView);
        callRefreshListener();
    }

    /** Ends the refresh. */
    public final void k() {
        state = j.RESET;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    private void callRefreshListener() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (currentMode == Mode.PULL_FROM_END) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    private boolean canPull(float dy) {
        if (dy > touchSlop && mode.allowsStart() && !refreshableView.canScrollVertically(-1)) {
            currentMode = Mode.PULL_FROM_START;
            return true;
        }
        if (-dy > touchSlop && mode.allowsEnd() && !refreshableView.canScrollVertically(1)) {
            currentMode = Mode.PULL_FROM_END;
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (state == j.REFRESHING || mode == Mode.DISABLED) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            dragging = canPull(ev.getY() - downY);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state == j.REFRESHING || mode == Mode.DISABLED) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            dragging = false;
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!dragging) {
                dragging = canPull(ev.getY() - downY);
            }
            if (dragging) {
                boolean start = currentMode == Mode.PULL_FROM_START;
                float distance = start ? ev.getY() - downY : downY - ev.getY();
                state = distance >= releaseDistance ? j.RELEASE_TO_REFRESH : j.PULL_TO_REFRESH;
                TextView indicator = start ? header : footer;
                indicator.setText(state == j.RELEASE_TO_REFRESH ? "松开刷新"
                        : (start ? "下拉刷新" : "上拉加载"));
                // This only shows the indicator text, whereas the library scrolls the whole layout
                // so that the indicator slides into view with the finger.
                indicator.setVisibility(VISIBLE);
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            if (state == j.RELEASE_TO_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                b(true);
                callRefreshListener();
            } else if (state != j.REFRESHING) {
                k();
            }
            return true;
        default:
            return true;
        }
    }
}
