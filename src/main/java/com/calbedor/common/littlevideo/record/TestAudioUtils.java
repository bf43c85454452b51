/*
 * Checks whether the microphone can actually record by opening an AudioRecord with the public
 * static settings, starting it and checking its recording state. It returns true only when the
 * state is RECORDSTATE_RECORDING. Because the settings are mutable statics read at call time,
 * changing them changes what the next test checks.
 */
package com.calbedor.common.littlevideo.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * 测试录音是否正常
 */
public class TestAudioUtils {
    public static int sampleRateInHz = 44100;
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    /**
     * Left holding the minimum buffer size computed by the most recent test.
     */
    public static int bufferSizeInBytes;

    public static boolean test() {
        bufferSizeInBytes = 0;
        // 获得录音对象的最小缓冲区大小
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);

        try {
            // startRecording throws IllegalStateException when the recorder failed to initialise,
            // for example when the microphone is busy; the catch turns that into false.
            audioRecord.startRecording();
            int recordingState = audioRecord.getRecordingState();

            //检查是否成功录制
            if (recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                // The finally block still runs after this return, so the recorder is stopped and
                // released even on success.
                return true;
            }
            Log.e("Lv.TestAudioUtils", "audioRecord.getRecordingState():" + audioRecord.getRecordingState());

        } catch (Exception e) {
            Log.e("Lv.TestAudioUtils", e.toString());
            return false;
        } finally {
            // 未初始化的AudioRecord调用stop会抛异常
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                audioRecord.stop();
            }
            // Release always runs, whatever branch was taken.
            audioRecord.release();
        }
        // Reached when recording started without an exception but the state was not
        // RECORDSTATE_RECORDING.
        return false;
    }
}
