/*
 * ButterKnife binding for ScoreCardView: the constructors assign its five child views from the
 * given root, and unbind sets them back to null.
 */
package com.veldadex.android.research.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.willy.ratingbar.ScaleRatingBar;

public class ScoreCardView_ViewBinding implements Unbinder {
  private ScoreCardView target;

  public ScoreCardView_ViewBinding(ScoreCardView target) {
    // The view is its own root, since the card layout was inflated into it.
    this(target, target);
  }

  public ScoreCardView_ViewBinding(ScoreCardView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the message names
    // the field.
    target.scoreTextView = Utils.findRequiredViewAsType(source, R.id.score_text_view, "field 'scoreTextView'", TextView.class);
    target.scoreStarContainer = Utils.findRequiredViewAsType(source, R.id.start_container, "field 'scoreStarContainer'", LinearLayout.class);
    target.scaleRatingBar = Utils.findRequiredViewAsType(source, R.id.ratingbar, "field 'scaleRatingBar'", ScaleRatingBar.class);
    target.scoreCloseView = Utils.findRequiredViewAsType(source, R.id.score_close_view, "field 'scoreCloseView'", ImageView.class);
    target.scoreReviewView = Utils.findRequiredViewAsType(source, R.id.score_edit_view, "field 'scoreReviewView'", EditText.class);
  }

  @Override
  public void unbind() {
    ScoreCardView target = this.target;
    // Works only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments, getScore returns 0 and getScoreText returns an empty string, since
    // both check their view for null.
    target.scoreTextView = null;
    target.scoreStarContainer = null;
    target.scaleRatingBar = null;
    target.scoreCloseView = null;
    target.scoreReviewView = null;
  }
}
