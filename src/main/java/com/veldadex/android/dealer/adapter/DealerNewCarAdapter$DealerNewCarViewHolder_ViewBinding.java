/*
 * Finds the six views of one dealer car row by resource id and stores them in the row holder's
 * fields, then clears them on unbind. Utils.findRequiredViewAsType raises an error naming the
 * field when an id is missing or the view has another type.
 */
package com.veldadex.android.dealer.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;

public class DealerNewCarAdapter$DealerNewCarViewHolder_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind; unbind checks it and throws IllegalStateException if it is called a
   * second time.
   */
  private DealerNewCarAdapter.DealerNewCarViewHolder target;

  public DealerNewCarAdapter$DealerNewCarViewHolder_ViewBinding(
      DealerNewCarAdapter.DealerNewCarViewHolder target, View source) {
    this.target = target;

    target.llItem = Utils.findRequiredViewAsType(source, R.id.ll_item, "field 'llItem'", LinearLayout.class);
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvFavPrice = Utils.findRequiredViewAsType(source, R.id.tv_fav_price, "field 'tvFavPrice'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvConfigure = Utils.findRequiredViewAsType(source, R.id.tv_configure, "field 'tvConfigure'", TextView.class);
  }

  @Override
  public void unbind() {
    DealerNewCarAdapter.DealerNewCarViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the field references stops the holder from keeping the row views.
    target.llItem = null;
    target.ivImg = null;
    target.tvPrice = null;
    target.tvFavPrice = null;
    target.tvName = null;
    target.tvConfigure = null;
  }
}
