/*
 * Connects the views of a HomeFragment layout to the fragment's fields, routes their clicks to the
 * fragment, and undoes all of it on request. The constructor looks each view up by id in the given
 * source view, casts it to the declared widget type, stores it on the target, and for clickable
 * views attaches a debouncing listener that calls target.onViewClicked with the clicked view. Each
 * view that gets a listener is also kept in a private field here, because unbind needs it to
 * detach that listener later. unbind may run only once; it clears the fragment's fields and the
 * listeners and drops every reference.
 */
package com.veldadex.android.home.view;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldadex.android.R;

/**
 * Holds the fragment only between construction and unbind; after unbind the null target marks this
 * binding as spent.
 */
public class HomeFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled first in unbind, which is what lets a second unbind call
     * be detected.
     */
    private HomeFragment target;

    /**
     * Each field of this kind keeps one view that received a click listener, so unbind can call
     * setOnClickListener(null) on it even when the fragment holds no field for that view.
     */
    private View view7f0a06bd;

    private View view7f0a06be;

    private View view7f0a079d;

    private View view7f0a06ee;

    private View view7f0a07a3;

    private View view7f0a0756;

    private View view7f0a07bf;

    private View view7f0a07c0;

    private View view7f0a07b1;

    private View view7f0a07c3;

    private View view7f0a07c2;

    private View view7f0a079f;

    private View view7f0a07e6;

    private View view7f0a0768;

    private View view7f0a07aa;

    private View view7f0a07f0;

    /**
     * source must already contain every view id used below; each lookup is a required one, so a
     * missing id stops binding with an error quoting the description string rather than leaving a
     * null field. The target's fields are assigned directly, so they must be accessible from this
     * package.
     */
    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        this.target = target;

        View view;
        // Views that are both stored and clickable are fetched once as a plain View and then cast,
        // so the field, the listener and the private reference all use the same instance.
        view = Utils.findRequiredView(source, R.id.tv_car_title, "field 'tvCarTitle' and method 'onViewClicked'");
        // If the view with this id is not a TextView, the cast fails here with an error instead of
        // at the first use of the field.
        target.tvCarTitle = Utils.castView(view, R.id.tv_car_title, "field 'tvCarTitle'", TextView.class);
        view7f0a06bd = view;
        // Every listener in this constructor forwards to the same onViewClicked, so that method
        // has to tell the views apart by the view it receives, for example by its id. The
        // debouncing base class suppresses a second click arriving in quick succession, across all
        // such listeners, so a fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views needed only as fields are looked up and typed in one call and get no listener, so
        // no private reference is kept for them.
        target.llSelect = Utils.findRequiredViewAsType(source, R.id.ll_select, "field 'llSelect'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_cars, "field 'tvCars' and method 'onViewClicked'");
        target.tvCars = Utils.castView(view, R.id.tv_cars, "field 'tvCars'", TextView.class);
        view7f0a06be = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_research, "field 'tvResearch' and method 'onViewClicked'");
        target.tvResearch = Utils.castView(view, R.id.tv_research, "field 'tvResearch'", TextView.class);
        view7f0a079d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.cbxNewCar = Utils.findRequiredViewAsType(source, R.id.cbx_new_car, "field 'cbxNewCar'", RadioButton.class);
        target.cbxUsedCars = Utils.findRequiredViewAsType(source, R.id.cbx_used_cars, "field 'cbxUsedCars'", RadioButton.class);
        target.cbxAllCars = Utils.findRequiredViewAsType(source, R.id.cbx_all_cars, "field 'cbxAllCars'", RadioButton.class);
        target.etMinPrice = Utils.findRequiredViewAsType(source, R.id.et_min_price, "field 'etMinPrice'", EditText.class);
        target.etMaxPrice = Utils.findRequiredViewAsType(source, R.id.et_max_price, "field 'etMaxPrice'", EditText.class);
        target.etPostcode = Utils.findRequiredViewAsType(source, R.id.et_postcode, "field 'etPostcode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_distance, "field 'tvDistance' and method 'onViewClicked'");
        target.tvDistance = Utils.castView(view, R.id.tv_distance, "field 'tvDistance'", TextView.class);
        view7f0a06ee = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_reset, "field 'tvReset' and method 'onViewClicked'");
        target.tvReset = Utils.castView(view, R.id.tv_reset, "field 'tvReset'", TextView.class);
        view7f0a07a3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_more_options, "field 'tvMoreOptions' and method 'onViewClicked'");
        target.tvMoreOptions = Utils.castView(view, R.id.tv_more_options, "field 'tvMoreOptions'", TextView.class);
        view7f0a0756 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ryVideo = Utils.findRequiredViewAsType(source, R.id.ry_video, "field 'ryVideo'", RecyclerView.class);
        target.ryTop = Utils.findRequiredViewAsType(source, R.id.ry_top, "field 'ryTop'", RecyclerView.class);
        target.ryNewCar = Utils.findRequiredViewAsType(source, R.id.ry_new_car, "field 'ryNewCar'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_select_make, "field 'tvSelectMake' and method 'onViewClicked'");
        target.tvSelectMake = Utils.castView(view, R.id.tv_select_make, "field 'tvSelectMake'", TextView.class);
        view7f0a07bf = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_select_model, "field 'tvSelectModel' and method 'onViewClicked'");
        target.tvSelectModel = Utils.castView(view, R.id.tv_select_model, "field 'tvSelectModel'", TextView.class);
        view7f0a07c0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_search_cars, "field 'mTvSearchCars' and method 'onViewClicked'");
        target.mTvSearchCars = Utils.castView(view, R.id.tv_search_cars, "field 'mTvSearchCars'", TextView.class);
        view7f0a07b1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ll_cbx = Utils.findRequiredViewAsType(source, R.id.ll_cbx, "field 'll_cbx'", RadioGroup.class);
        // The fragment's paymentMethod field is the RadioGroup from ll_payment_method; it shares
        // its name with the int paymentMethod filter of SearchDealerBean but holds a view, not a
        // value.
        target.paymentMethod = Utils.findRequiredViewAsType(source, R.id.ll_payment_method, "field 'paymentMethod'", RadioGroup.class);
        // The field crashPrice is bound to the cash_price id; code that reads it must use the
        // field name as written.
        target.crashPrice = Utils.findRequiredViewAsType(source, R.id.cash_price, "field 'crashPrice'", RadioButton.class);
        target.monthlyCost = Utils.findRequiredViewAsType(source, R.id.monthly_cost, "field 'monthlyCost'", RadioButton.class);
        target.monthlyCostHint = Utils.findRequiredViewAsType(source, R.id.monthly_cost_hint, "field 'monthlyCostHint'", TextView.class);
        target.llPostcode = Utils.findRequiredViewAsType(source, R.id.ll_postcode, "field 'llPostcode'", LinearLayout.class);
        target.llPrice = Utils.findRequiredViewAsType(source, R.id.ll_price, "field 'llPrice'", LinearLayout.class);
        target.llYear = Utils.findRequiredViewAsType(source, R.id.ll_year, "field 'llYear'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_select_year, "field 'tvSelectYear' and method 'onViewClicked'");
        target.tvSelectYear = Utils.castView(view, R.id.tv_select_year, "field 'tvSelectYear'", TextView.class);
        view7f0a07c3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_select_trim, "field 'tvSelectTrim' and method 'onViewClicked'");
        target.tvSelectTrim = Utils.castView(view, R.id.tv_select_trim, "field 'tvSelectTrim'", TextView.class);
        view7f0a07c2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rlReset = Utils.findRequiredViewAsType(source, R.id.rl_reset, "field 'rlReset'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_research_reset, "field 'tvResearchReset' and method 'onViewClicked'");
        target.tvResearchReset = Utils.castView(view, R.id.tv_research_reset, "field 'tvResearchReset'", TextView.class);
        view7f0a079f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llView = Utils.findRequiredViewAsType(source, R.id.ll_view, "field 'llView'", LinearLayout.class);
        target.recommendBannerVp = Utils.findRequiredViewAsType(source, R.id.recommend_banner_vp, "field 'recommendBannerVp'", ViewPager.class);
        target.rgSplashIndicator = Utils.findRequiredViewAsType(source, R.id.rg_splash_indicator, "field 'rgSplashIndicator'", RadioGroup.class);
        view = Utils.findRequiredView(source, R.id.tv_top_more, "field 'tvTopMore' and method 'onViewClicked'");
        target.tvTopMore = Utils.castView(view, R.id.tv_top_more, "field 'tvTopMore'", TextView.class);
        view7f0a07e6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_new_car_more, "field 'tvNewCarMore' and method 'onViewClicked'");
        target.tvNewCarMore = Utils.castView(view, R.id.tv_new_car_more, "field 'tvNewCarMore'", TextView.class);
        view7f0a0768 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'tvSubTitle'", TextView.class);
        target.reviewsVp = Utils.findRequiredViewAsType(source, R.id.reviews_vp, "field 'reviewsVp'", ViewPager.class);
        target.reviewsRg = Utils.findRequiredViewAsType(source, R.id.reviews_rg, "field 'reviewsRg'", RadioGroup.class);
        // tv_search and tv_video are bound only for their clicks: the fragment gets no field for
        // them, so the private references here are the only handles unbind has for detaching their
        // listeners.
        view = Utils.findRequiredView(source, R.id.tv_search, "method 'onViewClicked'");
        view7f0a07aa = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_video, "method 'onViewClicked'");
        view7f0a07f0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Must be called at most once per binding; a second call throws IllegalStateException because
     * target has already been cleared.
     */
    @Override
    public void unbind() {
        // The target is read into a local before the field is nulled, so the rest of the method
        // can still clear the fragment's fields.
        HomeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the field before anything else means any later call sees the binding as cleared.
        this.target = null;

        // Clearing the fragment's view fields means the fragment no longer keeps these views
        // reachable, and any later use of them fails with a NullPointerException instead of
        // touching stale views.
        target.tvCarTitle = null;
        target.llSelect = null;
        target.tvCars = null;
        target.tvResearch = null;
        target.cbxNewCar = null;
        target.cbxUsedCars = null;
        target.cbxAllCars = null;
        target.etMinPrice = null;
        target.etMaxPrice = null;
        target.etPostcode = null;
        target.tvDistance = null;
        target.tvReset = null;
        target.tvMoreOptions = null;
        target.ryVideo = null;
        target.ryTop = null;
        target.ryNewCar = null;
        target.tvSelectMake = null;
        target.tvSelectModel = null;
        target.mTvSearchCars = null;
        target.ll_cbx = null;
        target.paymentMethod = null;
        target.crashPrice = null;
        target.monthlyCost = null;
        target.monthlyCostHint = null;
        target.llPostcode = null;
        target.llPrice = null;
        target.llYear = null;
        target.tvSelectYear = null;
        target.tvSelectTrim = null;
        target.rlReset = null;
        target.tvResearchReset = null;
        target.llView = null;
        target.recommendBannerVp = null;
        target.rgSplashIndicator = null;
        target.tvTopMore = null;
        target.tvNewCarMore = null;
        target.tvSubTitle = null;
        target.reviewsVp = null;
        target.reviewsRg = null;

        // Each listener is removed before its reference is dropped; the listeners capture the
        // fragment, so leaving them on the views would keep the fragment reachable through any
        // view that is still alive.
        view7f0a06bd.setOnClickListener(null);
        view7f0a06bd = null;
        view7f0a06be.setOnClickListener(null);
        view7f0a06be = null;
        view7f0a079d.setOnClickListener(null);
        view7f0a079d = null;
        view7f0a06ee.setOnClickListener(null);
        view7f0a06ee = null;
        view7f0a07a3.setOnClickListener(null);
        view7f0a07a3 = null;
        view7f0a0756.setOnClickListener(null);
        view7f0a0756 = null;
        view7f0a07bf.setOnClickListener(null);
        view7f0a07bf = null;
        view7f0a07c0.setOnClickListener(null);
        view7f0a07c0 = null;
        view7f0a07b1.setOnClickListener(null);
        view7f0a07b1 = null;
        view7f0a07c3.setOnClickListener(null);
        view7f0a07c3 = null;
        view7f0a07c2.setOnClickListener(null);
        view7f0a07c2 = null;
        view7f0a079f.setOnClickListener(null);
        view7f0a079f = null;
        view7f0a07e6.setOnClickListener(null);
        view7f0a07e6 = null;
        view7f0a0768.setOnClickListener(null);
        view7f0a0768 = null;
        // These last two views have no field on the fragment, so this is the only place their
        // listeners are removed.
        view7f0a07aa.setOnClickListener(null);
        view7f0a07aa = null;
        view7f0a07f0.setOnClickListener(null);
        view7f0a07f0 = null;
    }
}
