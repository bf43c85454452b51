/*
 * Connects CarSystemSummaryActivity to its layout. The constructor looks up twelve views under a
 * source view and assigns them to the activity's fields. Seven of those views get a debounced
 * click listener that forwards to the activity's single onViewClicked(View) handler, which tells
 * them apart by the view it receives. The seven clickable views are also kept in this object's own
 * fields so that unbind() can detach their listeners later. unbind() may run only once after
 * construction; it clears the activity's fields and the listeners and drops the reference to the
 * activity.
 */
package com.veldadex.android.research.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.veldadex.android.widgets.SuperWebView;
import com.veldadex.android.widgets.TitleLayout;

public class CarSystemSummaryActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind() sets it to null, which is how a second unbind()
   * call is detected.
   */
  private CarSystemSummaryActivity target;

  /**
   * This and the six fields below hold the same View objects that are assigned to the activity's
   * button and text fields. They are kept here so unbind() can still reach those views after it
   * has nulled the activity's fields.
   */
  private View carCompareClickView;

  private View carFinancialClickView;

  private View carConfigureClickView;

  private View writeYourReviewClickView;

  private View saveDraftClickView;

  private View sendClickView;

  private View privacyPolicyClickView;

  /**
   * Binds against the window's decor view, so every id is searched for across the whole activity
   * window. The content view must already be set, or the required lookups throw.
   */
  public CarSystemSummaryActivity_ViewBinding(CarSystemSummaryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CarSystemSummaryActivity_ViewBinding(final CarSystemSummaryActivity target, View source) {
    this.target = target;

    // Reused for each clickable view. The view is found once as a plain View, then cast to the
    // field's type, stored for unbind(), and given its listener.
    View view;
    // Required lookups throw an IllegalStateException naming the field given in the description
    // string if the id is absent. The cast variants also throw if the view has another type, so a
    // layout missing any of these ids fails here rather than later.
    target.mTlSystemWeb = Utils.findRequiredViewAsType(source, R.id.tl_system_web, "field 'mTlSystemWeb'", TitleLayout.class);
    target.mWvSystemWeb = Utils.findRequiredViewAsType(source, R.id.wv_system_web, "field 'mWvSystemWeb'", SuperWebView.class);
    view = Utils.findRequiredView(source, R.id.btn_car_compare, "field 'mBtnCarCompare' and method 'onViewClicked'");
    target.mBtnCarCompare = Utils.castView(view, R.id.btn_car_compare, "field 'mBtnCarCompare'", Button.class);
    carCompareClickView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has passed the
    // current one, so a double tap reaches onViewClicked only once. Because the debounce flag is
    // shared, a tap on another of these views in the same pass is dropped too.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the tapped view on so onViewClicked can branch on its id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_car_financial, "field 'mBtnCarFinancial' and method 'onViewClicked'");
    target.mBtnCarFinancial = Utils.castView(view, R.id.btn_car_financial, "field 'mBtnCarFinancial'", Button.class);
    carFinancialClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_car_configure, "field 'mBtnCarConfigure' and method 'onViewClicked'");
    target.mBtnCarConfigure = Utils.castView(view, R.id.btn_car_configure, "field 'mBtnCarConfigure'", Button.class);
    carConfigureClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlCarCompare = Utils.findRequiredViewAsType(source, R.id.ll_car_compare, "field 'mLlCarCompare'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_write_your_review, "field 'mTvWriteYourReview' and method 'onViewClicked'");
    target.mTvWriteYourReview = Utils.castView(view, R.id.tv_write_your_review, "field 'mTvWriteYourReview'", TextView.class);
    writeYourReviewClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlWriteYourReview = Utils.findRequiredViewAsType(source, R.id.ll_write_your_review, "field 'mLlWriteYourReview'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_research_save_draft, "field 'mTvResearchSaveDraft' and method 'onViewClicked'");
    target.mTvResearchSaveDraft = Utils.castView(view, R.id.tv_research_save_draft, "field 'mTvResearchSaveDraft'", TextView.class);
    saveDraftClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_research_send, "field 'mTvResearchSend' and method 'onViewClicked'");
    target.mTvResearchSend = Utils.castView(view, R.id.tv_research_send, "field 'mTvResearchSend'", TextView.class);
    sendClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlReviewSend = Utils.findRequiredViewAsType(source, R.id.ll_review_send, "field 'mLlReviewSend'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_privacy_policy, "field 'tvPrivacyPolicy' and method 'onViewClicked'");
    target.tvPrivacyPolicy = Utils.castView(view, R.id.tv_privacy_policy, "field 'tvPrivacyPolicy'", TextView.class);
    privacyPolicyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Throws if the bindings were already cleared. Otherwise it nulls this.target first, then the
   * activity's twelve view fields, and finally removes each stored view's listener. Removing the
   * listeners matters because each anonymous listener holds the activity as its final target, so a
   * view that outlives the activity would keep it reachable.
   */
  @Override
  public void unbind() {
    CarSystemSummaryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTlSystemWeb = null;
    target.mWvSystemWeb = null;
    target.mBtnCarCompare = null;
    target.mBtnCarFinancial = null;
    target.mBtnCarConfigure = null;
    target.mLlCarCompare = null;
    target.mTvWriteYourReview = null;
    target.mLlWriteYourReview = null;
    target.mTvResearchSaveDraft = null;
    target.mTvResearchSend = null;
    target.mLlReviewSend = null;
    target.tvPrivacyPolicy = null;

    // The listeners are detached through this object's fields because the activity's own fields
    // were just nulled above.
    carCompareClickView.setOnClickListener(null);
    carCompareClickView = null;
    carFinancialClickView.setOnClickListener(null);
    carFinancialClickView = null;
    carConfigureClickView.setOnClickListener(null);
    carConfigureClickView = null;
    writeYourReviewClickView.setOnClickListener(null);
    writeYourReviewClickView = null;
    saveDraftClickView.setOnClickListener(null);
    saveDraftClickView = null;
    sendClickView.setOnClickListener(null);
    sendClickView = null;
    privacyPolicyClickView.setOnClickListener(null);
    privacyPolicyClickView = null;
  }
}
