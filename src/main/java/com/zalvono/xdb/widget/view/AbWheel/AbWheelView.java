/*
 * Draws up to five labels from an ArrayWheelAdapter, one row height apart: the current label in
 * the middle with valuePaint, the others with labelPaint. currentItem is the only position state.
 * Touch moves change it through setCurrentItem, which wraps or ignores out-of-range indexes,
 * notifies the listeners in order and redraws. cyclic decides whether the wheel wraps around its
 * ends or stops at them. setAdapter resets the position to 0 without notifying anyone.
 */
package com.zalvono.xdb.widget.view.AbWheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A scroll wheel: the current item in the middle, its neighbours above and below. Dragging up or
 * down moves the current item by one per row height; the change listeners hear each move.
 */
public class AbWheelView extends View {

    /**
     * Odd, so the current row sits in the middle with two rows on each side; it also sets the
     * wanted height of five row heights.
     */
    private static final int VISIBLE_ITEMS = 5;

    private ArrayWheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Called in the order they were added, on each change of currentItem made through
     * setCurrentItem.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    /**
     * Y of the last touch event. dragOffset holds the pixels dragged since the last whole-row
     * step, positive when the finger moves up.
     */
    private float lastY;
    private float dragOffset;

    public AbWheelView(Context context) {
        this(context, null);
    }

    public AbWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        valuePaint.setColor(Color.BLACK);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(Color.GRAY);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        // Sizes are in pixels, not scaled units, so 28 stays 28 px on every screen; the value text
        // size also sets the row height.
        setValueTextSize(28);
        setLabelTextSize(30);
    }

    public interface OnWheelChangedListener {
        void onChanged(AbWheelView wheel, int oldValue, int newValue);
    }

    public void setAdapter(ArrayWheelAdapter adapter) {
        this.adapter = adapter;
        // Returns to the first item without calling the listeners, so a later setCurrentItem(0) is
        // a no-op.
        currentItem = 0;
        // Layout is requested because an unspecified width depends on the adapter's maximum
        // length.
        requestLayout();
        invalidate();
    }

    public void setValueTextSize(int size) {
        valuePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, getResources().getDisplayMetrics()));
        invalidate();
    }

    public void setLabelTextSize(int size) {
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, getResources().getDisplayMetrics()));
        invalidate();
    }

    public void setLabelTextColor(int color) {
        labelPaint.setColor(color);
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // With no adapter or no items, the position never changes.
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Out-of-range indexes wrap when cyclic: with 10 items, -1 gives ((-1 % 10) + 10) % 10
            // = 9 and 12 gives 2. Without cyclic, the call is ignored.
            index = ((index % count) + count) % count;
        }
        // The same index causes no listener call and no redraw.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int itemHeight() {
        // Row height is 1.6 times the value text size, so 28 px text gives int(44.8) = 44 px rows.
        return (int) (valuePaint.getTextSize() * 1.6f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // Only an unspecified width is computed: the maximum length capped at 6 characters, or
            // 4 when it is not positive, times the text size. maxLength 15 with 28 px text gives
            // 168 px.
            int chars = adapter != null && adapter.getMaximumLength() > 0 ? Math.min(adapter.getMaximumLength(), 6) : 4;
            width = (int) (valuePaint.getTextSize() * chars);
        }
        // Only an EXACTLY height spec replaces the five-row height.
        int height = itemHeight() * VISIBLE_ITEMS;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        // The middle row's baseline goes a third of the text size below the centre, because the
        // glyphs sit above their baseline.
        float centerY = getHeight() / 2f + valuePaint.getTextSize() / 3f;
        float x = getWidth() / 2f;
        // i runs from -2 to 2, and row i is drawn i row heights from the centre, above it when i
        // is negative.
        for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            canvas.drawText(adapter.getItem(index), x, centerY + i * itemHeight(), i == 0 ? valuePaint : labelPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragOffset = 0;
                // Stops a scrolling parent from taking over the drag, so the wheel keeps moving
                // when it sits inside a scroll view.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a positive offset, which moves toward later items.
                dragOffset += lastY - event.getY();
                lastY = event.getY();
                // Whole rows only, truncated toward zero, and the rest carries over to the next
                // move: with 44 px rows, a 100 px drag moves 2 rows and keeps 12.
                int rows = (int) (dragOffset / itemHeight());
                if (rows != 0) {
                    dragOffset -= rows * itemHeight();
                    int target = currentItem + rows;
                    if (!cyclic && adapter != null) {
                        // Clamped without cyclic, so a fast drag past the last item stops on it
                        // instead of being dropped by setCurrentItem.
                        target = Math.max(0, Math.min(adapter.getItemsCount() - 1, target));
                    }
                    setCurrentItem(target);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // There is no fling or snap: the wheel stays on the row reached and the partial
                // drag is discarded.
                dragOffset = 0;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
