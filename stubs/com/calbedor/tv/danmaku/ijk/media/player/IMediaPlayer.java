// Stand-in for the native ijk player (libijkplayer), which is not available to this build.
package com.calbedor.tv.danmaku.ijk.media.player;

import com.calbedor.tv.danmaku.ijk.media.player.cache.SpeedStatus;

/**
 * The player's callbacks and the info codes it reports.
 */
public interface IMediaPlayer {
    /**
     * This stub declares only info codes and listeners; ijkplayer's IMediaPlayer also declares
     * playback methods such as start, pause and seekTo.
     */
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;
    int MEDIA_INFO_AUDIO_RENDERING_START = 10002;

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnTcpSpeedStatusChangeListener {
        void onSpeedStatusChanged(SpeedStatus status, float speed);
    }
}
