/*
 * Wraps an IjkMediaPlayer behind the program's IMediaPlayer interface, keeping play state in the
 * inherited state fields and gathering playback metrics into one VideoLogInfoEntity per proxy.
 * Construction creates and configures the native player and attaches a single listener holder,
 * which forwards native callbacks to the inherited notify methods. A caller sets a data source,
 * then calls prepareAsync and start. Timestamps taken in prepareAsync, seekTo and release are
 * paired with later callbacks to compute load, TCP, seek and lifetime costs. The log entity is
 * reported on errors, when buffering ends after a seek, and once on release, after which the
 * native player is freed on the release handler.
 */
package com.calbedor.mediaplayer.widget.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.webkit.URLUtil;

import com.calbedor.mediaplayer.utils.AHVideoPlayerUtils;
import com.calbedor.mediaplayer.utils.ContextUtils;
import com.calbedor.mediaplayer.utils.LogUtil;
import com.calbedor.mediaplayer.utils.NetworkHelpers;
import com.calbedor.mediaplayer.utils.VideoInfoReporter;
import com.calbedor.mediaplayer.utils.VideoLogInfoEntity;
import com.calbedor.mediaplayer.widget.AHMediaPlayerConfig;
import com.calbedor.tv.danmaku.ijk.media.player.IjkMediaPlayer;
import com.calbedor.tv.danmaku.ijk.media.player.cache.SpeedStatus;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 *
 * custom wrap function for IjkMediaPlayer
 *
 */
public class IjkMediaPlayerProxy extends AbsMediaPlayer implements IMediaPlayer {

    private static final String TAG = "[LFF]" + IjkMediaPlayerProxy.class.getSimpleName();

    /**
     * Created once in the constructor and never replaced, so after release this instance cannot
     * play again.
     */
    private final IjkMediaPlayer mInternalMediaPlayer;
    /**
     * One object serves as every native listener; it is re-attached after resetListeners in
     * release and reset so native callbacks keep reaching this proxy.
     */
    private final IjkMediaPlayerListenerHolder mInternalListenerAdapter;
    private String mDataSource;
    /**
     * Accumulates metrics for the whole life of the proxy: URL, HTTP/TCP codes, costs, stream
     * properties and error details. The same instance is passed to each report call.
     */
    private VideoLogInfoEntity mVideoLogInfoEntity = new VideoLogInfoEntity();
    /**
     * Set in prepareAsync and paired with mPrepareEndTime in onPrepared to compute load_cost.
     */
    private long mPrepareStartTime = 0;
    private long mPrepareEndTime = 0;
    /**
     * Set in prepareAsync and paired with mTcpOpenTime in the native invoke listener to compute
     * tcp_prepare_cost.
     */
    private long mTcpStartTime = 0;
    private long mTcpOpenTime = 0;
    /**
     * Set in seekTo and paired with mSeekEndTime in onInfo to compute seek_cost.
     */
    private long mSeekStartTime = 0;
    private long mSeekEndTime = 0;
    /**
     * Creation and release times give the player's total lifetime, reported in release.
     */
    private long mPlayerCreateTime = 0;
    private long mPlayerReleaseTime = 0;
    /**
     * Raised by seekTo and cleared by onInfo, so only the first buffering end after a seek is
     * timed and reported.
     */
    private boolean mIsWaitForSeekEndTime = false;


    /**
     * for synchronized thread
     */
    private final Object mInitLock = new Object();

    public IjkMediaPlayerProxy() {
        // Creation runs under mInitLock, the same lock setDisplay takes, so setDisplay cannot run
        // against a half-built instance.
        synchronized (mInitLock) {
            mInternalMediaPlayer = new IjkMediaPlayer();
            mPlayerCreateTime = System.currentTimeMillis();
            mVideoLogInfoEntity.setPlayerCreateTime(mPlayerCreateTime);
            initNativeInvokeListener(mInternalMediaPlayer);
        }
        // The listener holder must exist before attachInternalListeners runs, or null listeners
        // would be registered.
        mInternalMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        initIjkMediaPlayerOptions();
        mInternalListenerAdapter = new IjkMediaPlayerListenerHolder(this);
        attachInternalListeners();
        resetMediaPlayState();
    }

