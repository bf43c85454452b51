/*
 * Binds a list of NewsItem records to RecyclerView rows and picks one of four row layouts from
 * each item's getType() value. A tapped row either goes to the click listener or opens a detail
 * screen. Callers fill the rows through setData and set eventType, cmsTagType and newsBean, which
 * decide which show and click events go through UmsHelper and what they carry. Each bound row
 * stores its index as the item view's tag, and click handlers copy that tag into the shared
 * position field before the click-event and navigation helpers read it. When pageType is 1, video
 * rows become non-recyclable and their URLs are queued with PreloadManager. They then play muted
 * inline, start and pause with their window's visibility, and release the player when detached or
 * recycled.
 */
package com.veldadex.android.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.R;
import com.veldadex.android.Utils.AppDateMgr;
import com.veldadex.android.Utils.DensityUtils;
import com.veldadex.android.Utils.GlideLoadUtils;
import com.veldadex.android.Utils.NetUtil;
import com.veldadex.android.common.browser.CommBrowserActivity;
import com.veldadex.android.home.bean.BannerBean;
import com.veldadex.android.home.bean.HomepageSmallVideoBean;
import com.veldadex.android.home.view.HomeFragment;
import com.veldadex.android.more.view.WebActivity;
import com.veldadex.android.news.bean.NewsBean;
import com.veldadex.android.news.bean.NewsItem;
import com.veldadex.android.news.view.NewsPlayVideoActivity;
import com.veldadex.android.news.view.NewsWebActivity;
import com.veldadex.android.smallvideo.cache.PreloadManager;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamsFeedUtil;
import com.veldadex.android.widgets.CircleImageView;
import com.veldadex.android.widgets.videoview.MyVideoView;
import com.dueeeke.videoplayer.player.VideoView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Extends the raw RecyclerView.Adapter type, so creation and binding work on the base ViewHolder
 * and use instanceof checks to tell the four row kinds apart.
 */
public class NewsOtherAdapter extends RecyclerView.Adapter {

    /**
     * The adapter owns this list: setData copies items into it instead of keeping the caller's
     * list. getAllData hands out this same instance, so edits made through it reach the rows
     * without any notify call.
     */
    private List<NewsItem> mData = new ArrayList<>();
    private Context mContext;

    /**
     * Sent as the appId extra only by startPlayVideo; startNewsWebActivity sends each item's own
     * type under that key instead.
     */
    private int type = 0;

    private OnItemClickListener onItemClickListener;

    List<BannerBean.ResultBean._$2Bean> mVideoBeans;

    List<HomepageSmallVideoBean> smallVideoBeanList = new ArrayList<>();

    /**
     * Only the value 1 turns on inline video: non-recyclable video holders, preload tasks, player
     * setup, play and pause, and release. The default -1 leaves video rows as static thumbnails.
     */
    private int pageType = -1;
    private NewsBean newsBean;

    /**
     * Index of the most recently tapped row, copied from the item view's tag by getViewPosition.
     * clickEvent takes no parameter and reads this field, so getViewPosition must run first in
     * every click handler.
     */
    int position;

    /**
     * Refreshed to the formatted current clock time in the constructor and on every setData or
     * setVideoData call.
     */
    String currentTime;

    /**
     * Any value other than 1 or 2 sends no show or click events at all.
     */
    private int eventType; //事件类型 1:资讯列表 2:首页

    /**
     * When eventType is 1, picks the fixed code set sent with events. Show events exist only for
     * 0, 1, 2 and 4, while click events use the code set of 4 for every value other than 0, 1 or
     * 2, for example 3.
     */
    private int cmsTagType;

    public NewsOtherAdapter(Context context, int eventType) {
        this.mContext = context;
        this.eventType = eventType;
        currentTime = AppDateMgr.formatDateTimeLan(System.currentTimeMillis());
    }

    /**
     * Replaces every item and redraws all rows with notifyDataSetChanged, so no per-item
     * animations run. An empty list clears the rows, and a null list throws from addAll after the
     * old items are already cleared.
     */
    public void setData(List<NewsItem> mData1) {
        mData.clear();
        mData.addAll(mData1);
        currentTime = AppDateMgr.formatDateTimeLan(System.currentTimeMillis());
        notifyDataSetChanged();
    }

    public List<NewsItem> getAllData() {
        return mData;
    }

