/*
 * Binds CommBrowserActivity's three view fields by looking up their ids under the activity's decor
 * view or a given root, and clears them on unbind. findRequiredViewAsType fails when a view is
 * missing or has the wrong type, so the layout must keep these ids and classes.
 */
package com.veldadex.android.common.browser;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.veldadex.android.widgets.SuperWebView;
import com.veldadex.android.widgets.TitleLayout;

public class CommBrowserActivity_ViewBinding implements Unbinder {
  private CommBrowserActivity target;

  public CommBrowserActivity_ViewBinding(CommBrowserActivity target) {
    // Searches from the window's decor view, so the content view must already be set, as onCreate
    // does before calling ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  public CommBrowserActivity_ViewBinding(CommBrowserActivity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.comon_browser_webview, "field 'mWebView'", SuperWebView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.tl_news_web, "field 'titleLayout'", TitleLayout.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.web_layout, "field 'layout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CommBrowserActivity target = this.target;
    // unbind may run only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.titleLayout = null;
    target.layout = null;
  }
}
