/*
 * Adds a pull-to-refresh header and a load-more footer to a ListView by tracking the raw touch Y
 * in onTouchEvent. Moving the finger down at the top grows the header's layout height. On release,
 * that height decides between calling onRefresh (the header is held open) and collapsing the
 * header. Pulling up at the last row adds to pulledUp and can fire startLoadMore. refreshing and
 * loadingMore stay true until the listener calls stopRefresh or stopLoadMore, and while they are
 * set a second callback is blocked.
 */
package com.zalvono.xdb.widget.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvono.xdb.R;

/**
 * 下拉刷新、上拉加载更多的ListView：一个头部（下拉刷新提示）和一个尾部（加载更多）。
 * Pulling the list down from its top and releasing past the header's height calls onRefresh;
 * tapping the footer, or pulling up at the end of the list, calls onLoadMore. The header is the
 * first list position and is not selectable.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Finger travel is divided by this before it reaches the header: a 90 px move grows the header
     * by 50 px.
     */
    private static final float PULL_RATIO = 1.8f;

    private IXListViewListener listener;
    private LinearLayout headerView;
    private TextView headerHint;
    private TextView footerView;
    /**
     * Pixel threshold for both gestures, 50 dp: at density 2.0 it is 100 px, so the header must
     * reach 100 px, or the upward pull must exceed 100 px, to trigger.
     */
    private int refreshHeight;
    private boolean pullRefreshEnable = true, pullLoadEnable = true;
    private boolean refreshing, loadingMore, footerAdded;
    /**
     * -1 means no gesture is in progress; the next event then seeds it instead of producing a
     * jump.
     */
    private float lastY = -1;
    /**
     * Upward finger travel gathered while the last row is visible; it is reset on every down and
     * every release.
     */
    private float pulledUp;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        refreshHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        headerHint = new TextView(context);
        headerHint.setGravity(Gravity.CENTER);
        headerHint.setText(R.string.xlistview_header_hint_normal);
        headerView = new LinearLayout(context);
        // The hint is fixed at refreshHeight, so BOTTOM keeps it against the header's lower edge
        // while the header is shorter than the hint.
        headerView.setGravity(Gravity.BOTTOM);
        headerView.addView(headerHint, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, refreshHeight));
        // Height 0 hides the header until a pull; getHeaderHeight and setHeaderHeight read and
        // write this height field.
        headerView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerView, null, false);

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        // At density 2.0, refreshHeight is 100 px, so the footer text gets 25 px above and below.
        footerView.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
        footerView.setText(R.string.xlistview_footer_hint_normal);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, before the adapter, so it stays the last row.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        headerHint.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
        // While a load runs, the footer keeps its loading text; stopLoadMore restores the normal
        // one.
        if (!loadingMore) {
            footerView.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    /**
     * The listener must call this after onRefresh. Until then refreshing stays true, the header
     * stays open at refreshHeight, and further pulls neither resize it nor refresh again.
     */
    public void stopRefresh() {
        refreshing = false;
        headerHint.setText(R.string.xlistview_header_hint_normal);
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loadingMore = false;
        footerView.setText(R.string.xlistview_footer_hint_normal);
    }

    private void startLoadMore() {
        // Repeated taps or pulls during a load are dropped, so onLoadMore runs once per
        // stopLoadMore.
        if (!pullLoadEnable || loadingMore) {
            return;
        }
        loadingMore = true;
        footerView.setText(R.string.xlistview_footer_hint_loading);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private int getHeaderHeight() {
        return headerView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // Negative heights from an upward drag are clamped to 0, e.g. 30 + (-90 / 1.8) = -20
        // becomes 0.
        headerView.getLayoutParams().height = Math.max(0, height);
        headerView.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pulledUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header is resized only at the top of the list, and once open it follows
                // moves in both directions. While it is closed, an upward move falls through to
                // the load-more branch.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // E.g. the header is 40 px and the finger moves 108 px down: 40 + 108/1.8 =
                    // 100, which at refreshHeight 100 switches the hint to ready.
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / PULL_RATIO));
                    headerHint.setText(getHeaderHeight() >= refreshHeight
                            ? R.string.xlistview_header_hint_ready
                            : R.string.xlistview_header_hint_normal);
                    // Keeps the list pinned at position 0, so the move enlarges the header instead
                    // of scrolling rows.
                    setSelection(0);
                } else if (getLastVisiblePosition() == getCount() - 1) {
                    // deltaY is negative when moving up, so pulledUp grows: moves from y 400 to
                    // 300 and then to 280 give 120.
                    pulledUp -= deltaY;
                }
                break;
            default:
                // Every other action, UP and CANCEL included, ends the gesture and resets lastY.
                lastY = -1;
                if (!refreshing && getHeaderHeight() > 0) {
                    // Releasing at or past refreshHeight starts a refresh; a shorter pull, or one
                    // with refresh disabled, collapses the header.
                    if (pullRefreshEnable && getHeaderHeight() >= refreshHeight) {
                        refreshing = true;
                        headerHint.setText(R.string.xlistview_header_hint_loading);
                        setHeaderHeight(refreshHeight);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                } else if (pulledUp > refreshHeight
                        && getLastVisiblePosition() == getCount() - 1) {
                    // E.g. with refreshHeight 100 and pulledUp 120 and the last row still visible,
                    // a load starts unless startLoadMore's own checks drop it.
                    startLoadMore();
                }
                pulledUp = 0;
                break;
        }
        // The event is always passed on, so ordinary scrolling and item clicks keep working
        // alongside the pull handling.
        return super.onTouchEvent(ev);
    }
}
