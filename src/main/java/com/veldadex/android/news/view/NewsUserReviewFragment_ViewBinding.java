/*
 * Connects NewsUserReviewFragment to its inflated layout. The constructor looks up each view by
 * id, casts it and stores it in the fragment's fields. It also routes clicks on the filter text,
 * clear icon and filter list views to the fragment's onClick. unbind undoes this once, nulling
 * those fields and removing the three click listeners.
 */
package com.veldadex.android.news.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

public class NewsUserReviewFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a second unbind finds null and throws.
   */
  private NewsUserReviewFragment target;

  /**
   * Views whose listeners unbind has to remove; the list view is held only here, since the
   * fragment has no field for it.
   */
  private View filterOptionsTextClickView;
  private View filterOptionsClearClickView;
  private View filterOptionsListClickView;

  @UiThread
  public NewsUserReviewFragment_ViewBinding(final NewsUserReviewFragment target, View source) {
    this.target = target;

    View view;
    // The required lookups throw when an id is missing from the layout, so a layout without these
    // views fails at bind time.
    target.mRvNewsView = Utils.findRequiredViewAsType(source, R.id.rv_news_view, "field 'mRvNewsView'", RecyclerView.class);
    target.mFootNewsText = Utils.findRequiredViewAsType(source, R.id.foot_news_text, "field 'mFootNewsText'", ClassicsFooter.class);
    target.mSrRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_news_text, "field 'mSrRefreshLayout'", SmartRefreshLayout.class);
    target.mLlWriteReview = Utils.findRequiredViewAsType(source, R.id.ll_write_review, "field 'mLlWriteReview'", LinearLayout.class);
    target.reviewEntryView = Utils.findRequiredViewAsType(source, R.id.review_text, "field 'reviewEntryView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.review_filter_options_text, "field 'filterOptionsTextView' and method 'onClick'");
    target.filterOptionsTextView = Utils.castView(view, R.id.review_filter_options_text, "field 'filterOptionsTextView'", TextView.class);
    filterOptionsTextClickView = view;
    // DebouncingOnClickListener drops rapid repeat clicks and passes the clicked view on, so
    // onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.review_filter_options_clear, "field 'filterOptionsClearView' and method 'onClick'");
    target.filterOptionsClearView = Utils.castView(view, R.id.review_filter_options_clear, "field 'filterOptionsClearView'", ImageView.class);
    filterOptionsClearClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // This view only carries a click listener, and no fragment field holds it.
    view = Utils.findRequiredView(source, R.id.review_filter_options_list, "method 'onClick'");
    filterOptionsListClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsUserReviewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvNewsView = null;
    target.mFootNewsText = null;
    target.mSrRefreshLayout = null;
    target.mLlWriteReview = null;
    target.reviewEntryView = null;
    target.filterOptionsTextView = null;
    target.filterOptionsClearView = null;

    // Removing the listeners lets the views drop their reference to the fragment.
    filterOptionsTextClickView.setOnClickListener(null);
    filterOptionsTextClickView = null;
    filterOptionsClearClickView.setOnClickListener(null);
    filterOptionsClearClickView = null;
    filterOptionsListClickView.setOnClickListener(null);
    filterOptionsListClickView = null;
  }
}
