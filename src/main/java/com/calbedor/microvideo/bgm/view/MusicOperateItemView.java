/*
 * A list row for one music entry that shows its thumbnail, name, tag, author, collect state and a
 * "use" button that slides open, and that drives preview playback through the shared
 * BGMPlaySingletonManager. setData binds a Music and treats it as current only when both its id
 * and mMusicTypeid match the manager's current values, so setMusicTypeid must come first. A
 * current row shows the use button at full width and registers mMusicPlayChangeObserver; any other
 * row collapses the button and unregisters. Row taps toggle play and stop with a 150 ms width
 * animation. The observer collapses this row when another entry starts, and re-enables "use" once
 * a track link resolves.
 */
package com.calbedor.microvideo.bgm.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.commontools.android.NetUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.bgm.BGMPlaySingletonManager;
import com.calbedor.microvideo.bgm.MusicPlayChangeObserver;
import com.calbedor.microvideo.common.view.AHCustomToast;
import com.calbedor.microvideo.entity.Music;
import com.calbedor.microvideo.utils.InvokeParamUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * @description: 音乐列表操作项
 */

public class MusicOperateItemView extends FrameLayout implements View.OnClickListener{

    private ImageView mThumbView;

    private View mRootView;

    private MusicMainInfoLayout mMusicMainInfoLayout;

    private MusicSubordinateInfoLayout mMusicSubordinateInfoLayout;

    private ImageView mCollectIv;

    private TextView mUseTv;

    private Music mMusic;

    /**
     * Stays -1 until setMusicTypeid is called; setData, onClick and the observer all compare it
     * with the manager's type id.
     */
    private int mMusicTypeid = -1;

    private OnMusicOperateListener mOnMusicOperateListener;

    /**
     * Full width of the use button in pixels; both animations run between 0 and this value.
     */
    private int mUseBtnWidth;

    /**
     * True while this row is in the playing state with the button open. setData sets it at once,
     * but the animations only set it when they end, so during a transition it still holds the old
     * state.
     */
    private boolean isCanUse;

    private ImageView mPlayStateIv;

    /**
     * True while a show or hide animation runs; row taps are ignored meanwhile so isCanUse cannot
     * be read halfway through a transition.
     */
    private boolean isAnimUseBtn;

    private ImageView mOrderIv;

    public MusicOperateItemView(Context context) {
        super(context);
        initView();
    }

    public MusicOperateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MusicOperateItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // With a null parent, the root layout_* attributes in the XML are not applied; addView
        // then gives the inflated view FrameLayout's default params.
        View operateView = LayoutInflater.from(getContext()).inflate(R.layout.view_music_operate, null);
        addView(operateView);

        mRootView = operateView.findViewById(R.id.root_operate_view);
        mThumbView = operateView.findViewById(R.id.iv_small_thumbnail);
        mMusicMainInfoLayout = operateView.findViewById(R.id.music_main_info_layout);
        mCollectIv = operateView.findViewById(R.id.iv_collect);
        mUseTv = operateView.findViewById(R.id.tv_use);
        mPlayStateIv = operateView.findViewById(R.id.iv_play_status);
        mOrderIv = operateView.findViewById(R.id.iv_order);
        mMusicSubordinateInfoLayout = operateView.findViewById(R.id.music_other_info_layout);

        // Hiding the collect icon is the only effect; its click listener is still attached, but a
        // GONE view receives no taps.
        if (null != InvokeParamUtil.mInvokeParams && InvokeParamUtil.mInvokeParams.isDisableCollectFuc()){
            mCollectIv.setVisibility(View.GONE);
        }

        // getDimensionPixelOffset truncates the dimension to whole pixels.
        mUseBtnWidth = getResources().getDimensionPixelOffset(R.dimen.lv_music_list_use_btn_width);

