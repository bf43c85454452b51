/*
 * Finds the list and letter index views by id in the inflated layout and stores them in the
 * fragment's fields; unbind nulls those fields and releases the fragment.
 */
package com.veldadex.android.model.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.veldadex.android.widgets.LetterListView;
import com.veldadex.android.widgets.pinned.PinnedListView;

public class SelectModelFragment_ViewBinding implements Unbinder {
  private SelectModelFragment target;

  public SelectModelFragment_ViewBinding(SelectModelFragment target, View source) {
    this.target = target;

    target.pinnedListView = Utils.findRequiredViewAsType(source, R.id.lv_select_model, "field 'pinnedListView'", PinnedListView.class);
    target.letterListView = Utils.findRequiredViewAsType(source, R.id.lv_left_letter, "field 'letterListView'", LetterListView.class);
  }

  @Override
  public void unbind() {
    SelectModelFragment target = this.target;
    // A second unbind fails here because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pinnedListView = null;
    target.letterListView = null;
  }
}
