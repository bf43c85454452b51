/*
 * Binds views in NewsWebActivity's layout to its fields through ButterKnife, and sends clicks on
 * four of them to the activity's onClick. The constructor looks up each required view under the
 * source view and assigns it to the target field. For each clickable view it also keeps a
 * reference and installs a debouncing listener. unbind may succeed only once: it nulls the
 * target's fields, then detaches the four listeners and drops the kept views.
 */
package com.veldadex.android.news.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.veldadex.android.widgets.SuperWebView;
import com.veldadex.android.widgets.TitleLayout;

public class NewsWebActivity_ViewBinding implements Unbinder {
  private NewsWebActivity target;

  /**
   * Kept only so unbind can remove the click listener set on this view; the next three view fields
   * serve the same purpose.
   */
  private View view7f0a076b;

  private View view7f0a076c;

  private View view7f0a076a;

  private View view7f0a0363;

  public NewsWebActivity_ViewBinding(NewsWebActivity target) {
    // Uses the window's decor view as the search root, so lookups cover the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  public NewsWebActivity_ViewBinding(final NewsWebActivity target, View source) {
    this.target = target;

    View view;
    target.mTlNewsWeb = Utils.findRequiredViewAsType(source, R.id.tl_news_web, "field 'mTlNewsWeb'", TitleLayout.class);
    target.mWvNewsWeb = Utils.findRequiredViewAsType(source, R.id.wv_news_web, "field 'mWvNewsWeb'", SuperWebView.class);
    // findRequiredView throws if the id is absent from the source tree; the quoted text names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.tv_news_go_comment, "field 'mTvNewsGoComment' and method 'onClick'");
    target.mTvNewsGoComment = Utils.castView(view, R.id.tv_news_go_comment, "field 'mTvNewsGoComment'", TextView.class);
    view7f0a076b = view;
    // The debouncing listener ignores a second click that arrives before the first is released, so
    // a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_news_like, "field 'mTvNewsLike' and method 'onClick'");
    target.mTvNewsLike = Utils.castView(view, R.id.tv_news_like, "field 'mTvNewsLike'", TextView.class);
    view7f0a076c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_news_comment, "field 'mTvNewsComment' and method 'onClick'");
    target.mTvNewsComment = Utils.castView(view, R.id.tv_news_comment, "field 'mTvNewsComment'", TextView.class);
    view7f0a076a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'mIvShare' and method 'onClick'");
    target.mIvShare = Utils.castView(view, R.id.iv_share, "field 'mIvShare'", ImageView.class);
    view7f0a0363 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.commentLayout = Utils.findRequiredViewAsType(source, R.id.module_comment_layout, "field 'commentLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NewsWebActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTlNewsWeb = null;
    target.mWvNewsWeb = null;
    target.mTvNewsGoComment = null;
    target.mTvNewsLike = null;
    target.mTvNewsComment = null;
    target.mIvShare = null;
    target.commentLayout = null;

    // Each listener captures the target, so removing it lets the activity be released while the
    // view lives on.
    view7f0a076b.setOnClickListener(null);
    view7f0a076b = null;
    view7f0a076c.setOnClickListener(null);
    view7f0a076c = null;
    view7f0a076a.setOnClickListener(null);
    view7f0a076a = null;
    view7f0a0363.setOnClickListener(null);
    view7f0a0363 = null;
  }
}
