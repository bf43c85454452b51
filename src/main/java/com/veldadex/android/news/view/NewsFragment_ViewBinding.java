/*
 * Fills NewsFragment's bound view fields from the root view passed to the constructor, and clears
 * them when unbind is called. Each lookup goes through findRequiredViewAsType, so a missing id or
 * a view of the wrong type fails at bind time, with the field name in the error message.
 */
package com.veldadex.android.news.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.veldadex.android.widgets.TitleLayout;
import com.veldadex.android.widgets.different.ViewPagerTitle;

public class NewsFragment_ViewBinding implements Unbinder {
  private NewsFragment target;

  @UiThread
  public NewsFragment_ViewBinding(NewsFragment target, View source) {
    this.target = target;

    target.mPagerTitle = Utils.findRequiredViewAsType(source, R.id.pager_title, "field 'mPagerTitle'", ViewPagerTitle.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mTlNews = Utils.findRequiredViewAsType(source, R.id.tl_news, "field 'mTlNews'", TitleLayout.class);
    target.personalCenterIcon = Utils.findRequiredViewAsType(source, R.id.personal_center_icon, "field 'personalCenterIcon'", ImageView.class);
    target.personalCenterLayout = Utils.findRequiredViewAsType(source, R.id.personal_center_layout, "field 'personalCenterLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsFragment target = this.target;
    // Because target is nulled before the fields are cleared, unbind works only once; a second
    // call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPagerTitle = null;
    target.mViewPager = null;
    target.mTlNews = null;
    target.personalCenterIcon = null;
    target.personalCenterLayout = null;
  }
}
