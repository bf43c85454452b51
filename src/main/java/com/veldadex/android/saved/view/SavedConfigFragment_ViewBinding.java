/*
 * Connects SavedConfigFragment's header views. The constructor looks up the title, select and
 * number views in the given root and stores them in the fragment's fields. It also routes
 * debounced clicks on the select view to the fragment's onClick. unbind reverses this by clearing
 * the fields and the listener.
 */
package com.veldadex.android.saved.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldadex.android.R;

public class SavedConfigFragment_ViewBinding implements Unbinder {
  private SavedConfigFragment target;

  /**
   * Keeps the select view so that unbind can remove its click listener.
   */
  private View view7f0a07bd;

  @UiThread
  public SavedConfigFragment_ViewBinding(final SavedConfigFragment target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_select, "field 'tvSelect' and method 'onClick'");
    target.tvSelect = Utils.castView(view, R.id.tv_select, "field 'tvSelect'", TextView.class);
    view7f0a07bd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SavedConfigFragment target = this.target;
    // A second call finds target already null and throws instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvSelect = null;
    target.tvNumber = null;

    view7f0a07bd.setOnClickListener(null);
    view7f0a07bd = null;
  }
}
