/*
 * Fills the video search-result holder's image, title and name fields by looking each view up by
 * id in the inflated row, and clears those fields again on unbind. The description strings name
 * the field that a failed lookup concerns. Call unbind at most once per binding.
 */
package com.veldadex.android.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;

public class NewsKeywordAdapter$NewsKeywordVideoViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder that receives the views. It is set to null on unbind, which marks the binding as
   * cleared.
   */
  private NewsKeywordAdapter.NewsKeywordVideoViewHolder target;

  public NewsKeywordAdapter$NewsKeywordVideoViewHolder_ViewBinding(
      NewsKeywordAdapter.NewsKeywordVideoViewHolder target, View source) {
    this.target = target;

    target.ivNewsVideo = Utils.findRequiredViewAsType(source, R.id.iv_news_video, "field 'ivNewsVideo'", ImageView.class);
    target.tvNewsVideoTitle = Utils.findRequiredViewAsType(source, R.id.tv_news_video_title, "field 'tvNewsVideoTitle'", TextView.class);
    target.tvNewsVideoName = Utils.findRequiredViewAsType(source, R.id.tv_news_video_name, "field 'tvNewsVideoName'", TextView.class);
  }

  @Override
  public void unbind() {
    NewsKeywordAdapter.NewsKeywordVideoViewHolder target = this.target;
    // A second unbind finds the target already cleared and throws instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNewsVideo = null;
    target.tvNewsVideoTitle = null;
    target.tvNewsVideoName = null;
  }
}
