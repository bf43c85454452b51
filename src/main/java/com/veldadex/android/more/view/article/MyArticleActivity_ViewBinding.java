/*
 * Connects MyArticleActivity's @BindView fields to views found under a root view, and sends clicks
 * on the cancel text, the select-all text and the delete icon to target.onClick. The constructor
 * fills every field and attaches every listener, and unbind reverses both. unbind may run only
 * once, because its first step nulls target. The three view fields keep the clicked views so that
 * unbind can still detach their listeners after the activity's own fields have been cleared.
 */
package com.veldadex.android.more.view.article;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.veldadex.android.widgets.TitleLayout;
import com.veldadex.android.widgets.different.ViewPagerTitle;

public class MyArticleActivity_ViewBinding implements Unbinder {
  private MyArticleActivity target;

  /**
   * Set to the cancel text view when its listener is attached, so that unbind can remove that
   * listener.
   */
  private View view7f0a06a8;

  /**
   * Holds the select-all text view for the same listener cleanup.
   */
  private View view7f0a06a9;

  /**
   * Holds the delete icon view for the same listener cleanup.
   */
  private View view7f0a0319;

  @UiThread
  public MyArticleActivity_ViewBinding(MyArticleActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyArticleActivity_ViewBinding(final MyArticleActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the field if the id is missing or the view has
    // another type, so a layout change shows up at bind time.
    target.mPagerTitle = Utils.findRequiredViewAsType(source, R.id.pager_title, "field 'mPagerTitle'", ViewPagerTitle.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLayout'", TitleLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_article_delete_cancel, "field 'mTvArticleDeleteCancel' and method 'onClick'");
    target.mTvArticleDeleteCancel = Utils.castView(view, R.id.tv_article_delete_cancel, "field 'mTvArticleDeleteCancel'", TextView.class);
    view7f0a06a8 = view;
    // DebouncingOnClickListener filters rapid repeat clicks before forwarding to target.onClick,
    // which switches on the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_article_delete_sel, "field 'mTvArticleDeleteSel' and method 'onClick'");
    target.mTvArticleDeleteSel = Utils.castView(view, R.id.tv_article_delete_sel, "field 'mTvArticleDeleteSel'", TextView.class);
    view7f0a06a9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_article_delete, "field 'mIvArticleDelete' and method 'onClick'");
    target.mIvArticleDelete = Utils.castView(view, R.id.iv_article_delete, "field 'mIvArticleDelete'", ImageView.class);
    view7f0a0319 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLlArticleDelete = Utils.findRequiredViewAsType(source, R.id.ll_article_delete, "field 'mLlArticleDelete'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyArticleActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of working on views that are
    // already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPagerTitle = null;
    target.mViewPager = null;
    target.mTitleLayout = null;
    target.mTvArticleDeleteCancel = null;
    target.mTvArticleDeleteSel = null;
    target.mIvArticleDelete = null;
    target.mLlArticleDelete = null;

    // Detaching the listeners drops the anonymous listener objects, each of which holds a
    // reference to target.
    view7f0a06a8.setOnClickListener(null);
    view7f0a06a8 = null;
    view7f0a06a9.setOnClickListener(null);
    view7f0a06a9 = null;
    view7f0a0319.setOnClickListener(null);
    view7f0a0319 = null;
  }
}
