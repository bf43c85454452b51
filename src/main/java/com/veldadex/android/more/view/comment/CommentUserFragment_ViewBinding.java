/*
 * Fills CommentUserFragment's web view field from the fragment's inflated view and clears it again
 * on unbind. A second unbind throws because target is nulled first.
 */
package com.veldadex.android.more.view.comment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.veldadex.android.widgets.SuperWebView;

public class CommentUserFragment_ViewBinding implements Unbinder {
  private CommentUserFragment target;

  @UiThread
  public CommentUserFragment_ViewBinding(CommentUserFragment target, View source) {
    this.target = target;

    // Fails with an exception naming the field if wv_news_web is absent from the layout or is not
    // a SuperWebView.
    target.mWvNewsWeb = Utils.findRequiredViewAsType(source, R.id.wv_news_web, "field 'mWvNewsWeb'", SuperWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentUserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // If this runs before the fragment's onDestroy, that method's null check skips the cookie
    // cleanup.
    target.mWvNewsWeb = null;
  }
}
