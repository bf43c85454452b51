/*
 * Plain holder for an audio sample rate and channel count.
 */
package com.braretia.microvideo.entrance;

public class AhAudioResolution {
    public int sampleRate;
    public int channelCount;
}
