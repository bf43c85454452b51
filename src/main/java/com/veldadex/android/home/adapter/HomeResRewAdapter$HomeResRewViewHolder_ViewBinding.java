/*
 * Attaches the title text, the ScaleRatingBar and the score text of a review row to the holder's
 * fields, and clears them on unbind. Each view is found by id and cast, so a missing view or a
 * wrong type fails at construction. A second unbind throws because target is already null.
 */
package com.veldadex.android.home.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.willy.ratingbar.ScaleRatingBar;

public class HomeResRewAdapter$HomeResRewViewHolder_ViewBinding implements Unbinder {
  private HomeResRewAdapter.HomeResRewViewHolder target;

  public HomeResRewAdapter$HomeResRewViewHolder_ViewBinding(HomeResRewAdapter.HomeResRewViewHolder target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ratingbar = Utils.findRequiredViewAsType(source, R.id.ratingbar, "field 'ratingbar'", ScaleRatingBar.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeResRewAdapter.HomeResRewViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ratingbar = null;
    target.tvScore = null;
  }
}
