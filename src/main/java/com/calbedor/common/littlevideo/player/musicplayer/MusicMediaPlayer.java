/*
 * Wraps one IjkMediaPlayer for audio playback and reports each change of an integer state to a
 * single listener. create builds and configures the native player and routes its error,
 * completion, prepared and buffering callbacks into setCurrentState. It then starts async
 * preparation, and notifyPrepared moves the state to 2 and may call start. start, pause and the
 * focus listener move the state to 3 and 4, and take or give up audio focus when PlayParams asks
 * for it. release resets the state to 0, drops the player reference at once and frees the native
 * player on a background HandlerThread.
 */
package com.calbedor.common.littlevideo.player.musicplayer;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.common.littlevideo.utils.MusicUtils;
import com.calbedor.commontools.android.NetUtils;
import com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer;
import com.calbedor.tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MusicMediaPlayer {

    private final String TAG = MusicMediaPlayer.class.getSimpleName();
    private IjkMediaPlayer mMediaPlayer;
    private PlayParams mPlayParams;
    /**
     * Holds the state saved at buffering start so that buffering end can restore it.
     */
    int tempMusicPlayState;

    private Context mAppContext;
    private OnPlayStateChangedListener mOnPlayStateChangedListener;

    /**
     * State codes as this class sets them: 0 after release, 1 while preparing or buffering, 2
     * prepared, 3 started, 4 paused, 5 completed and -1 on error.
     */
    private int currentState = 0;
    private int targetState = 0;

    /**
     * Kept so that a volume set before create is applied once preparation is requested.
     */
    private float mVolume = 1.0f;

    private AudioManager mAudioManager;

    /**
     * Created lazily by getReleaseHandler and reused across releases.
     */
    private HandlerThread mReleaseThread;
    private Handler mReleaseHandler;

    /**
     * This is the default focus handler unless setAudioFocusChangeListener replaces it.
     * requestAudioFocus and abandonAudioFocus each pass whatever object the field holds at that
     * moment, so abandoning matches a request only if the field is unchanged between them.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // 你已经得到了音频焦点。

                    LvLog.d(TAG, String.format("^^^^^^^ onAudioFocusChange:%s", "gain"));
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    // 你已经失去了音频焦点，暂停播放。
                    LvLog.d(TAG, String.format("^^^^^^^ onAudioFocusChange:%s", "loss"));
                    // Permanent and transient loss both pause, which also abandons focus. Ducking
                    // keeps playing at the current volume, and gain only logs, so playback is
                    // never resumed from here.
                    if (isPlaying()) {
                        pause();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Keep playing
                    LvLog.d(TAG, String.format("^^^^^^^ onAudioFocusChange:%s", "loss_transient_can_duck"));
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    //你暂时失去了音频焦点，暂停播放。
                    LvLog.d(TAG, String.format("^^^^^^^ onAudioFocusChange:%s", "loss_transient"));
                    if (isPlaying()) {
                        pause();
                    }
                    break;
            }
        }
    };

    /**
     * 使用ApplicationContext：避免内存泄露
     */
    public MusicMediaPlayer(Context appContext) {
        // Only the application context is kept, so the player does not hold an Activity alive.
        this.mAppContext = appContext.getApplicationContext();
        mAudioManager = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public IMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * Does nothing on null params. Each call replaces mMediaPlayer without releasing the previous
     * one, so the old player has to be released first, as MusicPlayController.createMediaPlayer
     * does.
     */
    public void create(PlayParams playParams) {
        if (playParams == null) {
            return;
        }
        LvLog.d(TAG, "start to play music:----> " + playParams.url);
        this.mPlayParams = playParams;
        try {
            mMediaPlayer = new IjkMediaPlayer();
            initIjkMediaPlayerOptions(mMediaPlayer);
            mMediaPlayer.setLooping(mPlayParams.looper);
            mMediaPlayer.setDataSource(mAppContext, Uri.parse(mPlayParams.url));
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    notifyError();
                    return true;
                }
            });
            mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    notifyComplete();
                }
            });
            mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    notifyPrepared();
                }
            });
            mMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {

                    // Example: while playing (3), buffering start saves 3 and shows 1, and
                    // buffering end restores 3. If buffering starts in state 2, the saved 2 is not
                    // restored, so the state stays 1 until the next transition.
                    if (IMediaPlayer.MEDIA_INFO_BUFFERING_START == what) {
                        tempMusicPlayState = currentState;
                        setCurrentState(1);
                    } else if (IMediaPlayer.MEDIA_INFO_BUFFERING_END == what) {
                        if (tempMusicPlayState != 2) {
                            setCurrentState(tempMusicPlayState);
                        }
                    }
                    return true;
                }
            });

            // Enters 1 before preparing so the listener sees preparation begin; prepareAsync
            // reports back through the prepared or error listener.
            setCurrentState(1);
            // Local resources skip the network check. A remote URL with no network goes straight
            // to -1 without preparing.
            if (MusicUtils.isLocalMusicResource(mPlayParams.url) || NetUtils.isNetAvailable(mAppContext)) {
                mMediaPlayer.prepareAsync();
                // Applies the volume stored by setVolume, including one set before this player
                // existed.
                mMediaPlayer.setVolume(mVolume, mVolume);
            } else {
                notifyError();
            }

        } catch (Throwable e) {
            notifyError();
            e.printStackTrace();
        }
    }

    /**
     * 设置 ijkplayer 的 option
     */
    private void initIjkMediaPlayerOptions(IjkMediaPlayer ijkMediaPlayer) {
        if (ijkMediaPlayer == null) {
            return;
        }
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
        // A value of 0 stops the player from playing by itself after preparation. Playback begins
        // only through start, called either from notifyPrepared or by a caller.
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV16);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 60);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "user_agent", "autohome_android_mediaplayer_littlevideoshot");
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);
    }

    private void requestAudioFocus() {
        // Assumes mPlayParams is set, which holds between create and release.
        if (mPlayParams.isWatchAudioChange) {
            mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private void abandonAudioFocus() {
        if (mPlayParams != null && mPlayParams.isWatchAudioChange) {
            mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
        }
    }

    public boolean isExistMediaPlayer() {
        return mMediaPlayer != null;
    }

    public void start() {
        if (mMediaPlayer != null) {
            // Focus is requested before playback starts, and state 3 is set without checking
            // whether the native start succeeded.
            requestAudioFocus();
            mMediaPlayer.start();
            setCurrentState(3);
        }
    }

    public void pause() {
        // The state becomes 4 only if audio was actually playing, but focus is abandoned on every
        // call.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            setCurrentState(4);
        }
        abandonAudioFocus();
    }

    public Handler getReleaseHandler() {
        // A new thread is created when none exists or the old one has ended, so released players
        // always go to a live looper.
        if (mReleaseThread == null || (mReleaseThread != null && !mReleaseThread.isAlive())) {
            //线程不存在或已结束时重新创建
            mReleaseThread = new HandlerThread("release mediaplayer handler");
            mReleaseThread.start();
            mReleaseHandler = new Handler(mReleaseThread.getLooper());
        }
        return mReleaseHandler;
    }


    public void release() {
        // The state is reset while mPlayParams still holds the URL, so the listener receives it.
        // abandonAudioFocus also reads mPlayParams, so both steps must run before it is cleared.
        setCurrentState(0);
        abandonAudioFocus();
        mPlayParams = null;
        if (mMediaPlayer != null) {
            // The field is cleared before posting, so later calls on this object see no player
            // while the native release runs off the calling thread. Any error there is only
            // printed.
            final IjkMediaPlayer player = mMediaPlayer;
            mMediaPlayer = null;
            //移到新线程执行
            getReleaseHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        player.release();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public int getCurrentPosition() {
        // Outside states 1 to 4 (that is 0, 5 or -1), position and duration both read as 0.
        if (mMediaPlayer != null && isInPlaybackState()) {
            return (int) mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        if (mMediaPlayer != null && isInPlaybackState()) {
            return (int) mMediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * Unlike isInPlaybackState, this excludes paused (4) and also requires a player object.
     */
    public boolean isReadyOrPlayingSate() {
        return mMediaPlayer != null && (currentState == 1 ||
                currentState == 2 ||
                currentState == 3);
    }

    public boolean isInPlaybackState() {
        return currentState == 4
                || currentState == 3
                || currentState == 1
                || currentState == 2;
    }

    public boolean isPlayComplete() {
        return currentState == 5;
    }

    /**
     * Asks the native player directly instead of reading currentState.
     */
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public boolean isPaused() {
        return mMediaPlayer != null && (currentState == 4);
    }

    public void seekTo(int msec) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(msec);
        }
    }

    /**
     * The value is stored even with no player so that create can apply it later.
     */
    public void setVolume(float volume) {
        mVolume = volume;
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    public void setSpeed(float speed) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSpeed(speed);
        }
    }

    private void setCurrentState(int stateValue) {
        // Repeated values are dropped, so the listener is called only on real transitions.
        if (currentState != stateValue) {
            currentState = stateValue;
            notifyStateChange();
        }
    }

    private void setTargetState(int stateValue) {
        targetState = stateValue;
    }

    private void notifyPrepared() {
        // A prepared callback that arrives after release finds mPlayParams null and is ignored.
        if (mPlayParams == null) {
            return;
        }
        setCurrentState(2);
        // With auto play, the listener sees 2 and then 3, in that order.
        if (mPlayParams.isAutoPlayWhenPrepared) {
            start();
        }
    }

    private void notifyComplete() {
        setCurrentState(5);
    }

    private void notifyError() {
        setCurrentState(-1);
    }

    private void notifyStateChange() {
        if (mOnPlayStateChangedListener != null) {
            // The URL is null once release has cleared mPlayParams.
            String musicUrl = mPlayParams != null ? mPlayParams.url : null;
            mOnPlayStateChangedListener.onPlayStateChanged(mMediaPlayer, currentState, targetState, musicUrl);
        }
    }

    public void setOnPlayStateChangedListener(OnPlayStateChangedListener listener) {
        mOnPlayStateChangedListener = listener;
    }

    /**
     * Replaces the default focus handler; it takes effect at the next focus request or
     * abandonment.
     */
    public void setAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener) {
        mAudioFocusChangeListener = listener;
    }

    interface OnPlayStateChangedListener {
        void onPlayStateChanged(IMediaPlayer mediaPlayer, int currentState, int targetState, String musicUrl);
    }

}
