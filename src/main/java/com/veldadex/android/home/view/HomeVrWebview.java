/*
 * A WebView subclass that adds only a context constructor.
 */
package com.veldadex.android.home.view;

import android.content.Context;
import android.webkit.WebView;

public class HomeVrWebview extends WebView {
    public HomeVrWebview(Context context) {
        super(context);
    }
}
