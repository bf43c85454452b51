/*
 * Links QuestionInvestDialog's views to its layout and sends taps on both buttons to the one
 * onViewClicked, which tells them apart by id. tv_goto is stored both as a field and as a click
 * target. tv_close is only a click target, because the dialog has no field for it. unbind clears
 * the fields and removes both listeners.
 */
package com.veldadex.android.widgets;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldadex.android.R;

public class QuestionInvestDialog_ViewBinding implements Unbinder {
  private QuestionInvestDialog target;

  private View view7f0a0715;

  private View view7f0a06c4;

  public QuestionInvestDialog_ViewBinding(QuestionInvestDialog target) {
    // Uses the decor view as the search root, so the dialog's content view must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public QuestionInvestDialog_ViewBinding(final QuestionInvestDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_goto, "field 'tvGoto' and method 'onViewClicked'");
    target.tvGoto = Utils.castView(view, R.id.tv_goto, "field 'tvGoto'", TextView.class);
    // Kept, like view7f0a06c4 below, so that unbind can remove the listener.
    view7f0a0715 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    // tv_close gets no field, only a lookup that fails if the view is missing, and a listener.
    view = Utils.findRequiredView(source, R.id.tv_close, "method 'onViewClicked'");
    view7f0a06c4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    QuestionInvestDialog target = this.target;
    // A second unbind throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGoto = null;
    target.tvHint = null;

    // Removing the listeners stops the views from holding onto the dialog through the listener
    // code.
    view7f0a0715.setOnClickListener(null);
    view7f0a0715 = null;
    view7f0a06c4.setOnClickListener(null);
    view7f0a06c4 = null;
  }
}
