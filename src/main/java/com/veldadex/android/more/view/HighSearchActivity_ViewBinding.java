/*
 * Binds the views of a HighSearchActivity layout into that activity's fields and routes clicks on
 * five text views to its single onViewClicked method. The constructor looks up each required view
 * by id under a root view, casts it to the field's type and assigns it to the target. It keeps the
 * clickable views in its own fields so that unbind can later detach their listeners. unbind then
 * nulls every bound field and listener, and it works only once per instance.
 */
package com.veldadex.android.more.view;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldadex.android.R;

public class HighSearchActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind; null afterwards marks the bindings as already
     * cleared.
     */
    private HighSearchActivity target;

    /**
     * These five fields keep the views that received click listeners, so unbind can remove those
     * listeners.
     */
    private View view7f0b0437;
    private View view7f0b043f;
    private View view7f0b0434;
    private View view7f0b0435;
    private View view7f0b0465;

    public HighSearchActivity_ViewBinding(HighSearchActivity target) {
        // Searches the whole window's decor view, so the activity's layout must already be set, or
        // the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public HighSearchActivity_ViewBinding(final HighSearchActivity target, View source) {
        this.target = target;

        // Scratch variable reused for each clickable view, which is both cast into the target
        // field and stored for unbind.
        View view;
        target.cbxNewCar = Utils.findRequiredViewAsType(source, R.id.cbx_new_car, "field 'cbxNewCar'", RadioButton.class);
        target.cbxUsedCars = Utils.findRequiredViewAsType(source, R.id.cbx_used_cars, "field 'cbxUsedCars'", RadioButton.class);
        target.cbxAllCars = Utils.findRequiredViewAsType(source, R.id.cbx_all_cars, "field 'cbxAllCars'", RadioButton.class);
        target.ll_cbx = Utils.findRequiredViewAsType(source, R.id.ll_cbx, "field 'll_cbx'", RadioGroup.class);
        // The description string names the field and method, and ButterKnife puts it in the error
        // it throws if this id is missing.
        view = Utils.findRequiredView(source, R.id.tv_select_make, "field 'tvSelectMake' and method 'onViewClicked'");
        target.tvSelectMake = Utils.castView(view, R.id.tv_select_make, "field 'tvSelectMake'", TextView.class);
        view7f0b0437 = view;
        // A debouncing listener ignores rapid repeat clicks, so a quick double tap reaches
        // onViewClicked once rather than twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // All five listeners call the same method, which must tell the sources apart by
                // the clicked view.
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_select_model, "field 'tvSelectModel' and method 'onViewClicked'");
        target.tvSelectModel = Utils.castView(view, R.id.tv_select_model, "field 'tvSelectModel'", TextView.class);
        view7f0b043f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // Price and postcode inputs are bound without listeners, so no reference to them is kept
        // here.
        target.etMinPrice = Utils.findRequiredViewAsType(source, R.id.et_min_price, "field 'etMinPrice'", EditText.class);
        target.etMaxPrice = Utils.findRequiredViewAsType(source, R.id.et_max_price, "field 'etMaxPrice'", EditText.class);
        target.etPostcode = Utils.findRequiredViewAsType(source, R.id.et_postcode, "field 'etPostcode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_distance, "field 'tvDistance' and method 'onViewClicked'");
        target.tvDistance = Utils.castView(view, R.id.tv_distance, "field 'tvDistance'", TextView.class);
        view7f0b0434 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_search_cars, "field 'tvSearchCars' and method 'onViewClicked'");
        target.tvSearchCars = Utils.castView(view, R.id.tv_search_cars, "field 'tvSearchCars'", TextView.class);
        view7f0b0465 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_research_reset, "field 'tvResearchReset' and method 'onViewClicked'");
        target.tvResearchReset = Utils.castView(view, R.id.tv_research_reset, "field 'tvResearchReset'", TextView.class);
        view7f0b0435 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // Both lists are bound as plain fields; any adapters or click handling are set up
        // elsewhere.
        target.ryLifestyle = Utils.findRequiredViewAsType(source, R.id.ry_lifestyle, "field 'ryLifestyle'", RecyclerView.class);
        target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        HighSearchActivity target = this.target;
        // A second unbind call fails loudly instead of touching already-cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields lets the activity release its view references after unbinding.
        target.cbxNewCar = null;
        target.cbxUsedCars = null;
        target.cbxAllCars = null;
        target.ll_cbx = null;
        target.tvSelectMake = null;
        target.tvSelectModel = null;
        target.etMinPrice = null;
        target.etMaxPrice = null;
        target.etPostcode = null;
        target.tvDistance = null;
        target.tvSearchCars = null;
        target.tvResearchReset = null;
        target.ryLifestyle = null;
        target.recycleView = null;

        // Each anonymous listener captures the final target, so removing it stops the views from
        // keeping the activity reachable.
        view7f0b0437.setOnClickListener(null);
        view7f0b0437 = null;
        view7f0b043f.setOnClickListener(null);
        view7f0b043f = null;
        view7f0b0434.setOnClickListener(null);
        view7f0b0434 = null;
        view7f0b0465.setOnClickListener(null);
        view7f0b0465 = null;
        view7f0b0435.setOnClickListener(null);
        view7f0b0435 = null;
    }
}
