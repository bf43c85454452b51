package com.calbedor.tv.danmaku.ijk.media.player;

public class IjkMediaPlayer {
}
