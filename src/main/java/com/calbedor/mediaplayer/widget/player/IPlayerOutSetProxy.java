/*
 * A single factory method through which a player kernel built elsewhere is obtained.
 */
package com.calbedor.mediaplayer.widget.player;

/**
 * 外部提供播放器内核（AHMediaPlayerType.PLAYER_OUT_SET）
 */
public interface IPlayerOutSetProxy {
    IMediaPlayer getNewOutSetPlayer();
}
