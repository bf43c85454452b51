/*
 * Fills NewsKeywordActivity's list and refresh-layout fields by resource id and clears both on
 * unbind.
 */
package com.veldadex.android.home.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class NewsKeywordActivity_ViewBinding implements Unbinder {
  private NewsKeywordActivity target;

  public NewsKeywordActivity_ViewBinding(NewsKeywordActivity target) {
    // Without an explicit root, the views are searched for under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public NewsKeywordActivity_ViewBinding(NewsKeywordActivity target, View source) {
    this.target = target;

    // The lookup fails if the id is not found or the view has another type, and the quoted field
    // name appears in that error.
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    NewsKeywordActivity target = this.target;
    // Unbinding twice throws, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleView = null;
    target.refreshLayout = null;
  }
}
