package com.calbedor.tv.danmaku.ijk.media.player.cache;

public class VideoCacheConfig {
}
