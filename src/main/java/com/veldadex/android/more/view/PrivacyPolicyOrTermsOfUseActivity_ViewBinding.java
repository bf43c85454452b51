/*
 * Connects the webview and progress bar fields of PrivacyPolicyOrTermsOfUseActivity to their
 * views, looked up by id under the given root or the decor view. Lookup throws if a view is
 * missing. unbind nulls both fields.
 */
package com.veldadex.android.more.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;

public class PrivacyPolicyOrTermsOfUseActivity_ViewBinding implements Unbinder {
  private PrivacyPolicyOrTermsOfUseActivity target;

  public PrivacyPolicyOrTermsOfUseActivity_ViewBinding(PrivacyPolicyOrTermsOfUseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PrivacyPolicyOrTermsOfUseActivity_ViewBinding(PrivacyPolicyOrTermsOfUseActivity target,
      View source) {
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    PrivacyPolicyOrTermsOfUseActivity target = this.target;
    // Clearing target first makes a second unbind call throw rather than run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
    target.progressBar = null;
  }
}
