/*
 * Looks up each view of a saved-car row by id and stores it in the matching field of
 * SavedCarAdapter.SavedCarViewHolder, then clears those fields again in unbind. The constructor
 * must run before unbind, and a second unbind throws because target has already been cleared.
 */
package com.veldadex.android.saved.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;

public class SavedCarAdapter$SavedCarViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound row until unbind. It is null afterwards, which is how unbind detects a
   * repeated call.
   */
  private SavedCarAdapter.SavedCarViewHolder target;

  public SavedCarAdapter$SavedCarViewHolder_ViewBinding(SavedCarAdapter.SavedCarViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with a message naming the field when the id is missing from
    // source or the view has a different class. A row layout without any of these ten ids
    // therefore fails at bind time, not later at first use.
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    target.tvDealerName = Utils.findRequiredViewAsType(source, R.id.tv_dealer_name, "field 'tvDealerName'", TextView.class);
    target.rlItem = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'rlItem'", RelativeLayout.class);
    target.rlBg = Utils.findRequiredViewAsType(source, R.id.rl_bg, "field 'rlBg'", RelativeLayout.class);
    target.cbxItem = Utils.findRequiredViewAsType(source, R.id.cbx_item, "field 'cbxItem'", CheckBox.class);
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvOriginalPrice = Utils.findRequiredViewAsType(source, R.id.tv_original_price, "field 'tvOriginalPrice'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvContactDealer = Utils.findRequiredViewAsType(source, R.id.tv_contact_dealer, "field 'tvContactDealer'", TextView.class);
  }

  @Override
  public void unbind() {
    SavedCarAdapter.SavedCarViewHolder target = this.target;
    // Clearing target before the fields makes any later unbind throw instead of clearing the
    // fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDistance = null;
    target.tvDealerName = null;
    target.rlItem = null;
    target.rlBg = null;
    target.cbxItem = null;
    target.ivImg = null;
    target.tvPrice = null;
    target.tvOriginalPrice = null;
    target.tvName = null;
    target.tvContactDealer = null;
  }
}
