/*
 * Connects MainActivity's view fields to the views in its layout and routes their clicks and long
 * clicks back to the activity, using ButterKnife's Unbinder so the links can be cut later. The
 * constructor looks up each view by id, casts it to the field's type and stores it on the target.
 * It also keeps a private reference to every view that got a listener. unbind clears the target's
 * fields first and then removes those listeners. One binding serves one activity once, and a
 * second unbind throws.
 */
package com.veldadex.android;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldadex.android.widgets.AnimationRadioView;
import com.veldadex.android.widgets.BubbleProgressView;
import com.veldadex.android.widgets.NoScrollViewPager;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldadex.android.R;

/**
 * Holds the activity until unbind, plus every view it attached a listener to, so unbind can detach
 * them without looking them up again.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, and that null is how a repeated unbind is detected.
   */
  private MainActivity target;

  /**
   * This field and the view fields below exist only so unbind can clear the listeners set in the
   * constructor. Views that get no listener have no such field.
   */
  private View viewMainHome;

  private View viewMainGarage;

  private View viewMainSaved;

  private View viewMainNews;

  private View viewMainResearch;

  private View viewMainMore;

  private View viewFloatHolderLayoutBgView;

  private View viewFloatWeenBall;

  private View viewVideoShotLayout;

  /**
   * Uses the window's decor view as the root, so each id may sit anywhere in the window. Call only
   * after setContentView, or the lookups fail.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Takes an explicit root for the lookups, and every id below must be found under it.
   */
  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // When the id is absent or the view has another type, this throws an exception naming the
    // field. A layout change therefore shows up at binding time, not at first use.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_main, "field 'mViewPager'", NoScrollViewPager.class);
    // The description string only feeds the error message. The view is looked up once and serves
    // both the field and the listener.
    view = Utils.findRequiredView(source, R.id.main_home, "field 'mMainHome' and method 'onClick'");
    target.mMainHome = Utils.castView(view, R.id.main_home, "field 'mMainHome'", LinearLayout.class);
    viewMainHome = view;
    // DebouncingOnClickListener ignores further clicks on any view bound this way until the main
    // thread catches up, so a fast tap on two tabs acts only once. Every tab calls the same
    // onClick, which has to tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Same pattern as the home tab: required lookup, cast, kept view, debounced click to onClick.
    view = Utils.findRequiredView(source, R.id.main_garage, "field 'mMainGarage' and method 'onClick'");
    target.mMainGarage = Utils.castView(view, R.id.main_garage, "field 'mMainGarage'", LinearLayout.class);
    viewMainGarage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This tab gets both a click and a long-click listener, and the description lists both
    // methods.
    view = Utils.findRequiredView(source, R.id.main_saved, "field 'mMainSaved' and method 'onClick' and method 'onLongClick'");
    target.mMainSaved = Utils.castView(view, R.id.main_saved, "field 'mMainSaved'", LinearLayout.class);
    viewMainSaved = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Long clicks are not debounced. The value returned from onLongClick tells Android whether the
    // press was consumed, so false lets a click follow on release.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_news, "field 'mMainNews' and method 'onClick'");
    target.mMainNews = Utils.castView(view, R.id.main_news, "field 'mMainNews'", LinearLayout.class);
    viewMainNews = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_research, "field 'mMainResearch' and method 'onClick'");
    target.mMainResearch = Utils.castView(view, R.id.main_research, "field 'mMainResearch'", LinearLayout.class);
    viewMainResearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Like the saved tab, this tab gets both listeners, and both are removed in unbind.
    view = Utils.findRequiredView(source, R.id.main_more, "field 'mMainMore' and method 'onClick' and method 'onLongClick'");
    target.mMainMore = Utils.castView(view, R.id.main_more, "field 'mMainMore'", LinearLayout.class);
    viewMainMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
    // The icon and text views from here on are looked up only, with no listener, so unbind just
    // nulls their fields.
    target.homeAnimView = Utils.findRequiredViewAsType(source, R.id.home_tab_icon, "field 'homeAnimView'", AnimationRadioView.class);
    target.homeTabTextView = Utils.findRequiredViewAsType(source, R.id.home_tab_text, "field 'homeTabTextView'", TextView.class);
    target.carAnimView = Utils.findRequiredViewAsType(source, R.id.car_tab_icon, "field 'carAnimView'", AnimationRadioView.class);
    target.carTabTextView = Utils.findRequiredViewAsType(source, R.id.car_tab_text, "field 'carTabTextView'", TextView.class);
    target.garageAnimView = Utils.findRequiredViewAsType(source, R.id.garage_tab_icon, "field 'garageAnimView'", AnimationRadioView.class);
    target.garageTabTextView = Utils.findRequiredViewAsType(source, R.id.garage_tab_text, "field 'garageTabTextView'", TextView.class);
    target.newsAnimView = Utils.findRequiredViewAsType(source, R.id.news_tab_icon, "field 'newsAnimView'", AnimationRadioView.class);
    target.newsTabTextView = Utils.findRequiredViewAsType(source, R.id.news_tab_text, "field 'newsTabTextView'", TextView.class);
    target.searchAnimView = Utils.findRequiredViewAsType(source, R.id.search_tab_icon, "field 'searchAnimView'", AnimationRadioView.class);
    target.searchTabTextView = Utils.findRequiredViewAsType(source, R.id.search_tab_text, "field 'searchTabTextView'", TextView.class);
    target.moreAnimView = Utils.findRequiredViewAsType(source, R.id.more_tab_icon, "field 'moreAnimView'", AnimationRadioView.class);
    target.moreTabTextView = Utils.findRequiredViewAsType(source, R.id.more_tab_text, "field 'moreTabTextView'", TextView.class);
    // The floating area's background is clickable and is cast to ImageView. A layout that gives
    // this id another view type fails here.
    view = Utils.findRequiredView(source, R.id.float_holder_layout_bg_view, "field 'floatHolderLayout' and method 'onClick'");
    target.floatHolderLayout = Utils.castView(view, R.id.float_holder_layout_bg_view, "field 'floatHolderLayout'", ImageView.class);
    viewFloatHolderLayoutBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.float_ween_ball, "field 'floatBallLayout' and method 'onClick'");
    target.floatBallLayout = Utils.castView(view, R.id.float_ween_ball, "field 'floatBallLayout'", ImageView.class);
    viewFloatWeenBall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The container FloatOperateHolder.checkData hides while HomePageFragment has no target url.
    // It gets no listener here.
    target.floatLayout = Utils.findRequiredViewAsType(source, R.id.float_holder_layout, "field 'floatLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.video_shot_layout, "field 'videoShotLayout' and method 'onClick'");
    target.videoShotLayout = Utils.castView(view, R.id.video_shot_layout, "field 'videoShotLayout'", LinearLayout.class);
    viewVideoShotLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Last lookup. If any earlier lookup throws, the constructor stops there and the fields
    // already assigned stay set on the activity.
    target.videoPublishProgress = Utils.findRequiredViewAsType(source, R.id.video_publish_bubble_progress, "field 'videoPublishProgress'", BubbleProgressView.class);
  }

  @Override
  public void unbind() {
    // Copies the target to a local before clearing the field, so the steps below can still reach
    // the activity.
    MainActivity target = this.target;
    // A second call fails here instead of nulling fields twice or touching views already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's bound fields are null, so its code must not use these views once
    // unbinding has happened.
    target.mViewPager = null;
    target.mMainHome = null;
    target.mMainGarage = null;
    target.mMainSaved = null;
    target.mMainNews = null;
    target.mMainResearch = null;
    target.mMainMore = null;
    target.homeAnimView = null;
    target.homeTabTextView = null;
    target.carAnimView = null;
    target.carTabTextView = null;
    target.garageAnimView = null;
    target.garageTabTextView = null;
    target.newsAnimView = null;
    target.newsTabTextView = null;
    target.searchAnimView = null;
    target.searchTabTextView = null;
    target.moreAnimView = null;
    target.moreTabTextView = null;
    target.floatHolderLayout = null;
    target.floatBallLayout = null;
    target.floatLayout = null;
    target.videoShotLayout = null;
    target.videoPublishProgress = null;

    // The listeners captured the activity directly, not through the target field, so they must be
    // removed or a late click would still call into it.
    viewMainHome.setOnClickListener(null);
    viewMainHome = null;
    viewMainGarage.setOnClickListener(null);
    viewMainGarage = null;
    // The saved and more tabs also had long-click listeners, which are cleared along with their
    // clicks.
    viewMainSaved.setOnClickListener(null);
    viewMainSaved.setOnLongClickListener(null);
    viewMainSaved = null;
    viewMainNews.setOnClickListener(null);
    viewMainNews = null;
    viewMainResearch.setOnClickListener(null);
    viewMainResearch = null;
    viewMainMore.setOnClickListener(null);
    viewMainMore.setOnLongClickListener(null);
    viewMainMore = null;
    viewFloatHolderLayoutBgView.setOnClickListener(null);
    viewFloatHolderLayoutBgView = null;
    viewFloatWeenBall.setOnClickListener(null);
    viewFloatWeenBall = null;
    viewVideoShotLayout.setOnClickListener(null);
    viewVideoShotLayout = null;
  }
}
