/*
 * Drives one pluggable media player for a video view. A source set through setVideoPath,
 * setVideoURI or setVideoInfo is stored, and openVideo builds a new player, wires its callbacks,
 * binds the current surface and starts asynchronous preparation. Player callbacks, which may
 * arrive on any thread, become messages on a main-looper Handler. That handler updates shared
 * fields such as mCurrentState and passes each event to its own Observable list, newest listener
 * first. A Timer posts progress ticks, 200 ms apart by default, which the handler smooths before
 * reporting. Audio focus is requested on open and abandoned on release, and focus changes pause,
 * resume or release playback.
 */
package com.calbedor.mediaplayer.widget;

import android.content.Context;
import android.database.Observable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.calbedor.mediaplayer.utils.AHGlobalMediaControllerHelper;
import com.calbedor.mediaplayer.utils.AHVideoPlayerUtils;
import com.calbedor.mediaplayer.utils.LogUtil;
import com.calbedor.mediaplayer.utils.VideoLogReporter;
import com.calbedor.mediaplayer.widget.player.AHMediaPlayerType;
import com.calbedor.mediaplayer.widget.player.AHTimedText;
import com.calbedor.mediaplayer.widget.player.AndroidMediaPlayerProxy;
import com.calbedor.mediaplayer.widget.player.IMediaErrorState;
import com.calbedor.mediaplayer.widget.player.IMediaPlayState;
import com.calbedor.mediaplayer.widget.player.IMediaPlayer;
import com.calbedor.mediaplayer.widget.player.IPlayerOutSetProxy;
import com.calbedor.mediaplayer.widget.player.IjkMediaCodecUtil;
import com.calbedor.mediaplayer.widget.player.IjkMediaPlayerProxy;
import com.calbedor.mediaplayer.widget.player.TextureCompatMediaPlayer;
import com.calbedor.mediaplayer.widget.videoview.IRenderView;
import com.calbedor.tv.danmaku.ijk.media.player.cache.VideoCacheManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频控制器接口类，如果要接入视频播放器则需持有该控制器接口，并由该控制器接口来控制播放器的播放。
 * 直接使用可参考{@link com.calbedor.mediaplayer.widget.videoview.AHVideoView}
 *
 * @see com.calbedor.mediaplayer.widget.videoview.AHVideoView
 */
