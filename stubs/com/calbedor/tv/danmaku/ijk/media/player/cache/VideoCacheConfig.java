// Stand-in for the native ijk player (libijkplayer), which is not available to this build.
package com.calbedor.tv.danmaku.ijk.media.player.cache;

import java.io.File;

/**
 * Where the player caches downloaded video, and how much it may keep.
 */
public class VideoCacheConfig {
    public final File cacheDir;
    public final long maxCacheBytes;

    public VideoCacheConfig(File cacheDir, long maxCacheBytes) {
        this.cacheDir = cacheDir;
        this.maxCacheBytes = maxCacheBytes;
    }
}
