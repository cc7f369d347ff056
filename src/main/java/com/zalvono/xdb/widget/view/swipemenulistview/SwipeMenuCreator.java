/*
 * Called once for each newly built swipe row to add its items.
 */
package com.zalvono.xdb.widget.view.swipemenulistview;

/**
 * Fills the menu that a row shows when it is swiped to the left.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
