/*
 * Binds the views of a ReviewsDraftViewHolder by id using ButterKnife's findRequiredViewAsType,
 * which throws with a message naming the field when a view is missing or has the wrong type.
 * unbind nulls every bound field and may run only once.
 */
package com.veldadex.android.research.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;

public class ReviewsDraftAdapter$ReviewsDraftViewHolder_ViewBinding implements Unbinder {
  private ReviewsDraftAdapter.ReviewsDraftViewHolder target;

  public ReviewsDraftAdapter$ReviewsDraftViewHolder_ViewBinding(
      ReviewsDraftAdapter.ReviewsDraftViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.llItem = Utils.findRequiredViewAsType(source, R.id.ll_item, "field 'llItem'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ReviewsDraftAdapter.ReviewsDraftViewHolder target = this.target;
    // A second unbind finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvTime = null;
    target.llItem = null;
  }
}
