/*
 * Sets the four view fields of HighResTopAdapter's view holder by looking up ids in the row view,
 * and sets them back to null on unbind. Each lookup throws an exception naming the field if the id
 * is missing or the view has a different type. The target is cleared before the fields, so a
 * second unbind call throws IllegalStateException instead of running again.
 */
package com.veldadex.android.more.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;

public class HighResTopAdapter$HighResTopViewHoder_ViewBinding implements Unbinder {
  private HighResTopAdapter.HighResTopViewHoder target;

  @UiThread
  public HighResTopAdapter$HighResTopViewHoder_ViewBinding(HighResTopAdapter.HighResTopViewHoder target,
      View source) {
    this.target = target;

    target.rlItem = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'rlItem'", RelativeLayout.class);
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HighResTopAdapter.HighResTopViewHoder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlItem = null;
    target.ivImg = null;
    target.tvTitle = null;
    target.ivIcon = null;
  }
}
