/*
 * Binds ReviewFilterActivity's view fields from its layout and sends clicks on five views to the
 * activity's single onClick method. The constructor looks up each view by resource id and assigns
 * it to the activity's field. For each clickable view it also keeps its own reference, so unbind
 * can detach the listener later. unbind may run only once after construction: it nulls every field
 * it set on the activity, then clears the five click listeners.
 */
package com.veldadex.android.news.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.veldadex.android.widgets.ConstraintHeightListView;

public class ReviewFilterActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity, held until unbind and set to null there, which is how a second unbind call
   * is detected.
   */
  private ReviewFilterActivity target;

  /**
   * This and the next four view fields each hold one clickable view only so unbind can remove its
   * listener; brand_layout and series_layout have no activity field, so these are the only
   * references to them here.
   */
  private View view2131296461;

  private View view2131296559;

  private View view2131297621;

  private View view2131298137;

  private View view2131298152;

  public ReviewFilterActivity_ViewBinding(ReviewFilterActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // before this constructor runs or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public ReviewFilterActivity_ViewBinding(final ReviewFilterActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws IllegalStateException naming the quoted field if the id is missing
    // or the view is another type, so a layout mismatch fails at bind time instead of as a later
    // null.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    // Looked up once as a plain View, then cast for the field and reused for the click listener.
    view = Utils.findRequiredView(source, R.id.brand_filter_close, "field 'mIvClose' and method 'onClick'");
    target.mIvClose = Utils.castView(view, R.id.brand_filter_close, "field 'mIvClose'", ImageView.class);
    view2131296461 = view;
    // Every listener forwards to the same onClick(View), so the activity must tell the sources
    // apart by the view passed in; the debouncing listener drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.brandText = Utils.findRequiredViewAsType(source, R.id.tv_brand, "field 'brandText'", TextView.class);
    target.brandIndicator = Utils.findRequiredViewAsType(source, R.id.iv_brand_indicator, "field 'brandIndicator'", ImageView.class);
    target.brandListView = Utils.findRequiredViewAsType(source, R.id.brand_list_view, "field 'brandListView'", ConstraintHeightListView.class);
    target.seriesText = Utils.findRequiredViewAsType(source, R.id.tv_series, "field 'seriesText'", TextView.class);
    target.seriesIndicator = Utils.findRequiredViewAsType(source, R.id.iv_series_indicator, "field 'seriesIndicator'", ImageView.class);
    target.seriesListView = Utils.findRequiredViewAsType(source, R.id.series_list_view, "field 'seriesListView'", ConstraintHeightListView.class);
    target.hashTagText = Utils.findRequiredViewAsType(source, R.id.tv_hash_tag, "field 'hashTagText'", TextView.class);
    target.hashTagIndicator = Utils.findRequiredViewAsType(source, R.id.iv_hash_tag_indicator, "field 'hashTagIndicator'", ImageView.class);
    target.tagListView = Utils.findRequiredViewAsType(source, R.id.tag_list_view, "field 'tagListView'", ConstraintHeightListView.class);
    view = Utils.findRequiredView(source, R.id.filter_btn, "field 'filterView' and method 'onClick'");
    target.filterView = Utils.castView(view, R.id.filter_btn, "field 'filterView'", TextView.class);
    view2131296559 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hash_tag_layout, "field 'hashTagLayout' and method 'onClick'");
    target.hashTagLayout = Utils.castView(view, R.id.hash_tag_layout, "field 'hashTagLayout'", LinearLayout.class);
    view2131297621 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound for clicks only: the activity has no field for brand_layout or for series_layout
    // below.
    view = Utils.findRequiredView(source, R.id.brand_layout, "method 'onClick'");
    view2131298137 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.series_layout, "method 'onClick'");
    view2131298152 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ReviewFilterActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mIvClose = null;
    target.brandText = null;
    target.brandIndicator = null;
    target.brandListView = null;
    target.seriesText = null;
    target.seriesIndicator = null;
    target.seriesListView = null;
    target.hashTagText = null;
    target.hashTagIndicator = null;
    target.tagListView = null;
    target.filterView = null;
    target.hashTagLayout = null;

    // Removing the listeners drops the anonymous listeners' captured references to the activity.
    view2131296461.setOnClickListener(null);
    view2131296461 = null;
    view2131296559.setOnClickListener(null);
    view2131296559 = null;
    view2131297621.setOnClickListener(null);
    view2131297621 = null;
    view2131298137.setOnClickListener(null);
    view2131298137 = null;
    view2131298152.setOnClickListener(null);
    view2131298152 = null;
  }
}
