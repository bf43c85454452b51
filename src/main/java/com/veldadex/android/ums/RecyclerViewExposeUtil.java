/*
 * Tracks which list items are at least half on screen and reports each change to one listener.
 * setRecyclerItemExposeListener stores the list and listener, then runs a check once after the
 * pending layout and again each time scrolling comes to rest. Each check gets the first-to-last
 * visible positions from the layout manager and tests each item's view with isMostlyShown. It then
 * compares the result with the positions kept from the previous check. Newly shown items are
 * reported visible and items that dropped out are reported hidden, so the kept set is the only
 * state shared between checks.
 */
package com.veldadex.android.ums;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Reports list items as they come into view (at least half shown) and as they leave it, checked
 * after the list is laid out and whenever scrolling stops. Each item is reported visible once per
 * stay on screen.
 */
public class RecyclerViewExposeUtil {
    private OnItemExposeListener listener;
    private RecyclerView recyclerView;
    /**
     * Positions reported visible by the last completed check; the next check compares against this
     * set to find what entered and what left.
     */
    private final Set<Integer> visible = new HashSet<>();

    public interface OnItemExposeListener {
        void onItemViewVisible(boolean visible, int position);
    }

    /**
     * Each call adds another scroll listener to the given list, so calling it twice on the same
     * list makes every idle scroll run the check twice.
     */
    public void setRecyclerItemExposeListener(RecyclerView recyclerView, OnItemExposeListener listener) {
        this.listener = listener;
        this.recyclerView = recyclerView;
        if (recyclerView == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    handleCurrentVisibleItems();
                }
            }
        });
        // Posting defers the first check until the list has been laid out, when the layout manager
        // can report visible positions.
        recyclerView.post(this::handleCurrentVisibleItems);
    }

    public void handleCurrentVisibleItems() {
        // When the list is hidden the check returns early and leaves the kept set alone, so no
        // items are reported hidden for that.
        if (recyclerView == null || listener == null || !recyclerView.isShown()) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int first;
        int last;
        if (manager instanceof LinearLayoutManager) {
            first = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager sg = (StaggeredGridLayoutManager) manager;
            // Passing null makes the manager allocate an array with one entry per span.
            int[] firsts = sg.findFirstVisibleItemPositions(null);
            int[] lasts = sg.findLastVisibleItemPositions(null);
            // The range spans all columns: firsts {4,3} and lasts {9,10} give 3 to 10. An empty
            // span can report -1, which the loop start below clamps to 0.
            first = Integer.MAX_VALUE;
            last = -1;
            for (int p : firsts) first = Math.min(first, p);
            for (int p : lasts) last = Math.max(last, p);
        } else {
            return;
        }
        Set<Integer> now = new HashSet<>();
        for (int i = Math.max(first, 0); i <= last; i++) {
            View view = manager.findViewByPosition(i);
            if (isMostlyShown(view)) {
                now.add(i);
                if (!visible.contains(i)) {
                    listener.onItemViewVisible(true, i);
                }
            }
        }
        // Departures are reported only after every arrival, and the kept set is replaced only
        // after both passes.
        for (Integer old : visible) {
            if (!now.contains(old)) {
                listener.onItemViewVisible(false, old);
            }
        }
        visible.clear();
        visible.addAll(now);
    }

    private static boolean isMostlyShown(View view) {
        if (view == null || !view.isShown()) {
            return false;
        }
        Rect rect = new Rect();
        if (!view.getLocalVisibleRect(rect)) {
            return false;
        }
        // Half or more in each direction counts: a 200 px tall item with 100 px visible passes
        // (100*2 >= 200), with 99 px it fails. A view of zero width or height never counts.
        boolean vertical = view.getHeight() > 0 && rect.height() * 2 >= view.getHeight();
        boolean horizontal = view.getWidth() > 0 && rect.width() * 2 >= view.getWidth();
        return vertical && horizontal;
    }
}
