/*
 * Binds the views of a video-playback screen onto the fields of a NewsPlayVideoActivity, wires
 * seven of them to the activity's single onClick handler, and undoes all of it in unbind. The
 * two-argument constructor does the work: it looks up each required view in the source tree by
 * resource id and casts it to the field's type, and the lookup raises an exception if the view is
 * missing or has another type. Views that get a listener are also kept in private fields, so
 * unbind can clear their listeners after it has nulled the activity fields. The binding holds on
 * to the target until unbind runs, and unbind may run only once.
 */
package com.veldadex.android.news.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldadex.android.R;
import com.veldadex.android.widgets.CircleImageView;
import com.veldadex.android.widgets.TitleLayout;
import com.dueeeke.videoplayer.player.VideoView;
import com.jet.flowtaglayout.FlowTagLayout;

public class NewsPlayVideoActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields get filled in. unbind sets it to null, and a second unbind call
     * detects that null and fails.
     */
    private NewsPlayVideoActivity target;
    /**
     * Each of these seven fields keeps one view that got a click listener, so unbind can remove
     * that listener later. The constructor sets them, and unbind nulls them again.
     */
    private View view7f0a076b;
    private View view7f0a076c;
    private View view7f0a0363;
    private View view7f0a076a;
    private View view7f0a00cc;
    private View view7f0a06ab;
    private View view7f0a0151;

    /**
     * Binds against the window's decor view, so each id is searched in the whole window hierarchy,
     * which must already contain the inflated layout.
     */
    public NewsPlayVideoActivity_ViewBinding(NewsPlayVideoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The target is stored first so unbind can reach it later. The shared local view carries each
     * clickable view through lookup, cast to the field type, storage for unbind, and listener
     * registration.
     */
    public NewsPlayVideoActivity_ViewBinding(final NewsPlayVideoActivity target, View source) {
        this.target = target;

        View view;
        target.mTlPlayVideo = Utils.findRequiredViewAsType(source, R.id.tl_play_video, "field 'mTlPlayVideo'", TitleLayout.class);
        target.mTvVideoIntroduction = Utils.findRequiredViewAsType(source, R.id.tv_video_introduction, "field 'mTvVideoIntroduction'", TextView.class);
        target.mTvPlayName = Utils.findRequiredViewAsType(source, R.id.tv_play_name, "field 'mTvPlayName'", TextView.class);
        target.mTvPlayTime = Utils.findRequiredViewAsType(source, R.id.tv_play_time, "field 'mTvPlayTime'", TextView.class);
        // The description names both the field and the method that use this view, so a lookup or
        // cast failure message points a maintainer at both.
        view = Utils.findRequiredView(source, R.id.tv_news_go_comment, "field 'mTvNewsGoComment' and method 'onClick'");
        target.mTvNewsGoComment = Utils.castView(view, R.id.tv_news_go_comment, "field 'mTvNewsGoComment'", TextView.class);
        view7f0a076b = view;
        // A DebouncingOnClickListener ignores a click that comes before an earlier debounced click
        // has been released on a later main-thread pass, so a rapid double tap reaches onClick
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All seven listeners forward to the same target.onClick, so the activity has to
                // tell the clicked view apart itself, for example by p0.getId().
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_news_like, "field 'mTvNewsLike' and method 'onClick'");
        target.mTvNewsLike = Utils.castView(view, R.id.tv_news_like, "field 'mTvNewsLike'", TextView.class);
        view7f0a076c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_share, "field 'mIvShare' and method 'onClick'");
        target.mIvShare = Utils.castView(view, R.id.iv_share, "field 'mIvShare'", ImageView.class);
        view7f0a0363 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_news_comment, "field 'mTvNewsComment' and method 'onClick'");
        target.mTvNewsComment = Utils.castView(view, R.id.tv_news_comment, "field 'mTvNewsComment'", TextView.class);
        view7f0a076a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvVideoTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_title, "field 'mTvVideoTitle'", TextView.class);
        target.player = Utils.findRequiredViewAsType(source, R.id.player, "field 'player'", VideoView.class);
        target.mTagsLayout = Utils.findRequiredViewAsType(source, R.id.ll_tags, "field 'mTagsLayout'", LinearLayout.class);
        target.mFlowTagsLayout = Utils.findRequiredViewAsType(source, R.id.flow_tags_layout, "field 'mFlowTagsLayout'", FlowTagLayout.class);
        target.mIvUserHeadPic = Utils.findRequiredViewAsType(source, R.id.iv_user_head_pic, "field 'mIvUserHeadPic'", CircleImageView.class);
        // Here the field name and the resource id differ. The description string carries the field
        // name, which is what an error message would show.
        target.mRvRecommend = Utils.findRequiredViewAsType(source, R.id.rv_relation_list, "field 'mRvRecommend'", NewsVideoDetailRecyclerView.class);
        target.mTvRelatedReads = Utils.findRequiredViewAsType(source, R.id.tv_related_reads, "field 'mTvRelatedReads'", TextView.class);
        // The car card container itself is clickable, and its child views below are bound only as
        // fields without listeners.
        view = Utils.findRequiredView(source, R.id.car_card_layout, "field 'carCardLayout' and method 'onClick'");
        target.carCardLayout = Utils.castView(view, R.id.car_card_layout, "field 'carCardLayout'", RelativeLayout.class);
        view7f0a00cc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.carPic = Utils.findRequiredViewAsType(source, R.id.iv_car_pic, "field 'carPic'", ImageView.class);
        // This field is bound to the iv_choose_car id and cast as an ImageView, so its declared
        // type in the activity must accept an ImageView.
        target.carInfoTextView = Utils.findRequiredViewAsType(source, R.id.iv_choose_car, "field 'carInfoTextView'", ImageView.class);
        target.carInfoText = Utils.findRequiredViewAsType(source, R.id.tv_brand_name, "field 'carInfoText'", TextView.class);
        target.carInfoSummary = Utils.findRequiredViewAsType(source, R.id.tv_car_card_summary, "field 'carInfoSummary'", TextView.class);
        // The author follow view is the sixth listener-bearing view, and it is handled the same
        // way as the others.
        view = Utils.findRequiredView(source, R.id.tv_author_follow, "field 'authorFollowView' and method 'onClick'");
        target.authorFollowView = Utils.castView(view, R.id.tv_author_follow, "field 'authorFollowView'", TextView.class);
        view7f0a06ab = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The dealer card layout is the last clickable view. Its child views, bound after it, get
        // no listeners of their own.
        view = Utils.findRequiredView(source, R.id.dealer_card_layout, "field 'dealerCardLayout' and method 'onClick'");
        target.dealerCardLayout = Utils.castView(view, R.id.dealer_card_layout, "field 'dealerCardLayout'", RelativeLayout.class);
        view7f0a0151 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.dealerTitle = Utils.findRequiredViewAsType(source, R.id.tv_dealer_title, "field 'dealerTitle'", TextView.class);
        target.dealerCarPic = Utils.findRequiredViewAsType(source, R.id.iv_dealer_car_pic, "field 'dealerCarPic'", ImageView.class);
        target.dealerCarInfo = Utils.findRequiredViewAsType(source, R.id.tv_dealer_car_info, "field 'dealerCarInfo'", TextView.class);
        target.dealerCarParam = Utils.findRequiredViewAsType(source, R.id.tv_dealer_car_param, "field 'dealerCarParam'", TextView.class);
        target.dealerMoreDetail = Utils.findRequiredViewAsType(source, R.id.tv_more_detail, "field 'dealerMoreDetail'", TextView.class);
        target.videoThumb = Utils.findRequiredViewAsType(source, R.id.video_thumb, "field 'videoThumb'", ImageView.class);
        target.videoLoading = Utils.findRequiredViewAsType(source, R.id.video_loading, "field 'videoLoading'", ProgressBar.class);
    }

    /**
     * Clears the stored target before doing any other work, so a repeated call throws. It then
     * nulls every bound activity field so the activity no longer references its views, and removes
     * each listener so the views no longer hold the anonymous listeners that capture the activity.
     */
    @Override
    public void unbind() {
        NewsPlayVideoActivity target = this.target;
        // A second call to unbind ends here, because the first call already set the target to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTlPlayVideo = null;
        target.mTvVideoIntroduction = null;
        target.mTvPlayName = null;
        target.mTvPlayTime = null;
        target.mTvNewsGoComment = null;
        target.mTvNewsLike = null;
        target.mIvShare = null;
        target.mTvNewsComment = null;
        target.mTvVideoTitle = null;
        target.player = null;
        target.mTagsLayout = null;
        target.mFlowTagsLayout = null;
        target.mIvUserHeadPic = null;
        target.mRvRecommend = null;
        target.mTvRelatedReads = null;
        target.carCardLayout = null;
        target.carPic = null;
        target.carInfoTextView = null;
        target.carInfoText = null;
        target.carInfoSummary = null;
        target.authorFollowView = null;
        target.dealerCardLayout = null;
        target.dealerTitle = null;
        target.dealerCarPic = null;
        target.dealerCarInfo = null;
        target.dealerCarParam = null;
        target.dealerMoreDetail = null;
        target.videoThumb = null;
        target.videoLoading = null;

        // The listeners can still be reached here only through the kept view fields, since the
        // matching activity fields were nulled above.
        view7f0a076b.setOnClickListener(null);
        view7f0a076b = null;
        view7f0a076c.setOnClickListener(null);
        view7f0a076c = null;
        view7f0a0363.setOnClickListener(null);
        view7f0a0363 = null;
        view7f0a076a.setOnClickListener(null);
        view7f0a076a = null;
        view7f0a00cc.setOnClickListener(null);
        view7f0a00cc = null;
        view7f0a06ab.setOnClickListener(null);
        view7f0a06ab = null;
        view7f0a0151.setOnClickListener(null);
        view7f0a0151 = null;
    }
}
