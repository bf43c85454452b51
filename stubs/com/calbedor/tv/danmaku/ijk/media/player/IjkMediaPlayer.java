// Stand-in for the native ijk player (libijkplayer), which is not available to this build: it hands every call on to android.media.MediaPlayer.
package com.calbedor.tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A player over android.media.MediaPlayer with the ijk player's calls. Options are kept but the
 * platform player has no use for them. Like the native player it reports audio rendering start
 * (10002) once playback begins, which MediaPlayer does not. A source that can't be opened is
 * reported after prepareAsync through the OnErrorListener, as the native player does, where
 * MediaPlayer throws at once.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int IJK_LOG_DEBUG = 3;
    public static final int IJK_LOG_ERROR = 6;

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    public static final int SDL_FCC_RV16 = fourcc('R', 'V', '1', '6');
    public static final int SDL_FCC_RV32 = fourcc('R', 'V', '3', '2');

    private static volatile int sLogLevel = IJK_LOG_ERROR;

    public interface OnNativeInvokeListener {
        boolean onNativeInvoke(int what, Bundle args);
    }

    /**
     * Stream details; the platform player reports no bit rate, so mBitrate stays 0.
     */
    public static class MediaInfo {
        public Meta mMeta = new Meta();
    }

    public static class Meta {
        public long mBitrate;
    }

    private final MediaPlayer mPlayer = new MediaPlayer();
    private final Handler mHandler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final Map<String, Object> mOptions = new HashMap<>();
    private final MediaInfo mMediaInfo = new MediaInfo();
    private OnInfoListener mOnInfoListener;
    private OnErrorListener mOnErrorListener;
    private boolean mSourceFailed;
    private boolean mRenderingStartSent;
    private float mSpeed = 1.0f;

    private static int fourcc(char a, char b, char c, char d) {
        return a | (b << 8) | (c << 16) | (d << 24);
    }

    public static void native_setLogLevel(int level) {
        // The level is only stored in sLogLevel and nothing in this stub reads it, whereas the
        // native player passes it on to its library's logging.
        sLogLevel = level;
    }

    public void setOption(int category, String name, long value) {
        mOptions.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        mOptions.put(category + ":" + name, value);
    }

    /**
     * The native player calls this for network events; the platform player has none to report.
     */
    public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
    }

    public MediaInfo getMediaInfo() {
        // Always returns the same object, and nothing here sets its bit rate, where the native
        // player builds a new one from the open stream on each call.
        return mMediaInfo;
    }

    public void setDataSource(String path) throws IOException {
        try {
            mPlayer.setDataSource(path);
        } catch (IOException | RuntimeException e) {
            mSourceFailed = true;
        }
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        setDataSource(context, uri, null);
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        try {
            mPlayer.setDataSource(context, uri, headers);
        } catch (IOException | RuntimeException e) {
            mSourceFailed = true;
        }
    }

    public void setDisplay(SurfaceHolder holder) {
        mPlayer.setDisplay(holder);
    }

    public void setSurface(Surface surface) {
        mPlayer.setSurface(surface);
    }

    public void prepareAsync() {
        mRenderingStartSent = false;
        if (!mSourceFailed) {
            mPlayer.prepareAsync();
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError(IjkMediaPlayer.this, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                }
            }
        });
    }

    public void start() {
        mPlayer.start();
        if (mSpeed != 1.0f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(mSpeed));
        }
        if (!mRenderingStartSent) {
            mRenderingStartSent = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnInfoListener != null) {
                        mOnInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_AUDIO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    public void pause() {
        mPlayer.pause();
    }

    public void stop() {
        mPlayer.stop();
    }

    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mPlayer.release();
    }

    public void reset() {
        mRenderingStartSent = false;
        mSourceFailed = false;
        mPlayer.reset();
    }

    public void seekTo(long msec) {
        mPlayer.seekTo((int) msec);
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mPlayer.getDuration();
    }

    public int getVideoWidth() {
        return mPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mPlayer.getVideoHeight();
    }

    public long getBitRate() {
        return mMediaInfo.mMeta.mBitrate;
    }

    /**
     * Download speed is measured by the native player's network layer, which this one lacks.
     */
    public long getTcpSpeed() {
        return 0;
    }

    public int getAudioSessionId() {
        return mPlayer.getAudioSessionId();
    }

    public void setLooping(boolean looping) {
        mPlayer.setLooping(looping);
    }

    public boolean isLooping() {
        return mPlayer.isLooping();
    }

    public void setVolume(float left, float right) {
        mPlayer.setVolume(left, right);
    }

    public void setAudioStreamType(int streamType) {
        mPlayer.setAudioStreamType(streamType);
    }

    public void setWakeMode(Context context, int mode) {
        mPlayer.setWakeMode(context, mode);
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        mPlayer.setScreenOnWhilePlaying(screenOn);
    }

    /**
     * Applied from the next start when the player is not playing yet.
     */
    public void setSpeed(float speed) {
        mSpeed = speed;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mPlayer.isPlaying()) {
            mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    /**
     * Download buffer limits and the cache belong to the native player's network layer.
     */
    public void setBufferMaxSize(int maxSize) {
    }

    public void setCacheKey(String cacheKey) {
    }

    public void prepareCache() {
    }

    public void cacheShare() {
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        mPlayer.setOnPreparedListener(listener == null ? null : new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared(IjkMediaPlayer.this);
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        mPlayer.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(IjkMediaPlayer.this);
            }
        });
    }

    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        mPlayer.setOnBufferingUpdateListener(listener == null ? null : new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                listener.onBufferingUpdate(IjkMediaPlayer.this, percent);
            }
        });
    }

    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        mPlayer.setOnSeekCompleteListener(listener == null ? null : new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                listener.onSeekComplete(IjkMediaPlayer.this);
            }
        });
    }

    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        mPlayer.setOnVideoSizeChangedListener(listener == null ? null : new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // MediaPlayer gives no sample aspect ratio, so the last two arguments are always 1
                // and 1, where the native player passes the stream's own ratio.
                listener.onVideoSizeChanged(IjkMediaPlayer.this, width, height, 1, 1);
            }
        });
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        mOnErrorListener = listener;
        mPlayer.setOnErrorListener(listener == null ? null : new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    public void setOnInfoListener(final OnInfoListener listener) {
        mOnInfoListener = listener;
        mPlayer.setOnInfoListener(listener == null ? null : new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return listener.onInfo(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    /**
     * Speed status comes from the native player's network layer; the platform player has none.
     */
    public void setOnTcpSpeedStatusChangeListener(OnTcpSpeedStatusChangeListener listener) {
    }
}
