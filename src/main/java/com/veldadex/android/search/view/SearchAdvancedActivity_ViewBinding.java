/*
 * Binds the title layout, recycler view and result text of a SearchAdvancedActivity to its fields
 * by id, with no click listeners, and clears them again in unbind.
 */
package com.veldadex.android.search.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.veldadex.android.widgets.TitleLayout;

public class SearchAdvancedActivity_ViewBinding implements Unbinder {
  private SearchAdvancedActivity target;

  public SearchAdvancedActivity_ViewBinding(SearchAdvancedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * If any of the three ids is missing under source, or its view has the wrong type, the lookup
   * throws.
   */
  public SearchAdvancedActivity_ViewBinding(SearchAdvancedActivity target, View source) {
    this.target = target;

    target.mTlSearchAdvanced = Utils.findRequiredViewAsType(source, R.id.tl_search_advanced, "field 'mTlSearchAdvanced'", TitleLayout.class);
    target.mRvSearchAdvanced = Utils.findRequiredViewAsType(source, R.id.rv_search_advanced, "field 'mRvSearchAdvanced'", RecyclerView.class);
    target.mTvSearchResult = Utils.findRequiredViewAsType(source, R.id.tv_search_result, "field 'mTvSearchResult'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchAdvancedActivity target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTlSearchAdvanced = null;
    target.mRvSearchAdvanced = null;
    target.mTvSearchResult = null;
  }
}