    public int getCmsTagType() {
        return cmsTagType;
    }

    public void setCmsTagType(int cmsTagType) {
        this.cmsTagType = cmsTagType;
    }

    /**
     * Falls back to the first item when pos is past the end: with 3 items, getData(5) returns item
     * 0. Returns null only when the list is empty.
     */
    public NewsItem getData(int pos) {
        if (mData != null && (mData.size() > pos)) {
            return mData.get(pos);
        } else if (mData != null && mData.size() > 0) {
            return mData.get(0);
        }
        return null;
    }

    /**
     * Parses each entry's add_on string as JSON into a HomepageSmallVideoBean, using a new Gson
     * per entry, and appends the results to smallVideoBeanList. Beans from earlier calls stay in
     * that list. Malformed JSON makes Gson throw, which ends the loop before the notify call.
     */
    public void setVideoData(List<BannerBean.ResultBean._$2Bean> videoBeans) {
        this.mVideoBeans = videoBeans;
        for (BannerBean.ResultBean._$2Bean videoBean : videoBeans) {
            Gson gson = new Gson();
            HomepageSmallVideoBean bean = gson.fromJson(videoBean.getAdd_on(), HomepageSmallVideoBean.class);
            smallVideoBeanList.add(bean);
        }
        currentTime = AppDateMgr.formatDateTimeLan(System.currentTimeMillis());
        notifyDataSetChanged();
    }

    //pageType为1时启用列表内视频的预加载和自动播放
    public void setPageType(int pageType) {
        // Read when holders are created and bound, so a change only affects holders created or
        // bound afterwards.
        this.pageType = pageType;
    }

    /**
     * Passed into every show and click event's parameter builder; it is null until this is called.
     */
    public void setEventData(NewsBean newsBean) {
        this.newsBean = newsBean;
    }

