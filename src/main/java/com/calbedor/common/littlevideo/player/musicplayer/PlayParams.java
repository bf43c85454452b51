package com.calbedor.common.littlevideo.player.musicplayer;

/**
 * Options for one openMusic call; playMusic sets every field explicitly.
 */
public class PlayParams {
    public String url;
    public boolean cancelTimerWhenComplete = true;
    public boolean isWatchAudioChange = true;
    public boolean isAutoPlayWhenPrepared = true;
    public boolean looper = false;
}
