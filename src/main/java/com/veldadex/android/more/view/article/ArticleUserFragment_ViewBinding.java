/*
 * Fills the fragment's three view fields by id, and findRequiredViewAsType fails if a view is
 * missing or has the wrong type. unbind clears the fields and throws on a second call.
 */
package com.veldadex.android.more.view.article;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

public class ArticleUserFragment_ViewBinding implements Unbinder {
  private ArticleUserFragment target;

  public ArticleUserFragment_ViewBinding(ArticleUserFragment target, View source) {
    this.target = target;

    target.mRvNews = Utils.findRequiredViewAsType(source, R.id.rv_news, "field 'mRvNews'", RecyclerView.class);
    target.mFootNews = Utils.findRequiredViewAsType(source, R.id.foot_news, "field 'mFootNews'", ClassicsFooter.class);
    target.mSrlNews = Utils.findRequiredViewAsType(source, R.id.srl_news, "field 'mSrlNews'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ArticleUserFragment target = this.target;
    // A null target means unbind has already run, since the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvNews = null;
    target.mFootNews = null;
    target.mSrlNews = null;
  }
}
