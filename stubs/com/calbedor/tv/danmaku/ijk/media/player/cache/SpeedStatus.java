// Stand-in for the native ijk player (libijkplayer), which is not available to this build.
package com.calbedor.tv.danmaku.ijk.media.player.cache;

/**
 * How the download speed compares with the playback bit rate.
 */
public enum SpeedStatus {
    NORMAL_SPEED, FAST_SPEED, SLOW_SPEED
}
