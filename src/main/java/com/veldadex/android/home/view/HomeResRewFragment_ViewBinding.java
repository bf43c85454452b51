/*
 * Resolves the rating bar, score text and full-rating text inside a source view and assigns them
 * to the fragment's fields; each lookup requires the view to exist with the stated type. unbind
 * nulls those fields.
 */
package com.veldadex.android.home.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.willy.ratingbar.ScaleRatingBar;

public class HomeResRewFragment_ViewBinding implements Unbinder {
  private HomeResRewFragment target;

  /**
   * The source is the header view the fragment passes to ButterKnife.bind, not the fragment's root
   * layout.
   */
  public HomeResRewFragment_ViewBinding(HomeResRewFragment target, View source) {
    this.target = target;

    target.mRatingbar = Utils.findRequiredViewAsType(source, R.id.ratingbar, "field 'mRatingbar'", ScaleRatingBar.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
    target.tvFullRating = Utils.findRequiredViewAsType(source, R.id.tv_full_rating, "field 'tvFullRating'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeResRewFragment target = this.target;
    // Because target is cleared on the first call, a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRatingbar = null;
    target.tvScore = null;
    target.tvFullRating = null;
  }
}