    public void setType(int type) {
        this.type = type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1 || viewType == 9) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_news_pictures, parent, false);
            return new PicViewHolder(itemView);//单图
        } else if (viewType == 2) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_news_video, parent, false);
            VideoViewHolder videoViewHolder = new VideoViewHolder(itemView);
            // Marking the holder non-recyclable keeps RecyclerView from handing this
            // player-holding view to another row while inline video is on.
            if (pageType == 1) {
                videoViewHolder.setIsRecyclable(false);
            }
            return videoViewHolder;
        } else if (viewType == 10) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_news_text, parent, false);
            return new TextViewHolder2(itemView);//文字
        } else {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_news_text_pictures, parent, false);
            return new TextViewHolder(itemView);//1图
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // One show event is sent per bind, so a row that scrolls back into view reports again. Any
        // exception thrown while building or sending the event is printed and swallowed, so the
        // row still binds.
        try {
            // With eventType 1, a cmsTagType of 3 or any value outside 0, 1, 2 and 4 matches no
            // branch and sends nothing.
            if (eventType == 1) {
                if (cmsTagType == 0) {
                    UmsHelper.onEvent(mContext, "recm_sight_show", "news_list_for_you",
                            UmsParamsFeedUtil.getParamsShow("903", "recm_sight_show",
                                    "18190", newsBean,
                                    mData.get(position), position));
                } else if (cmsTagType == 1) {
                    UmsHelper.onEvent(mContext, "recm_sight_show", "news_list_for_you",
                            UmsParamsFeedUtil.getParamsShow("910", "recm_sight_show",
                                    "18191", newsBean,
                                    mData.get(position), position));
                } else if (cmsTagType == 2) {
                    UmsHelper.onEvent(mContext, "recm_sight_show", "news_list_for_you",
                            UmsParamsFeedUtil.getParamsShow("925", "recm_sight_show",
                                    "18193", newsBean,
                                    mData.get(position), position));
                } else if (cmsTagType == 4) {
                    UmsHelper.onEvent(mContext, "recm_sight_show", "news_list_for_you",
                            UmsParamsFeedUtil.getParamsShow("936", "recm_sight_show",
                                    "21859", newsBean,
                                    mData.get(position), position));
                }
            } else if (eventType == 2) {
                // Home-page events use the shorter getParamsShow overload, which takes no second
                // numeric code.
                UmsHelper.onEvent(mContext, "recm_sight_show", "homepage",
                        UmsParamsFeedUtil.getParamsShow("0902", "recm_sight_show",
                                newsBean, mData.get(position), position));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Only one branch runs per row.
        if (holder instanceof VideoViewHolder) {
            VideoViewHolder viewHolder = (VideoViewHolder) holder;
            // Runs on every bind, so each bind re-applies the player settings and replaces the
            // listeners on this holder's player.
            if (pageType == 1) {
                viewHolder.initVideoView();
            }
            GlideLoadUtils.getInstance().glideLoad(mContext, mData.get(position).getImageHigh(), R.mipmap.error_car_bg, viewHolder.mIvNewsVideo);
            viewHolder.mTvNewsVideoTitle.setText(mData.get(position).getTitle());
            viewHolder.mTvNewsVideoName.setText(mData.get(position).getOwner_user_name());
            // The name view is hidden when the owner name is empty, so no blank gap is left beside
            // the avatar.
            viewHolder.mTvNewsVideoName.setVisibility(TextUtils.isEmpty(mData.get(position).getOwner_user_name()) ? View.GONE : View.VISIBLE);
            viewHolder.mTvNewsTime.setText(AppDateMgr.formatDateTimeLan(mData.get(position).getPublish_time_long()));
            GlideLoadUtils.getInstance().glideLoad(mContext, mData.get(position).getOwner_user_avatar(), R.drawable.shape_news_head_pic, viewHolder.mIvHeadPic);
            viewHolder.mIvHeadPic.setVisibility(TextUtils.isEmpty(mData.get(position).getOwner_user_avatar()) ? View.GONE : View.VISIBLE);

            // The URL is queued for preloading together with its row index. It is also kept on the
            // holder so that the window-visibility listener and the replay path in startPlay have
            // a URL to restart from.
            if (pageType == 1) {
                viewHolder.setIsRecyclable(false);
                PreloadManager.getInstance(mContext).addPreloadTask(mData.get(position).getVideoUrl(), position);
                viewHolder.videoUrl = mData.get(position).getVideoUrl();
            }

        } else if (holder instanceof PicViewHolder) {
            PicViewHolder picViewHolder = (PicViewHolder) holder;
            // An empty image URL sets the placeholder directly and skips the Glide request.
            if (TextUtils.isEmpty(mData.get(position).getImage())) {
                picViewHolder.mIvNewsPictures.setImageResource(R.mipmap.error_car_bg);
            } else {
                GlideLoadUtils.getInstance().glideLoad(mContext, mData.get(position).getImage(), R.mipmap.error_car_bg, picViewHolder.mIvNewsPictures);
            }
            // Forced visible on every bind, so a reused picture holder never keeps a hidden image.
            picViewHolder.mIvNewsPictures.setVisibility(View.VISIBLE);
            picViewHolder.mTvNewsPicturesTitle.setText(mData.get(position).getTitle());
            picViewHolder.mTvNewsPicturesName.setText(mData.get(position).getOwner_user_name());
            picViewHolder.mTvNewsPicturesName.setVisibility(TextUtils.isEmpty(mData.get(position).getOwner_user_name()) ? View.GONE : View.VISIBLE);
            picViewHolder.mTvNewsTime.setText(AppDateMgr.formatDateTimeLan(mData.get(position).getPublish_time_long()));
            // Picture rows take the avatar from getOwner_user_image, while video rows use
            // getOwner_user_avatar.
            GlideLoadUtils.getInstance().glideLoad(mContext, mData.get(position).getOwner_user_image(), R.drawable.shape_news_head_pic, picViewHolder.mIvNewsHeadPic);
            picViewHolder.mIvNewsHeadPic.setVisibility(TextUtils.isEmpty(mData.get(position).getOwner_user_image()) ? View.GONE : View.VISIBLE);

        } else if (holder instanceof TextViewHolder2) {
            TextViewHolder2 textViewHolder = (TextViewHolder2) holder;
            textViewHolder.mTvNewsTextTitle.setText(mData.get(position).getTitle());
            // Text-only rows show getFrom() as the author line instead of the owner name that the
            // other layouts use.
            textViewHolder.mTvNewsAuthorName.setText(mData.get(position).getFrom());
            textViewHolder.mIvNewsTimeText.setText(AppDateMgr.formatDateTimeLan(mData.get(position).getPublish_time_long()));
            textViewHolder.mTvNewsAuthorName.setVisibility(TextUtils.isEmpty(mData.get(position).getFrom()) ? View.GONE : View.VISIBLE);
            // The dot separator is hidden together with the author, so an empty source leaves no
            // stray dot before the time.
            textViewHolder.mPointView.setVisibility(TextUtils.isEmpty(mData.get(position).getFrom()) ? View.GONE : View.VISIBLE);
        } else if (holder instanceof TextViewHolder) {
            TextViewHolder textHolder = (TextViewHolder) holder;
            textHolder.mTvNewsTextTitle.setText(mData.get(position).getTitle());
            textHolder.mTvNewsTextName.setText(mData.get(position).getOwner_user_name());
            // Unlike picture rows, this image load has no empty check and no visibility toggle,
            // and the name is set even when it is empty.
            GlideLoadUtils.getInstance().glideLoad(mContext, mData.get(position).getImage(), R.mipmap.error_car_bg, textHolder.mIvNewsText);
        }

        // Stores the index from this bind. A rebind after notifyDataSetChanged overwrites it, so
        // the tag follows the latest data.
        holder.itemView.setTag(position);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Releases the player only under pageType 1, the only mode in which initVideoView sets it
        // up.
        if (pageType == 1) {
            if (holder instanceof VideoViewHolder) {
                ((VideoViewHolder) holder).videoPlayerView.release();
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Releasing on detach stops playback for a video row as soon as it leaves the window, even
        // though non-recyclable holders may never reach onViewRecycled.
        if (pageType == 1 && holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).videoPlayerView.release();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the item's raw type as the view type, so the values that onCreateViewHolder
        // checks (1, 2, 9, 10) come straight from the data.
        return mData.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Text-with-picture row, created for any type not listed in onCreateViewHolder.
     */
    class TextViewHolder extends RecyclerView.ViewHolder{

        TextView mTvNewsTextTitle;
        ImageView mIvNewsText;
        TextView mTvNewsTextName;

        private TextViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvNewsTextTitle = itemView.findViewById(R.id.tv_news_text_title);
            mTvNewsTextName = itemView.findViewById(R.id.tv_news_text_name);
            mIvNewsText = itemView.findViewById(R.id.iv_news_text);

            // With a listener set, the listener gets getLayoutPosition and no click event or
            // built-in navigation happens. Without one, a click event is sent and startNewsWeb
            // opens the screen for the index read from the tag.
            itemView.setOnClickListener(view -> {
                getViewPosition(itemView);
                if (onItemClickListener != null) {
                    onItemClickListener.onVideoItemClick(view, getLayoutPosition());
                } else {
                    clickEvent();
                    startNewsWeb(position);
                }
            });
        }
    }

    /**
     * Picture row, used for both type 1 and type 9. For type 9, startNewsWeb opens the app_jump
     * URL.
     */
    class PicViewHolder extends RecyclerView.ViewHolder{

        ImageView mIvNewsPictures;
        TextView mTvNewsPicturesTitle;
        TextView mTvNewsPicturesName;
        CircleImageView mIvNewsHeadPic;
        TextView mTvNewsTime;

        private PicViewHolder(@NonNull View itemView) {
            super(itemView);
            mIvNewsPictures = itemView.findViewById(R.id.iv_news_pictures);
            mTvNewsPicturesTitle = itemView.findViewById(R.id.tv_news_pictures_title);
            mTvNewsPicturesName = itemView.findViewById(R.id.tv_news_pictures_name);
            mTvNewsTime = itemView.findViewById(R.id.tv_news_time);
            mIvNewsHeadPic = itemView.findViewById(R.id.iv_news_head_pic);

            itemView.setOnClickListener(view -> {
                getViewPosition(itemView);
                if (onItemClickListener != null) {
                    onItemClickListener.onVideoItemClick(view, getLayoutPosition());
                } else {
                    clickEvent();
                    startNewsWeb(position);
                }
            });
        }
    }

    /**
     * Text-only row for type 10. Its built-in click path opens the article but sends no click
     * event, unlike the other row kinds.
     */
    class TextViewHolder2 extends RecyclerView.ViewHolder{

        TextView mTvNewsTextTitle;
        TextView mTvNewsAuthorName;
        TextView mIvNewsTimeText;
        View mPointView;

        private TextViewHolder2(@NonNull View itemView) {
            super(itemView);
            mTvNewsTextTitle = itemView.findViewById(R.id.tv_news_text_title);
            mTvNewsAuthorName = itemView.findViewById(R.id.tv_news_author_name);
            mIvNewsTimeText = itemView.findViewById(R.id.tv_news_time);
            mPointView = itemView.findViewById(R.id.iv_point);

            itemView.setOnClickListener(view -> {
                getViewPosition(itemView);
                if (onItemClickListener != null) {
                    onItemClickListener.onVideoItemClick(view, getLayoutPosition());
                } else {
                    startNewsWeb(position);
                }
            });
        }
    }

    /**
     * Video row holding the thumbnail, play icon and player. videoUrl and isLooper are per-holder
     * playback state that persists across binds because the holder is not recycled under pageType
     * 1.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public ImageView mIvNewsVideo;
        TextView mTvNewsVideoTitle;
        TextView mTvNewsVideoName;
        TextView mTvNewsTime;
        ImageView mIvHeadPic;
        public ImageView playIcon;

        public MyVideoView videoPlayerView;
        public LinearLayout videoLayout;
        public RelativeLayout mediaContainer;

        String videoUrl;
        /**
         * Becomes true once a preloaded URL is used or after the first completion replay, and is
         * then passed to setLooping on the next start.
         */
        boolean isLooper = false;

        private VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            videoLayout = itemView.findViewById(R.id.video_Layout);
            mediaContainer = itemView.findViewById(R.id.media_container);
            mIvNewsVideo = itemView.findViewById(R.id.iv_news_video);
            mTvNewsVideoTitle = itemView.findViewById(R.id.tv_news_video_title);
            mTvNewsVideoName = itemView.findViewById(R.id.tv_news_video_name);
            mTvNewsTime = itemView.findViewById(R.id.tv_news_time);
            mIvHeadPic = itemView.findViewById(R.id.iv_news_head_pic);
            playIcon = itemView.findViewById(R.id.iv_news_video_play_icon);
            videoPlayerView = itemView.findViewById(R.id.video_play_view);

            // Unlike the other rows, a set listener does not take over here. A type-2 item always
            // opens the video screen and sends a click event, and the listener is consulted only
            // when the tagged item has another type.
            itemView.setOnClickListener(view -> {
                getViewPosition(itemView);
                if (2 == mData.get(position).getType()) {
                    clickEvent();
                    startPlayVideo(position);
                } else {
                    if (onItemClickListener != null) {
                        onItemClickListener.onVideoItemClick(view, getLayoutPosition());
                    }
                }
            });
        }

        /**
         * Repeats the pageType guard because it can run from any bind. It applies a 4 dp corner
         * radius, no audio focus, looping and scale type 3, and hides the controller. The empty
         * state listener it installs is replaced by the one set in startPlay.
         */
        protected void initVideoView() {
            if (pageType != 1) {
                return;
            }
            videoPlayerView.setBorderRadius(DensityUtils.dip2px(mContext, 4.0F));
            videoPlayerView.setEnableAudioFocus(false);
            videoPlayerView.setLooping(true); //循环播放
            videoPlayerView.setScreenScaleType(3);
            videoPlayerView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
                @Override
                public void onPlayStateChanged(int playState) { //播放状态变化
                }

            });
            videoPlayerView.setVideoController(null); //播放控制器显示与隐藏 null代表隐藏

            // Hiding the window pauses playback. Showing it again restarts only if a bind has
            // already stored videoUrl, so a holder that was never bound stays idle.
            videoPlayerView.setOnWindowVisibilityChanged(visibility -> {
                if (visibility == View.GONE || visibility == View.INVISIBLE) {
                    pausePlay();
                } else {
                    if (!TextUtils.isEmpty(videoUrl)) {
                        startPlay(videoUrl);
                    }
                }
            }); //窗口显示状态变化
        }

        /**
         * Does nothing without a network connection or while already playing. Only the first URL
         * is recorded in videoUrl. A non-empty URL from PreloadManager plays that copy and turns
         * looping on; otherwise the original URL streams and loops only after the one replay
         * triggered on completion.
         */
        public void startPlay(String mUrl) {
            if (NetUtil.checkNetworkState(mContext) && !videoPlayerView.isPlaying()) {
                if (pageType != 1) {
                    return;
                }
                if (TextUtils.isEmpty(videoUrl)) {
                    videoUrl = mUrl;
                }
                String playUrl = PreloadManager.getInstance(mContext)
                        .getPlayUrl(mUrl);

                if (!TextUtils.isEmpty(playUrl)) {
                    videoPlayerView.setUrl(playUrl);
                    isLooper = true;
                } else {
                    videoPlayerView.setUrl(mUrl);
                }

                // The state listener replaces any earlier one, so repeated starts on the same
                // player keep a single listener.
                videoPlayerView.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
                    @Override
                    public void onPlayerStateChanged(int playerState) {
                    }

                    @Override
                    public void onPlayStateChanged(int playState) {
                        //判断播放状态
                        switch (playState) {
                            // States -1, 0, 4 and 8 revert to the thumbnail and play icon and
                            // clear the static HomeFragment.isNewsVideoPlaying flag. post() runs
                            // these view changes on the player view's message queue.
                            case -1:
                            case 0:
                            case 4:
                            case 8:
                                videoPlayerView.post(() -> {
                                    videoPlayerView.setVisibility(View.GONE);
                                    mIvNewsVideo.setVisibility(View.VISIBLE);
                                    playIcon.setVisibility(View.VISIBLE);
                                    HomeFragment.isNewsVideoPlaying = false;
                                });
                                break;
                            // State 5 while not looping replays once, sets isLooper and calls
                            // startPlay again, so the next start passes true to setLooping. For
                            // example, a stream without a preloaded copy plays once, replays on
                            // completion, and isLooper then blocks any further replays through
                            // this branch.
                            case 5:
                                if (!isLooper) {
                                    videoPlayerView.post(() -> {
                                        videoPlayerView.replay(true);
                                        isLooper = true;
                                        startPlay(mUrl);
                                    });
                                }
                                break;
                            // State 3 swaps the thumbnail and icon for the live player and sets
                            // the shared playing flag to true.
                            case 3:
                                videoPlayerView.post(() -> {
                                    videoPlayerView.setVisibility(View.VISIBLE);
                                    mIvNewsVideo.setVisibility(View.GONE);
                                    playIcon.setVisibility(View.GONE);
                                    HomeFragment.isNewsVideoPlaying = true;
                                });
                                break;
                        }
                    }
                });
                // Looping is set from isLooper just before start(). Muting comes right after
                // start(), so every inline play runs without sound.
                videoPlayerView.setLooping(isLooper);
                videoPlayerView.setEnableAudioFocus(false);
                videoPlayerView.start();
                videoPlayerView.setMute(true);
            }
        }

        /**
         * Acts only while the player is actually playing. It removes this row's preload task and
         * swaps the player back for the thumbnail and play icon.
         */
        public void pausePlay() {
            if (pageType != 1) {
                return;
            }
            if (videoPlayerView != null && videoPlayerView.isPlaying()) {
                videoPlayerView.pause();
                PreloadManager.getInstance(mContext).removePreloadTask(videoUrl);//切换后移除缓存地址
                videoPlayerView.setVisibility(View.GONE);
                mIvNewsVideo.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads the shared position field, so getViewPosition must run first. The final else covers
     * cmsTagType 4 and every other value outside 0 to 2. Exceptions are printed and swallowed so
     * that navigation still follows.
     */
    private void clickEvent(){
        try {
            if (eventType == 1) {
                if (cmsTagType == 0) {
                    UmsHelper.onEvent(mContext, "recm_click", "news_list_for_you",
                            UmsParamsFeedUtil.getParamsClick("903", "recm_click",
                                    "18190", newsBean, mData.get(position), position));
                } else if (cmsTagType == 1) {
                    UmsHelper.onEvent(mContext, "recm_click", "news_list_for_you",
                            UmsParamsFeedUtil.getParamsClick("910", "recm_click",
                                    "18191", newsBean, mData.get(position), position));
                } else if (cmsTagType == 2) {
                    UmsHelper.onEvent(mContext, "recm_click", "news_list_for_you",
                            UmsParamsFeedUtil.getParamsClick("925", "recm_click",
                                    "18193", newsBean, mData.get(position), position));
                } else {
                    UmsHelper.onEvent(mContext, "recm_click", "news_list_for_you",
                            UmsParamsFeedUtil.getParamsClick("936", "recm_click",
                                    "21859", newsBean, mData.get(position), position));
                }
            } else if (eventType == 2) {
                UmsHelper.onEvent(mContext, "recm_click", "homepage",
                        UmsParamsFeedUtil.getParamsClick("0902", "recm_click",
                                newsBean, mData.get(position), position));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves position unchanged when the tag is null, which happens before the row has been bound.
     * The tag is the Integer set in onBindViewHolder.
     */
    private void getViewPosition(View itemView){
        if (itemView.getTag() != null) {
            position = (int) itemView.getTag();
        }
    }

    /**
     * Items flagged isNoNews open WebActivity with their url extra. Type 9 opens the app_jump
     * value from the jump_url JSON in CommBrowserActivity. Type 10 with a positive id opens
     * NewsWebActivity with isTgc set; with no positive id it opens the pc_jump value. All other
     * types open NewsWebActivity.
     */
    private void startNewsWeb(int pos) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity, which
        // Android requires for non-activity contexts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (mData.get(pos).isNoNews()){
            intent.setClass(mContext, WebActivity.class);
            intent.putExtra("url", mData.get(pos).getUrl());
            mContext.startActivity(intent);
        } else {
            if (mData.get(pos).getType() == 9) {
                intent.setClass(mContext, WebActivity.class);
                String url = null;
                try {
                    // A jump_url that is not valid JSON, or that lacks the key, throws inside the
                    // try. The caught exception leaves url null, so the empty check below opens
                    // nothing.
                    JSONObject jsonObject = new JSONObject(mData.get(pos).getJump_url());
                    url = jsonObject.getString("app_jump");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(url)) {
                    CommBrowserActivity.invoke(mContext, url, 1);
                }
            } else if (mData.get(pos).getType() == 10) {
                if (mData.get(pos).getId() > 0) {
                    intent.putExtra("isTgc", true);
                    startNewsWebActivity(intent, pos);
                } else {
                    intent.setClass(mContext, WebActivity.class);
                    String url = null;
                    try {
                        JSONObject jsonObject = new JSONObject(mData.get(pos).getJump_url());
                        url = jsonObject.getString("pc_jump");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(url)) {
                        CommBrowserActivity.invoke(mContext, url, 1);
                    }
                }
            } else {
                startNewsWebActivity(intent, pos);
            }
        }
    }

    /**
     * Keeps the flags and extras the caller already put on the intent, such as isTgc. The id is
     * sent as a string, and the datatype value goes under both the objtype and datatype keys.
     */
    private void startNewsWebActivity(Intent intent, int pos) {
        intent.setClass(mContext, NewsWebActivity.class);
        intent.putExtra("id", "" + mData.get(pos).getId());
        intent.putExtra("appId", mData.get(pos).getType());
        intent.putExtra("objtype", mData.get(pos).getDatatype());
        intent.putExtra("rType", mData.get(pos).getRtype());
        intent.putExtra("datatype", mData.get(pos).getDatatype());
        intent.putExtra("replayCount", mData.get(pos).getReplay_count());
        intent.putExtra("praiseCount", mData.get(pos).getPraise_count());
        intent.putExtra("jumpUrl", mData.get(pos).getJump_url());
        mContext.startActivity(intent);
    }

    /**
     * Unlike the article path, appId here comes from the adapter-wide type field, objtype is sent
     * as a string, and the thumbnail comes from getImg_url.
     */
    private void startPlayVideo(int pos) {
        Intent intent = new Intent(mContext, NewsPlayVideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("id", "" + mData.get(pos).getId());
        intent.putExtra("replayCount", mData.get(pos).getReplay_count());
        intent.putExtra("praiseCount", mData.get(pos).getPraise_count());
        intent.putExtra("rType", mData.get(pos).getRtype());
        intent.putExtra("appId", type);
        intent.putExtra("objtype", "" + mData.get(pos).getDatatype());
        intent.putExtra("videoThumb", mData.get(pos).getImg_url());
        mContext.startActivity(intent);
    }

    /**
     * Once set, picture and text rows hand every tap to this listener and skip their own click
     * events and navigation. Video rows use it only for items whose type is not 2.
     */
    public void setItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onVideoItemClick(View view, int position);
    }

    /**
     * Removes every preload task through PreloadManager at once, while pausePlay removes only a
     * single row's URL.
     */
    public void removeCache() {
        PreloadManager.getInstance(mContext).removeAllPreloadTask();
    }
}
