/*
 * Binds WheelViewDialog's OK button and wheel fields to views found under the dialog's window and
 * routes debounced OK clicks to onViewClicked. unbind clears those fields and the click listener.
 * A second unbind throws, because the first one clears the target reference.
 */
package com.veldadex.android.widgets;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.veldadex.android.widgets.wheelview.WheelView;

public class WheelViewDialog_ViewBinding implements Unbinder {
  private WheelViewDialog target;

  private View tvOkView;

  public WheelViewDialog_ViewBinding(WheelViewDialog target) {
    // The one-argument form searches the whole window decor, so it must run after the dialog's
    // content view is set.
    this(target, target.getWindow().getDecorView());
  }

  public WheelViewDialog_ViewBinding(final WheelViewDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, naming the field and method in its message.
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onViewClicked'");
    target.tvOk = Utils.castView(view, R.id.tv_ok, "field 'tvOk'", TextView.class);
    tvOkView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one burst of taps produces a single
    // onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.WheelView = Utils.findRequiredViewAsType(source, R.id.wheelview, "field 'WheelView'", WheelView.class);
  }

  @Override
  public void unbind() {
    WheelViewDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOk = null;
    target.WheelView = null;

    tvOkView.setOnClickListener(null);
    tvOkView = null;
  }
}
