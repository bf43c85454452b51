/*
 * Callbacks for recording start, stop, first frames and formats.
 */
package com.braretia.microvideo.record;

public interface IRecordListener {

    void onStart();

    void onStop();

    void onFirstAudio();

    void onFirstVideo();

    void onVideoFormat();

    void onAudioFormat();

}
