/*
 * Finds the three views of ArticleNewsFragment by id in the inflated layout and assigns them to
 * the fragment's fields, failing if a view is missing or has the wrong type. unbind then sets
 * those fields back to null.
 */
package com.veldadex.android.more.view.article;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

public class ArticleNewsFragment_ViewBinding implements Unbinder {
  private ArticleNewsFragment target;

  public ArticleNewsFragment_ViewBinding(ArticleNewsFragment target, View source) {
    this.target = target;

    target.mRvNews = Utils.findRequiredViewAsType(source, R.id.rv_news, "field 'mRvNews'", RecyclerView.class);
    target.mFootNews = Utils.findRequiredViewAsType(source, R.id.foot_news, "field 'mFootNews'", ClassicsFooter.class);
    target.mSrlNews = Utils.findRequiredViewAsType(source, R.id.srl_news, "field 'mSrlNews'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ArticleNewsFragment target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvNews = null;
    target.mFootNews = null;
    target.mSrlNews = null;
  }
}
