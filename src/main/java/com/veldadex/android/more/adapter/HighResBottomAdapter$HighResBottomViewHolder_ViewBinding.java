/*
 * Sets the view fields of HighResBottomAdapter's view holder by looking up ids in the row view,
 * and clears them again on unbind. Each lookup throws an exception naming the field if the id is
 * missing or the view has a different type. unbind works once; a second call throws
 * IllegalStateException because the target reference has already been set to null.
 */
package com.veldadex.android.more.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;

public class HighResBottomAdapter$HighResBottomViewHolder_ViewBinding implements Unbinder {
  private HighResBottomAdapter.HighResBottomViewHolder target;

  @UiThread
  public HighResBottomAdapter$HighResBottomViewHolder_ViewBinding(HighResBottomAdapter.HighResBottomViewHolder target,
      View source) {
    this.target = target;

    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.llItem = Utils.findRequiredViewAsType(source, R.id.ll_item, "field 'llItem'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HighResBottomAdapter.HighResBottomViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImg = null;
    target.tvName = null;
    target.llItem = null;
  }
}
