/*
 * Fills the picture search-result holder's image, title and name fields from the inflated row,
 * looking each one up by resource id, and sets them back to null on unbind. Views are bound once,
 * in the constructor. Call unbind at most once.
 */
package com.veldadex.android.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;

public class NewsKeywordAdapter$NewsKeywordViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled. It becomes null once unbind has run, and unbind uses that
   * to detect a repeated call.
   */
  private NewsKeywordAdapter.NewsKeywordViewHolder target;

  public NewsKeywordAdapter$NewsKeywordViewHolder_ViewBinding(
      NewsKeywordAdapter.NewsKeywordViewHolder target, View source) {
    this.target = target;

    target.ivNewsPictures = Utils.findRequiredViewAsType(source, R.id.iv_news_pictures, "field 'ivNewsPictures'", ImageView.class);
    target.tvNewsPicturesTitle = Utils.findRequiredViewAsType(source, R.id.tv_news_pictures_title, "field 'tvNewsPicturesTitle'", TextView.class);
    target.tvNewsPicturesName = Utils.findRequiredViewAsType(source, R.id.tv_news_pictures_name, "field 'tvNewsPicturesName'", TextView.class);
  }

  @Override
  public void unbind() {
    NewsKeywordAdapter.NewsKeywordViewHolder target = this.target;
    // The check comes before the fields are cleared, so a repeated unbind fails without touching
    // the holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNewsPictures = null;
    target.tvNewsPicturesTitle = null;
    target.tvNewsPicturesName = null;
  }
}
