/*
 * Fills the activity's nine @BindView fields from a view tree and clears them again on unbind.
 */
package com.veldadex.android.research.view;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.veldadex.android.widgets.TitleLayout;

public class SummaryResActivity_ViewBinding implements Unbinder {
  private SummaryResActivity target;

  /**
   * Searches the window's decor view, so the content view must already be set. The activity does
   * this by calling setContentView before binding.
   */
  public SummaryResActivity_ViewBinding(SummaryResActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SummaryResActivity_ViewBinding(SummaryResActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type. The quoted field name
    // goes into that error message.
    target.mTvSummaryPhotos = Utils.findRequiredViewAsType(source, R.id.tv_summary_photos, "field 'mTvSummaryPhotos'", TextView.class);
    target.mTvSummaryVideos = Utils.findRequiredViewAsType(source, R.id.tv_summary_videos, "field 'mTvSummaryVideos'", TextView.class);
    target.mIvSummaryVr = Utils.findRequiredViewAsType(source, R.id.iv_summary_vr, "field 'mIvSummaryVr'", ImageView.class);
    target.mElvSummaryPhotos = Utils.findRequiredViewAsType(source, R.id.elv_summary_photos, "field 'mElvSummaryPhotos'", ExpandableListView.class);
    target.mTlSummary = Utils.findRequiredViewAsType(source, R.id.tl_summary, "field 'mTlSummary'", TitleLayout.class);
    target.mRvSummaryVideo = Utils.findRequiredViewAsType(source, R.id.rv_summary_video, "field 'mRvSummaryVideo'", RecyclerView.class);
    target.mRlSummaryVideo = Utils.findRequiredViewAsType(source, R.id.rl_summary_video, "field 'mRlSummaryVideo'", RelativeLayout.class);
    target.mRlSummaryPhotos = Utils.findRequiredViewAsType(source, R.id.rl_summary_photos, "field 'mRlSummaryPhotos'", RelativeLayout.class);
    target.mTvSummaryCarName = Utils.findRequiredViewAsType(source, R.id.tv_summary_car_name, "field 'mTvSummaryCarName'", TextView.class);
  }

  /**
   * A second call throws IllegalStateException, because the first call sets target to null. After
   * unbind, every bound view field on the activity is null.
   */
  @Override
  public void unbind() {
    SummaryResActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSummaryPhotos = null;
    target.mTvSummaryVideos = null;
    target.mIvSummaryVr = null;
    target.mElvSummaryPhotos = null;
    target.mTlSummary = null;
    target.mRvSummaryVideo = null;
    target.mRlSummaryVideo = null;
    target.mRlSummaryPhotos = null;
    target.mTvSummaryCarName = null;
  }
}
