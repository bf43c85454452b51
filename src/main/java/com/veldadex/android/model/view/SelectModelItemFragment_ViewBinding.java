/*
 * Finds the list view by id in the inflated layout and stores it in the fragment's field; unbind
 * nulls that field and releases the fragment.
 */
package com.veldadex.android.model.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.veldadex.android.widgets.pinned.PinnedListView;

public class SelectModelItemFragment_ViewBinding implements Unbinder {
  private SelectModelItemFragment target;

  public SelectModelItemFragment_ViewBinding(SelectModelItemFragment target, View source) {
    this.target = target;

    target.pinnedListView = Utils.findRequiredViewAsType(source, R.id.lv_select_model, "field 'pinnedListView'", PinnedListView.class);
  }

  @Override
  public void unbind() {
    SelectModelItemFragment target = this.target;
    // Calling unbind twice throws, since the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pinnedListView = null;
  }
}
