/*
 * A tap-to-toggle overlay for a video player. It inflates a layout holding the video container, a
 * thumbnail, a loading spinner and a play icon. Play-state callbacks from the player switch which
 * of those views is visible and send analytics events with the parameters given to setUmsParam.
 * The isPaused and completedHashCode fields carry state between callbacks, so a later playing
 * state can be reported as a resume or as a replay. attach must run before the first tap, because
 * the click handler calls the wrapper it stores.
 */
package com.veldadex.android.smallvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.veldadex.android.R;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;

public class VideoCorationView extends FrameLayout implements IControlComponent {

    private static final String TAG = "VideoPlayer";
    private ControlWrapper mControlWrapper;
    private ImageView thumb;
    private ImageView mPlayBtn;
    private ProgressBar progressBar;
    private FrameLayout playerContainer;
    private UmsParamUtil.UmsParamsEntity umsParamsEntity;
    private Context context;
    /**
     * Set by the paused state and cleared only by the prepared state, so it tells the playing
     * state that playback is resuming.
     */
    private boolean isPaused = false;
    /**
     * Holds this view's own hash after playback completes, and is reset to 0 once the replay has
     * been reported.
     */
    private int completedHashCode;
    private int mScaledTouchSlop;
    /**
     * Down coordinates in view pixels, kept so the up event can be measured against them.
     */
    private int mStartX;
    private int mStartY;

    public VideoCorationView(Context context) {
        this(context, null);
    }

    public VideoCorationView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public VideoCorationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.small_video_controller_layout, this, true);
        playerContainer = findViewById(R.id.video_view_container);
        thumb = findViewById(R.id.video_thumb);
        progressBar = findViewById(R.id.video_loading_view);
        mPlayBtn = findViewById(R.id.video_play_view);
        // Fires through performClick from onTouchEvent; a null mControlWrapper here means attach
        // was never called.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //开始播放/暂停
                mControlWrapper.togglePlay();
            }
        });

        // The slop is given in pixels scaled for the device, so the tap tolerance is the same
        // physical distance on every screen.
        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public FrameLayout getPlayerContainer() {
        return playerContainer;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = (int) event.getX();
                mStartY = (int) event.getY();
                // consume the down event so the matching up event is delivered here
                return true;
            case MotionEvent.ACTION_UP:
                int moveX = (int) event.getX();
                int moveY = (int) event.getY();
                // With a slop of 16, a down at (100,200) and an up at (110,205) move 10 and 5,
                // which counts as a tap; an up at (120,200) moves 20 and is ignored.
                if (Math.abs(moveX - mStartX) < mScaledTouchSlop && Math.abs(moveY - mStartY) < mScaledTouchSlop) {
                    performClick();
                }
                break;
        }
        // The up event and every other action are returned as unhandled.
        return false;
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    public void setUmsParam(UmsParamUtil.UmsParamsEntity param) {
        this.umsParamsEntity = param;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case 0:
                MyLog.e(TAG, "STATE_IDLE " + hashCode());
                // Before the video prepares, the thumbnail and spinner are shown and the play icon
                // is hidden.
                thumb.setVisibility(VISIBLE);
                mPlayBtn.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
                break;
            case 2:
                MyLog.e(TAG, "STATE_PREPARED " + hashCode());

                isPaused = false;
                break;
            case 3:
                MyLog.e(TAG, "STATE_PLAYING " + hashCode());
                thumb.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                mPlayBtn.setVisibility(GONE);

                // Without this flag, a first start after prepare would also be logged as a play
                // click.
                if (isPaused) {
                    //恢复播放、播放上报埋点
                    UmsHelper.onEvent(context, "video_play_click", "verticle_video", UmsParamUtil.getParams(umsParamsEntity));
                }

                //重播上报
                if (this.hashCode() == completedHashCode) {
                    UmsHelper.onEvent(context, "video_replay_click", "verticle_video", UmsParamUtil.getParams(umsParamsEntity));
                    // Clearing the marker means one completion produces at most one replay event.
                    completedHashCode = 0;
                }
                break;
            case 4:
                MyLog.e(TAG, "STATE_PAUSED " + hashCode());
                // The spinner is left as it is; only the play icon appears.
                thumb.setVisibility(GONE);
                mPlayBtn.setVisibility(VISIBLE);
                UmsHelper.onEvent(context, "video_play_stop_click", "verticle_video", UmsParamUtil.getParams(umsParamsEntity));
                isPaused = true;

                break;
            case 5:
                MyLog.e(TAG, "STATE_PLAYBACK_COMPLETED " + hashCode());

                UmsHelper.onEvent(context, "video_finish_play_click", "verticle_video", UmsParamUtil.getParams(umsParamsEntity));
                // Comparing against this view's own hash ties the replay report to the view that
                // saw playback finish.
                completedHashCode = hashCode();
                break;
            case -1:
                MyLog.e(TAG, "STATE_ERROR " + hashCode());
                break;
        }
    }

    /**
     * Player-state, progress and lock changes need no change in this overlay, so these callbacks
     * do nothing.
     */
    @Override
    public void onPlayerStateChanged(int playerState) {

    }

    @Override
    public void setProgress(int duration, int position) {

    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }
}
