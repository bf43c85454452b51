/*
 * Connects the activity's annotated view fields to the views with matching IDs, and sends clicks
 * on the make, model and Go views to onViewClicked through debouncing listeners. The clickable
 * views are kept in fields so that unbind can remove their listeners. unbind clears every
 * reference and may be called only once.
 */
package com.veldadex.android.dealer.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldadex.android.R;

public class FindDealerActivity_ViewBinding implements Unbinder {
  private FindDealerActivity target;

  private View view7f0a07bf;

  private View view7f0a07c0;

  private View view7f0a0713;

  public FindDealerActivity_ViewBinding(FindDealerActivity target) {
    // Searches the window's decor view, so setContentView must already have been called.
    this(target, target.getWindow().getDecorView());
  }

  public FindDealerActivity_ViewBinding(final FindDealerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at bind time if the layout has no view with this ID. The description
    // string names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.tv_select_make, "field 'tvSelectMake' and method 'onViewClicked'");
    target.tvSelectMake = Utils.castView(view, R.id.tv_select_make, "field 'tvSelectMake'", TextView.class);
    view7f0a07bf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_model, "field 'tvSelectModel' and method 'onViewClicked'");
    target.tvSelectModel = Utils.castView(view, R.id.tv_select_model, "field 'tvSelectModel'", TextView.class);
    view7f0a07c0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etPostcode = Utils.findRequiredViewAsType(source, R.id.et_postcode, "field 'etPostcode'", EditText.class);
    target.etDealerName = Utils.findRequiredViewAsType(source, R.id.et_dealer_name, "field 'etDealerName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_go, "field 'tvGo' and method 'onViewClicked'");
    target.tvGo = Utils.castView(view, R.id.tv_go, "field 'tvGo'", TextView.class);
    view7f0a0713 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvDealerNum = Utils.findRequiredViewAsType(source, R.id.tv_dealer_num, "field 'tvDealerNum'", TextView.class);
  }

  @Override
  public void unbind() {
    FindDealerActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSelectMake = null;
    target.tvSelectModel = null;
    target.etPostcode = null;
    target.etDealerName = null;
    target.tvGo = null;
    target.tvDealerNum = null;

    // Removing the listeners breaks the link from each view back to the activity before the view
    // references are dropped.
    view7f0a07bf.setOnClickListener(null);
    view7f0a07bf = null;
    view7f0a07c0.setOnClickListener(null);
    view7f0a07c0 = null;
    view7f0a0713.setOnClickListener(null);
    view7f0a0713 = null;
  }
}
