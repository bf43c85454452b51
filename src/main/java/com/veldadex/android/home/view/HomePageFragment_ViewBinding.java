/*
 * Binds a HomePageFragment's view fields to views found by id under one root view, and sends
 * clicks on twenty-four of those views to the fragment's single onViewClicked handler through
 * debouncing listeners. The constructor does all the lookups and listener setup in one pass and
 * writes straight into the fragment's fields. Each clickable view is also kept in a private field
 * of this class. unbind reverses that work: it nulls every fragment field, then detaches and drops
 * each stored clickable view. Construct it once per inflated root and call unbind at most once,
 * since a second call throws.
 */
package com.veldadex.android.home.view;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.veldadex.android.banner.BannerCircleView;
import com.veldadex.android.common.view.DisInterceptNestedScrollView;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Implements ButterKnife's Unbinder, so the owner only needs to hold this object and call unbind
 * when its views go away. The view fields below exist so unbind can reach the listeners that the
 * constructor sets.
 */
public class HomePageFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound. It is set in the constructor and reset to null by unbind, and that
     * null is the marker that the bindings are already cleared.
     */
    private HomePageFragment target;

    /**
     * Each field of this shape holds one view that got a click listener in the constructor, so
     * unbind can remove that listener again. Twenty-four are declared, matching the twenty-four
     * setOnClickListener calls, and each is assigned exactly once.
     */
    private View view7f0a07b9;

    private View view7f0a0692;

    private View view7f0a02b6;

    private View view7f0a05c3;

    private View view7f0a05bf;

    private View view7f0a05c5;

    private View view7f0a05c0;

    private View view7f0a01e1;

    private View view7f0a01e0;

    private View view7f0a01e6;

    private View view7f0a033c;

    private View view7f0a06ee;

    private View view7f0a0707;

    private View view7f0a0756;

    private View view7f0a0445;

    private View view7f0a07b1;

    private View view7f0a07e6;

    private View view7f0a0768;

    private View view7f0a0494;

    private View view7f0a0498;

    private View view7f0a049c;

    private View view7f0a028a;

    private View view7f0a059b;

    private View view7f0a0360;

    /**
     * Every id looked up here must exist under source, or the lookup throws an
     * IllegalStateException whose message names the field or method from the description string. A
     * layout that drops or renames any one of these ids makes the whole binding fail, not just
     * that field. The fragment's fields are assigned directly, so they must be visible to this
     * class from the same package.
     */
    public HomePageFragment_ViewBinding(HomePageFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType finds the view and casts it in one step. A view of the wrong
        // class fails with an error that cites the quoted field name.
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.conversation_coordinator, "field 'coordinatorLayout'", CoordinatorLayout.class);
        target.shrinkLayout = Utils.findRequiredViewAsType(source, R.id.shrink_layout, "field 'shrinkLayout'", RelativeLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // Reused scratch variable. Each view that is both stored and clickable is fetched into it
        // once, cast for the fragment field, and then given a listener.
        View view;
        // Looked up without a cast first because the same object both fills the field and receives
        // the listener. The description names the method too, so a missing view reports both uses.
        view = Utils.findRequiredView(source, R.id.tv_search_result, "field 'searchResultText' and method 'onViewClicked'");
        target.searchResultText = Utils.castView(view, R.id.tv_search_result, "field 'searchResultText'", TextView.class);
        // Kept so unbind can remove the listener; unbind nulls the fragment field before it
        // reaches that step.
        view7f0a07b9 = view;
        // ButterKnife's DebouncingOnClickListener forwards to doClick only while a flag shared by
        // all its instances is set. It then clears that flag and posts a task to restore it, so
        // two quick taps give one call, even when they land on two different views here.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every clickable view in this class calls the same handler with the clicked view,
                // so onViewClicked has to tell them apart from p0 alone. Adding a clickable view
                // means handling its case there.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.treasure_box_layout, "field 'treasureBoxLayout' and method 'onViewClicked'");
        target.treasureBoxLayout = Utils.castView(view, R.id.treasure_box_layout, "field 'treasureBoxLayout'", RelativeLayout.class);
        view7f0a0692 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Display-only views like this one get no listener and no private field here. Only the
        // fragment field refers to them, and unbind nulls it.
        target.treasureBoxView = Utils.findRequiredViewAsType(source, R.id.treasure_box_view, "field 'treasureBoxView'", ImageView.class);
        // Plain findRequiredView without a cast, so the fragment field only needs to accept a
        // View.
        target.treasureBoxHintView = Utils.findRequiredView(source, R.id.treasure_box_hint_view, "field 'treasureBoxHintView'");
        view = Utils.findRequiredView(source, R.id.intercom_entry, "field 'intercomEntry' and method 'onViewClicked'");
        target.intercomEntry = Utils.castView(view, R.id.intercom_entry, "field 'intercomEntry'", ImageView.class);
        view7f0a02b6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The shrink_* views are looked up in the same source as the full-size views above. Both
        // sets are bound, so the layout must contain both at once.
        view = Utils.findRequiredView(source, R.id.shrink_result_text, "field 'shrinkResultText' and method 'onViewClicked'");
        target.shrinkResultText = Utils.castView(view, R.id.shrink_result_text, "field 'shrinkResultText'", TextView.class);
        view7f0a05c3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.shrink_filter_text, "field 'shrinkFilterText' and method 'onViewClicked'");
        target.shrinkFilterText = Utils.castView(view, R.id.shrink_filter_text, "field 'shrinkFilterText'", TextView.class);
        view7f0a05bf = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.treasureBoxHintToast = Utils.findRequiredViewAsType(source, R.id.treasure_box_hint_toast, "field 'treasureBoxHintToast'", TextView.class);
        view = Utils.findRequiredView(source, R.id.shrink_treasure_box_layout, "field 'shrinkTreasureBoxLayout' and method 'onViewClicked'");
        target.shrinkTreasureBoxLayout = Utils.castView(view, R.id.shrink_treasure_box_layout, "field 'shrinkTreasureBoxLayout'", RelativeLayout.class);
        view7f0a05c5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.shrinkTreasureBoxView = Utils.findRequiredViewAsType(source, R.id.shrink_treasure_box_view, "field 'shrinkTreasureBoxView'", ImageView.class);
        target.shrinkTreasureBoxHintView = Utils.findRequiredView(source, R.id.shrink_treasure_box_hint_view, "field 'shrinkTreasureBoxHintView'");
        // The view with id shrink_intercom_entry is what lands in shrinkPersonalCenterEntry. The
        // mapping follows the id in this call, not the field's name.
        view = Utils.findRequiredView(source, R.id.shrink_intercom_entry, "field 'shrinkPersonalCenterEntry' and method 'onViewClicked'");
        target.shrinkPersonalCenterEntry = Utils.castView(view, R.id.shrink_intercom_entry, "field 'shrinkPersonalCenterEntry'", ImageView.class);
        view7f0a05c0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llSelect = Utils.findRequiredViewAsType(source, R.id.ll_select, "field 'llSelect'", LinearLayout.class);
        // Cast only to TextView, so any TextView subclass in the layout passes. Its taps go to the
        // shared handler like the rest.
        view = Utils.findRequiredView(source, R.id.et_min_price, "field 'etMinPrice' and method 'onViewClicked'");
        target.etMinPrice = Utils.castView(view, R.id.et_min_price, "field 'etMinPrice'", TextView.class);
        view7f0a01e1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_max_price, "field 'etMaxPrice' and method 'onViewClicked'");
        target.etMaxPrice = Utils.castView(view, R.id.et_max_price, "field 'etMaxPrice'", TextView.class);
        view7f0a01e0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llPostcodeLayout = Utils.findRequiredViewAsType(source, R.id.postcode_layout, "field 'llPostcodeLayout'", LinearLayout.class);
        // Unlike the two price views, this one must be an EditText or a subclass of it; otherwise
        // castView throws and names etPostcode.
        view = Utils.findRequiredView(source, R.id.et_postcode, "field 'etPostcode' and method 'onViewClicked'");
        target.etPostcode = Utils.castView(view, R.id.et_postcode, "field 'etPostcode'", EditText.class);
        view7f0a01e6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_location, "field 'ivLocation' and method 'onViewClicked'");
        target.ivLocation = Utils.castView(view, R.id.iv_location, "field 'ivLocation'", ImageView.class);
        view7f0a033c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_distance, "field 'tvDistance' and method 'onViewClicked'");
        target.tvDistance = Utils.castView(view, R.id.tv_distance, "field 'tvDistance'", TextView.class);
        view7f0a06ee = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_filter_result_text, "field 'tvFilterResult' and method 'onViewClicked'");
        target.tvFilterResult = Utils.castView(view, R.id.tv_filter_result_text, "field 'tvFilterResult'", TextView.class);
        view7f0a0707 = view;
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
        // topDeals and the other RecyclerView fields get only a reference here. Nothing in this
        // class sets an adapter or a layout manager on them.
        target.topDeals = Utils.findRequiredViewAsType(source, R.id.top_deals, "field 'topDeals'", RecyclerView.class);
        // The view with id more_deals fills topDealHintView and is clickable.
        view = Utils.findRequiredView(source, R.id.more_deals, "field 'topDealHintView' and method 'onViewClicked'");
        target.topDealHintView = Utils.castView(view, R.id.more_deals, "field 'topDealHintView'", TextView.class);
        view7f0a0445 = view;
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
        // The payment RadioGroup and its two buttons are bound without listeners, so no
        // check-change handling is set up here. The cash_price button fills the field named
        // crashPrice.
        target.paymentMethod = Utils.findRequiredViewAsType(source, R.id.ll_payment_method, "field 'paymentMethod'", RadioGroup.class);
        target.crashPrice = Utils.findRequiredViewAsType(source, R.id.cash_price, "field 'crashPrice'", RadioButton.class);
        target.monthlyCost = Utils.findRequiredViewAsType(source, R.id.monthly_cost, "field 'monthlyCost'", RadioButton.class);
        target.monthlyCostHint = Utils.findRequiredViewAsType(source, R.id.monthly_cost_hint, "field 'monthlyCostHint'", TextView.class);
        target.llPostcode = Utils.findRequiredViewAsType(source, R.id.ll_postcode, "field 'llPostcode'", LinearLayout.class);
        target.llPrice = Utils.findRequiredViewAsType(source, R.id.ll_price, "field 'llPrice'", LinearLayout.class);
        target.llView = Utils.findRequiredViewAsType(source, R.id.ll_view, "field 'llView'", LinearLayout.class);
        target.ryNews = Utils.findRequiredViewAsType(source, R.id.ry_news, "field 'ryNews'", RecyclerView.class);
        // SmartRefreshLayout is bound as a reference only; this class attaches no refresh or
        // load-more callback.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        // The banner pager and its BannerCircleView indicator are bound side by side, and nothing
        // here keeps the two in step.
        target.recommendBannerVp = Utils.findRequiredViewAsType(source, R.id.recommend_banner_vp, "field 'recommendBannerVp'", ViewPager.class);
        target.rgSplashIndicator = Utils.findRequiredViewAsType(source, R.id.rg_splash_indicator, "field 'rgSplashIndicator'", BannerCircleView.class);
        target.placeholderView = Utils.findRequiredViewAsType(source, R.id.placeholder_image, "field 'placeholderView'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_top_more, "field 'tvTopMore' and method 'onViewClicked'");
        target.tvTopMore = Utils.castView(view, R.id.tv_top_more, "field 'tvTopMore'", TextView.class);
        view7f0a07e6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Listener only. The description names just the method, no fragment field is written, and
        // view7f0a0768 is the only reference this class keeps to the view.
        view = Utils.findRequiredView(source, R.id.tv_new_car_more, "method 'onViewClicked'");
        view7f0a0768 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Review pager and its RadioGroup indicator, both bound without listeners.
        target.reviewsVp = Utils.findRequiredViewAsType(source, R.id.reviews_vp, "field 'reviewsVp'", ViewPager.class);
        target.reviewsRg = Utils.findRequiredViewAsType(source, R.id.reviews_rg, "field 'reviewsRg'", RadioGroup.class);
        target.operateLayout = Utils.findRequiredViewAsType(source, R.id.operate_car_layout, "field 'operateLayout'", LinearLayout.class);
        // Another lookup without a cast, so homeTopDriver can be any View.
        target.homeTopDriver = Utils.findRequiredView(source, R.id.home_layout_top_driver, "field 'homeTopDriver'");
        // The three operate_car groups repeat one pattern: a clickable ImageView, plus a
        // FrameLayout, a title and a description bound as plain references. Only the image in each
        // group reports taps.
        view = Utils.findRequiredView(source, R.id.operate_car_1, "field 'operateImage1' and method 'onViewClicked'");
        target.operateImage1 = Utils.castView(view, R.id.operate_car_1, "field 'operateImage1'", ImageView.class);
        view7f0a0494 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.operateImage1Layout = Utils.findRequiredViewAsType(source, R.id.operate_car_1_layout, "field 'operateImage1Layout'", FrameLayout.class);
        target.operateImage1Title = Utils.findRequiredViewAsType(source, R.id.operate_car_1_title, "field 'operateImage1Title'", TextView.class);
        target.operateImage1Desc = Utils.findRequiredViewAsType(source, R.id.operate_car_1_desc, "field 'operateImage1Desc'", TextView.class);
        // Second group, with the same shape as the first; its image is kept in view7f0a0498 for
        // unbind.
        view = Utils.findRequiredView(source, R.id.operate_car_2, "field 'operateImage2' and method 'onViewClicked'");
        target.operateImage2 = Utils.castView(view, R.id.operate_car_2, "field 'operateImage2'", ImageView.class);
        view7f0a0498 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.operateImage2Layout = Utils.findRequiredViewAsType(source, R.id.operate_car_2_layout, "field 'operateImage2Layout'", FrameLayout.class);
        target.operateImage2Title = Utils.findRequiredViewAsType(source, R.id.operate_car_2_title, "field 'operateImage2Title'", TextView.class);
        target.operateImage2Desc = Utils.findRequiredViewAsType(source, R.id.operate_car_2_desc, "field 'operateImage2Desc'", TextView.class);
        // Third group. All three images share the one handler, so onViewClicked must tell them
        // apart from the clicked view.
        view = Utils.findRequiredView(source, R.id.operate_car_3, "field 'operateImage3' and method 'onViewClicked'");
        target.operateImage3 = Utils.castView(view, R.id.operate_car_3, "field 'operateImage3'", ImageView.class);
        view7f0a049c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.operateImage3Layout = Utils.findRequiredViewAsType(source, R.id.operate_car_3_layout, "field 'operateImage3Layout'", FrameLayout.class);
        target.operateImage3Title = Utils.findRequiredViewAsType(source, R.id.operate_car_3_title, "field 'operateImage3Title'", TextView.class);
        target.operateImage3Desc = Utils.findRequiredViewAsType(source, R.id.operate_car_3_desc, "field 'operateImage3Desc'", TextView.class);
        target.hotDealLayout = Utils.findRequiredViewAsType(source, R.id.hot_deals_layout, "field 'hotDealLayout'", LinearLayout.class);
        // The cast fails unless the view under this id is a DisInterceptNestedScrollView or a
        // subclass of it.
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.dis_intercept_scroll_view, "field 'scrollView'", DisInterceptNestedScrollView.class);
        target.bannerTitle = Utils.findRequiredViewAsType(source, R.id.banner_title, "field 'bannerTitle'", TextView.class);
        target.bannerDesc = Utils.findRequiredViewAsType(source, R.id.banner_desc, "field 'bannerDesc'", TextView.class);
        // postcodeRecyclerView and its FrameLayout container are separate from llPostcodeLayout
        // and llPostcode bound earlier; each id maps to its own field.
        target.postcodeRecyclerView = Utils.findRequiredViewAsType(source, R.id.postcode_selector_recycler_view, "field 'postcodeRecyclerView'", RecyclerView.class);
        target.postcodeLayout = Utils.findRequiredViewAsType(source, R.id.postcode_selector_layout, "field 'postcodeLayout'", FrameLayout.class);
        // im_iv fills imIcon and is clickable.
        view = Utils.findRequiredView(source, R.id.im_iv, "field 'imIcon' and method 'onViewClicked'");
        target.imIcon = Utils.castView(view, R.id.im_iv, "field 'imIcon'", ImageView.class);
        view7f0a028a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Both remaining views are listener-only, like tv_new_car_more. They write no fragment
        // field and can be reached only through their private fields here.
        view = Utils.findRequiredView(source, R.id.search_result_layout, "method 'onViewClicked'");
        view7f0a059b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_search_view, "method 'onViewClicked'");
        view7f0a0360 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Tears down in a fixed order: take the target, null the fragment's fields, then detach the
     * listeners. After it returns, fragment code that reads any of these fields sees null.
     */
    @Override
    public void unbind() {
        // Read into a local first so the check and all the clearing below work on one value, even
        // though the field is nulled right after.
        HomePageFragment target = this.target;
        // A second call ends here, because the first call left target null; unbinding works only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared at once; this null is what marks the binding as used up.
        this.target = null;

        // Dropping these references lets the views be collected while the fragment object itself
        // lives on. Listener-only views have no fragment field, so they are not in this list.
        target.appBarLayout = null;
        target.coordinatorLayout = null;
        target.shrinkLayout = null;
        target.toolbar = null;
        target.searchResultText = null;
        target.treasureBoxLayout = null;
        target.treasureBoxView = null;
        target.treasureBoxHintView = null;
        target.intercomEntry = null;
        target.shrinkResultText = null;
        target.shrinkFilterText = null;
        target.treasureBoxHintToast = null;
        target.shrinkTreasureBoxLayout = null;
        target.shrinkTreasureBoxView = null;
        target.shrinkTreasureBoxHintView = null;
        target.shrinkPersonalCenterEntry = null;
        target.llSelect = null;
        target.etMinPrice = null;
        target.etMaxPrice = null;
        target.llPostcodeLayout = null;
        target.etPostcode = null;
        target.ivLocation = null;
        target.tvDistance = null;
        target.tvFilterResult = null;
        target.tvMoreOptions = null;
        target.topDeals = null;
        target.topDealHintView = null;
        target.mTvSearchCars = null;
        target.paymentMethod = null;
        target.crashPrice = null;
        target.monthlyCost = null;
        target.monthlyCostHint = null;
        target.llPostcode = null;
        target.llPrice = null;
        target.llView = null;
        target.ryNews = null;
        target.refreshLayout = null;
        target.recommendBannerVp = null;
        target.rgSplashIndicator = null;
        target.placeholderView = null;
        target.tvTopMore = null;
        target.reviewsVp = null;
        target.reviewsRg = null;
        target.operateLayout = null;
        target.homeTopDriver = null;
        target.operateImage1 = null;
        target.operateImage1Layout = null;
        target.operateImage1Title = null;
        target.operateImage1Desc = null;
        target.operateImage2 = null;
        target.operateImage2Layout = null;
        target.operateImage2Title = null;
        target.operateImage2Desc = null;
        target.operateImage3 = null;
        target.operateImage3Layout = null;
        target.operateImage3Title = null;
        target.operateImage3Desc = null;
        target.hotDealLayout = null;
        target.scrollView = null;
        target.bannerTitle = null;
        target.bannerDesc = null;
        target.postcodeRecyclerView = null;
        target.postcodeLayout = null;
        target.imIcon = null;

        // The listeners were built around the constructor's target parameter, not this.target, so
        // nulling the field above does not release the fragment. Removing each listener from its
        // view is what breaks the link from view to fragment.
        view7f0a07b9.setOnClickListener(null);
        // Nulled after detaching, so this binding object no longer holds the view either. The same
        // two steps repeat below for each stored view.
        view7f0a07b9 = null;
        view7f0a0692.setOnClickListener(null);
        view7f0a0692 = null;
        view7f0a02b6.setOnClickListener(null);
        view7f0a02b6 = null;
        view7f0a05c3.setOnClickListener(null);
        view7f0a05c3 = null;
        view7f0a05bf.setOnClickListener(null);
        view7f0a05bf = null;
        view7f0a05c5.setOnClickListener(null);
        view7f0a05c5 = null;
        view7f0a05c0.setOnClickListener(null);
        view7f0a05c0 = null;
        view7f0a01e1.setOnClickListener(null);
        view7f0a01e1 = null;
        view7f0a01e0.setOnClickListener(null);
        view7f0a01e0 = null;
        view7f0a01e6.setOnClickListener(null);
        view7f0a01e6 = null;
        view7f0a033c.setOnClickListener(null);
        view7f0a033c = null;
        view7f0a06ee.setOnClickListener(null);
        view7f0a06ee = null;
        view7f0a0707.setOnClickListener(null);
        view7f0a0707 = null;
        view7f0a0756.setOnClickListener(null);
        view7f0a0756 = null;
        view7f0a0445.setOnClickListener(null);
        view7f0a0445 = null;
        view7f0a07b1.setOnClickListener(null);
        view7f0a07b1 = null;
        view7f0a07e6.setOnClickListener(null);
        view7f0a07e6 = null;
        // tv_new_car_more has no fragment field to null, so this pair is the only cleanup it gets.
        view7f0a0768.setOnClickListener(null);
        view7f0a0768 = null;
        view7f0a0494.setOnClickListener(null);
        view7f0a0494 = null;
        view7f0a0498.setOnClickListener(null);
        view7f0a0498 = null;
        view7f0a049c.setOnClickListener(null);
        view7f0a049c = null;
        view7f0a028a.setOnClickListener(null);
        view7f0a028a = null;
        // search_result_layout and iv_search_view, the last two listener-only views, are detached
        // the same way. Each of the twenty-four stored views is cleared exactly once in this
        // sequence.
        view7f0a059b.setOnClickListener(null);
        view7f0a059b = null;
        view7f0a0360.setOnClickListener(null);
        view7f0a0360 = null;
    }
}
