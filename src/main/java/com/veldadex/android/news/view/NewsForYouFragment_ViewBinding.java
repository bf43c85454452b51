/*
 * Connects NewsForYouFragment's three bound view fields to the inflated layout, and nulls them
 * again on unbind. Each lookup uses findRequiredViewAsType, which fails with the field's name in
 * the message if the id is missing or the view has another type.
 */
package com.veldadex.android.news.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

public class NewsForYouFragment_ViewBinding implements Unbinder {
  private NewsForYouFragment target;

  @UiThread
  public NewsForYouFragment_ViewBinding(NewsForYouFragment target, View source) {
    this.target = target;

    target.mRvNewsForYou = Utils.findRequiredViewAsType(source, R.id.rv_news_for_you, "field 'mRvNewsForYou'", RecyclerView.class);
    target.mFootNewsForYou = Utils.findRequiredViewAsType(source, R.id.foot_news_for_you, "field 'mFootNewsForYou'", ClassicsFooter.class);
    target.mSrlNewsForYou = Utils.findRequiredViewAsType(source, R.id.srl_news_for_you, "field 'mSrlNewsForYou'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsForYouFragment target = this.target;
    // target doubles as the bound marker, so a second unbind throws instead of silently clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvNewsForYou = null;
    target.mFootNewsForYou = null;
    target.mSrlNewsForYou = null;
  }
}
