package com.braretia.microvideo.manager.error;

/**
 * 音频错误码
 */
public interface AudioErrorCoust {

    //编辑时配乐解码器运行状态错误
    public static final int EDITOR_MUSIC_DECODER_RUN_ILLEGAL_STATE_ERROR = 100;
}