public class AHMediaController
        implements IMediaController, IMediaPlayState, IMediaErrorState {
    /**
     * The constructor overwrites this with a tag that includes the instance's identity hash, so
     * log lines from several controllers can be told apart.
     */
    private String TAG = "[LFF]" + AHMediaController.class.getSimpleName();
    /**
     * 默认播放进度更新间隔(/ms)
     */
    public static final int PROGRESS_UPDATE_INTERVAL = 200;

    /**
     * 发消息更新播放进度
     */
    public static final int MSG_UPDATE_PROGRESS = 0;
    /**
     * 发消息更新缓冲进度
     */
    public static final int MSG_UPDATE_BUFFER_PERCENT = 1;
    /**
     * 发消息更新当前播放状态
     */
    public static final int MSG_UPDATE_PLAY_STATE = 2;
    /**
     * 发消息更新当前缓冲状态
     */
    public static final int MSG_UPDATE_BUFFER_STATE = 4;
    /**
     * info回调，和OnInfoListener同个线程
     */
    public static final int MSG_UPDATE_ONINFO = 8;


    /**
     * Last play state delivered by the player. It is written only on the main thread by
     * MSG_UPDATE_PLAY_STATE. State 0 carries idleBy in its bundle, and state 4 carries pausedBy
     * and is what the audio focus listener treats as paused.
     */
    private int mCurrentState = 0;
    /**
     * Null before the first openVideo, after release, and when opening failed. Every public method
     * checks for null before using it.
     */
    private IMediaPlayer mMediaPlayer = null;
    /**
     * openVideo may replace this with a cache protocol URL, so after opening it need not equal the
     * URI the caller passed in.
     */
    private Uri mUri;
    private IPlayerOutSetProxy mPlayerOutSetProxy = null;
    private Map<String, String> mHeaders;
    /**
     * Copied from AHMediaInfo in setVideoURI, together with the next two fields, and reapplied to
     * each player that openVideo builds.
     */
    private boolean mIsCacheVideo;
    private String mCacheKey;
    private boolean mIsLooping;

    /**
     * Kept so that openVideo can bind a newly created player to it. release(int) clears it when a
     * player existed, so after that the caller must set a holder again.
     */
    private IRenderView.ISurfaceHolder mSurfaceHolder = null;
    private Context mAppContext;
    private boolean mCanPause = true;
    private boolean mCanSeekBack = true;
    private boolean mCanSeekForward = true;
    /**
     * Gates both requestAudioFocus and abandonAudioFocus. While it is false, neither call reaches
     * AudioManager.
     */
    private boolean mAutoGainFocusEnabled = true;
    private AudioManager mAudioManager;
    /**
     * Written on the main thread from MSG_UPDATE_BUFFER_PERCENT and reset to 0 by openVideo, so a
     * new source starts from zero.
     */
    private int mCurrentBufferPercentage;
    /**
     * Remembered so that each player built by openVideo starts muted (volume 0) or at full volume
     * (1) to match.
     */
    private boolean mCurrentControllerIsQuietMode = false;
    /**
     * The constructor builds the default policy. setAudioFocusPolicy can replace it, and every
     * focus request or abandon reads the current one.
     */
    private IAudioFocusPolicy mAudioFocusPolicy;
    /**
     * Together with mPrepareEndTime, only used to log how long prepareAsync took until onPrepared.
     */
    private long mPrepareStartTime = 0;
    private long mPrepareEndTime = 0;
    //当前播放的位置
    private int mCurrentPlayingPosition = -1;
    //内核播放seek到某个位置进行暂停时，保存该位置，若回调初始position小于该位置，使用该位置
    private int mLastPausedPosition = -1;


    /**
     * 进度更新时间间隔，默认PROGRESS_UPDATE_INTERVAL(200ms)
     */
    public int PROGRESS_UPDATE_INTERVAL_OUTSET = PROGRESS_UPDATE_INTERVAL;

    /**
     * 是否使用outsetIntegetValue进行进度更新间隔，true-使用，false-使用默认更新间隔
     */
    public boolean mUseProgressIntervalOutset = false;

    /**
     * 当前播放器类型,默认使用{@link AHMediaPlayerType#PLAYER_AUTO}
     */
    private AHMediaPlayerType mCurrentPlayerType = AHMediaPlayerType.PLAYER_AUTO;

    /**
     * A new Timer and task are created on each start, because a cancelled java.util.Timer cannot
     * be scheduled again.
     */
    private Timer mProgressTimer;
    private TimerTask mProgressTimerTask;
    /**
     * Last media source set. start() reopens from it after a release, and isM3u8Type reads it to
     * choose the player.
     */
    private AHMediaInfo mMediaInfo;


    /**
     * 内部状态相关发起：
     * 1. pause
     * 2. onError
     */
    private int mPausedBy = 1;
    /**
     * Reason for the next IDLE state: 1 from release(), 2 from a permanent focus loss, 3 from a
     * player error. The handler consumes it and resets it to 0 when state 0 arrives.
     */
    private int mIdleBy = 0;

    /**
     * Without an out-set proxy, mPlayerOutSetProxy stays null.
     */
    public AHMediaController(Context context) {
        this(context, null);
    }

    /**
     * Last TCP speed status seen. Listeners hear only when the status value changes, not when the
     * speed alone changes.
     */
    private int mSpeedStatus = 0;

    /**
     * Keeps the application context, not the given one, and gets AudioManager from it. It also
     * builds the default focus policy: STREAM_MUSIC with AUDIOFOCUS_GAIN.
     */
    public AHMediaController(Context context, IPlayerOutSetProxy playerOutSetProxy) {
        TAG = "[LFF]" + AHMediaController.class.getSimpleName() + "@" + Integer.toHexString(this.hashCode());
        mAppContext = context.getApplicationContext();
        mAudioManager = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);

        if (playerOutSetProxy != null) {
            mPlayerOutSetProxy = playerOutSetProxy;
        }

        mAudioFocusPolicy = new IAudioFocusPolicy() {
            private int mStreamType = AudioManager.STREAM_MUSIC;
            private int mDurationHint = AudioManager.AUDIOFOCUS_GAIN;
            private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

                @Override
                public void onAudioFocusChange(int focusChange) {
                    // AudioManager delivers these callbacks. Each case only logs and then calls
                    // start, pause(2) or release(2), which post their state changes through the
                    // player listeners.
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                            LogUtil.d(TAG, String.format("^^^^^^^ onAudioFocusChange:%s", "gain"));
                            // 因失去音频焦点而暂停时恢复播放
                            if (mPausedBy == 2
                                    && mCurrentState == 4) {
                                start();
                            }
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            LogUtil.d(TAG, String.format("^^^^^^^ onAudioFocusChange:%s", "loss_transient"));
                            // Leaving an already paused state alone keeps mPausedBy unchanged.
                            // Calling pause(2) here would turn a user pause into 2, and the next
                            // focus gain would then resume it.
                            if (mCurrentState == 4) {
                                // 已暂停则不处理
                            } else {
                                pause(2);
                            }
                            break;
                        // Ducking is only logged; the volume is not lowered.
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            LogUtil.d(TAG, String.format("^^^^^^^ onAudioFocusChange:%s", "loss_transient_can_duck"));
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:
                            LogUtil.d(TAG, String.format("^^^^^^^ onAudioFocusChange:%s", "loss"));
                            // A permanent loss releases the player with idleBy 2, so the IDLE
                            // state that follows reports idleBy 2 to observers.
                            release(2);
                            break;
                        default:
                            break;
                    }
                }
            };

            @Override
            public int getDurationHint() {
                return mDurationHint;
            }

            @Override
            public int getStreamType() {
                return mStreamType;
            }

            @Override
            public AudioManager.OnAudioFocusChangeListener getOnAudioFocusChangeListener() {
                return mAudioFocusChangeListener;
            }
        };
    }


    /**
     * Bound to the main looper, so every observer callback and every write to mCurrentState,
     * mIdleBy and mCurrentBufferPercentage happens on the main thread, whichever thread the player
     * or Timer posted from.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                //进度更新
                case MSG_UPDATE_PROGRESS:
                    // A Timer tick can still be queued after release, so a null player means the
                    // tick is dropped.
                    IMediaPlayer mp = mMediaPlayer;
                    if (mp == null) {
                        LogUtil.e(TAG, "mediaplayer is null -> handleMessage");
                        return;
                    }
                    int position = mp.getCurrentPosition();
                    int duration = mp.getDuration();
                    // Ijk players only: a position below the last reported one is replaced by it.
                    // Example: last reported 5000, player returns 4800, so 5000 is reported again.
                    // seekTo moves the floor to the seek target, so backward seeks still show.
                    if (mCurrentPlayingPosition > position && isUsingIjkMediaPlayer()) {
                        //position小于上次值时使用上次值
                        LogUtil.e(TAG, "position jump back: lastPostion->" + mCurrentPlayingPosition + ", position->" + position + ", duration->" + duration);
                        position = mCurrentPlayingPosition;
                    }
                    // Example: paused at 30000, resumed, player returns 28500. The gap of 1500 is
                    // over 1000, so 30000 is reported. A later tick of 29500 (gap 500), or any
                    // higher value, clears mLastPausedPosition and normal reporting continues.
                    if (mLastPausedPosition > 0) {
                        if (mLastPausedPosition > position && (mLastPausedPosition - position > 1000) && isUsingIjkMediaPlayer()) {
                            //暂停后返回的position比暂停位置小超过1秒时，使用暂停位置
                            LogUtil.e(TAG, "position jump forward after pause: lastPausedPostion->" + mLastPausedPosition + ", current position->" + position + ", duration->" + duration);
                            position = mLastPausedPosition;
                        } else {
                            mLastPausedPosition = -1;
                        }

                    }
                    //position大于duration时使用duration
                    if (position > duration) {
                        LogUtil.e(TAG, "position error: position->" + position + ", duration->" + duration);
                        position = duration;
                    }
                    // Ticks with position or duration at 0 or below, for example before
                    // preparation ends, are dropped and do not move mCurrentPlayingPosition.
                    if (position > 0 && duration > 0) {
                        mCurrentPlayingPosition = position;
                        mProgressChangeObservable.onProgressChange(mMediaInfo, position, duration);
                    }

                    break;


                //缓冲进度更新
                case MSG_UPDATE_BUFFER_PERCENT:
                    mCurrentBufferPercentage = msg.arg1;
                    LogUtil.v(TAG, "onBufferingUpdate, mp:" + mMediaPlayer + ", percent : " + mCurrentBufferPercentage);
                    mBufferingUpdateObservable.onBufferingUpdate(mMediaInfo, mCurrentBufferPercentage);
                    break;

                //播放状态变化
                case MSG_UPDATE_PLAY_STATE:
                    // Stored before observers run, so that the audio focus listener and later
                    // messages see the new state.
                    mCurrentState = msg.arg1;

                    int targetState = msg.arg2;
                    // peekData returns the bundle the player sent or null without creating one. A
                    // fresh bundle lets idleBy or pausedBy be added either way.
                    Bundle bundle = msg.peekData();
                    if (bundle == null) {
                        bundle = new Bundle();
                    }

                    // Resetting to 0 after each IDLE means a later IDLE not started by
                    // release(int) reports 0 rather than an old reason.
                    if (mCurrentState == 0) {
                        bundle.putInt("idleBy", mIdleBy);
                        //每次状态为IDLE后重置调用IDLE状态的原因
                        mIdleBy = 0;
                    } else if (mCurrentState == 4) {
                        bundle.putInt("pausedBy", mPausedBy);
                    }
                    // In states 4 and 5 the player is told to share its cache, but only when
                    // caching applies to the current source and player.
                    if (mCurrentState == 4 || mCurrentState == 5) {
                        if (mMediaPlayer != null && isCanCacheVideo()) {
                            mMediaPlayer.cacheShare();
                        }
                    }
                    LogUtil.d(TAG, "[IMediaPlayer]state : " + AHVideoPlayerUtils.convertPlayState(mCurrentState) + ",   target : " + AHVideoPlayerUtils.convertPlayState(targetState) + ", bundle: " + bundle);
                    mPlayStateChangeObservable.onPlayStateChange(mMediaInfo, mCurrentState, targetState, bundle);
                    // In state 5 the current cache key is cleared after observers have seen the
                    // state.
                    if (mCurrentState == 5) {
                        VideoCacheManager.getInstance().setCurrentPlayVideoKey(null);
                    }
                    break;

                case MSG_UPDATE_BUFFER_STATE:
                    int bufferState = msg.arg1;
                    LogUtil.d(TAG, "[IMediaPlayer]onBufferStateChanged, bufferState : " + bufferState);
                    mBufferStateChangeObservable.onBufferStateChange(mMediaInfo, bufferState);
                    break;

                // The info event from the player thread reaches observers here. The fall-through
                // then hands the message to Handler's default handling.
                case MSG_UPDATE_ONINFO:
                    int what = msg.arg1;
                    int extra = msg.arg2;
                    mOnInfoObservable.onInfo(what, extra);
                    // fall through
                default:
                    super.handleMessage(msg);
            }
        }
    };

    private ProgressChangeObservable mProgressChangeObservable = new ProgressChangeObservable();
    private BufferingUpdateObservable mBufferingUpdateObservable = new BufferingUpdateObservable();
    private BufferStateChangeObservable mBufferStateChangeObservable = new BufferStateChangeObservable();
    private PlayStateChangeObservable mPlayStateChangeObservable = new PlayStateChangeObservable();
    private OnInfoObservable mOnInfoObservable = new OnInfoObservable();
    private VideoTcpSpeedChangeObservable mVideoTcpSpeedChangeObservable = new VideoTcpSpeedChangeObservable();

    /**
     * Ignores zero or negative sizes and resizes the render view only when a holder with a view is
     * bound. Sample aspect numbers are only logged.
     */
    IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener =
            new IMediaPlayer.OnVideoSizeChangedListener() {
                public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
                    LogUtil.d(TAG, "[IMediaPlayer]onVideoSizeChanged, mp:" + mp + ", width : " + width + ", height : " + height + ", sarNum : " + sarNum + ", sarDen : " + sarDen);
                    if (width > 0 && height > 0) {
                        if (mSurfaceHolder != null && mSurfaceHolder.getRenderView() != null) {
                            mSurfaceHolder.getRenderView().setVideoSize(width, height);
                        }
                    }
                }
            };

    /**
     * Only records the end time for the cost log. Observers learn of preparation through the play
     * state listener.
     */
    IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        public void onPrepared(IMediaPlayer mp) {
            LogUtil.d(TAG, "[IMediaPlayer]onPrepared, mp:" + mp);
            mPrepareEndTime = System.currentTimeMillis();
            LogUtil.d(TAG, "cost time:" + (mPrepareEndTime - mPrepareStartTime));
        }
    };

    /**
     * Completion stops progress ticks. A later start() schedules a new timer.
     */
    private IMediaPlayer.OnCompletionListener mCompletionListener =
            new IMediaPlayer.OnCompletionListener() {
                public void onCompletion(IMediaPlayer mp) {
                    LogUtil.d(TAG, "[IMediaPlayer]onCompletion, mp:" + mp);
                    cancelProgressTimer();
                }
            };

    /**
     * Returns true so the player treats the info as handled. what and extra travel as arg1 and
     * arg2 to the main thread.
     */
    private IMediaPlayer.OnInfoListener mInfoListener =
            new IMediaPlayer.OnInfoListener() {
                public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                    LogUtil.d(TAG, "[IMediaPlayer]onInfo, mp:" + mp + ", arg1 : " + what + ", arg2 : " + extra);
                    Message message = mMainHandler.obtainMessage(MSG_UPDATE_ONINFO, what, extra);
                    message.sendToTarget();
                    return true;
                }
            };

    /**
     * Stops progress ticks and releases with idleBy 3. release(3) keeps already queued play state
     * messages, so states the player reported before failing still reach observers. Returning true
     * marks the error as handled. openVideo also calls this directly, with framework code 1.
     */
    private IMediaPlayer.OnErrorListener mErrorListener =
            new IMediaPlayer.OnErrorListener() {
                public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
                    LogUtil.d(TAG, "[IMediaPlayer]Error, mp:" + mp + ", framework_err:" + framework_err + "," + impl_err);
                    cancelProgressTimer();
                    release(3);
                    return true;
                }
            };

    /**
     * The percent travels as arg1 and becomes mCurrentBufferPercentage on the main thread.
     */
    private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener =
            new IMediaPlayer.OnBufferingUpdateListener() {
                public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                    Message message = mMainHandler.obtainMessage(MSG_UPDATE_BUFFER_PERCENT, percent, 0, null);
                    message.sendToTarget();
                }
            };

    /**
     * When the player sits at 0 after a seek, the last reported position is cleared. The
     * backward-jump clamp then cannot hold progress at a later point in the media.
     */
    private IMediaPlayer.OnSeekCompleteListener mSeekCompleteListener =
            new IMediaPlayer.OnSeekCompleteListener() {
                public void onSeekComplete(IMediaPlayer mp) {
                    LogUtil.d(TAG, "[IMediaPlayer]onSeekComplete, mp:" + mp);
                    if (mp != null && mp.getCurrentPosition() == 0) {
                        mCurrentPlayingPosition = -1;
                    }
                }
            };

    /**
     * Timed text is only logged, not passed on to observers.
     */
    private IMediaPlayer.OnTimedTextListener mTimedTextListener =
            new IMediaPlayer.OnTimedTextListener() {
                public void onTimedText(IMediaPlayer mp, AHTimedText text) {
                    if (text != null) {
                        LogUtil.d(TAG, "[IMediaPlayer]onTimedText, mp:" + mp + ", text:" + text);
                    }
                }
            };

    /**
     * The player's bundle, if any, is attached as message data so the handler can add idleBy or
     * pausedBy to it before notifying observers.
     */
    private IMediaPlayer.OnPlayStateChangedListener mPlayStateChangedListener = new IMediaPlayer.OnPlayStateChangedListener() {
        @Override
        public void onPlayStateChanged(IMediaPlayer mp, int state, int targetState, Bundle bundle) {
            Message message = mMainHandler.obtainMessage(MSG_UPDATE_PLAY_STATE, state, targetState, null);
            if (bundle != null) {
                message.setData(bundle);
            }
            message.sendToTarget();
        }
    };

    private IMediaPlayer.OnBufferStateChangedListener mBufferStateChangedListener = new IMediaPlayer.OnBufferStateChangedListener() {
        @Override
        public void onBufferStateChanged(IMediaPlayer mp, int bufferState) {
            Message message = mMainHandler.obtainMessage(MSG_UPDATE_BUFFER_STATE, bufferState, 0, null);
            message.sendToTarget();
        }
    };
    /**
     * May be called on the player's thread. Unlike the other callbacks, it notifies observers
     * directly rather than posting to the main handler.
     */
    private IMediaPlayer.OnTcpSpeedStatusChangeListener mOnTcpSpeedStatusChangeListener = new IMediaPlayer.OnTcpSpeedStatusChangeListener() {
        @Override
        public void onSpeedStatusChanged(int tcpSpeedStatus, float speed) {
            if (mSpeedStatus != tcpSpeedStatus) {
                mSpeedStatus = tcpSpeedStatus;
                mVideoTcpSpeedChangeObservable.notifyVideoTcpSpeedChanged(mSpeedStatus, speed);
            }
        }
    };

    /**
     * Wraps the path in a new AHMediaInfo, which also becomes mMediaInfo, and opens it at once.
     */
    @Override
    public void setVideoPath(String path) {
        mMediaInfo = new AHMediaInfo(path);
        setVideoInfo(mMediaInfo);
    }

    @Override
    public void setVideoURI(Uri uri) {
        mMediaInfo = new AHMediaInfo(uri);
        setVideoInfo(mMediaInfo);
    }

    /**
     * Throws RuntimeException when the info or its URI is null. Otherwise its header, cache and
     * looping settings are copied, and a new player is built immediately.
     */
    @Override
    public void setVideoInfo(AHMediaInfo ahMediaInfo) {
        LogUtil.d(TAG, "setVideoInfo : " + ahMediaInfo);
        if (ahMediaInfo == null || ahMediaInfo.getUri() == null) {
            throw new RuntimeException("Media info cannot be empty!");
        }
        setVideoURI(ahMediaInfo.getUri(), ahMediaInfo.getHttpHeader(), ahMediaInfo.isCacheVideo(), ahMediaInfo.getCacheKey(), ahMediaInfo.getIsLooping());
    }

    /**
     * Stores every setting before openVideo, because openVideo and isCanCacheVideo read these
     * fields rather than parameters.
     */
    private void setVideoURI(Uri uri, Map<String, String> headers, boolean isCacheVideo, String cacheKey, boolean isLooping) {
        mUri = uri;
        mHeaders = headers;
        mIsCacheVideo = isCacheVideo;
        mCacheKey = cacheKey;
        mIsLooping = isLooping;
        openVideo();
    }

    /**
     * Registers with the global helper even when no URI is set. After that the order matters: tear
     * down, clear messages, take focus, build and wire the player, set the source, bind the
     * surface, then prepare.
     */
    private void openVideo() {
        AHGlobalMediaControllerHelper.registerMediaController(this);
        if (mUri == null) {
            return;
        }
        // Drops any previous player, timer and queued messages, so stale state or progress from
        // the old source does not reach observers after the new one starts.
        release();
        removeAllPendingMessages();
        requestAudioFocus();
        // A new source has no known position, so both smoothing floors are reset.
        mCurrentPlayingPosition = -1;
        mLastPausedPosition = -1;
        try {
            // Built from mCurrentPlayerType. If this or any later step throws, the catch blocks
            // below treat it as a player error.
            mMediaPlayer = createPlayer(mCurrentPlayerType);
            // The cache key is set for every source, even when isCanCacheVideo is false.
            VideoCacheManager.getInstance().setCurrentPlayVideoKey(mCacheKey);
            // With caching, the player is given a cache protocol URL built from the original URI,
            // plus the cache key, and its cache is prepared before the data source is set.
            if (isCanCacheVideo()) {
                mUri = Uri.parse(VideoCacheManager.getInstance().genCacheProtocolUrl(mUri.toString()));
                mMediaPlayer.setCacheKey(mCacheKey);
                mMediaPlayer.prepareCache();
            }
            // All listeners are attached before setDataSource and prepareAsync, so no early
            // callback is missed.
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
            mMediaPlayer.setOnTimedTextListener(mTimedTextListener);
            mMediaPlayer.setOnPlayStateChangedListener(mPlayStateChangedListener);
            mMediaPlayer.setOnBufferStateChangedListener(mBufferStateChangedListener);
            mMediaPlayer.setOnTcpSpeedStatusChangeListener(mOnTcpSpeedStatusChangeListener);
            mMediaPlayer.setLooping(mIsLooping);

            // Applies the remembered quiet mode to the new player: 0.0 mutes both channels, 1.0 is
            // full volume.
            if (mCurrentControllerIsQuietMode) {
                mMediaPlayer.setVolume(0.0f, 0.0f);
            } else {
                mMediaPlayer.setVolume(1.0f, 1.0f);
            }
            mCurrentBufferPercentage = 0;
            String scheme = mUri.getScheme();
            if (!TextUtils.isEmpty(scheme) && !scheme.equalsIgnoreCase("file")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    mMediaPlayer.setDataSource(mAppContext, mUri, mHeaders);
                } else {
                    mMediaPlayer.setDataSource(mUri.toString());
                }
            } else {
                mMediaPlayer.setDataSource(mUri.toString());
            }
            // A null holder clears the display, so a player can prepare before any surface exists.
            bindSurfaceHolder(mMediaPlayer, mSurfaceHolder);

            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);


            // The timer starts before preparation ends. Its early ticks are dropped by the handler
            // because duration is not yet positive.
            mPrepareStartTime = System.currentTimeMillis();
            mMediaPlayer.prepareAsync();
            startProgressTimer();
        } catch (IOException ex) {
            ex.printStackTrace();
            LogUtil.e(TAG, "openVideo error: " + ex.toString());
            cancelProgressTimer();
            mErrorListener.onError(mMediaPlayer, 1, 0);
            VideoLogReporter.reportErrorLog(139601, "uri:" + (mUri != null ? mUri.toString() : "") + ";\n" + ex.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.e(TAG, "openVideo error: " + ex.toString());
            cancelProgressTimer();
            mErrorListener.onError(mMediaPlayer, 1, 0);
            VideoLogReporter.reportErrorLog(139602, "uri:" + (mUri != null ? mUri.toString() : "") + ";\n" + ex.toString());
        }
    }

    /**
     * Does nothing without a player. A null holder detaches the display; otherwise the holder
     * attaches its own surface to the player.
     */
    private void bindSurfaceHolder(IMediaPlayer mp, IRenderView.ISurfaceHolder holder) {
        LogUtil.d(TAG, "bind surface holder, mp:" + mp + ", holder:" + holder);
        if (mp == null)
            return;

        if (holder == null) {
            mp.setDisplay(null);
            return;
        }

        holder.bindToMediaPlayer(mp);
    }


    @Override
    public void setSurfaceHolder(IRenderView.ISurfaceHolder holder) {
        LogUtil.d(TAG, "setSurfaceHolder, holder:" + holder);
        if (holder == null) {
            if(mMediaPlayer != null){
                mMediaPlayer.setDisplay(null);
            }
        }
        mSurfaceHolder = holder;
        if (mMediaPlayer != null) bindSurfaceHolder(mMediaPlayer, holder);
    }

    /*
    * 设置audio focus 处理类，不设置的话，默认使用播放器框架自带默认处理类
    */
    @Override
    public void setAudioFocusPolicy(IAudioFocusPolicy policy) {
        // A null policy is ignored. The new policy is used by the next focus request and by the
        // next abandon.
        if (policy != null) mAudioFocusPolicy = policy;
    }

    /**
     * Cancels any running timer first, so only one Timer thread posts ticks. A delay of 0 makes
     * the first tick fire at once.
     */
    private void startProgressTimer() {
        cancelProgressTimer();
        mProgressTimer = new Timer();
        mProgressTimerTask = new ProgressTimerTask(this);
        if (mUseProgressIntervalOutset) {
            mProgressTimer.schedule(mProgressTimerTask, 0, PROGRESS_UPDATE_INTERVAL_OUTSET);
        } else {
            mProgressTimer.schedule(mProgressTimerTask, 0, PROGRESS_UPDATE_INTERVAL);
        }
    }

    private void cancelProgressTimer() {
        // Also removes ticks already queued on the handler, not just future ones.
        mMainHandler.removeMessages(MSG_UPDATE_PROGRESS);
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
            mProgressTimer = null;
        }
        if (mProgressTimerTask != null) {
            mProgressTimerTask.cancel();
            mProgressTimerTask = null;
        }
    }

    /**
     * Static and holding only a weak reference, so the Timer thread does not keep the controller
     * alive. It runs on the Timer thread and only posts a message to the main handler.
     */
    private static class ProgressTimerTask extends TimerTask {
        private WeakReference<AHMediaController> weakReference;

        public ProgressTimerTask(AHMediaController playerView) {
            weakReference = new WeakReference<>(playerView);
        }

        @Override
        public void run() {
            if (weakReference != null) {
                AHMediaController controller = weakReference.get();
                if (controller != null) {
                    controller.mMainHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                }
            }
        }

    }

    /**
     * Covers play state, progress and buffer messages. MSG_UPDATE_ONINFO messages are never
     * removed.
     */
    private void removeAllPendingMessages() {
        removePlayerStateMessages();
        removePlayerProgressMessages();
        removePlayerBufferMessages();
    }

    private void removePlayerStateMessages() {
        mMainHandler.removeMessages(MSG_UPDATE_PLAY_STATE);
    }

    private void removePlayerProgressMessages() {
        mMainHandler.removeMessages(MSG_UPDATE_PROGRESS);
    }

    private void removePlayerBufferMessages() {
        mMainHandler.removeMessages(MSG_UPDATE_BUFFER_PERCENT);
        mMainHandler.removeMessages(MSG_UPDATE_BUFFER_STATE);
    }


    /**
     * A null listener is ignored. The same holds for every register and unregister method below
     * except the TCP speed pair.
     */
    @Override
    public void registerProgressChangeListener(IProgressChangeListener listener) {
        if (listener != null) mProgressChangeObservable.registerObserver(listener);
    }

    @Override
    public void unregisterProgressChangeListener(IProgressChangeListener listener) {
        if (listener != null) mProgressChangeObservable.unregisterObserver(listener);
    }

    @Override
    public void registerBufferingUpdateListener(IBufferingUpdateListener listener) {
        if (listener != null) mBufferingUpdateObservable.registerObserver(listener);
    }

    @Override
    public void unregisterBufferingUpdateListener(IBufferingUpdateListener listener) {
        if (listener != null) mBufferingUpdateObservable.unregisterObserver(listener);
    }


    @Override
    public void registerBufferStateChangeListener(IBufferStateChangeListener listener) {
        if (listener != null) mBufferStateChangeObservable.registerObserver(listener);
    }

    @Override
    public void unregisterBufferStateChangeListener(IBufferStateChangeListener listener) {
        if (listener != null) mBufferStateChangeObservable.unregisterObserver(listener);
    }

    @Override
    public void registerPlayStateChangeListener(IPlayStateChangeListener listener) {
        if (listener != null) mPlayStateChangeObservable.registerObserver(listener);
    }

    @Override
    public void unregisterPlayStateChangeListener(IPlayStateChangeListener listener) {
        if (listener != null) mPlayStateChangeObservable.unregisterObserver(listener);
    }

    @Override
    public void registerOnInfoListener(IOnInfoListener listener) {
        if (listener != null) mOnInfoObservable.registerObserver(listener);
    }

    @Override
    public void unregisterOnInfoListener(IOnInfoListener listener) {
        if (listener != null) mOnInfoObservable.unregisterObserver(listener);
    }

    @Override
    public void registerVideoTcpSpeedChangeListener(IVideoTcpSpeedChangeListener listener) {
        // No null check here. android.database.Observable.registerObserver throws
        // IllegalArgumentException for null and IllegalStateException for a listener already
        // registered.
        mVideoTcpSpeedChangeObservable.registerObserver(listener);
    }

    @Override
    public void unregisterVideoTcpSpeedChangeListener(IVideoTcpSpeedChangeListener listener) {
        mVideoTcpSpeedChangeObservable.unregisterObserver(listener);
    }

    /**
     * An inner class so it can log with the controller's TAG. It calls listeners newest first
     * while holding the observer list lock. Iterating backwards means a listener that unregisters
     * itself from the same thread does not cause another listener to be skipped.
     */
    public class ProgressChangeObservable extends Observable<IProgressChangeListener>
            implements IProgressChangeListener {

        @Override
        public void onProgressChange(AHMediaInfo mediaInfo, int currPositon, int duration) {
            LogUtil.v(TAG, "onProgressChange: position = " + currPositon + ", duration = " + duration + ", mediainfo: " + mediaInfo);
            synchronized (mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onProgressChange(mediaInfo, currPositon, duration);
                }
            }
        }

    }

    public class BufferingUpdateObservable extends Observable<IBufferingUpdateListener>
            implements IBufferingUpdateListener {

        @Override
        public void onBufferingUpdate(AHMediaInfo mediaInfo, int percent) {
            LogUtil.v(TAG, "onBufferingUpdate: percent = " + percent + ", mediainfo: " + mediaInfo);
            synchronized (mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onBufferingUpdate(mediaInfo, percent);
                }
            }
        }

    }

    public class BufferStateChangeObservable extends Observable<IBufferStateChangeListener>
            implements IBufferStateChangeListener {

        @Override
        public void onBufferStateChange(AHMediaInfo mediaInfo, int bufferState) {
            LogUtil.d(TAG, "onBufferStateChange: bufferState = " + bufferState + ", mediainfo: " + mediaInfo);
            synchronized (mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onBufferStateChange(mediaInfo, bufferState);
                }
            }
        }

    }

    public class PlayStateChangeObservable extends Observable<IPlayStateChangeListener>
            implements IPlayStateChangeListener {

        @Override
        public void onPlayStateChange(AHMediaInfo mediaInfo, int state, int targetState, Bundle bundle) {
            LogUtil.d(TAG, "onPlayStateChange: playState = " + AHVideoPlayerUtils.convertPlayState(state) + ", targetState = " + AHVideoPlayerUtils.convertPlayState(targetState) + ", bundle =  " + bundle + ", mediainfo: " + mediaInfo);
            synchronized (mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onPlayStateChange(mediaInfo, state, targetState, bundle);
                }
            }
        }

    }

    /**
     * Implements no listener interface. Speed changes go out through this named method, called
     * from the player's speed callback.
     */
    public class VideoTcpSpeedChangeObservable extends Observable<IVideoTcpSpeedChangeListener> {

        public void notifyVideoTcpSpeedChanged(int tcpSpeedStatus, float speed) {
            LogUtil.d(TAG, "video tcp-speed changed:");
            synchronized (mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onVieoTcpSpeedChange(tcpSpeedStatus, speed);
                }
            }
        }

    }

    public class OnInfoObservable extends Observable<IOnInfoListener>
            implements IOnInfoListener {

        @Override
        public void onInfo(int what, int extra) {
            LogUtil.d(TAG, "OnInfoObservable: what = " + what + ", extra = " + extra);
            synchronized (mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onInfo(what, extra);
                }
            }
        }

    }

    /**
     * The result of the request is not checked. Playback continues whether or not focus was
     * granted.
     */
    private void requestAudioFocus() {
        if (mAutoGainFocusEnabled) {
            mAudioManager.requestAudioFocus(mAudioFocusPolicy.getOnAudioFocusChangeListener(),
                    mAudioFocusPolicy.getStreamType(),
                    mAudioFocusPolicy.getDurationHint());
        }
    }

    /**
     * Abandons using the current policy's listener, and only while automatic focus is enabled.
     */
    private void abandonAudioFocus() {
        if (mAutoGainFocusEnabled) {
            mAudioManager.abandonAudioFocus(mAudioFocusPolicy.getOnAudioFocusChangeListener());
        }
    }

    /**
     * 根据播放器类型创建播放器，开启MediaCodec时包装为TextureCompatMediaPlayer
     *
     * @param playerType Player type.
     * @return media player
     * @see AHMediaPlayerType
     */
    public IMediaPlayer createPlayer(AHMediaPlayerType playerType) {
        // PLAYER_AUTO and PLAYER_IJK_MEDIAPLAYER choose the same way: m3u8 media gets the platform
        // MediaPlayer proxy, anything else gets the Ijk proxy. PLAYER_ANDROID_MEDIAPLAYER always
        // gets the platform proxy.
        IMediaPlayer mediaPlayer = null;
        switch (playerType) {
            case PLAYER_AUTO:
                if (isM3u8Type()) {
                    mediaPlayer = new AndroidMediaPlayerProxy();
                } else {
                    mediaPlayer = new IjkMediaPlayerProxy();
                }
                break;
            case PLAYER_ANDROID_MEDIAPLAYER:
                mediaPlayer = new AndroidMediaPlayerProxy();
                break;
            case PLAYER_IJK_MEDIAPLAYER:
                if (isM3u8Type()) {
                    mediaPlayer = new AndroidMediaPlayerProxy();
                } else {
                    mediaPlayer = new IjkMediaPlayerProxy();
                }
                break;
            case PLAYER_OUT_SET:
                // Asks the out-set proxy given to the constructor for a new player each time.
                mediaPlayer = mPlayerOutSetProxy.getNewOutSetPlayer();
                break;
            default:
                break;
        }
        // When MediaCodec is enabled, whichever player was chosen, including an out-set one, is
        // wrapped in TextureCompatMediaPlayer. isUsingIjkMediaPlayer and getBitrate look through
        // that wrapper.
        if (IjkMediaCodecUtil.isMediaCodecEnable(null)) {
            mediaPlayer = new TextureCompatMediaPlayer(mediaPlayer);
        }
        return mediaPlayer;
    }

    /**
     * Depends on mMediaInfo being set before createPlayer runs. With no info it is false, so the
     * Ijk proxy is chosen.
     */
    private boolean isM3u8Type() {
        if (mMediaInfo != null) {
            return mMediaInfo.isM3u8Type();
        }
        return false;
    }

    /**
     * Looks through one TextureCompatMediaPlayer wrapper. Position smoothing and caching apply
     * only when this is true.
     */
    private boolean isUsingIjkMediaPlayer() {
        IMediaPlayer mp = mMediaPlayer;
        if (mp != null) {
            return (mp instanceof IjkMediaPlayerProxy
                    || mp instanceof TextureCompatMediaPlayer && ((TextureCompatMediaPlayer) mp).getInternalMediaPlayer() instanceof IjkMediaPlayerProxy);
        }
        return false;
    }

    @Override
    public void start() {
        LogUtil.d(TAG, "[controller] -> start");
        if (mMediaPlayer == null) {
            LogUtil.e(TAG, "mediaplayer is null -> start");
            createMediaPlayerAndStartPlay();
            return;
        }
        mMediaPlayer.start();
        startProgressTimer();
    }

    /**
     * mediacontroller调用没有create时，创建后进行播放
     */
    private void createMediaPlayerAndStartPlay() {
        LogUtil.e(TAG, "[controller] -> createMediaPlayerAndStartPlay, mediaInfo:" + mMediaInfo);
        // Reopens from the remembered info, then calls start again. The recursion happens only
        // when openVideo produced a player; a failed open releases it, so the call ends here. With
        // no info, nothing happens.
        if (mMediaInfo != null) {
            setVideoInfo(mMediaInfo);
            if (mMediaPlayer != null) {
                start();
            }
        }
    }

    @Override
    public void pause() {
        pause(1);
    }

    public void pause(int pauseBy) {
        // The last reported position becomes the pause floor before pausing. For example, a pause
        // at 30000 lets the handler hide a post-resume drop to 28500.
        if (mCurrentPlayingPosition > 0) {
            mLastPausedPosition = mCurrentPlayingPosition;
        }
        // The reason is recorded even when there is no player, and is reported when state 4
        // arrives.
        mPausedBy = pauseBy;
        LogUtil.d(TAG, "[controller] -> pause, pauseBy : " + mPausedBy);
        IMediaPlayer mp = mMediaPlayer;
        if (mp == null) {
            LogUtil.e(TAG, "mediaplayer is null -> pause, pauseBy" + mPausedBy);
            return;
        }
        mp.pause();
        cancelProgressTimer();
    }

    @Override
    public void setQuietPlayMode(boolean isQuietMode) {
        mCurrentControllerIsQuietMode = isQuietMode;
        if (mMediaPlayer != null) {
            if (isQuietMode) {
                mMediaPlayer.setVolume(0.0f, 0.0f);
            } else {
                mMediaPlayer.setVolume(1.0f, 1.0f);
            }
        }
    }

    @Override
    public boolean getQuietPlayMode() {
        return mCurrentControllerIsQuietMode;
    }

    @Override
    public void setAutoGainFocusEnabled(boolean enabled) {
        // Enabling requests focus at once. Disabling does not give up focus already held, and
        // while disabled, release also skips abandoning it.
        if (!mAutoGainFocusEnabled && enabled) {
            mAutoGainFocusEnabled = enabled;
            requestAudioFocus();
        } else if (mAutoGainFocusEnabled && !enabled) {
            mAutoGainFocusEnabled = enabled;
        }
    }

    @Override
    public boolean getAutoGainFocusEnabled() {
        return mAutoGainFocusEnabled;
    }

    @Override
    public void release() {
        LogUtil.d(TAG, "[controller] -> release");
        LogUtil.d("GKTEST23", "[controller] -> release");
        if (mMediaPlayer == null) {
            LogUtil.e(TAG, "mediaplayer is null -> release");
            LogUtil.d("GKTEST23", "mediaplayer is null -> release");
            return;
        }
        release(1);
    }

    /**
     * 释放播放器，idleBy为进入IDLE状态的原因
     */
    public void release(int idleBy) {
        LogUtil.d(TAG, "[controller] -> release, idleBy:" + idleBy);
        LogUtil.d("GKTEST23", "[controller] -> release, idleBy:" + idleBy);
        // Stored first, because the IDLE state message from the player is read on the main thread
        // after this method returns.
        mIdleBy = idleBy;
        mCurrentPlayingPosition = -1;
        mLastPausedPosition = -1;
        // Unregisters from the global helper. openVideo registers again when a new source is
        // opened.
        AHGlobalMediaControllerHelper.unregisterMediaController(this);
        cancelProgressTimer();
        // On error (3), queued play state messages are kept so observers still get the states
        // reported before the failure. Other reasons drop every pending message.
        if (mIdleBy == 3) {
            removePlayerProgressMessages();
            removePlayerBufferMessages();
        } else {
            removeAllPendingMessages();
        }

        // Even without a player, focus is abandoned so a failed open does not keep it.
        if (mMediaPlayer == null) {
            LogUtil.e(TAG, "mediaplayer is null -> release");
            abandonAudioFocus();
            return;
        }
        LogUtil.d("GKTEST23", "ahmediacontroller release");
        mMediaPlayer.release();
        mMediaPlayer = null;
        // The holder is dropped along with the player. The next openVideo binds no surface until
        // setSurfaceHolder is called again.
        mSurfaceHolder = null;
        abandonAudioFocus();
        VideoCacheManager.getInstance().setCurrentPlayVideoKey(null);
    }

    @Override
    public void setSpeed(float speed) {
        // Ignored without a player. The speed is not remembered for players built later.
        if (mMediaPlayer != null) {
            mMediaPlayer.setSpeed(speed);
        }
    }

    /**
     * 解除播放器与显示的绑定，不释放播放器
     */
    public void releaseWithoutStop() {
        LogUtil.d(TAG, "[controller] -> releaseWithoutStop");
        // Clears the smoothing floors and detaches the display. The player keeps running and stays
        // in mMediaPlayer, and mSurfaceHolder is left as it was.
        mCurrentPlayingPosition = -1;
        mLastPausedPosition = -1;
        IMediaPlayer mp = mMediaPlayer;
        if (mp == null) {
            LogUtil.e(TAG, "mediaplayer is null -> releaseWithoutStop");
            return;
        }
        mp.setDisplay(null);
    }

    @Override
    public int getDuration() {
        LogUtil.d(TAG, "[controller] -> getDuration");
        // Returns 0 when no player exists, the same as getCurrentPosition.
        if (mMediaPlayer == null) {
            LogUtil.e(TAG, "mediaplayer is null -> getDuration");
            return 0;
        }
        return mMediaPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        LogUtil.d(TAG, "[controller] -> getCurrentPosition");
        if (mMediaPlayer == null) {
            LogUtil.e(TAG, "mediaplayer is null -> getCurrentPosition");
            return 0;
        }
        // Returns the player's raw position, without the smoothing the progress ticks apply.
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    public void seekTo(int msec) {
        LogUtil.d(TAG, "[controller] -> seekTo, msec:" + msec);
        // Clears the pause floor first, so the forward clamp cannot undo the seek. Negative
        // targets are rejected.
        mLastPausedPosition = -1;
        if (mMediaPlayer == null) {
            LogUtil.e(TAG, "mediaplayer is null -> seekTo");
            return;
        }
        if (msec < 0) {
            LogUtil.e(TAG, "seek position error! position: " + msec);
            return;
        }
        // Example: at 50000, seeking to 10000 succeeds, so the floor becomes 10000 and a tick of
        // 10200 is reported. If the seek fails, the floor becomes -1 and the next valid tick sets
        // it again.
        boolean result = mMediaPlayer.seekTo(msec);
        if (result) {
            mCurrentPlayingPosition = msec;
        } else {
            mCurrentPlayingPosition = -1;
        }
    }

    @Override
    public boolean isPlaying() {
        LogUtil.d(TAG, "[controller] -> isPlaying");
        if (mMediaPlayer == null) {
            LogUtil.e(TAG, "mediaplayer is null -> isPlaying");
            return false;
        }
        return mMediaPlayer.isPlaying();
    }


    @Override
    public int getBufferPercentage() {
        LogUtil.d(TAG, "[controller] -> getBufferPercentage");
        // Without a player, the stored percentage is reset to 0 before being returned.
        if (mMediaPlayer == null) {
            mCurrentBufferPercentage = 0;
            LogUtil.e(TAG, "mediaplayer is null -> getBufferPercentage");
        }
        return mCurrentBufferPercentage;
    }

    @Override
    public boolean canPause() {
        return mCanPause;
    }

    @Override
    public boolean canSeekBackward() {
        return mCanSeekBack;
    }

    @Override
    public boolean canSeekForward() {
        return mCanSeekForward;
    }

    @Override
    public IMediaPlayer getMediaPlayer() {
        // May return null, before opening or after release.
        return mMediaPlayer;
    }

    @Override
    public AHMediaPlayerType getMediaPlayerType() {
        return mCurrentPlayerType;
    }

    /**
     * <li>若当前mediaplayer已经被创建过，则重新创建播放器，调用setSurahHolder和startPlay，代码中请自行调用！相当于调用{@link #release()}+{@link #setSurfaceHolder(IRenderView.ISurfaceHolder)}+{@link #start()}
     * <li>若当前mediaplayer还未被创建，则使用新选择的player
     *
     * @param playerType
     */
    @Override
    public void setMediaPlayerType(AHMediaPlayerType playerType) {
        // A null type is ignored. Otherwise the current player is released with idleBy 1 and the
        // stored URI is reopened with the new type; with no URI set, openVideo only registers the
        // controller.
        LogUtil.d(TAG, "setMediaPlayerType, playerType:" + playerType);
        if (playerType == null) {
            return;
        }
        mCurrentPlayerType = playerType;
        release();
        openVideo();
    }

    @Override
    public void startBuffer() {
        if (mMediaPlayer == null) {
            LogUtil.e(TAG, "mediaplayer is null -> startBuffer");
            return;
        }
        // Sets a maximum buffer of 15 * 1024 * 1024 = 15728640. stopBuffer lowers it to 1024.
        mMediaPlayer.setBufferMaxSize(15 * 1024 * 1024);

    }

    @Override
    public void stopBuffer() {
        if (mMediaPlayer == null) {
            LogUtil.e(TAG, "mediaplayer is null -> stopBuffer");
            return;
        }
        mMediaPlayer.setBufferMaxSize(1024);

    }


    private boolean isCanCacheVideo() {
        // Caching needs the Ijk player, caching enabled for the source, a non-empty key, a URL the
        // cache supports, free external storage and an initialised cache configuration. mUri must
        // be non-null when this is called.
        return isUsingIjkMediaPlayer() && mIsCacheVideo
                && !TextUtils.isEmpty(mCacheKey)
                && VideoCacheManager.getInstance().isSupportCacheRequest(mUri.toString())
                && !VideoCacheManager.getInstance().isExternalStorageSpaceExhausted()
                && VideoCacheManager.getInstance().isInitedCacheConfig();
    }

    @Override
    public long getBitrate() {
        // Reads the bitrate from the Ijk player's metadata, either directly or through one
        // TextureCompatMediaPlayer wrapper. It returns 0 when no player exists, the player is not
        // Ijk, or any link in the chain is null.
        if (mMediaPlayer != null) {
            if (mMediaPlayer instanceof IjkMediaPlayerProxy
                    && ((IjkMediaPlayerProxy) mMediaPlayer).getInternalMediaPlayer() != null
                    && ((IjkMediaPlayerProxy) mMediaPlayer).getInternalMediaPlayer().getMediaInfo() != null
                    && ((IjkMediaPlayerProxy) mMediaPlayer).getInternalMediaPlayer().getMediaInfo().mMeta != null) {
                return ((IjkMediaPlayerProxy) mMediaPlayer).getInternalMediaPlayer().getMediaInfo().mMeta.mBitrate;
            } else if (mMediaPlayer instanceof TextureCompatMediaPlayer
                    && ((TextureCompatMediaPlayer) mMediaPlayer).getInternalMediaPlayer() != null) {
                IMediaPlayer mp = ((TextureCompatMediaPlayer) mMediaPlayer).getInternalMediaPlayer();
                if (mp instanceof IjkMediaPlayerProxy && ((IjkMediaPlayerProxy) mp).getInternalMediaPlayer() != null
                        && ((IjkMediaPlayerProxy) mp).getInternalMediaPlayer().getMediaInfo() != null
                        && ((IjkMediaPlayerProxy) mp).getInternalMediaPlayer().getMediaInfo().mMeta != null) {
                    return ((IjkMediaPlayerProxy) mp).getInternalMediaPlayer().getMediaInfo().mMeta.mBitrate;
                }
            }
        }
        return 0;
    }


    /**
     * 设置进度时间更新间隔
     *
     * @param outsetIntegetValue 间隔时间/ms
     */
    public void setProgressUpdateIntervalOutset(int outsetIntegetValue) {
        // Used only when setUseProgressIntervalOutset(true) is in effect, and only from the next
        // startProgressTimer. Timer.schedule throws IllegalArgumentException for a period of 0 or
        // less.
        PROGRESS_UPDATE_INTERVAL_OUTSET = outsetIntegetValue;
    }

    /**
     * 是否使用间隔outsetValueByMs进行进度获取、回调
     *
     * @param outsetValueByMs true-使用进行进度获取、回调，false-(默认)使用
     */
    public void setUseProgressIntervalOutset(boolean outsetValueByMs) {
        // Takes effect the next time the progress timer is scheduled, on start, resume or open.
        mUseProgressIntervalOutset = outsetValueByMs;
    }

    public AHMediaPlayerType getCurrentPlayerType() {
        return mCurrentPlayerType;
    }

    public void setCurrentPlayerType(AHMediaPlayerType currentPlayerType) {
        // Unlike setMediaPlayerType, it only stores the type. The current player is kept, and the
        // type applies at the next openVideo.
        mCurrentPlayerType = currentPlayerType;
    }

    @Override
    public int getAudioSessionId() {
        // Always returns 0, whichever player is in use.
        return 0;
    }
}
