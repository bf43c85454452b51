/*
 * Builds the Android audio objects from an AudioConfig: an AudioRecord for capture, a configured
 * encoder MediaCodec, and a MediaFormat that carries codec-specific data. All three take their
 * buffer sizes from getRecordBufferSize, so capture and encoder input limits follow the same rate,
 * channel and encoding settings. Capture is stereo only for a channelCount of exactly 2 and mono
 * for any other value.
 */
package com.braretia.microvideo.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import com.braretia.microvideo.support.MicrovideoClientConfig;
import com.braretia.microvideo.utils.MicroVideoLog;

import java.nio.ByteBuffer;

public class AudioUtil {
    private static final String TAG = "AudioManager";

    /**
     * 配置采集的音源
     */
    public static AudioRecord getAudioRecord(AudioConfig audioConfig) {
        int sampleRateInHz = audioConfig.frequency;
        int encoding = audioConfig.encoding;
        int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        if (audioConfig.channelCount == 2)
            channelConfig = AudioFormat.CHANNEL_IN_STEREO;
        //回声消除时，source选择VOICE_COMMUNICATION
        int audioSource = audioConfig.aec ? MediaRecorder.AudioSource.VOICE_COMMUNICATION : MediaRecorder.AudioSource.MIC;
        // The capture buffer is exactly the platform minimum; AudioRecord.getMinBufferSize returns
        // a negative error code for an unsupported combination, and that value reaches the
        // constructor unchecked.
        return new AudioRecord(audioSource, sampleRateInHz, channelConfig, encoding, getRecordBufferSize(audioConfig));
    }

    /**
     * 获取采集的buffer大小
     */
    public static int getRecordBufferSize(AudioConfig audioConfig) {
        int sampleRateInHz = audioConfig.frequency;
        int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        if (audioConfig.channelCount == 2)
            channelConfig = AudioFormat.CHANNEL_IN_STEREO;

        int encoding = audioConfig.encoding;
        return AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, encoding);
    }

    /**
     * 配置编码器
     */
    public static MediaCodec getAudioMediaCodec(AudioConfig audioConfig) {
        int frequency = audioConfig.frequency;
        int minBps = audioConfig.minBps;
        int maxBps = audioConfig.maxBps;
        // A maxBps below minBps is raised to it, so the bit rate never falls under the minimum.
        if (maxBps < minBps)
            maxBps = minBps;

        MediaFormat format = MediaFormat.createAudioFormat(audioConfig.mime, frequency, audioConfig.channelCount);

        if (audioConfig.mime.equals("audio/mp4a-latm"))
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, audioConfig.aacProfile);
        // Bit rate is maxBps times 1024, e.g. a maxBps of 64 gives 65536.
        format.setInteger(MediaFormat.KEY_BIT_RATE, maxBps * 1024);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, frequency);
        // One encoder input may hold up to ten minimum-size capture buffers.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, getRecordBufferSize(audioConfig) * 10);
        //// 双通道
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2);
        format.setInteger(MediaFormat.KEY_OPERATING_RATE, 120);

        MediaCodec mediaCodec = null;
        try {
            mediaCodec = MediaCodec.createEncoderByType(audioConfig.mime);
            //配置环境
            mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e) {
            // On any failure the partly created codec is released, the message is reported with
            // code 1 when a log reporter is set, and null is returned, so callers must check for
            // null.
            MicroVideoLog.e(TAG, "MediaCodec.createEncoderByType mime Failed=== " + audioConfig.mime);
            e.printStackTrace();
            if (mediaCodec != null) {
                mediaCodec.release();
                mediaCodec = null;
            }
            if(MicrovideoClientConfig.getInstance().getLogReporter()!=null) {
                MicrovideoClientConfig.getInstance().getLogReporter().onReport(1,e.getLocalizedMessage());
            }
        }
        return mediaCodec;
    }

    /**
     * Builds the format without creating a codec; unlike getAudioMediaCodec it sets the AAC
     * profile for every mime and does not raise maxBps to minBps, and it adds csd-0.
     */
    public static MediaFormat getAudioMediaFormat(AudioConfig audioConfig) {
        int frequency = audioConfig.frequency;
        int maxBps = audioConfig.maxBps;

        MediaFormat format = MediaFormat.createAudioFormat(audioConfig.mime, frequency, audioConfig.channelCount);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, audioConfig.aacProfile);
        format.setInteger(MediaFormat.KEY_BIT_RATE, maxBps * 1024);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, frequency);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, getRecordBufferSize(audioConfig) * 10);

        //双通道
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2);

        //根据sampleRate和profile索引形成的AAC配置数据
        byte[] data = buildAacConfig(audioConfig.aacProfile, frequency, 2);

        // The csd-0 bytes are computed from audioConfig's profile and sample rate, with two channels.
        format.setByteBuffer("csd-0", ByteBuffer.wrap(data));

        return format;
    }

    /**
     * Packs profile, the index of frequency in rates and the channel count into bytes. For a
     * listed rate this is a 16-bit value with profile from bit 11, the index in bits 7-10 and
     * channels in bits 3-6, e.g. profile 2, 44100 (index 4), 2 channels gives
     * (2<<11)|(4<<7)|(2<<3) = 0x1210, written as bytes 0x12 0x10.
     */
    private static byte[] buildAacConfig(int profile, int frequency, int channelCount) {
        int[] rates = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
        for (int i = 0; i < rates.length; i++) {
            if (rates[i] == frequency) {
                int v = (profile << 11) | (i << 7) | (channelCount << 3);
                return new byte[]{(byte) (v >> 8), (byte) v};
            }
        }
        // A rate not in the table puts 15 in the four index bits and the full frequency in the 24
        // bits after them, so five bytes are returned instead of two.
        long v = ((long) profile << 35) | (15L << 31) | ((long) frequency << 7) | ((long) channelCount << 3);
        return new byte[]{(byte) (v >> 32), (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }
}
