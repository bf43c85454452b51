/*
 * A TextureView that serves as the output window and control front end for the shared streaming
 * engine returned by AhStreamingContext.getInstance(). Callers give it a timeline and then start,
 * pause, resume, seek or stop. Each call checks the local state value and goes either to the
 * engine's single-player methods or to its multi-player methods, depending on the multi-clip flag.
 * Before a play or seek, the view registers its private callback objects with the engine and
 * attaches itself as the window. It skips this only when it is already connected and its own
 * callback was the last one registered. Engine events are passed on to the added playback and seek
 * listeners. Public time arguments are in milliseconds and are kept internally in microseconds.
 */
package com.calbedor.common.littlevideo.player;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braretia.microvideo.entrance.AhStreamingContext;
import com.braretia.microvideo.entrance.AhTimeline;
import com.braretia.microvideo.multisegment.dto.BitmapInfo;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.common.littlevideo.utils.VideoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放器
 *
 */
public class NvsLiveWindowPlayer extends TextureView {
    private static final String TAG = "NvsLiveWindowPlayer";
    /**
     * 初始状态
     */
    public static final int STATE_INIT = 0;

    /**
     * 播放中状态
     */
    public static final int STATE_PLAYING = 1;

    /**
     * 暂停状态
     */
    public static final int STATE_PAUSE = 2;

    /**
     * 停止状态
     */
    public static final int STATE_STOP = 3;

    /**
     * 跳转状态
     */
    public static final int STATE_SEEK = 4;

    /**
     * 多个视频之间没有特技的播放模式 MULTI_PLAY_TYPE_COMMON
     */
    public static final int MULTI_PLAY_TYPE_COMMON = 1;

    /**
     * 多个视频之间使用特技的播放模式 MULTI_PLAY_TYPE_TRANSITION
     */
    public static final int MULTI_PLAY_TYPE_TRANSITION = 2;

    /**
     * 播放状态
     */
    private int state = STATE_INIT;
    private boolean isLoop = true;//默认循环播放
    private boolean fromFirstFrameWhenLooper;
    private boolean isStop;
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs the view; only the end-of-playback notification goes through it.
     */
    private Handler mHandler = new Handler();

    private PlayCallback mPlayCallback;  // 播放回调接口
    private AhStreamingContext mStreamingContext;
    /**
     * Receives every playback event that PlayCallback forwards; null entries are skipped during
     * dispatch.
     */
    private List<PlaybackListener> mPlaybackListeners;
    private AhTimeline mTimeline;
    /**
     * True from connectTimeline until releaseCallBack; together with sPlayCallbackHashCode it
     * decides whether checkConnectTimeline may skip re-registering.
     */
    private boolean isConnected;
    /**
     * Static, so it is shared by every instance: it holds the hash of the callback most recently
     * registered with the singleton engine. For example, view A connects and records A's hash,
     * then view B connects and records B's; A's next play or seek sees a mismatch and reconnects.
     */
    private static int sPlayCallbackHashCode;
    private SeekCallback mSeekCallback;
    private List<SeekListener> mSeekListeners;
    private List<OnClickListener> onClickListeners;
    /**
     * Optional overlay image; it is hidden when the first video frame is presented or shortly
     * after a seek position arrives.
     */
    private ImageView mPauseCapture;

    /**
     * Stored in microseconds; for example setCustomStartTime(1500) stores 1,500,000. Both range
     * ends stay 0 until a setter runs.
     */
    private long customStartTime;  // 自定义开始时间
    private long customEndTime;  // 自定义结束时间
    private boolean pointLastFrameWhenComplete;
    /**
     * When true, startPlay, onPauseWithCapture and resume return at once, but seeking still works.
     */
    private boolean isSeekPreviewMode;//是否为拖动预览模式,若为拖动预览模式则禁用播放功能
    /**
     * 多视频播放标记，默认为false,单视频播放
     */
    private boolean isMultiClipPlayMode = false;

    public NvsLiveWindowPlayer(Context context) {
        super(context);
        init(context);
    }

