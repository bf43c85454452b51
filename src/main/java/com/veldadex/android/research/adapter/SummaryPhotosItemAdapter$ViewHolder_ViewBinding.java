/*
 * Binds the view with id rv_summary_child to the ViewHolder's mIv as an ImageView through
 * ButterKnife, and throws with a message naming the field if the view is missing or is not an
 * ImageView. unbind clears the field and throws if called twice.
 */
package com.veldadex.android.research.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;

public class SummaryPhotosItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SummaryPhotosItemAdapter.ViewHolder target;

  public SummaryPhotosItemAdapter$ViewHolder_ViewBinding(SummaryPhotosItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mIv = Utils.findRequiredViewAsType(source, R.id.rv_summary_child, "field 'mIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    SummaryPhotosItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIv = null;
  }
}
