/*
 * Integer play states: error is -1, and the others run upward from idle at 0 to completed at 5.
 */
package com.calbedor.mediaplayer.widget.player;

/**
 * 播放状态值，与AHVideoPlayerUtils.convertPlayState一致
 */
public interface IMediaPlayState {
    int STATE_ERROR = -1;
    int STATE_IDLE = 0;
    int STATE_PREPARING = 1;
    int STATE_PREPARED = 2;
    int STATE_PLAYING = 3;
    int STATE_PAUSED = 4;
    int STATE_PLAYBACK_COMPLETED = 5;
}
