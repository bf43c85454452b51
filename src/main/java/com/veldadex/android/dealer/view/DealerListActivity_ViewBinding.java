/*
 * Binds DealerListActivity's three header text views from a given root and sends clicks on
 * tv_search_miles to the activity's onClick through a debouncing listener. unbind clears the
 * fields and that listener, and throws if it is called twice.
 */
package com.veldadex.android.dealer.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldadex.android.R;

public class DealerListActivity_ViewBinding implements Unbinder {
    private DealerListActivity target;

    /**
     * Kept so unbind can detach the click listener.
     */
    private View tvSearchMilesView;

    public DealerListActivity_ViewBinding(DealerListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DealerListActivity_ViewBinding(final DealerListActivity target, View source) {
        this.target = target;

        target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
        // Looked up as a plain view first because it also gets the click listener; a missing id
        // throws.
        View view = Utils.findRequiredView(source, R.id.tv_search_miles, "field 'tvSearchMiles' and method 'onClick'");
        target.tvSearchMiles = Utils.castView(view, R.id.tv_search_miles, "field 'tvSearchMiles'", TextView.class);
        tvSearchMilesView = view;
        // The debouncing wrapper drops a repeat click that arrives while one is still being
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvPostcode = Utils.findRequiredViewAsType(source, R.id.tv_postcode, "field 'tvPostcode'", TextView.class);
    }

    /**
     * Clears target first, so a second call hits the null check and throws.
     */
    @Override
    public void unbind() {
        DealerListActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvNumber = null;
        target.tvSearchMiles = null;
        target.tvPostcode = null;

        tvSearchMilesView.setOnClickListener(null);
        tvSearchMilesView = null;

    }
}
