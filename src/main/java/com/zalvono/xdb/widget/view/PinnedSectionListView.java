/*
 * Keeps a detached copy (the shadow) of the section row above the first visible row and paints it
 * over the children in dispatchDraw, shifted up by shadowOffset when the next section row reaches
 * it. shadowView and shadowPosition change only in ensureShadowForPosition and
 * destroyPinnedShadow, and recreatePinnedShadow rebuilds them from the current first visible row.
 * findCurrentSectionPosition and ensureShadowForPosition read getAdapter(), so an adapter must be
 * set before they run.
 */
package com.zalvono.xdb.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.zalvono.xdb.widget.view.xlistview.XListView;

/**
 * An XListView whose section rows (the view types its adapter pins) stay drawn at the top while
 * their section scrolls under them; the next section's row pushes the pinned copy up.
 */
public class PinnedSectionListView extends XListView {

    /**
     * Implemented by the adapter: isItemViewTypePinned(viewType) tells whether rows of that view
     * type are pinned.
     */
    public interface PinnedSectionListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /** The scroll listener set from outside; the list's own listener calls it first. */
    OnScrollListener delegateOnScrollListener;

    private final PinnedSectionDataObserver dataObserver = new PinnedSectionDataObserver(this);
    private ListAdapter observedAdapter;
    private View shadowView;
    /**
     * -1 whenever there is no shadow.
     */
    private int shadowPosition = -1;
    private int shadowOffset;

    public PinnedSectionListView(Context context) {
        super(context);
        // Goes through super because this class's override only stores a delegate and would never
        // install the pinning listener.
        super.setOnScrollListener(new PinnedSectionScrollListener(this));
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(new PinnedSectionScrollListener(this));
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(new PinnedSectionScrollListener(this));
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        delegateOnScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (observedAdapter != null) {
            // Unregistering first keeps the observer attached to one adapter at a time; the shadow
            // is dropped because its position belonged to the old data.
            observedAdapter.unregisterDataSetObserver(dataObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        destroyPinnedShadow();
        super.setAdapter(adapter);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // The rows are laid out again after a restore, so the shadow is rebuilt afterwards.
        post(new PinnedSectionRefresher(this));
    }

    static boolean isItemViewTypePinned(ListAdapter adapter, int viewType) {
        // ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added,
        // so the pin check is asked of the adapter inside.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(viewType);
    }

    /**
     * @return the position of the section row at or above fromPosition, or -1 if there is none
     */
    int findCurrentSectionPosition(int fromPosition) {
        ListAdapter adapter = getAdapter();
        // Starts at fromPosition clamped to the last index and walks up: with rows 0 and 5 pinned,
        // fromPosition 7 gives 5.
        for (int position = Math.min(fromPosition, adapter.getCount() - 1); position >= 0; position--) {
            if (isItemViewTypePinned(adapter, adapter.getItemViewType(position))) {
                return position;
            }
        }
        return -1;
    }

    void ensureShadowForPosition(int sectionPosition, int firstVisibleItem, int visibleItemCount) {
        // A shadow for another section is dropped; one for the same section is reused, and only
        // the push offset is worked out again.
        if (shadowView != null && shadowPosition != sectionPosition) {
            destroyPinnedShadow();
        }
        if (shadowView == null) {
            // Requested with a null convertView, measured to the list's inner width and its own
            // height, and laid out at (0, 0) because dispatchDraw places it by translating the
            // canvas.
            View view = getAdapter().getView(sectionPosition, null, this);
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            shadowView = view;
            shadowPosition = sectionPosition;
        }
        // The next visible section row pushes the pinned copy up once it reaches its bottom.
        shadowOffset = 0;
        // Example: top padding 0, shadow 40 px tall and the next section row's top at 25 give
        // shadowOffset -15, drawing the shadow 15 px higher; a top at 40 or below leaves 0.
        for (int position = firstVisibleItem + 1; position < firstVisibleItem + visibleItemCount; position++) {
            if (isItemViewTypePinned(getAdapter(), getAdapter().getItemViewType(position))) {
                View next = getChildAt(position - firstVisibleItem);
                int bottom = getPaddingTop() + shadowView.getHeight();
                if (next != null && next.getTop() < bottom) {
                    shadowOffset = next.getTop() - bottom;
                }
                break;
            }
        }
        invalidate();
    }

    void destroyPinnedShadow() {
        if (shadowView != null) {
            shadowView = null;
            shadowPosition = -1;
            invalidate();
        }
    }

    void recreatePinnedShadow() {
        destroyPinnedShadow();
        ListAdapter adapter = getAdapter();
        if (adapter != null && adapter.getCount() > 0 && getChildCount() > 0) {
            int first = getFirstVisiblePosition();
            int section = findCurrentSectionPosition(first);
            // No shadow when the first visible row is itself the section row, since that row
            // already shows in place.
            if (section > -1 && section != first) {
                ensureShadowForPosition(section, first, getChildCount());
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so it lies over them; save and restore keep the translation out
        // of later drawing.
        if (shadowView != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + shadowOffset);
            shadowView.draw(canvas);
            canvas.restore();
        }
    }
}
