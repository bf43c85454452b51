/*
 * Connects a HomeTopViewHolder to its inflated row view. The constructor looks up six required
 * child views by id and assigns them to the holder's fields, and unbind clears those fields again.
 * The holder is kept in target so that unbind can reach it later.
 */
package com.veldadex.android.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;

public class HomeTopAdapter$HomeTopViewHolder_ViewBinding implements Unbinder {
  private HomeTopAdapter.HomeTopViewHolder target;

  public HomeTopAdapter$HomeTopViewHolder_ViewBinding(HomeTopAdapter.HomeTopViewHolder target,
      View source) {
    this.target = target;

    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvFavPrice = Utils.findRequiredViewAsType(source, R.id.tv_fav_price, "field 'tvFavPrice'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvConfigure = Utils.findRequiredViewAsType(source, R.id.tv_configure, "field 'tvConfigure'", TextView.class);
    target.llItem = Utils.findRequiredViewAsType(source, R.id.ll_item, "field 'llItem'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HomeTopAdapter.HomeTopViewHolder target = this.target;
    // Because target is nulled before the fields, unbind works only once and any repeat call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImg = null;
    target.tvPrice = null;
    target.tvFavPrice = null;
    target.tvName = null;
    target.tvConfigure = null;
    target.llItem = null;
  }
}
