/*
 * Binds the activity's three view fields by looking each id up under a root view, and clears them
 * again on unbind.
 */
package com.veldadex.android.demo;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.veldadex.android.banner.BannerCircleView;

public class BannerDemoActivity_ViewBinding implements Unbinder {
  private BannerDemoActivity target;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set
   * when this runs.
   */
  public BannerDemoActivity_ViewBinding(BannerDemoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BannerDemoActivity_ViewBinding(BannerDemoActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, and names the field in
    // the message.
    target.recommendBannerVp = Utils.findRequiredViewAsType(source, R.id.recommend_banner_vp, "field 'recommendBannerVp'", ViewPager.class);
    target.rgSplashIndicator = Utils.findRequiredViewAsType(source, R.id.rg_splash_indicator, "field 'rgSplashIndicator'", BannerCircleView.class);
    target.placeholderView = Utils.findRequiredViewAsType(source, R.id.placeholder_image, "field 'placeholderView'", ImageView.class);
  }

  @Override
  public void unbind() {
    BannerDemoActivity target = this.target;
    // A second unbind fails here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recommendBannerVp = null;
    target.rgSplashIndicator = null;
    target.placeholderView = null;
  }
}
