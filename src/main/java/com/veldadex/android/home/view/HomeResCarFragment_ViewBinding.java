/*
 * Finds the three views by id under the given root, casts each to its field's type and stores it
 * in the fragment's package-visible fields; a missing or wrongly typed view throws at bind time.
 * unbind may run once: it drops the target reference, nulls the three fields, and a second call
 * throws IllegalStateException.
 */
package com.veldadex.android.home.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HomeResCarFragment_ViewBinding implements Unbinder {
  private HomeResCarFragment target;

  public HomeResCarFragment_ViewBinding(HomeResCarFragment target, View source) {
    this.target = target;

    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.mTvPk = Utils.findRequiredViewAsType(source, R.id.tv_search_pk, "field 'mTvPk'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    HomeResCarFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleView = null;
    target.mTvPk = null;
    target.refreshLayout = null;
  }
}
