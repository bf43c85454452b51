/*
 * Keeps one process-wide audio error callback: get() returns a single instance built lazily
 * through the holder class, and code that reports audio errors reads the callback back and passes
 * a type, a code and a throwable.
 */
package com.braretia.microvideo.manager.error;

/**
 * 错误管理类
 */

public class AudioErrorManager {

    public static AudioErrorManager get() {
        return AudioErrorHolder.sHolder;
    }

    private static class AudioErrorHolder {
        private static AudioErrorManager sHolder = new AudioErrorManager();
    }

    private onAudioErroCallBack onAudioErroCallBack;

    public void setOnAudioErroCallBack(AudioErrorManager.onAudioErroCallBack onAudioErroCallBack) {
        this.onAudioErroCallBack = onAudioErroCallBack;
    }

    public AudioErrorManager.onAudioErroCallBack getOnAudioErroCallBack() {
        return onAudioErroCallBack;
    }

    /**
     * 音频错误回调
     */
    public interface onAudioErroCallBack {
        void onAudioError(int type, int code, Throwable throwable);
    }
}
