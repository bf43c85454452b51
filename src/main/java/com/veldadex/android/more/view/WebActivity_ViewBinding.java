/*
 * Binds WebActivity's three annotated view fields by looking up their ids in a source view, which
 * defaults to the activity's decor view. Each lookup requires the view to exist with the expected
 * type. unbind nulls the same fields.
 */
package com.veldadex.android.more.view;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.veldadex.android.widgets.SuperWebView;
import com.veldadex.android.widgets.TitleLayout;

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  public WebActivity_ViewBinding(WebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebActivity_ViewBinding(WebActivity target, View source) {
    this.target = target;

    target.mTlWeb = Utils.findRequiredViewAsType(source, R.id.tl_web, "field 'mTlWeb'", TitleLayout.class);
    target.mWvWeb = Utils.findRequiredViewAsType(source, R.id.wv_web, "field 'mWvWeb'", SuperWebView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.web_layout, "field 'layout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    WebActivity target = this.target;
    // A second unbind call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTlWeb = null;
    target.mWvWeb = null;
    target.layout = null;
  }
}
