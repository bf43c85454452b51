/*
 * Attaches the three views of a new-car row to the holder's fields, and detaches them again. The
 * constructor finds each view by id and casts it. It fails if a view is missing or has another
 * type. unbind may run once per instance.
 */
package com.veldadex.android.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;

public class HomeNewCarAdapter$HomeNewCarViewHolder_ViewBinding implements Unbinder {
  private HomeNewCarAdapter.HomeNewCarViewHolder target;

  public HomeNewCarAdapter$HomeNewCarViewHolder_ViewBinding(HomeNewCarAdapter.HomeNewCarViewHolder target,
      View source) {
    this.target = target;

    target.llItem = Utils.findRequiredViewAsType(source, R.id.ll_item, "field 'llItem'", LinearLayout.class);
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeNewCarAdapter.HomeNewCarViewHolder target = this.target;
    // target is set to null before the fields are cleared, so any later unbind call meets null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llItem = null;
    target.ivImg = null;
    target.tvName = null;
  }
}
