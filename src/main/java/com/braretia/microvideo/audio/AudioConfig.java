/*
 * Holds immutable audio capture and AAC encode settings, made through a nested builder that starts
 * from the DEFAULT_ constants. The builder can change only frequency, channel count, max bit rate
 * and MIME type. So minBps, aacProfile, encoding and aec always keep their defaults, and aec is
 * always false.
 */
package com.braretia.microvideo.audio;

import android.media.AudioFormat;
import android.media.MediaCodecInfo;

/**
 * Audio capture and encode parameters. Bit rates are in units of 1024 bps.
 */
public class AudioConfig {
    public static final int DEFAULT_FREQUENCY = 44100;
    public static final int DEFAULT_CHANNEL_COUNT = 1;
    /**
     * With the 1024 bps unit, 32 and 64 mean 32768 and 65536 bps.
     */
    public static final int DEFAULT_MIN_BPS = 32;
    public static final int DEFAULT_MAX_BPS = 64;
    public static final String DEFAULT_MIME = "audio/mp4a-latm";
    public static final int DEFAULT_AAC_PROFILE = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
    public static final int DEFAULT_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    public final int frequency;
    public final int channelCount;
    public final int minBps;
    public final int maxBps;
    public final String mime;
    public final int aacProfile;
    public final int encoding;
    /**
     * Echo cancellation: capture from the voice-communication source.
     */
    public final boolean aec;

    /**
     * The constructor is private, so every instance comes from Builder.build and holds the
     * builder's values at that moment; later setter calls on the same builder do not reach it.
     */
    private AudioConfig(Builder builder) {
        frequency = builder.frequency;
        channelCount = builder.channelCount;
        minBps = builder.minBps;
        maxBps = builder.maxBps;
        mime = builder.mime;
        aacProfile = builder.aacProfile;
        encoding = builder.encoding;
        aec = builder.aec;
    }

    public static AudioConfig createDefault() {
        return new Builder().build();
    }

    /**
     * @param maxBps encode bit rate, in units of 1024 bps
     */
    public static AudioConfig createConfig(int frequency, int channelCount, int maxBps) {
        // Min bit rate, MIME, profile, encoding and aec stay at their defaults; for example
        // createConfig(48000, 2, 128) gives stereo at 48 kHz, encoded at 131072 bps.
        return new Builder().setFrequency(frequency).setChannelCount(channelCount).setMaxBitrate(maxBps).build();
    }

    public static class Builder {
        private int frequency = DEFAULT_FREQUENCY;
        private int channelCount = DEFAULT_CHANNEL_COUNT;
        private int minBps = DEFAULT_MIN_BPS;
        private int maxBps = DEFAULT_MAX_BPS;
        private String mime = DEFAULT_MIME;
        private int aacProfile = DEFAULT_AAC_PROFILE;
        private int encoding = DEFAULT_ENCODING;
        private boolean aec = false;

        public Builder setFrequency(int frequency) {
            this.frequency = frequency;
            return this;
        }

        public Builder setChannelCount(int channelCount) {
            this.channelCount = channelCount;
            return this;
        }

        public Builder setMaxBitrate(int maxBps) {
            this.maxBps = maxBps;
            return this;
        }

        public Builder setMime(String mime) {
            this.mime = mime;
            return this;
        }

        public AudioConfig build() {
            return new AudioConfig(this);
        }
    }
}