    /**
     * Records network events reported from native code into the log entity. It returns true for
     * the two handled codes and false for any other.
     */
    private void initNativeInvokeListener(IjkMediaPlayer mediaPlayer) {

        mediaPlayer.setOnNativeInvokeListener(new IjkMediaPlayer.OnNativeInvokeListener() {
            @Override
            public boolean onNativeInvoke(int what, Bundle args) {
                switch (what) {
                    // http opened
                    case 2:
                        int httpCode = args.getInt("http_code");
                        mVideoLogInfoEntity.setHttpcode(String.valueOf(httpCode));
                        return true;
                    // tcp opened
                    case 131074:
                        mTcpOpenTime = System.currentTimeMillis();
                        int tcpCode = args.getInt("error");
                        String videoip = args.getString("ip");
                        mVideoLogInfoEntity.setTcpcode(String.valueOf(tcpCode));
                        mVideoLogInfoEntity.setVideoip(videoip);
                        // Only the first TCP open after a prepare is timed. For example,
                        // prepareAsync at 1000 ms and a TCP open at 1250 ms store 250. A later
                        // reconnect leaves that value alone because it is no longer zero.
                        if (mVideoLogInfoEntity.getTcp_prepare_cost() == 0) {
                            mVideoLogInfoEntity.setTcp_prepare_cost(mTcpOpenTime - mTcpStartTime);
                        }
                        return true;
                }

                return false;
            }
        });
    }

