/*
 * Binds the eleven views of a home video card to a HomeNewCarViewHolder. The constructor finds
 * each view by id in the inflated item and stores it in the matching holder field, and unbind
 * nulls those same fields. Utils.findRequiredViewAsType fails if an id is missing from the layout
 * or its view has a different type. The quoted field name is used in that error message, so each
 * name here must match the holder field it fills.
 */
package com.veldadex.android.home.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.veldadex.android.widgets.CircleImageView;

public class HomeVideosAdapter$HomeNewCarViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept only so that unbind can clear the holder's fields; it is null after unbind.
   */
  private HomeVideosAdapter.HomeNewCarViewHolder target;

  public HomeVideosAdapter$HomeNewCarViewHolder_ViewBinding(
      HomeVideosAdapter.HomeNewCarViewHolder target, View source) {
    this.target = target;

    target.llItem = Utils.findRequiredViewAsType(source, R.id.ll_item, "field 'llItem'", LinearLayout.class);
    target.mediaLayout = Utils.findRequiredViewAsType(source, R.id.media_layout, "field 'mediaLayout'", RelativeLayout.class);
    target.videoThumb = Utils.findRequiredViewAsType(source, R.id.iv_video_thumb, "field 'videoThumb'", ImageView.class);
    target.videoTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_title, "field 'videoTitle'", TextView.class);
    target.durationTime = Utils.findRequiredViewAsType(source, R.id.tv_duration_time, "field 'durationTime'", TextView.class);
    // The view at iv_user_head_pic must be a CircleImageView, because it is bound as that type.
    target.userHeadPic = Utils.findRequiredViewAsType(source, R.id.iv_user_head_pic, "field 'userHeadPic'", CircleImageView.class);
    target.userNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'userNickName'", TextView.class);
    target.playNum = Utils.findRequiredViewAsType(source, R.id.tv_play_num, "field 'playNum'", TextView.class);
    target.commentLayout = Utils.findRequiredViewAsType(source, R.id.comment_layout, "field 'commentLayout'", LinearLayout.class);
    target.commentNum = Utils.findRequiredViewAsType(source, R.id.tv_comment_num, "field 'commentNum'", TextView.class);
    target.playerContainer = Utils.findRequiredViewAsType(source, R.id.player_container, "field 'playerContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    HomeVideosAdapter.HomeNewCarViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so a second unbind throws instead of running twice.
    this.target = null;

    target.llItem = null;
    target.mediaLayout = null;
    target.videoThumb = null;
    target.videoTitle = null;
    target.durationTime = null;
    target.userHeadPic = null;
    target.userNickName = null;
    target.playNum = null;
    target.commentLayout = null;
    target.commentNum = null;
    target.playerContainer = null;
  }
}
