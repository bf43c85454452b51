/*
 * Connects SearchSortOptionActivity's RecyclerView field and routes clicks on the close view to
 * its onClick method, undoing both on unbind.
 */
package com.veldadex.android.search.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldadex.android.R;

@SuppressWarnings("JavaDoc")
public class SearchSortOptionActivity_ViewBinding implements Unbinder {
    private SearchSortOptionActivity target;
    /**
     * Kept so that unbind can remove the click listener set on it.
     */
    private View view7f0a05d9;

    public SearchSortOptionActivity_ViewBinding(SearchSortOptionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SearchSortOptionActivity_ViewBinding(final SearchSortOptionActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.sort_car_recycler_view, "field 'recyclerView'", RecyclerView.class);
        View sortCarClose = Utils.findRequiredView(source, R.id.sort_car_close, "method 'onClick'");
        view7f0a05d9 = sortCarClose;
        // The debouncing listener ignores a second click that lands right after the first, so the
        // close action does not fire twice.
        sortCarClose.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        SearchSortOptionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;

        // Removing the listener drops its reference to the activity before the view reference is
        // cleared.
        view7f0a05d9.setOnClickListener(null);
        view7f0a05d9 = null;
    }
}