    public NvsLiveWindowPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NvsLiveWindowPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Shared by all three constructors; it builds the listener lists and the two callback objects
     * that connectTimeline later hands to the engine.
     */
    private void init(Context context) {
        mStreamingContext = AhStreamingContext.getInstance();
        mSeekListeners = new ArrayList<SeekListener>();
        onClickListeners = new ArrayList<OnClickListener>();
        mPlaybackListeners = new ArrayList<PlaybackListener>();
        mPlayCallback = new PlayCallback();
        mSeekCallback = new SeekCallback();
        // Calls the super version on purpose, because the override below only appends to the list.
        // This one internal listener then dispatches each click to every added listener in
        // insertion order.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListeners != null) {
                    for (OnClickListener onClickListener : onClickListeners) {
                        if (onClickListener != null) {
                            onClickListener.onClick(v);
                        }
                    }
                }
            }
        });
    }

    /**
     * Connects only when needed, through checkConnectTimeline, unlike changeTimeline, which always
     * re-registers.
     */
    public void setTimeline(AhTimeline timeline) {
        LvLog.d(TAG, "setTimeline");
        mTimeline = timeline;
        checkConnectTimeline();
    }

    /**
     * Sizes the view to fit the video's aspect ratio. Because it writes into getLayoutParams()
     * directly, the view must already have layout params.
     */
    public void setFillMode(int screenWidth, int screenHeight, int videoWidth, int videoHeight) {
        LvLog.d(TAG, "[ylq] setFillMode, videoWidth = %d, videoHeight = %d, screenWidth = %d, screenHeight = %d", videoWidth, videoHeight, screenWidth, screenHeight);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        float videoScale = 1.0f * videoWidth / videoHeight;
        float scale = screenWidth * 1.0f / screenHeight;

        // Landscape or square video fills the screen width. For example, 1920x1080 on a 1080x2340
        // screen gives a ratio of 1.777, so the size is 1080 wide by 607 high.
        if(videoWidth >= videoHeight){
            layoutParams.width = screenWidth;
            layoutParams.height = (int) (screenWidth / videoScale);
        }
        // 视频宽高比大于屏幕宽高比
        else if(videoScale > scale){
            layoutParams.width = (int) (screenHeight * videoScale);
            layoutParams.height = screenHeight;
        }
        else{
            // A narrower portrait video fills the width and overflows the height. For example,
            // 720x1600 (0.45) on 1080x2340 gives 1080 wide by 2400 high.
            layoutParams.width = screenWidth;
            layoutParams.height = (int) (screenWidth / videoScale);
        }
        LvLog.d(TAG, "[ylq] setFillMode, width = %d, height = %d, videoWidth = %d, videoHeight = %d", layoutParams.width, layoutParams.height, videoWidth, videoHeight);
        setLayoutParams(layoutParams);
    }

    /**
     * Always calls connectTimeline, so the callbacks are re-registered and the window is
     * reattached even when this view is already connected.
     */
    public void changeTimeline(AhTimeline timeline) {
        LvLog.d(TAG, "changeTimeline");
        mTimeline = timeline;
        connectTimeline();
    }

    public AhTimeline getTimeline() {
        return mTimeline;
    }

    public long getCurrentTimeUs() {
        return mStreamingContext.getPlayPositionWithPlayer();
    }

    /**
     * Divides the timeline's duration by 1000; a timeline must be set first.
     */
    public long getDuration() {
        return (mTimeline.getDuration() / 1000);
    }

    /**
     * 播放视频
     */
    public void startPlay() {
        if (isSeekPreviewMode) {
            return;
        }
        LvLog.d(TAG, "[ylq]startPlay()");
        // Uses the stored microsecond range as it stands, so both ends are 0 if no range was ever
        // set.
        playVideoMicrosecond(customStartTime, customEndTime);
    }

    /**
     * 播放视频 避免Preview预览时调用
     */
    public void startPlay(long customStartTime, long customEndTime) {
        if (isSeekPreviewMode) {
            return;
        }
        // Converts to microseconds before playing; for example startPlay(2000, 5000) plays from
        // 2,000,000 to 5,000,000.
        setCustomPlayRange(customStartTime, customEndTime);
        LvLog.d(TAG, "[ylq]startPlay(%d, %d)", this.customStartTime, this.customEndTime);
        playVideoMicrosecond(this.customStartTime, this.customEndTime);
    }

    /**
     * Takes milliseconds but leaves the stored custom range unchanged, and it does not check
     * seek-preview mode.
     */
    public void resumePlayFrom(long currentTime, long endTime) {
        LvLog.d(TAG, "[ylq]resumePlayFrom(%d, %d)", currentTime, endTime);
        playVideoMicrosecond(currentTime * 1000, endTime * 1000);
    }

    public void setCustomPlayRange(long customStartTime, long customEndTime) {
        LvLog.d(TAG, "[ylq]setCustomPlayRange(%d, %d)", customStartTime, customEndTime);
        this.customStartTime = customStartTime * 1000;
        this.customEndTime = customEndTime * 1000;
        checkPlayPoint(mTimeline);
    }

    //设置开始播放时间
    public void setCustomStartTime(long customStartTime) {
        this.customStartTime = customStartTime * 1000;
        checkPlayPoint(mTimeline);
    }

    public long getCustomStartTime() {
        return customStartTime;
    }

    //设置播放结束时间
    public void setCustomEndTime(long customEndTime) {
        this.customEndTime = customEndTime * 1000;
        checkPlayPoint(mTimeline);
    }

    public long getCustomEndTime() {
        return customEndTime;
    }

    /**
     * Uses the span of the stored microsecond range; for example a range of 2,000,000 to 5,000,000
     * passes 3,000,000 to the converter.
     */
    public long getCurrentPlayDuration() {
        return VideoUtils.timeMicro2Milli((customEndTime - customStartTime));
    }

    /**
     * 暂停播放
     */
    public void pause() {
        onPauseWithCapture(false);
    }

    /**
     * 暂停播放，并可以标记暂停前截图
     *
     * @param hasCapture
     */
    public void onPauseWithCapture(boolean hasCapture) {
        if (isSeekPreviewMode) {
            return;
        }
        if (state == STATE_PAUSE) {
            return;
        }
        if (state != STATE_PLAYING) {
            return;
        }
        // Set before the engine call; playVideoMicrosecond clears it again.
        isStop = true;
        if (!isMultiClipPlayMode()) {
            LvLog.d(TAG, "[ylq]pausePlayWithPlayer()-->");
            mStreamingContext.pausePlayWithPlayer();
        } else {
            LvLog.d(TAG, "[ylq]pausePlayWithMultiPlayer()-->");
            mStreamingContext.pausePlayWithMultiPlayer();
        }

        state = STATE_PAUSE;
    }

    /**
     * The capture view must have been set with setPauseCaptureView first. The overlay stays
     * visible until the first new frame is presented or a seek callback hides it.
     */
    public void showPauseCaptureView(Bitmap bitmap) {
        mPauseCapture.setImageBitmap(bitmap);
        mPauseCapture.setVisibility(View.VISIBLE);
        LvLog.d(TAG, "[ylq]showPauseCaptureView()-->");
    }

    /**
     * 平滑音量变化
     */
    public void smoothVolumeChange() {
        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(0f, 100f);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                setEditorVolume(v, v);
            }
        });
        valueAnimator.start();
    }


    /**
     * 恢复播放
     */
    public void resume() {
        if (isSeekPreviewMode) {
            return;
        }
        if (state == STATE_PLAYING) {
            return;
        }
        if (state != STATE_PAUSE) {
            return;
        }
        checkPlayPoint(mTimeline);
        if (!isMultiClipPlayMode()) {
            LvLog.d(TAG, "[ylq]resumePlayWithPlayer()-->");
            mStreamingContext.resumePlayWithPlayer();
        } else {
            LvLog.d(TAG, "[ylq]resumePlayWithMultiPlayer()-->");
            mStreamingContext.resumePlayWithMultiPlayer();
        }
        state = STATE_PLAYING;
    }

    public void setEditorVolume(float leftVolume, float rightVolume) {
        mStreamingContext.setEditorVolume(leftVolume, rightVolume);
    }

    /**
     * 重新播放视频
     */
    public void restartPlay() {
        if (state == STATE_PLAYING) {
            pause();
        }
        seekTimeline(0);
        resume();
    }

    /**
     * 刷新视频画面
     */
    public void refresh() {
        if (!isMultiClipPlayMode()) {
            LvLog.d(TAG, "[ylq]refresh()-->");
            mStreamingContext.RefreshFilter();
        } else {
            LvLog.d(TAG, "[ylq]refreshMultiPlayer()-->");
            mStreamingContext.refreshMultiPlayer();
        }
    }

    /**
     * 停止播放-释放播放器
     */
    public void stopPlay(boolean flushBlackFrame) {
        if (flushBlackFrame) {
            mStreamingContext.flushBlackFrame();
        }
        stopPlay();
    }

    /**
     * 停止播放-释放播放器
     */
    public void stopPlay() {
        if (state == STATE_STOP || state == STATE_INIT) {
            return;
        }

        if (state != STATE_SEEK && state != STATE_PLAYING && state != STATE_PAUSE) {
            return;// 其他状态不可直接停止播放
        }

        if (mStreamingContext != null) {
            if (!isMultiClipPlayMode()) {
                LvLog.d(TAG, "[ylq]stopPlayWithPlayer()-->");
                mStreamingContext.stopPlayWithPlayer();
            } else {
                LvLog.d(TAG, "[ylq]stopPlayWithMultiPlayer()-->");
                mStreamingContext.releaseMultiPlayer();
            }
        }

        state = STATE_STOP;
    }

    /**
     * 释放播放器
     */
    public void releasePlayer() {
        if (!isMultiClipPlayMode()) {
            LvLog.d(TAG, "[ylq]releasePlayer()-->");
            AhStreamingContext.getInstance().releasePlayer();
        } else {
            LvLog.d(TAG, "--yedr---[ylq]releaseMultiPlayer()-->");
            AhStreamingContext.getInstance().releaseMultisegment();
        }
        state = STATE_INIT;
    }

    /**
     * Always goes to the single-player speed API, whatever the multi-clip flag is.
     */
    public void setSpeed(float speed) {
        mStreamingContext.changeSpeedWithPlayer(speed);
    }

    /**
     * 根据进度获取当前帧
     * 时间单位:毫秒
     */
    public void seekTimeline(long timelinePosition) {
        this.seekTimelineMicrosecond(timelinePosition * 1000);
    }

    /**
     * 根据进度获取当前帧
     * 时间单位:微秒
     */
    private void seekTimelineMicrosecond(long timelinePosition) {
        // Connects first so that the seek callback and the output window are attached before the
        // engine seeks.
        checkConnectTimeline();
        if (!isMultiClipPlayMode()) {
            LvLog.d(TAG, "[ylq]seekTimeline = %d", timelinePosition);
            mStreamingContext.seekTimeline(mTimeline, timelinePosition, 0, 0);
        } else {
            LvLog.d(TAG, "[ylq]multiSeekTimeline = %d", timelinePosition);
            mStreamingContext.multiSeekTimeline(mTimeline, timelinePosition, true);
        }
    }

    /**
     * 获取播放状态
     *
     * @return
     */
    public int getState() {
        return state;
    }

    public void setSeekPreviewMode(boolean isSeekPreviewMode) {
        this.isSeekPreviewMode = isSeekPreviewMode;
    }

    /**
     * 设置是否循环播放
     *
     * @param isLoop
     */
    public void setLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    /**
     * 播放视频--时间单位为微秒
     *
     * @param startTime
     * @param endTime
     */
    private void playVideoMicrosecond(long startTime, long endTime) {
        try {
            checkConnectTimeline();
            isStop = false;
            if (!isMultiClipPlayMode()) {
                if (LvLog.sDebug) {
                    LvLog.v(TAG, "[ylq]playbackTimeline,startTime:" + startTime + ", endTime:" + endTime + ", dur=" + (endTime - startTime));
                }
                mStreamingContext.playbackTimeline(mTimeline, startTime, endTime, 0, true, 0);
            } else {
                if (LvLog.sDebug) {
                    LvLog.v(TAG, "[ylq]multiPlaybackTimeline,startTime:" + startTime + ", endTime:" + endTime + ", dur=" + (endTime - startTime));
                }
                mStreamingContext.multiPlaybackTimeline(mTimeline, startTime, endTime);
            }
            // Reached only when no exception was thrown. On failure the error is logged and
            // swallowed, and the previous state is kept.
            state = STATE_PLAYING;
        } catch (Exception e) {
            LvLog.v(TAG, "playVideoMicrosecond, error : %s", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without a timeline. It reconnects unless this view is marked connected and its
     * callback's hash is still the one last recorded in the shared static field.
     */
    private void checkConnectTimeline() {
        if (mStreamingContext == null || mTimeline == null) {
            return;
        }
        if (isConnected && sPlayCallbackHashCode == mPlayCallback.hashCode()) {
            return;
        }
        connectTimeline();
    }

    private void connectTimeline() {
        if (mStreamingContext == null || mTimeline == null) {
            return;
        }
        // The connection is recorded before the callbacks are registered, so even a failed window
        // attach counts as connected.
        isConnected = true;
        sPlayCallbackHashCode = mPlayCallback.hashCode();
        // The mode is read here. If setMultiClipPlayMode changes it after connecting, the
        // registrations stay the same until changeTimeline, or releaseCallBack followed by a new
        // play or seek.
        if (!isMultiClipPlayMode()) {
            mStreamingContext.setPlaybackCallback(mPlayCallback);
            mStreamingContext.setPlaybackCallback2(mPlayCallback);
            mStreamingContext.setStreamingEngineCallback(mPlayCallback);
            // Only the single-player path registers the seek callback, so seek listeners receive
            // positions from this class only in single-clip mode.
            mStreamingContext.setSeekingCallback(mSeekCallback);

            boolean connectPlayerWithLiveWindow = mStreamingContext.connectPlayerWithLiveWindow(this);
            LvLog.d(TAG, "[ylq]connectPlayerWithLiveWindow--->" + connectPlayerWithLiveWindow);
        } else {
            mStreamingContext.setMultiPlaybackCallback(mPlayCallback);
            mStreamingContext.setMultiPlaybackCallback2(mPlayCallback);
            boolean connectMultiPlayerWithLiveWindow = mStreamingContext.connectMultiPlayerWithLiveWindow(this);
            LvLog.d(TAG, "[ylq]connectMultiPlayerWithLiveWindow--->" + connectMultiPlayerWithLiveWindow);
        }
    }

    public void setPlayModeWithPlayer(boolean isLoop) {
        if (mStreamingContext == null) {
            return;
        }
        if (!isMultiClipPlayMode()) {
            // Maps looping to mode 1 and no looping to mode 2. It does not read or change the
            // isLoop field.
            mStreamingContext.setPlayModeWithPlayer(isLoop ? 1 : 2);
            LvLog.d(TAG, "setPlayModeWithPlayer, isLoop = %b", isLoop);
        } else {
            mStreamingContext.setPlayModeWithMultiPlayer(isLoop ? 1 : 2);
            LvLog.d(TAG, "setPlayModeWithMultiPlaye, isLoop = %b", isLoop);
        }
    }

    public boolean isPlaying() {
        return getState() == STATE_PLAYING;
    }

    public boolean isPaused() {
        return getState() == STATE_PAUSE;
    }

    public boolean isStop() {
        return getState() == STATE_STOP;
    }

    /**
     * 释放播放回调
     */
    public void releaseCallBack() {
        if (mStreamingContext == null) return;

        isConnected = false;
        if (!isMultiClipPlayMode()) {
            mStreamingContext.setPlaybackCallback(null);
            mStreamingContext.setPlaybackCallback2(null);
            mStreamingContext.setStreamingEngineCallback(null);
            mStreamingContext.setSeekingCallback(null);
            mStreamingContext.setSurfaceSizeChangeCallback(null);
        } else {
            mStreamingContext.setMultiPlaybackCallback(null);
            mStreamingContext.setMultiPlaybackCallback2(null);
        }
        LvLog.d(TAG, "[ylq]release");
    }

    /**
     * 获取截图
     *
     * @return
     */
    public Bitmap getVideoScreenshot() {
        return getBitmap();
    }

    public Bitmap getVideoScreenshot(int destWidth, int destHeight) {
        return getBitmap(destWidth, destHeight);
    }

    /**
     * 播放回调
     */
    private class PlayCallback implements AhStreamingContext.PlaybackCallback,
            AhStreamingContext.PlaybackCallback2,
            AhStreamingContext.StreamingEngineCallback {

        @Override
        public void onPlaybackInitCompletion() {
            LvLog.v(TAG, "[ylq]onPlaybackInitCompletion");
            for (PlaybackListener listener : mPlaybackListeners) {
                if (listener != null) {
                    listener.onPlaybackInitCompletion();
                }
            }
        }

        @Override
        public void onPlaybackPreloadingCompletion(AhTimeline ahTimeline) {
            LvLog.v(TAG, "[ylq]onPlaybackPreloadingCompletion");
        }

        @Override
        public void onPlaybackStopped(AhTimeline ahTimeline) {
            LvLog.v(TAG, "[ylq]onPlaybackStopped");
            for (PlaybackListener listener : mPlaybackListeners) {
                if (listener != null) {
                    listener.onPlaybackStopped(ahTimeline);
                }
            }
        }

        @Override
        public void onPlaybackEOF(AhTimeline ahTimeline) {
            LvLog.v(TAG, "[ylq]onPlaybackEOF" + NvsLiveWindowPlayer.this.hashCode());
            // End-of-file reaches listeners as onPlaybackComplete through the handler. The view's
            // state is not changed here, so it stays STATE_PLAYING.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (PlaybackListener listener : mPlaybackListeners) {
                        if (listener != null) {
                            listener.onPlaybackComplete();
                        }
                    }

                }
            });
        }

        @Override
        public void onPlaybackStart() {
            LvLog.v(TAG, "[ylq]onPlaybackStart");
            for (PlaybackListener listener : mPlaybackListeners) {
                if (listener != null) {
                    listener.onPlaybackStart();
                }
            }
        }

        @Override
        public void onSurfaceSizeChanged(int oldWidth, int oldHeight, int newWidth, int newHeight) {
            for (PlaybackListener listener : mPlaybackListeners) {
                if (listener != null) {
                    listener.onSurfaceSizeChanged(oldWidth, oldHeight, newWidth, newHeight);
                }
            }
        }

        @Override
        public void onPlaybackTimelinePosition(AhTimeline timeline, long timeUs) {
            for (PlaybackListener listener : mPlaybackListeners) {
                if (listener != null) {
                    // Converts microseconds to milliseconds by integer division; for example
                    // 2,500,000 becomes 2500.
                    listener.onPlaybackTimelinePosition(timeline, timeUs / 1000);
                }
            }
        }

        /**
         * Only logs, labelling engine states 3 and 0; the view's own state value is not updated
         * from it.
         */
        @Override
        public void onStreamingEngineStateChanged(final int state) {
            if (LvLog.sDebug) {
                String log = "";
                switch (state) {
                    case 3:
                        log = "播放中";
                        break;
                    case 0:
                        log = "停止";
                        break;
                }
                LvLog.v(TAG, "[ylq]onStreamingEngineStateChanged,i=" + state + log);
            }
        }

        @Override
        public void onFirstVideoFramePresented(AhTimeline ahTimeline) {
            // New frames are on screen, so the paused snapshot overlay is no longer needed.
            if (mPauseCapture != null) {
                mPauseCapture.setVisibility(View.GONE);
            }
            for (PlaybackListener listener : mPlaybackListeners) {
                if (listener != null) {
                    listener.onFirstVideoFramePresented();
                }
            }
        }

    }

    /**
     * Hides a visible pause overlay after 200 ms, then forwards the seek position to seek
     * listeners exactly as the engine reported it, without the millisecond conversion used for
     * playback positions.
     */
    private class SeekCallback implements AhStreamingContext.SeekingCallback {

        @Override
        public void onSeekingTimelinePosition(final AhTimeline timeline, final long timelinePosition) {
            if (mPauseCapture != null && mPauseCapture.getVisibility() != View.GONE) {
                mPauseCapture.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPauseCapture.setVisibility(View.GONE);
                    }
                }, 200);
            }
            for (SeekListener listener : mSeekListeners) {
                if (listener != null) {
                    listener.onSeekingTimelinePosition(timeline, timelinePosition);
                }
            }
        }
    }

    /**
     * An empty adapter, so callers can override only the events they need.
     */
    public static class LvSimplePlaybackListener implements PlaybackListener {

        @Override
        public void onPlaybackInitCompletion() {

        }

        @Override
        public void onPlaybackStart() {

        }

        @Override
        public void onFirstVideoFramePresented() {

        }

        @Override
        public void onSurfaceSizeChanged(int oldWidth, int oldHeight, int newWidth, int newHeight) {

        }

        @Override
        public void onPlaybackTimelinePosition(AhTimeline ahTimeline, long timeMs) {

        }

        @Override
        public void onPlaybackStopped(AhTimeline ahTimeline) {

        }

        @Override
        public void onPlaybackComplete() {

        }
    }

    /**
     * Playback events forwarded by PlayCallback; the position in onPlaybackTimelinePosition is
     * already in milliseconds.
     */
    public interface PlaybackListener {
        public void onPlaybackInitCompletion();

        public void onPlaybackStart();

        public void onFirstVideoFramePresented();

        public void onSurfaceSizeChanged(int oldWidth, int oldHeight, int newWidth, int newHeight);

        public void onPlaybackTimelinePosition(AhTimeline ahTimeline, long timeMs);

        public void onPlaybackStopped(AhTimeline ahTimeline);

        public void onPlaybackComplete();
    }

    public interface SeekListener {
        public void onSeekingTimelinePosition(AhTimeline timeline, long timelinePosition);
    }

    /**
     * Duplicates are not rejected, so a listener added twice receives each event twice; remove
     * takes out only the first match.
     */
    public void addPlaybackListener(PlaybackListener l) {
        mPlaybackListeners.add(l);
    }

    public void removePlaybackListener(PlaybackListener l) {
        mPlaybackListeners.remove(l);
    }

    public void addSeekCallbackListener(SeekListener l) {
        mSeekListeners.add(l);
    }

    public void removeSeekCallbackListener(SeekListener l) {
        mSeekListeners.remove(l);
    }

    public void setPauseCaptureView(ImageView captureView) {
        mPauseCapture = captureView;
    }

    /**
     * Appends instead of replacing, so several listeners can coexist. A null argument is stored
     * and skipped at dispatch.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        onClickListeners.add(l);
    }

    public void removeOnClickListener(OnClickListener l) {
        onClickListeners.remove(l);
    }

    private void checkPlayPoint(AhTimeline timeline) {
    }

    public void setFromFirstFrameWhenLooper(boolean fromFirstFrameWhenLooper) {
        this.fromFirstFrameWhenLooper = fromFirstFrameWhenLooper;
    }

    public void setPointLastFrameWhenComplete(boolean pointLastFrameWhenComplete) {
        this.pointLastFrameWhenComplete = pointLastFrameWhenComplete;
    }

    public boolean isMultiClipPlayMode() {
        return isMultiClipPlayMode;
    }

    /**
     * 设置播放是否为多视频播放模式，默认为false，单视频播放模式
     *
     * @param multiClipPlayMode
     */
    public void setMultiClipPlayMode(boolean multiClipPlayMode) {
        LvLog.d(TAG, "setMultiClipPlayMode = %b", multiClipPlayMode);
        isMultiClipPlayMode = multiClipPlayMode;
    }

    public void setPreviewStateWithMultiPlayer(int type) {
        LvLog.d(TAG, "setPreviewStateWithMultiPlayer, state= %d", type);
        if (mStreamingContext != null) {
            mStreamingContext.setPreviewStateWithMultiPlayer(type);
        }
    }

    public void setSurfaceSizeChangeCallback(AhStreamingContext.SurfaceSizeChangeCallback callback) {
        if (mStreamingContext != null) {
            mStreamingContext.setSurfaceSizeChangeCallback(callback);
        }
    }

    public void setFirstBitmap(BitmapInfo bitmap) {
        if (mStreamingContext != null) {
            mStreamingContext.setFirstBitmap(bitmap);
        }
    }

    /**
     * Reports false when no engine context is present.
     */
    public boolean isSeeking() {
        return mStreamingContext != null ? mStreamingContext.isSeeking() : false;
    }

    //旋转当前正在播放的单一视频片段
    public void rotateCurMultivideoClipPlayer(int rotate) {
        AhStreamingContext.getInstance().setRotateAngle(rotate);
    }

}
