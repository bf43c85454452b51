/*
 * Binds ArticleVideoFragment's list, footer and refresh-layout fields to the views with matching
 * ids in the given layout, and clears them on unbind.
 */
package com.veldadex.android.more.view.article;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

public class ArticleVideoFragment_ViewBinding implements Unbinder {
  private ArticleVideoFragment target;

  public ArticleVideoFragment_ViewBinding(ArticleVideoFragment target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type fails here with an error naming the field.
    target.mRvNews = Utils.findRequiredViewAsType(source, R.id.rv_news, "field 'mRvNews'", RecyclerView.class);
    target.mFootNews = Utils.findRequiredViewAsType(source, R.id.foot_news, "field 'mFootNews'", ClassicsFooter.class);
    target.mSrlNews = Utils.findRequiredViewAsType(source, R.id.srl_news, "field 'mSrlNews'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ArticleVideoFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvNews = null;
    target.mFootNews = null;
    target.mSrlNews = null;
  }
}
