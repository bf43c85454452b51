/*
 * ButterKnife binding for ReviewVideoActivity: it fills the back button and video view fields and
 * routes back-button clicks to onViewClicked. It keeps a reference to the button so unbind can
 * detach the listener.
 */
package com.veldadex.android.research.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.dueeeke.videoplayer.player.VideoView;

public class ReviewVideoActivity_ViewBinding implements Unbinder {
  private ReviewVideoActivity target;

  private View backView;

  public ReviewVideoActivity_ViewBinding(ReviewVideoActivity target) {
    // Searches the decor view, so the binding must follow setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public ReviewVideoActivity_ViewBinding(final ReviewVideoActivity target, View source) {
    this.target = target;

    View view;
    // The lookup text names both the field and the click method, so an exception for a missing
    // view reports both.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    backView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled
    // on the main thread, so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.videoView = Utils.findRequiredViewAsType(source, R.id.player, "field 'videoView'", VideoView.class);
  }

  @Override
  public void unbind() {
    ReviewVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.videoView = null;

    // The listener is removed before the reference is dropped, so the button no longer calls into
    // the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
