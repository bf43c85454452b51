/*
 * Finds each view of one dealer-list row by its resource id and stores it in the matching field of
 * the row holder, then sets those fields back to null on unbind. Utils.findRequiredViewAsType
 * raises an error naming the quoted field when an id is absent from the row layout or its view has
 * another type, so the layout must hold all eight ids.
 */
package com.veldadex.android.dealer.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;

public class DealerListAdapter$DealerListViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get filled; it becomes null once unbind has run, which is how a second
   * unbind is detected.
   */
  private DealerListAdapter.DealerListViewHolder target;

  public DealerListAdapter$DealerListViewHolder_ViewBinding(DealerListAdapter.DealerListViewHolder target,
      View source) {
    this.target = target;

    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.ivLike = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'ivLike'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvLandmark = Utils.findRequiredViewAsType(source, R.id.tv_landmark, "field 'tvLandmark'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    target.ivNavigation = Utils.findRequiredViewAsType(source, R.id.iv_navigation, "field 'ivNavigation'", ImageView.class);
    target.ivAddress = Utils.findRequiredViewAsType(source, R.id.iv_address, "field 'ivAddress'", ImageView.class);
    target.tvContactDealer = Utils.findRequiredViewAsType(source, R.id.tv_contact_dealer, "field 'tvContactDealer'", TextView.class);
  }

  @Override
  public void unbind() {
    DealerListAdapter.DealerListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the row views.
    target.ivImg = null;
    target.ivLike = null;
    target.tvTitle = null;
    target.tvLandmark = null;
    target.tvDistance = null;
    target.ivNavigation = null;
    target.ivAddress = null;
    target.tvContactDealer = null;
  }
}