        setListener();
    }

    private void setListener() {
        mRootView.setOnClickListener(this);
        mCollectIv.setOnClickListener(this);
        mUseTv.setOnClickListener(this);
    }

    public void setMusicTypeid(int typeid) {
        mMusicTypeid = typeid;
    }

    /**
     * 设置音乐数据
     * @param music
     */
    public void setData(Music music){
        // A null music leaves the previous binding in place.
        if (null == music){
            return;
        }

        mMusic = music;

        if (mMusic.getMusicid().equals(BGMPlaySingletonManager.getInstance().getCurrentMusicid()) &&
                mMusicTypeid == BGMPlaySingletonManager.getInstance().getTypeid()){
            isCanUse = true;
            mPlayStateIv.setSelected(true);
            // The width is set directly, not animated, so a rebound row shows its state without
            // motion.
            setUseBtnHeight(mUseBtnWidth);
            mUseTv.setVisibility(View.VISIBLE);
            // Source 1 entries whose track link is still loading keep "use" disabled until
            // onTrackLinkSuccess enables it.
            if (mMusic.getSource() ==1 && mMusic.isLoadTrackLink()) {
                mUseTv.setEnabled(false);
            } else {
                mUseTv.setEnabled(true);
            }
            // Only the current row listens, so it can collapse itself when another entry starts
            // playing.
            BGMPlaySingletonManager.getInstance().registerPlayChangeObserver(mMusicPlayChangeObserver);
        }else {
            isCanUse = false;
            mPlayStateIv.setSelected(false);
            setUseBtnHeight(0);
            mUseTv.setVisibility(View.GONE);
            BGMPlaySingletonManager.getInstance().unregisterPlayChangeObserver(mMusicPlayChangeObserver);
        }

        loadImage(mMusic.getSmallImg());

        mMusicMainInfoLayout.setMusicName(mMusic.getMusicName());
        mMusicMainInfoLayout.showTagIcon(mMusic.getTagimg());

        mMusicSubordinateInfoLayout.setAuthorName(mMusic.getAuthor());
        mMusicSubordinateInfoLayout.showDMH(mMusic.getSource() == 1);

        // A collect value of 1 means collected and selects the icon; any other value shows it
        // unselected.
        mCollectIv.setSelected(mMusic.getCollect() == 1);
    }

    /**
     * 设置序号图标，为 0 时隐藏
     * @param resid
     */
    public void setOrderIcon(int resid){
        // A resource id of 0 hides the order icon.
        if (resid != 0){
           mOrderIv.setVisibility(View.VISIBLE);
           mOrderIv.setImageResource(resid);
        }else {
            mOrderIv.setVisibility(View.GONE);
        }
    }

    private void loadImage(String url) {
        // An empty URL cancels any pending load and clears the image a reused row showed before.
        if (TextUtils.isEmpty(url)) {
            Glide.with(getContext()).clear(mThumbView);
            mThumbView.setImageDrawable(null);
            return;
        }
        // 4 dp corner radius. The image is decoded at 250x250, centre-cropped, then rounded, in
        // that order.
        int radio = ScreenUtils.dpToPxInt(getContext(), 4);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.override(250, 250);
        requestOptions.transforms(new CenterCrop(), new RoundedCorners(radio));
        Glide.with(getContext())
                .load(Uri.parse(url))
                .apply(requestOptions)
                .into(mThumbView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.root_operate_view) {
            // Taps during the 150 ms animation are dropped.
            if (isAnimUseBtn) {
                LvLog.d("dev", "operate item, is anim");
                return;
            }

            // Stop path: collapse the button, stop listening, stop playback, then tell the
            // listener.
            if (isCanUse){
                playChange(false);
                BGMPlaySingletonManager.getInstance().unregisterPlayChangeObserver(mMusicPlayChangeObserver);
                BGMPlaySingletonManager.getInstance().stopMusic();
                if (null != mOnMusicOperateListener){
                    mOnMusicOperateListener.onStopMusic(mMusic);
                }
            }else {
                // Play path: the notify tells the currently registered row, whose ids differ, to
                // collapse and unregister. This row then registers and any current playback stops
                // before the new play request.
                playChange(true);
                BGMPlaySingletonManager.getInstance().notifyPlayChangeObserver(mMusicTypeid, mMusic.getMusicid());
                BGMPlaySingletonManager.getInstance().registerPlayChangeObserver(mMusicPlayChangeObserver);
                BGMPlaySingletonManager.getInstance().stopMusic();
                // Status 1 means playable. Any other status goes to the else branch, which only
                // records the entry and shows a toast.
                if (mMusic.getStatus() == 1) {
                    if (mMusic.getSource() == 1) {
                        // Marks the track link as loading and disables "use"; onTrackLinkSuccess
                        // later clears the flag and supplies the URL.
                        mMusic.setLoadTrackLink(true);
                        mUseTv.setEnabled(false);
                    } else {
                        // The no-network and empty-URL toasts are only warnings; playMusic is
                        // still called below.
                        if (!NetUtils.isNetAvailable(getContext())) {
                            AHCustomToast.makeTextShow(getContext(), Toast.LENGTH_SHORT,
                                    getContext().getResources().getString(R.string.littleav_music_play_net_error));
                        } else if (TextUtils.isEmpty(mMusic.getMusicUrl()))
                        {
                            AHCustomToast.makeTextShow(getContext(), Toast.LENGTH_SHORT,
                                    getResources().getString(R.string.littleav_music_undercarriage));
                        }
                    }
                    BGMPlaySingletonManager.getInstance().playMusic(getContext(), mMusic, mMusicTypeid);
                    if (null != mOnMusicOperateListener){
                        mOnMusicOperateListener.onPlayMusic(mMusic);
                    }
                } else {
                    // The entry is stored as the manager's current id, URL and type without
                    // playing, so a later setData still shows this row as current, with the button
                    // open.
                    BGMPlaySingletonManager.getInstance().setCurrentMusicid(mMusic.getMusicid());
                    BGMPlaySingletonManager.getInstance().setCurrentPlayUrl(mMusic.getMusicUrl());
                    BGMPlaySingletonManager.getInstance().setMusicTypeid(mMusicTypeid);

                    AHCustomToast.makeTextShow(getContext(), Toast.LENGTH_SHORT,
                            getResources().getString(R.string.littleav_music_undercarriage));
                }
            }
        }else if (v.getId() == R.id.iv_collect){
            // The view only reports the request and leaves mCollectIv unchanged; the icon updates
            // when setData is called with the new collect value.
            if (mMusic.getCollect() == 1){
                if (null != mOnMusicOperateListener){
                    mOnMusicOperateListener.onUnCollect(mMusic);
                }
            }else {
                if (null != mOnMusicOperateListener){
                    mOnMusicOperateListener.onCollect(mMusic);
                }
            }
        }else if (v.getId() == R.id.tv_use){
            // onUse fires only for status 1. It is held back for source 1 while the track link
            // loads, and for other sources when the URL is empty.
            if (mMusic.getStatus() == 1) {
                if (mMusic.getSource() == 1) {
                    if (mMusic.isLoadTrackLink()) {
                        LvLog.i("MusicOperateItemView", "is load music tracklink:" + mMusic.getMusicName());
                        return;
                    }
                } else if (TextUtils.isEmpty(mMusic.getMusicUrl())) {
                    AHCustomToast.makeTextShow(getContext(), Toast.LENGTH_SHORT,
                            getResources().getString(R.string.littleav_music_undercarriage));
                    return;
                }
                if (null != mOnMusicOperateListener){
                    mOnMusicOperateListener.onUse(mMusic);
                }
            }else {
                AHCustomToast.makeTextShow(getContext(), Toast.LENGTH_SHORT,
                        getResources().getString(R.string.littleav_music_undercarriage));
            }
        }
    }

    /**
     * 显示使用按钮动画
     */
    private void showUseBtn(){
        // The view is made visible before it grows from width 0, so the growth can be seen.
        mUseTv.setVisibility(View.VISIBLE);

        ValueAnimator animator = ValueAnimator.ofInt(0, mUseBtnWidth);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is the button width in pixels, from 0 to mUseBtnWidth.
                int ratio = (int) animation.getAnimatedValue();
                setUseBtnHeight(ratio);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The row counts as playing only once the button is fully open.
                isCanUse = true;
                isAnimUseBtn = false;
            }
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isAnimUseBtn = true;
            }
        });

        animator.setDuration(150);
        animator.start();
    }

    /**
     * 隐藏使用按钮动画
     */
    private void hideUseBtn(){
        // Mirror of showUseBtn: shrinks from full width to 0.
        ValueAnimator animator = ValueAnimator.ofInt(mUseBtnWidth, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int ratio = (int) animation.getAnimatedValue();
                setUseBtnHeight(ratio);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isCanUse = false;
                isAnimUseBtn = false;
                // The view is set GONE only after it reaches width 0, so the shrink stays visible.
                mUseTv.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isAnimUseBtn = true;
            }
        });

        animator.setDuration(150);
        animator.start();
    }

    /**
     * Pairs the button animation with the play-state icon; true opens and selects, false closes
     * and deselects.
     */
    private void playChange(boolean isPlay) {
        if (!isPlay){
            hideUseBtn();
            mPlayStateIv.setSelected(false);
        }else {
            showUseBtn();
            mPlayStateIv.setSelected(true);
        }
    }

    private void setUseBtnHeight(int with) {
        // Changes the width. The cast needs mUseTv's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mUseTv.getLayoutParams();
        layoutParams.width = with;
        mUseTv.setLayoutParams(layoutParams);
    }

    private MusicPlayChangeObserver mMusicPlayChangeObserver = new MusicPlayChangeObserver() {
        @Override
        public void changePlayMusic(int typeid, String musicid) {
            // A change to any other id or type collapses this row and unregisters it, so only the
            // current row keeps listening.
            if (!mMusic.getMusicid().equals(musicid) || mMusicTypeid != typeid){
                playChange(false);
                BGMPlaySingletonManager.getInstance().unregisterPlayChangeObserver(mMusicPlayChangeObserver);
            }
        }

        @Override
        public void onTrackLinkSuccess(int typeid, String musicid, String playUrl) {
            // Matches when this row's id contains the reported id and the type ids agree. It then
            // stores the resolved URL, clears the loading flag and enables "use".
            if (mMusic.getMusicid().contains(musicid) && mMusicTypeid == typeid) {
                mMusic.setLoadTrackLink(false);
                mMusic.setMusicUrl(playUrl);
                mUseTv.setEnabled(true);
            }
        }
    };

    public void setOnMusicOperateListener(OnMusicOperateListener onMusicOperateListener){
        mOnMusicOperateListener = onMusicOperateListener;
    }

    /**
     * Callbacks for the row's actions; each receives the bound Music. A null listener makes the
     * view skip them.
     */
    public interface OnMusicOperateListener{
        void onPlayMusic(Music music);

        void onStopMusic(Music music);

        void onCollect(Music music);

        void onUnCollect(Music music);

        void onUse(Music music);
    }


}
