// Stand-in for the native ijk player (libijkplayer), which is not available to this build.
package com.calbedor.tv.danmaku.ijk.media.player.cache;

/**
 * The player's video cache settings. The cache protocol belongs to the native player; the
 * MediaPlayer this stand-in hands on to reads the original URL, so URLs are not rewritten.
 */
public class VideoCacheManager {
    /** Keep at least this much free space on the cache volume. */
    private static final long MIN_FREE_BYTES = 50L * 1024 * 1024;

    private static final VideoCacheManager sInstance = new VideoCacheManager();

    private volatile VideoCacheConfig mConfig;
    private volatile String mCurrentPlayVideoKey;

    public static VideoCacheManager getInstance() {
        return sInstance;
    }

    public void setCacheConfig(VideoCacheConfig config) {
        mConfig = config;
    }

    public boolean isInitedCacheConfig() {
        return mConfig != null && mConfig.cacheDir != null;
    }

    public void setCurrentPlayVideoKey(String key) {
        mCurrentPlayVideoKey = key;
    }

    /**
     * Only http and https downloads can be cached.
     */
    public boolean isSupportCacheRequest(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public boolean isExternalStorageSpaceExhausted() {
        VideoCacheConfig config = mConfig;
        return config == null || config.cacheDir == null || config.cacheDir.getUsableSpace() < MIN_FREE_BYTES;
    }

    public String genCacheProtocolUrl(String url) {
        return url;
    }
}
