/*
 * Links PrivacyDialog's three text views to its layout and sends taps on the close view to
 * onViewClicked. unbind undoes both. It is built in the same style as the binder for the
 * questionnaire dialog.
 */
package com.veldadex.android.widgets;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldadex.android.R;

public class PrivacyDialog_ViewBinding implements Unbinder {
  private PrivacyDialog target;

  private View view7f0a06c4;

  public PrivacyDialog_ViewBinding(PrivacyDialog target) {
    // Searches from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public PrivacyDialog_ViewBinding(final PrivacyDialog target, View source) {
    this.target = target;

    View view;
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    // A required lookup throws if the id is missing, and the quoted text names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.tv_close, "field 'tvClose' and method 'onViewClicked'");
    target.tvClose = Utils.castView(view, R.id.tv_close, "field 'tvClose'", TextView.class);
    // The close view is kept so that unbind can remove its listener.
    view7f0a06c4 = view;
    // The debouncing listener ignores extra taps that arrive before the first one has been
    // handled, so onViewClicked is not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTvTitleDialog = Utils.findRequiredViewAsType(source, R.id.tv_title_dialog, "field 'mTvTitleDialog'", TextView.class);
  }

  @Override
  public void unbind() {
    PrivacyDialog target = this.target;
    // Unbinding a second time throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
    target.tvClose = null;
    target.mTvTitleDialog = null;

    view7f0a06c4.setOnClickListener(null);
    view7f0a06c4 = null;
  }
}
