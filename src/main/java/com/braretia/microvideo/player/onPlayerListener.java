/*
 * Callbacks a player raises on start, finish, resume, duration and seek.
 */
package com.braretia.microvideo.player;

public interface onPlayerListener {
    void onPlayStart();
    void onPlayFinish();
    void onPlayResume();
    void onPlayDuration(long time);
    void onPlaySeek(long time);
   
}