    /**
     * Applied once at construction, so every data source set on this proxy inherits these options.
     * The static native_setLogLevel call picks debug or error logging from the shared config.
     * start-on-prepared 0 keeps the native player from starting by itself, so playback begins only
     * through start(). The RV16 overlay format set here can later be replaced by RV32 in
     * judgemp4AndTryOpenMediacodec.
     */
    private void initIjkMediaPlayerOptions() {
        //ijk player log
        IjkMediaPlayer.native_setLogLevel(AHMediaPlayerConfig.getInstance().isDebug() ? IjkMediaPlayer.IJK_LOG_DEBUG : IjkMediaPlayer.IJK_LOG_ERROR);
        mInternalMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        mInternalMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV16);
        mInternalMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
        mInternalMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 60);
        mInternalMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);
        mInternalMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
        mInternalMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);
        mInternalMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "user_agent", "autohome_android_mediaplayer");
        mInternalMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);
    }

    /**
     * Exposes the native player. Calls made on it directly bypass this proxy's state tracking and
     * metrics.
     */
    public IjkMediaPlayer getInternalMediaPlayer() {
        return mInternalMediaPlayer;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        synchronized (mInitLock) {
            // Skips the native call once release has begun, because the native player may already
            // be freed on the release handler.
            if (!mIsReleased)
                mInternalMediaPlayer.setDisplay(sh);
        }

    }

    @Override
    public void setSurface(Surface surface) {
        mInternalMediaPlayer.setSurface(surface);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException {
        // Delegates to the header overload, which repeats the state reset and does the real work.
        resetMediaPlayState();
        setDataSource(context, uri, null);
    }

    @Override
    public void setDataSource(Context context, Uri uri,
                              Map<String, String> headers) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException {
        // On any failure the state becomes -1 and the whole proxy is released before the exception
        // is rethrown, so the caller must create a new proxy to try again.
        try {
            resetMediaPlayState();
            mDataSource = uri.toString();
            // Must run before the native setDataSource so that the decoder and overlay options are
            // set before prepareAsync.
            judgemp4AndTryOpenMediacodec(mDataSource, mInternalMediaPlayer);
            mVideoLogInfoEntity.setUrl(mDataSource);
            mInternalMediaPlayer.setDataSource(context, uri, headers);
            setCurrentState(1);
        } catch (Exception e) {
            setCurrentState(-1);
            release();
            throw e;
        }
    }

    @Override
    public void setDataSource(String path) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException {
        try {
            resetMediaPlayState();
            this.mDataSource = path;
            judgemp4AndTryOpenMediacodec(mDataSource, mInternalMediaPlayer);
            Uri uri = Uri.parse(mDataSource);
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme) || !scheme.equalsIgnoreCase("file")) {
                mInternalMediaPlayer.setDataSource(mDataSource);
            } else {
                mInternalMediaPlayer.setDataSource(uri.getPath());
            }
            setCurrentState(1);
        } catch (Exception e) {
            setCurrentState(-1);
            release();
            throw e;
        }
    }

    @Override
    public String getDataSource() {
        return mDataSource;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        // Both start times are taken together, so load cost and TCP cost are measured from the
        // same prepare request.
        mPrepareStartTime = System.currentTimeMillis();
        mTcpStartTime = System.currentTimeMillis();
        mInternalMediaPlayer.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        // When ready, playback starts and the stream properties are captured into the log entity
        // just after the native start. In state 1 the request is only recorded as target state 3,
        // without starting. Any other state ignores the call.
        if (isReadyForStart()) {
            setTargetState(3);
            changeToPlayingState();
            mInternalMediaPlayer.start();
            mVideoLogInfoEntity.setBit_rate(mInternalMediaPlayer.getBitRate());
            mVideoLogInfoEntity.setVideo_width(mInternalMediaPlayer.getVideoWidth());
            mVideoLogInfoEntity.setVideo_height(mInternalMediaPlayer.getVideoHeight());
            mVideoLogInfoEntity.setTcp_speed(mInternalMediaPlayer.getTcpSpeed());
            mVideoLogInfoEntity.setDuration(mInternalMediaPlayer.getDuration());
        } else if (getCurrentState() == 1) {
            setTargetState(3);
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        // The proxy's state is set to 0 before the native stop, so state checks see the stop even
        // if the native call throws.
        setCurrentState(0);
        mInternalMediaPlayer.stop();
    }

    @Override
    public void pause() throws IllegalStateException {
        // Pause mirrors start. In state 3 it pauses at once and moves to state 4. In state 1 it
        // only records target state 4. Other states are ignored.
        if (getCurrentState() == 3) {
            setTargetState(4);
            setCurrentState(4);
            mInternalMediaPlayer.pause();
        } else if (getCurrentState() == 1) {
            setTargetState(4);
        }
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        mInternalMediaPlayer.setWakeMode(context, mode);

    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mInternalMediaPlayer.setScreenOnWhilePlaying(screenOn);

    }

    @Override
    public int getVideoWidth() {
        return mInternalMediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mInternalMediaPlayer.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        // Any exception from the native player is logged and reported as not playing.
        boolean result = false;
        try {
            result = mInternalMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean seekTo(int msec) throws IllegalStateException {
        boolean result = false;
        if ((getCurrentState() == 3 || getCurrentState() == 4)
                && !NetworkHelpers.isNetworkAvailable(ContextUtils.getApplicationContext())) {
            LogUtil.e(TAG, String.format("player state is %s and current network is unavailable, notify error！",
                    AHVideoPlayerUtils.convertPlayState(getCurrentState())));
            if (!TextUtils.isEmpty(mDataSource) && !URLUtil.isNetworkUrl(mDataSource)) {
                //for local video
            } else {
                notifyOnError(100001, 0, 2);
                return false;
            }
        }
        if (canSeek()) {
            // Moves to state 1 and arms seek timing. Seek cost is measured from here to the next
            // buffering end seen by onInfo. For example, a seek at 5000 ms and a buffering end at
            // 5400 ms give seek_cost 400.
            setCurrentState(1);
            LogUtil.d(TAG, String.format("seekTO:%d", msec));
            mSeekStartTime = System.currentTimeMillis();
            mIsWaitForSeekEndTime = true;
            mInternalMediaPlayer.seekTo(msec);
            // Also kept in the inherited mSeekWhenPrepared field, alongside the native seek.
            this.mSeekWhenPrepared = msec;
            result = true;
        } else {
            LogUtil.e(TAG, "cannot seek！current state: " + AHVideoPlayerUtils.convertPlayState(getCurrentState()));
        }
        return result;

    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 until the player is prepared and in a playback state, and also when the native
        // call throws. The native long position is narrowed to int.
        int result = 0;
        try {
            if (mIsPrepared && isInPlaybackState())
                result = (int) mInternalMediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int getDuration() {
        // Returns -1 when not prepared, when not in a playback state, or when the native call
        // fails.
        int duration = -1;
        if (mIsPrepared && isInPlaybackState()) {
            try {
                duration = (int) mInternalMediaPlayer.getDuration();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return duration;
    }

    @Override
    public void release() {
        // Only the first call does anything. Later calls, including the one from a failed
        // setDataSource, return at once.
        if (mIsReleased) return; //for ingore multi-invoke release
        mPlayerReleaseTime = System.currentTimeMillis();
        mVideoLogInfoEntity.setTimestamp(mPlayerReleaseTime);
        // The lifetime runs from construction to this moment. For example, creation at 10000 ms
        // and release at 70000 ms report 60000.
        mVideoLogInfoEntity.setPlayerTotalDuration(mPlayerReleaseTime - mPlayerCreateTime);
        VideoInfoReporter.getInstance().reportPlayerStatusInfo(mVideoLogInfoEntity);//上报播放器销毁事件
        mIsReleased = true;
        setTargetState(0);
        setCurrentState(0);
        resetMediaPlayState();
        resetListeners();
        attachInternalListeners();

        // The native release and the handler thread teardown run on the handler from
        // getReleaseHandler, not in this call. Any Throwable there is only logged.
        getReleaseHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.e(TAG, "Ijk mediaPlayer.release()");
                    mInternalMediaPlayer.release();
                    releaseHandlerThread();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unlike release, this does not set mIsReleased, report metrics or reset the play state
     * fields. It clears the native player and listeners, then restores the internal adapter.
     */
    @Override
    public void reset() {
        try {
            mInternalMediaPlayer.reset();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setTargetState(0);
        setCurrentState(0);
        resetListeners();
        attachInternalListeners();
    }

    @Override
    public void setLooping(boolean looping) {
        mInternalMediaPlayer.setLooping(looping);
    }

    @Override
    public boolean isLooping() {
        return mInternalMediaPlayer.isLooping();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mInternalMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public int getAudioSessionId() {
        return mInternalMediaPlayer.getAudioSessionId();
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        mInternalMediaPlayer.setAudioStreamType(streamtype);
    }

    @Override
    public void setBufferMaxSize(int maxSize) {
        LogUtil.d(TAG, "set buffer max size : " + maxSize);
        mInternalMediaPlayer.setBufferMaxSize(maxSize);
    }

    @Override
    public void setCacheKey(String cacheKey) {
        mInternalMediaPlayer.setCacheKey(cacheKey);
    }

    @Override
    public void prepareCache() {
        mInternalMediaPlayer.prepareCache();
    }

    @Override
    public void cacheShare() {
        mInternalMediaPlayer.cacheShare();

    }

    @Override
    public void setSpeed(float speed) {
        mInternalMediaPlayer.setSpeed(speed);
    }

    private void attachInternalListeners() {
        mInternalMediaPlayer.setOnPreparedListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnBufferingUpdateListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnCompletionListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnSeekCompleteListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnVideoSizeChangedListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnErrorListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnInfoListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnTcpSpeedStatusChangeListener(mInternalListenerAdapter);
    }

    /**
     * Stores a request cost measured by the caller, so it is sent with the next report.
     */
    public void setVideoRequestUrlCost(long videoRequestUrlCost) {
        if (mVideoLogInfoEntity == null) return;
        mVideoLogInfoEntity.setRequest_url_cost(videoRequestUrlCost);
    }


    /*
     * mediacodec
     */
    private void judgemp4AndTryOpenMediacodec(String pmVideoUrl, IjkMediaPlayer ijkMediaPlayer) {
        if (TextUtils.isEmpty(pmVideoUrl)) {
            return;
        }
        if (ijkMediaPlayer == null) {
            return;
        }
        String videoCodeType = "unknow";
        if (pmVideoUrl.contains("mp4")) {
            videoCodeType = "H264";
        }
        boolean isMediacodecByServer = true;

        String[] mediacodecSupportType = AHMediaPlayerConfig.getInstance().getmServerMediacodecSupportType();
        if (mediacodecSupportType == null || mediacodecSupportType.length <= 0) {
            isMediacodecByServer = false;
        } else {
            isMediacodecByServer = false;
            for (int i = 0; i < mediacodecSupportType.length; i++) {
                if (mediacodecSupportType[i].equals(videoCodeType)) {
                    isMediacodecByServer = true;
                }
            }
        }

        if (isMediacodecByServer && IjkMediaCodecUtil.isMediaCodecEnable(pmVideoUrl)) {
            LogUtil.d(TAG, "尝试启用硬解播放");
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        }
        // High quality forces RV32 output even when MediaCodec stays off.
        if (AHMediaPlayerConfig.getInstance().isEnableHighQuality()) {
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        }
    }


    /**
     * 用来收集错误信息
     *
     * @param what  错误码
     * @param extra 错误子码
     */
    private void setErrorInfo(int what, int extra) {
        String whatmsg = "";
        String extramsg = "";

        switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                whatmsg = "MEDIA_ERROR_UNKNOWN";
                what = 139406;
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                whatmsg = "MEDIA_ERROR_SERVER_DIED";
                what = 139404;
                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                whatmsg = "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK";
                what = 139403;
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                whatmsg = "MEDIA_ERROR_TIMED_OUT";
                what = 139405;
                break;
            case MediaPlayer.MEDIA_ERROR_IO:
                whatmsg = "MEDIA_ERROR_IO";
                what = 139401;
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                whatmsg = "MEDIA_ERROR_MALFORMED";
                what = 139402;
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                whatmsg = "MEDIA_ERROR_UNSUPPORTED";
                what = 139407;
                break;
        }

        switch (extra) {
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                extramsg = "MEDIA_INFO_UNKNOWN";
                extra = 139413;
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                extramsg = "MEDIA_INFO_VIDEO_RENDERING_START";
                extra = 139414;
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                extramsg = "MEDIA_ERROR_SERVER_DIED";
                extra = 139404;
                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                extramsg = "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK";
                extra = 139403;
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                extramsg = "MEDIA_INFO_METADATA_UPDATE_701";
                extra = 139410;
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                extramsg = "MEDIA_INFO_BUFFERING_END";
                extra = 139409;
                break;
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                extramsg = "MEDIA_INFO_BAD_INTERLEAVING";
                extra = 139408;
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                extramsg = "MEDIA_INFO_NOT_SEEKABLE";
                extra = 139412;
                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                extramsg = "MEDIA_INFO_METADATA_UPDATE_802";
                extra = 139411;
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                extramsg = "MEDIA_INFO_VIDEO_TRACK_LAGGING";
                extra = 139415;
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                extramsg = "MEDIA_ERROR_TIMED_OUT";
                extra = 139405;
                break;
            case MediaPlayer.MEDIA_ERROR_IO:
                extramsg = "MEDIA_ERROR_IO";
                extra = 139401;
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                extramsg = "MEDIA_ERROR_MALFORMED";
                extra = 139402;
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                extramsg = "MEDIA_ERROR_UNSUPPORTED";
                extra = 139407;
                break;
        }
        // The error type is fixed for every player error, and only the mapped what code becomes
        // the subtype.
        mVideoLogInfoEntity.setErrortype(139400L);
        mVideoLogInfoEntity.setErrorsubtype(what);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("what:").append(what)
                .append(",what_msg:").append(whatmsg)
                .append(",extraCode:").append(extra)
                .append(",extraMsg:").append(extramsg)
                .append(",videoUrl:").append(mDataSource);
        mVideoLogInfoEntity.setErrormessage(stringBuilder.toString());
    }
    /*
     * listener
     */

    private class IjkMediaPlayerListenerHolder
            implements com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener,
            com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener,
            com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer.OnBufferingUpdateListener,
            com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer.OnSeekCompleteListener,
            com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer.OnVideoSizeChangedListener,
            com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener,
            com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer.OnInfoListener,
            com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer.OnTcpSpeedStatusChangeListener {

        /**
         * Each callback reads the proxy through this reference and stops quietly if it has been
         * cleared.
         */
        public final WeakReference<IjkMediaPlayerProxy> mWeakMediaPlayer;

        public IjkMediaPlayerListenerHolder(IjkMediaPlayerProxy androidMediaPlayer) {
            mWeakMediaPlayer = new WeakReference<IjkMediaPlayerProxy>(androidMediaPlayer);
        }

        @Override
        public void onBufferingUpdate(com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer mp, int percent) {
            IjkMediaPlayerProxy audioPlayer = mWeakMediaPlayer.get();
            if (audioPlayer == null)
                return;

            audioPlayer.notifyOnBufferingUpdate(percent);
        }

        @Override
        public void onCompletion(com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer mp) {
            IjkMediaPlayerProxy audioPlayer = mWeakMediaPlayer.get();
            if (audioPlayer == null)
                return;

            audioPlayer.notifyOnCompletion();
        }

        /**
         * The error is recorded and reported before the reference check, so it is reported even
         * when the proxy is gone, and false is then returned.
         */
        @Override
        public boolean onError(com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer mp, int what, int extra) {
            mVideoLogInfoEntity.setTimestamp(System.currentTimeMillis());
            setErrorInfo(what, extra);
            VideoInfoReporter.getInstance().reportPlayerErrorInfo(mVideoLogInfoEntity);//上报视频播放错误信息
            IjkMediaPlayerProxy audioPlayer = mWeakMediaPlayer.get();
            if (audioPlayer == null)
                return false;

            return audioPlayer.notifyOnError(what, extra, 1);
        }

        @Override
        public boolean onInfo(com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer mp, int what, int extra) {
            IjkMediaPlayerProxy audioPlayer = mWeakMediaPlayer.get();
            // Only a buffering end that follows a seekTo produces a seek report. Other info events
            // just go to notifyOnInfo.
            if ((audioPlayer != null) && (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) && mIsWaitForSeekEndTime) {
                mSeekEndTime = System.currentTimeMillis();
                long seek_cost = mSeekEndTime - mSeekStartTime;
                mVideoLogInfoEntity.setSeek_cost(seek_cost);
                mVideoLogInfoEntity.setTimestamp(System.currentTimeMillis());
                VideoInfoReporter.getInstance().reportPlayerSeekInfo(mVideoLogInfoEntity);//上报 seek 事件
                mIsWaitForSeekEndTime = false;
            }
            if (audioPlayer != null
                    && audioPlayer.notifyOnInfo(what, extra))
                return true;

            return false;
        }

        @Override
        public void onPrepared(com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer mp) {
            // Load cost runs from prepareAsync to this callback, and is stored whether or not the
            // proxy is still reachable. For example, 1000 ms and 1800 ms give 800.
            mPrepareEndTime = System.currentTimeMillis();
            long load_cost = mPrepareEndTime - mPrepareStartTime;
            mVideoLogInfoEntity.setLoad_cost(load_cost);
            IjkMediaPlayerProxy audioPlayer = mWeakMediaPlayer.get();
            if (audioPlayer == null)
                return;

            audioPlayer.notifyOnPrepared();
        }

        @Override
        public void onSeekComplete(com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer mp) {
            IjkMediaPlayerProxy audioPlayer = mWeakMediaPlayer.get();
            if (audioPlayer == null)
                return;

            audioPlayer.notifyOnSeekComplete();
        }

        @Override
        public void onVideoSizeChanged(com.calbedor.tv.danmaku.ijk.media.player.IMediaPlayer mp,
                                       int width, int height, int sar_num, int sar_den) {

            IjkMediaPlayerProxy audioPlayer = mWeakMediaPlayer.get();
            if (audioPlayer == null)
                return;

            audioPlayer.notifyOnVideoSizeChanged(width, height, sar_num, sar_den);
        }

        @Override
        public void onSpeedStatusChanged(SpeedStatus status, float speed) {
            // 0: normal, 1: fast, 2: slow
            int switchStatus = 0;
            if (status == SpeedStatus.FAST_SPEED) {
                switchStatus = 1;
            } else if (status == SpeedStatus.SLOW_SPEED) {
                switchStatus = 2;
            }
            // Calls the enclosing proxy directly rather than through the weak reference.
            notifyOnTcpSpeedStatusChange(switchStatus, speed);
        }

    };


    @Override
    public int getVideoSarNum() {
        // Always reports a 1:1 sample aspect ratio, whatever the stream's own sar values passed to
        // onVideoSizeChanged.
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

}
