/*
 * Wires the three view fields of a SortOptionAdapter.SortOptionViewHolder through ButterKnife. The
 * constructor looks each view up by id in the source view and assigns it to the target holder.
 * unbind then nulls those fields and the target, so it can succeed only once per binding.
 */
package com.veldadex.android.search.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;

public class SortOptionAdapter$SortOptionViewHolder_ViewBinding implements Unbinder {
  private SortOptionAdapter.SortOptionViewHolder target;

  public SortOptionAdapter$SortOptionViewHolder_ViewBinding(SortOptionAdapter.SortOptionViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class. The quoted field name is used in that error message.
    target.sortCategoryLayout = Utils.findRequiredViewAsType(source, R.id.ll_sort_category, "field 'sortCategoryLayout'", LinearLayout.class);
    target.sortCategory = Utils.findRequiredViewAsType(source, R.id.tv_sort_category_name, "field 'sortCategory'", TextView.class);
    target.selectCheck = Utils.findRequiredViewAsType(source, R.id.iv_select_check, "field 'selectCheck'", ImageView.class);
  }

  @Override
  public void unbind() {
    SortOptionAdapter.SortOptionViewHolder target = this.target;
    // Because target is nulled below, a second unbind call fails here instead of silently clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sortCategoryLayout = null;
    target.sortCategory = null;
    target.selectCheck = null;
  }
}
