/*
 * Stacks the menu, right-aligned and as wide as all its items, under the content view, and slides
 * both by one offset. The content moves left by offset while the menu moves in from beyond the
 * right edge. SwipeMenuListView drives scrollTo and settle during a swipe, and menu buttons report
 * back through onClick.
 */
package com.zalvono.xdb.widget.view.swipemenulistview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A list row: the adapter's own view on top, the menu beside it on the right, out of sight until
 * the row is swiped to the left.
 */
class SwipeMenuLayout extends FrameLayout implements View.OnClickListener {
    final SwipeMenuListView listView;
    final SwipeMenu menu;
    final LinearLayout menuView;
    View content;
    /** Data index of the row, as the adapter was asked for it. */
    int position;
    private int menuWidth;
    private float offset;

    SwipeMenuLayout(SwipeMenuListView listView, View content, SwipeMenu menu) {
        super(listView.getContext());
        this.listView = listView;
        this.menu = menu;
        menuView = new LinearLayout(getContext());
        for (int i = 0; i < menu.items.size(); i++) {
            SwipeMenuItem item = menu.items.get(i);
            ImageView button = new ImageView(getContext());
            button.setScaleType(ImageView.ScaleType.CENTER);
            button.setBackgroundDrawable(item.background);
            if (item.icon != 0) {
                button.setImageResource(item.icon);
            }
            button.setTag(i);
            button.setOnClickListener(this);
            menuView.addView(button, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
            // Widths 120 and 150 give a 270 px menu.
            menuWidth += item.width;
        }
        addView(menuView, new LayoutParams(menuWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        // The content is added after the menu, so it is drawn above it.
        setContent(content);
        scrollTo(0);
    }

    void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The new content takes the current offset so it stays lined up with the menu.
        content.setTranslationX(-offset);
    }

    /** Shows the menu by the given number of pixels (0 closed, the menu's width open). */
    void scrollTo(float px) {
        // Clamped to the range 0 to menuWidth. With menuWidth 270, scrollTo(100) moves the content
        // to -100 and the menu to +170, so 100 px of the menu shows.
        offset = Math.max(0, Math.min(menuWidth, px));
        content.setTranslationX(-offset);
        menuView.setTranslationX(menuWidth - offset);
    }

    float getOffset() {
        return offset;
    }

    boolean isOpen() {
        // A row with an empty menu is never open.
        return offset >= menuWidth && menuWidth > 0;
    }

    /** After a swipe: open when more than half of the menu shows, else close. */
    void settle() {
        // With menuWidth 270 the cut is 135: an offset of 136 opens the row and 135 closes it.
        scrollTo(offset > menuWidth / 2f ? menuWidth : 0);
    }

    @Override
    public void onClick(View v) {
        // The row closes before the list is told; the tag is the button's index in menu.items.
        scrollTo(0);
        listView.onMenuItemClick(this, (Integer) v.getTag());
    }
}
