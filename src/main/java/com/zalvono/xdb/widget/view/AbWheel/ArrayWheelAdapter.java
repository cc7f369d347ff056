/*
 * Keeps the list it is given rather than a copy, so later changes to that list show in the wheel.
 * maxLength -1 means unknown, and AbWheelView then measures for 4 characters.
 */
package com.zalvono.xdb.widget.view.AbWheel;

import java.util.List;

/**
 * The items of one AbWheelView. maxLength is the widest label expected, in characters.
 */
public class ArrayWheelAdapter {

    private final List<String> items;
    private final int maxLength;

    public ArrayWheelAdapter(List<String> items) {
        this(items, -1);
    }

    public ArrayWheelAdapter(List<String> items, int maxLength) {
        this.items = items;
        this.maxLength = maxLength;
    }

    public int getItemsCount() {
        return items.size();
    }

    public String getItem(int index) {
        // An out-of-range index gives null instead of throwing.
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    public int getMaximumLength() {
        return maxLength;
    }
}
