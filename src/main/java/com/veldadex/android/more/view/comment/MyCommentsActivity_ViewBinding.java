/*
 * Looks up MyCommentsActivity's pager title, pager and title layout under a root view, and clears
 * those fields on unbind. No click listeners are attached here. A second unbind throws because
 * target is nulled first.
 */
package com.veldadex.android.more.view.comment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.veldadex.android.widgets.TitleLayout;
import com.veldadex.android.widgets.different.ViewPagerTitle;

public class MyCommentsActivity_ViewBinding implements Unbinder {
  private MyCommentsActivity target;

  @UiThread
  public MyCommentsActivity_ViewBinding(MyCommentsActivity target) {
    // Uses the window's decor view, so the search covers the content set by setContentView.
    // Binding before that call would fail to find the views and throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCommentsActivity_ViewBinding(MyCommentsActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view's type
    // differs.
    target.mPagerTitle = Utils.findRequiredViewAsType(source, R.id.pager_title, "field 'mPagerTitle'", ViewPagerTitle.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLayout'", TitleLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCommentsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so any later use of them, for example in
    // initData, would fail.
    target.mPagerTitle = null;
    target.mViewPager = null;
    target.mTitleLayout = null;
  }
}
