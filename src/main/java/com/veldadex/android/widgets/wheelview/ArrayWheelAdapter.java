/*
 * Wraps a caller-supplied list for WheelView, treating a null list as empty.
 */
package com.veldadex.android.widgets.wheelview;

import java.util.List;

/**
 * The items a WheelView shows, from a list.
 */
public class ArrayWheelAdapter<T> {
    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return items.get(index);
        }
        // Out-of-range indexes give an empty string, which the wheel draws as blank text rather
        // than failing.
        return "";
    }

    public int indexOf(Object o) {
        return items == null ? -1 : items.indexOf(o);
    }
}
