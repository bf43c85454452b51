/*
 * Fills the fragment's three annotated view fields by looking up their ids in the inflated view,
 * and sets them back to null on unbind.
 */
package com.veldadex.android.news.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

public class NewsVideoFragment_ViewBinding implements Unbinder {
  private NewsVideoFragment target;

  public NewsVideoFragment_ViewBinding(NewsVideoFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, naming
    // the field in its message.
    target.mRvNewsVideo = Utils.findRequiredViewAsType(source, R.id.rv_news_video, "field 'mRvNewsVideo'", RecyclerView.class);
    target.mFootNewsVideo = Utils.findRequiredViewAsType(source, R.id.foot_news_video, "field 'mFootNewsVideo'", ClassicsFooter.class);
    target.mRlNewsVideo = Utils.findRequiredViewAsType(source, R.id.rl_news_video, "field 'mRlNewsVideo'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    NewsVideoFragment target = this.target;
    // target is set to null by the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvNewsVideo = null;
    target.mFootNewsVideo = null;
    target.mRlNewsVideo = null;
  }
}
