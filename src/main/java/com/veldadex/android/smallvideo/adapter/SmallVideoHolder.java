/*
 * Finds and holds the views of one small-video page once, so SmallVideoAdapter can rebind a pooled
 * page without searching its view tree again. The constructor stores the holder as the item view's
 * tag, and instantiateItem casts that tag back when it reuses a view. The adapter rewrites the
 * public position field on each instantiateItem, and click callbacks receive the whole holder.
 */
package com.veldadex.android.smallvideo.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.veldadex.android.R;
import com.veldadex.android.smallvideo.view.TagLayout;
import com.veldadex.android.smallvideo.view.VideoCorationView;
import com.veldadex.android.widgets.CircleImageView;

public class SmallVideoHolder {
    public ImageView thumb;
    public ImageView closeView;
    public CircleImageView headView;
    public FrameLayout followLayout;
    public TextView followView;
    public LottieAnimationView followAnimView;
    public ImageView likeView;
    public TextView likeCountView;
    public LinearLayout commentLayout;
    public ImageView commentView;
    public TextView commentCountView;
    public ImageView shareView;
    public TextView authorName;
    public TextView videoTitle;
    public TagLayout contentTagView,carTagsView;
    public LinearLayout carTagsLayout;
    /**
     * The adapter sets this to the page index on each instantiateItem. destroyItem does not reset
     * it, so a pooled holder keeps its last index until it is reused.
     */
    public int position;
    public VideoCorationView videoCorationView;

    public SmallVideoHolder(View itemView) {
        // Every other view is looked up inside this wrapper, so the layout must place them all
        // under video_wrapper_view.
        videoCorationView =  itemView.findViewById(R.id.video_wrapper_view);
        thumb = videoCorationView.findViewById(R.id.video_thumb);
        closeView = videoCorationView.findViewById(R.id.video_close_view);
        headView = videoCorationView.findViewById(R.id.iv_user_head_pic);
        followLayout = videoCorationView.findViewById(R.id.follow_layout);
        followView = videoCorationView.findViewById(R.id.follow_guide);
        followAnimView = videoCorationView.findViewById(R.id.follow_anim_view);
        likeView = videoCorationView.findViewById(R.id.iv_video_zan);
        likeCountView = videoCorationView.findViewById(R.id.iv_video_zan_count);
        commentLayout = videoCorationView.findViewById(R.id.video_comment_layout);
        commentView = videoCorationView.findViewById(R.id.video_comment_icon);
        commentCountView = videoCorationView.findViewById(R.id.video_comment_text);
        shareView = videoCorationView.findViewById(R.id.video_share_icon);
        authorName = videoCorationView.findViewById(R.id.tv_author_name);
        videoTitle = videoCorationView.findViewById(R.id.tv_video_title);
        // contentTagView and carTagsView both sit inside carTagsLayout's area of the wrapper. The
        // adapter toggles carTagsLayout's visibility to show or hide both tag rows together.
        contentTagView = videoCorationView.findViewById(R.id.content_tags);
        carTagsLayout = videoCorationView.findViewById(R.id.car_tags_layout);
        carTagsView = videoCorationView.findViewById(R.id.car_tags);
        // This tag is the only link back to the holder. SmallVideoAdapter casts getTag() to
        // SmallVideoHolder, so nothing else may overwrite the item view's tag.
        itemView.setTag(this);
    }
}
