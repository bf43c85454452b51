/*
 * Reason codes for idle and pause. The two sets overlap at 1 and 2, so each code needs its context
 * to be read.
 */
package com.calbedor.mediaplayer.widget.player;

/**
 * 进入IDLE、暂停和出错的原因（idleBy、pausedBy、errorFrom）
 */
public interface IMediaErrorState {
    int IDLE_BY_NONE = 0;
    int IDLE_BY_USER = 1;
    int IDLE_BY_AUDIO_FOCUS = 2;
    int IDLE_BY_ERROR = 3;

    int PAUSED_BY_USER = 1;
    int PAUSED_BY_AUDIO_FOCUS = 2;
}
