/*
 * Looks up each view of a saved-configuration row by id and stores it in the matching field of
 * SavedConfigAdapter.SavedConfigViewHoder, then clears those fields in unbind. unbind may run only
 * once; a second call throws because target is already null.
 */
package com.veldadex.android.saved.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;

public class SavedConfigAdapter$SavedConfigViewHoder_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is what lets unbind detect a repeated call.
   */
  private SavedConfigAdapter.SavedConfigViewHoder target;

  public SavedConfigAdapter$SavedConfigViewHoder_ViewBinding(
      SavedConfigAdapter.SavedConfigViewHoder target, View source) {
    this.target = target;

    // If the layout lacks one of these six ids, or the view has a different class,
    // findRequiredViewAsType fails with a message naming the field.
    target.cbxItem = Utils.findRequiredViewAsType(source, R.id.cbx_item, "field 'cbxItem'", CheckBox.class);
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvQuote = Utils.findRequiredViewAsType(source, R.id.tv_quote, "field 'tvQuote'", TextView.class);
    target.llItem = Utils.findRequiredViewAsType(source, R.id.ll_item, "field 'llItem'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SavedConfigAdapter.SavedConfigViewHoder target = this.target;
    // Clearing target first makes any later unbind throw rather than clear the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbxItem = null;
    target.ivImg = null;
    target.tvPrice = null;
    target.tvName = null;
    target.tvQuote = null;
    target.llItem = null;
  }
}
