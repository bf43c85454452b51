package com.calbedor.common.littlevideo.player.musicplayer;

/**
 * Callback for playback position ticks, given as position, duration and url.
 */
public interface MusicProgressChangeObserver {
    void updateProgress(int curPosition, int duration, String musicUrl);
}
