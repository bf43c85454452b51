/*
 * ButterKnife binding for ReviewsDraftDialog: it fills the edit button and list fields and sends
 * edit-button clicks to onViewClicked. It keeps the button so unbind can remove that listener.
 */
package com.veldadex.android.research.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldadex.android.R;

public class ReviewsDraftDialog_ViewBinding implements Unbinder {
  private ReviewsDraftDialog target;

  private View tvEditView;

  public ReviewsDraftDialog_ViewBinding(ReviewsDraftDialog target) {
    // Searches the dialog window's decor view, so binding has to follow setContentView, as it does
    // in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  public ReviewsDraftDialog_ViewBinding(final ReviewsDraftDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onViewClicked'");
    target.tvEdit = Utils.castView(view, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    tvEditView = view;
    // Debounced, so repeated taps that arrive before the main thread has handled the first one are
    // dropped and the summary screen starts once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ReviewsDraftDialog target = this.target;
    // A second unbind throws rather than clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEdit = null;
    target.recycleView = null;

    // The listener is detached so the button stops calling into the dialog after unbind.
    tvEditView.setOnClickListener(null);
    tvEditView = null;
  }
}
