/*
 * Attaches the ten views of a dealer-car row to the holder's fields and releases them later. The
 * views are the image, the price and MSRP texts, compare, title, description, address, landmark,
 * distance and contact-dealer. Each is found by id with a type check, so a layout that lacks an
 * id, or has another view type there, fails at construction. unbind drops the holder reference
 * first and then nulls every field; a second call throws IllegalStateException.
 */
package com.veldadex.android.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;

public class HomeResCarsAdapter$HomeResCarsViewHolder_ViewBinding implements Unbinder {
  private HomeResCarsAdapter.HomeResCarsViewHolder target;

  public HomeResCarsAdapter$HomeResCarsViewHolder_ViewBinding(HomeResCarsAdapter.HomeResCarsViewHolder target,
      View source) {
    // The holder is kept so unbind can clear the same fields later.
    this.target = target;

    // Each lookup passes the field name, so a failure message points at the view that could not be
    // bound.
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvMsrpPrice = Utils.findRequiredViewAsType(source, R.id.tv_msrp_price, "field 'tvMsrpPrice'", TextView.class);
    target.tvCompare = Utils.findRequiredViewAsType(source, R.id.tv_compare, "field 'tvCompare'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDescribe = Utils.findRequiredViewAsType(source, R.id.tv_describe, "field 'tvDescribe'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvLandmark = Utils.findRequiredViewAsType(source, R.id.tv_landmark, "field 'tvLandmark'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    target.tvContactDealer = Utils.findRequiredViewAsType(source, R.id.tv_contact_dealer, "field 'tvContactDealer'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeResCarsAdapter.HomeResCarsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImg = null;
    target.tvPrice = null;
    target.tvMsrpPrice = null;
    target.tvCompare = null;
    target.tvTitle = null;
    target.tvDescribe = null;
    target.tvAddress = null;
    target.tvLandmark = null;
    target.tvDistance = null;
    target.tvContactDealer = null;
  }
}
