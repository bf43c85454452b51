/*
 * Each lookup casts the found view to the field's type, so a view of another type under one of
 * these ids also fails at bind time. unbind runs once: it first clears the target reference, then
 * nulls all six fields, and a second call throws IllegalStateException.
 */
package com.veldadex.android.home.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.veldadex.android.widgets.circleprogress.ArcProgress;
import com.jet.flowtaglayout.FlowTagLayout;

/**
 * Fills six fields from the given view. HomeResNewFragment passes its header view, so all six
 * ids must be present there or the constructor throws. ryNews is not bound here.
 */
public class HomeResNewFragment_ViewBinding implements Unbinder {
  private HomeResNewFragment target;

  public HomeResNewFragment_ViewBinding(HomeResNewFragment target, View source) {
    this.target = target;

    target.tvBad = Utils.findRequiredViewAsType(source, R.id.tv_bad, "field 'tvBad'", TextView.class);
    target.tvGood = Utils.findRequiredViewAsType(source, R.id.tv_good, "field 'tvGood'", TextView.class);
    target.arcStore = Utils.findRequiredViewAsType(source, R.id.arc_store, "field 'arcStore'", ArcProgress.class);
    target.flowPros = Utils.findRequiredViewAsType(source, R.id.flowPros, "field 'flowPros'", FlowTagLayout.class);
    target.flowNeutral = Utils.findRequiredViewAsType(source, R.id.flowNeutral, "field 'flowNeutral'", FlowTagLayout.class);
    target.flowCons = Utils.findRequiredViewAsType(source, R.id.flowCons, "field 'flowCons'", FlowTagLayout.class);
  }

  @Override
  public void unbind() {
    HomeResNewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields makes any repeated unbind fail fast at the null
    // check above.
    this.target = null;

    target.tvBad = null;
    target.tvGood = null;
    target.arcStore = null;
    target.flowPros = null;
    target.flowNeutral = null;
    target.flowCons = null;
  }
}
