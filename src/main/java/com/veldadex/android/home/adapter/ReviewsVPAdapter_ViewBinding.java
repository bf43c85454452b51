/*
 * Fills the four view fields of the reviews pager adapter from the page passed as source, and
 * nulls them on unbind. The adapter binds again for every page, so each new binding overwrites the
 * fields set by the one before.
 */
package com.veldadex.android.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;

public class ReviewsVPAdapter_ViewBinding implements Unbinder {
  /**
   * The adapter whose fields are filled. It is cleared on unbind so that a second call is
   * detected.
   */
  private ReviewsVPAdapter target;

  public ReviewsVPAdapter_ViewBinding(ReviewsVPAdapter target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'tvSubTitle'", TextView.class);
    target.tvBottomTitle = Utils.findRequiredViewAsType(source, R.id.tv_bottom_title, "field 'tvBottomTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ReviewsVPAdapter target = this.target;
    // Unbinding twice throws, because the first unbind has already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivImg = null;
    target.tvSubTitle = null;
    target.tvBottomTitle = null;
  }
}
