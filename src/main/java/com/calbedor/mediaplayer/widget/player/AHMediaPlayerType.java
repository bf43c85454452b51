package com.calbedor.mediaplayer.widget.player;

/**
 * 播放器内核类型
 */
public enum AHMediaPlayerType {
    /** 自动选择：m3u8用系统播放器，其余用ijk */
    PLAYER_AUTO,
    /** 系统MediaPlayer */
    PLAYER_ANDROID_MEDIAPLAYER,
    /** ijk播放器 */
    PLAYER_IJK_MEDIAPLAYER,
    /** 由外部IPlayerOutSetProxy提供 */
    PLAYER_OUT_SET
}
