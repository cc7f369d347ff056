/*
 * Holds one row's menu items in the order added; SwipeMenuLayout reads items directly, and each
 * button's index is its place in this list.
 */
package com.zalvono.xdb.widget.view.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one row's swipe menu, laid out left to right.
 */
public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
