/*
 * Handles one gesture at a time in onTouchEvent. ACTION_DOWN picks the touched row and closes any
 * other open row. ACTION_MOVE becomes a swipe once the finger moves sideways more than the touch
 * slop and more than it moves vertically. ACTION_UP or CANCEL settles the row and records it as
 * openRow if it ended open. While swiping, events are kept from the list; otherwise they go on to
 * XListView.
 */
package com.zalvono.xdb.widget.view.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;

import com.zalvono.xdb.widget.view.xlistview.XListView;

/**
 * The pull-to-refresh list whose rows, once a menu creator is set, slide to the left under a
 * horizontal swipe to show their menu; a tap on a menu item closes the row and reports the data
 * index of the row and the index of the item.
 */
public class SwipeMenuListView extends XListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Read by SwipeMenuAdapter on each getView; while it is null, onTouchEvent leaves every event
     * to XListView.
     */
    SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private final int touchSlop;
    /**
     * touchedRow is the row under the current gesture; openRow is the row left fully open by the
     * last swipe.
     */
    private SwipeMenuLayout touchedRow, openRow;
    private float downX, downY, startOffset;
    private boolean swiping;

    public SwipeMenuListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(new SwipeMenuAdapter(adapter, this));
    }

    void onMenuItemClick(SwipeMenuLayout row, int index) {
        // The row has already closed itself in onClick, so it is no longer tracked as open.
        if (openRow == row) {
            openRow = null;
        }
        if (menuItemClickListener != null) {
            menuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (menuCreator == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                // Outside any row pointToPosition returns -1, getChildAt returns null for an
                // out-of-range index, and touchedRow stays null, so no swipe can start.
                View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                touchedRow = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
                if (openRow != null && openRow != touchedRow) {
                    openRow.scrollTo(0);
                    openRow = null;
                }
                // Starting from the row's current offset lets a swipe on an open row go on from
                // there: a row open at 270 and dragged right by 100 ends at 170.
                startOffset = touchedRow == null ? 0 : touchedRow.getOffset();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!swiping && touchedRow != null && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    // The list gives up its own handling of this gesture (tap, scroll, pull).
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // Dragging left makes dx negative and widens the offset; scrollTo clamps it.
                    touchedRow.scrollTo(startOffset - dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    touchedRow.settle();
                    // Recorded only if settle left the row fully open.
                    openRow = touchedRow.isOpen() ? touchedRow : null;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
