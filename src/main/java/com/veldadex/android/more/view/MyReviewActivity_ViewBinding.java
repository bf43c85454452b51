/*
 * Connects MyReviewActivity's annotated fields and click handler to its layout. Each required view
 * is looked up by id under a root view, which is the window's decor view by default, and cast to
 * its field type; lookup fails with an exception if a view is missing. The draft, send and
 * privacy-policy views each get a debouncing click listener that calls onViewClicked. The views
 * are kept so unbind can detach those listeners. unbind nulls every bound field.
 */
package com.veldadex.android.more.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.veldadex.android.widgets.SuperWebView;
import com.veldadex.android.widgets.TitleLayout;

public class MyReviewActivity_ViewBinding implements Unbinder {
  private MyReviewActivity target;

  /**
   * The three view fields keep the clicked views so unbind can remove their listeners later.
   */
  private View view2131363744;

  private View view2131363745;

  private View view2131363725;

  public MyReviewActivity_ViewBinding(MyReviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyReviewActivity_ViewBinding(final MyReviewActivity target, View source) {
    this.target = target;

    View view;
    target.mTlWeb = Utils.findRequiredViewAsType(source, R.id.tl_web, "field 'mTlWeb'", TitleLayout.class);
    target.mWvWeb = Utils.findRequiredViewAsType(source, R.id.wv_web, "field 'mWvWeb'", SuperWebView.class);
    view = Utils.findRequiredView(source, R.id.tv_research_save_draft, "field 'mTvResearchSaveDraft' and method 'onViewClicked'");
    target.mTvResearchSaveDraft = Utils.castView(view, R.id.tv_research_save_draft, "field 'mTvResearchSaveDraft'", TextView.class);
    view2131363744 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_research_send, "field 'mTvResearchSend' and method 'onViewClicked'");
    target.mTvResearchSend = Utils.castView(view, R.id.tv_research_send, "field 'mTvResearchSend'", TextView.class);
    view2131363745 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mLlReviewSend = Utils.findRequiredViewAsType(source, R.id.ll_review_send, "field 'mLlReviewSend'", LinearLayout.class);
    // The privacy-policy view is bound only for its click, so no activity field receives it.
    view = Utils.findRequiredView(source, R.id.tv_privacy_policy, "method 'onViewClicked'");
    view2131363725 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    MyReviewActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of touching views that are
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTlWeb = null;
    target.mWvWeb = null;
    target.mTvResearchSaveDraft = null;
    target.mTvResearchSend = null;
    target.mLlReviewSend = null;

    view2131363744.setOnClickListener(null);
    view2131363744 = null;
    view2131363745.setOnClickListener(null);
    view2131363745 = null;
    view2131363725.setOnClickListener(null);
    view2131363725 = null;
  }
}
