/*
 * Finds the pager title strip, the ViewPager and the search-title text in a source view and
 * assigns them to the activity's fields; each lookup requires the view to exist with the stated
 * type. unbind nulls those fields and can run only once.
 */
package com.veldadex.android.home.view;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.veldadex.android.widgets.different.ViewPagerTitle;

public class HomeSchResultActivity_ViewBinding implements Unbinder {
  private HomeSchResultActivity target;

  /**
   * Uses the window's decor view as the source, so lookups cover the whole content view; it
   * therefore needs setContentView to have run first, as onCreate does.
   */
  public HomeSchResultActivity_ViewBinding(HomeSchResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeSchResultActivity_ViewBinding(HomeSchResultActivity target, View source) {
    this.target = target;

    target.mPagerTitle = Utils.findRequiredViewAsType(source, R.id.pager_title, "field 'mPagerTitle'", ViewPagerTitle.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.tvSearchTitle = Utils.findRequiredViewAsType(source, R.id.tv_search_title, "field 'tvSearchTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeSchResultActivity target = this.target;
    // The target is cleared on the first call, so a repeated unbind fails here instead of silently
    // nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPagerTitle = null;
    target.mViewPager = null;
    target.tvSearchTitle = null;
  }
}
