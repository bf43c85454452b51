/*
 * Binds the three header views of SavedCarFragment to its fields and sends taps on tv_select to
 * the fragment's onClick through ButterKnife's debouncing listener. unbind clears those fields and
 * removes the listener. Because target is nulled on the first unbind, calling unbind a second time
 * throws IllegalStateException.
 */
package com.veldadex.android.saved.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldadex.android.R;

public class SavedCarFragment_ViewBinding implements Unbinder {
    private SavedCarFragment target;

    /**
     * Kept so unbind can detach the click listener after the fragment's fields are cleared.
     */
    private View tvSelectView;

    public SavedCarFragment_ViewBinding(final SavedCarFragment target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // The same view fills the tvSelect field and receives the click listener.
        View view = Utils.findRequiredView(source, R.id.tv_select, "field 'tvSelect' and method 'onClick'");
        target.tvSelect = Utils.castView(view, R.id.tv_select, "field 'tvSelect'", TextView.class);
        tvSelectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
    }

    @Override
    public void unbind() {
        SavedCarFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvSelect = null;
        target.tvNumber = null;

        tvSelectView.setOnClickListener(null);
        tvSelectView = null;
    }
}
