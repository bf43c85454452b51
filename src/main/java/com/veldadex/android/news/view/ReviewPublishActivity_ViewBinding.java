/*
 * Binds the view fields of ReviewPublishActivity from its layout: the title bar, pros and cons
 * editors with their count hints, the pick-reason and overall-rating sections, hash tags, the car
 * card, photo controls and the upload grid. Unlike the filter binding, it registers no listeners,
 * so only field references are set and cleared. The constructor assigns 29 fields in order, and
 * unbind nulls the same 29. unbind may be called only once.
 */
package com.veldadex.android.news.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.veldadex.android.smallvideo.view.TagLayout;
import com.willy.ratingbar.ScaleRatingBar;

public class ReviewPublishActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; null after unbind, which makes a repeated unbind throw.
   */
  private ReviewPublishActivity target;

  public ReviewPublishActivity_ViewBinding(ReviewPublishActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ReviewPublishActivity_ViewBinding(ReviewPublishActivity target, View source) {
    // Stored before the lookups, but if any lookup below throws, the constructor does not complete
    // and no binding object is returned.
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field if the id is missing or the
    // view has another type; binding stops at the first failure, so earlier fields stay assigned
    // and later ones stay null.
    target.titleBackView = Utils.findRequiredViewAsType(source, R.id.ib_back_view, "field 'titleBackView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.tv_title_view, "field 'titleView'", TextView.class);
    target.titleContentView = Utils.findRequiredViewAsType(source, R.id.title_content_view, "field 'titleContentView'", EditText.class);
    target.reviewSendView = Utils.findRequiredViewAsType(source, R.id.tv_send_text, "field 'reviewSendView'", TextView.class);
    target.prosContentView = Utils.findRequiredViewAsType(source, R.id.pros_content_view, "field 'prosContentView'", EditText.class);
    // The pros editor's count hint is bound from pros_num_hit_view; the cons editor's hint is
    // bound further down as crosHintView from cros_num_hit_view, and both names must match the
    // activity and layout exactly as spelled.
    target.prosHintView = Utils.findRequiredViewAsType(source, R.id.pros_num_hit_view, "field 'prosHintView'", TextView.class);
    target.consContentView = Utils.findRequiredViewAsType(source, R.id.cons_content_view, "field 'consContentView'", EditText.class);
    target.crosHintView = Utils.findRequiredViewAsType(source, R.id.cros_num_hit_view, "field 'crosHintView'", TextView.class);
    target.scrollLayout = Utils.findRequiredViewAsType(source, R.id.scroll_layout, "field 'scrollLayout'", ScrollView.class);
    target.pickReasonLayout = Utils.findRequiredViewAsType(source, R.id.review_pick_reason_layout, "field 'pickReasonLayout'", LinearLayout.class);
    target.pickReasonContentView = Utils.findRequiredViewAsType(source, R.id.pick_reason_content, "field 'pickReasonContentView'", EditText.class);
    target.pickReasonCloseView = Utils.findRequiredViewAsType(source, R.id.iv_pick_reason_close, "field 'pickReasonCloseView'", ImageView.class);
    target.overallRatingLayout = Utils.findRequiredViewAsType(source, R.id.overall_rating_score_layout, "field 'overallRatingLayout'", LinearLayout.class);
    target.overallRatingTextView = Utils.findRequiredViewAsType(source, R.id.score_text_view, "field 'overallRatingTextView'", TextView.class);
    // A third-party rating bar widget; the lookup fails if the layout uses a different rating view
    // class.
    target.scaleRatingBar = Utils.findRequiredViewAsType(source, R.id.scale_rating_bar, "field 'scaleRatingBar'", ScaleRatingBar.class);
    target.overallRatingCloseView = Utils.findRequiredViewAsType(source, R.id.score_close_view, "field 'overallRatingCloseView'", ImageView.class);
    target.scoreCardContainer = Utils.findRequiredViewAsType(source, R.id.score_card_container, "field 'scoreCardContainer'", LinearLayout.class);
    target.hashTagLayout = Utils.findRequiredViewAsType(source, R.id.hash_tag_layout, "field 'hashTagLayout'", LinearLayout.class);
    // TagLayout is the widget from the smallvideo view package, bound here under the field name
    // hashTags.
    target.hashTags = Utils.findRequiredViewAsType(source, R.id.taglayout, "field 'hashTags'", TagLayout.class);
    target.encouragingView = Utils.findRequiredViewAsType(source, R.id.encouraging_view, "field 'encouragingView'", TextView.class);
    target.carCardLayout = Utils.findRequiredViewAsType(source, R.id.car_card_layout, "field 'carCardLayout'", RelativeLayout.class);
    // The car card's picture and text fields are named cardCardPicView and cardCardTextView, and
    // the text comes from the tv_brand_name id.
    target.cardCardPicView = Utils.findRequiredViewAsType(source, R.id.iv_car_pic, "field 'cardCardPicView'", ImageView.class);
    target.cardCardTextView = Utils.findRequiredViewAsType(source, R.id.tv_brand_name, "field 'cardCardTextView'", TextView.class);
    target.carCardChooseView = Utils.findRequiredViewAsType(source, R.id.iv_choose_car, "field 'carCardChooseView'", ImageView.class);
    target.takePictureLayout = Utils.findRequiredViewAsType(source, R.id.take_picture_layout, "field 'takePictureLayout'", LinearLayout.class);
    target.takePictureView = Utils.findRequiredViewAsType(source, R.id.iv_take_picture, "field 'takePictureView'", ImageView.class);
    target.addModelView = Utils.findRequiredViewAsType(source, R.id.tv_add_model, "field 'addModelView'", TextView.class);
    target.detailRatingLayout = Utils.findRequiredViewAsType(source, R.id.detail_rating_layout, "field 'detailRatingLayout'", LinearLayout.class);
    // ScrollGridView measures itself with a very large AT_MOST height, so every upload thumbnail
    // row is laid out at full height instead of the grid scrolling inside a fixed height.
    target.uploadImageView = Utils.findRequiredViewAsType(source, R.id.rv_upload_picture, "field 'uploadImageView'", ScrollGridView.class);
  }

  @Override
  public void unbind() {
    ReviewPublishActivity target = this.target;
    // A second unbind throws instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this block every listed field on the activity reads null, so activity code running
    // after unbind must not touch these views.
    target.titleBackView = null;
    target.titleView = null;
    target.titleContentView = null;
    target.reviewSendView = null;
    target.prosContentView = null;
    target.prosHintView = null;
    target.consContentView = null;
    target.crosHintView = null;
    target.scrollLayout = null;
    target.pickReasonLayout = null;
    target.pickReasonContentView = null;
    target.pickReasonCloseView = null;
    target.overallRatingLayout = null;
    target.overallRatingTextView = null;
    target.scaleRatingBar = null;
    target.overallRatingCloseView = null;
    target.scoreCardContainer = null;
    target.hashTagLayout = null;
    target.hashTags = null;
    target.encouragingView = null;
    target.carCardLayout = null;
    target.cardCardPicView = null;
    target.cardCardTextView = null;
    target.carCardChooseView = null;
    target.takePictureLayout = null;
    target.takePictureView = null;
    target.addModelView = null;
    target.detailRatingLayout = null;
    target.uploadImageView = null;
  }
}
