/*
 * Base track holding left and right volume gains. removeAllClips, getClipCount and getDuration
 * give fixed results (false, 0, 0) unless a subclass overrides them; AhAudioTrack overrides the
 * first two.
 */
package com.braretia.microvideo.entrance;

public class AhTrack extends AhObject {
    public static final int TRACK_TYPE_VIDEO = 0;
    public static final int TRACK_TYPE_AUDIO = 1;
    private float mLeftVolumeGain;
    private float mRightVolumeGain;

    public void setVolumeGain(float leftVolume, float rightVolume) {
        mLeftVolumeGain = leftVolume;
        mRightVolumeGain = rightVolume;
    }

    public boolean removeAllClips() {
        return false;
    }

    public int getClipCount() {
        return 0;
    }

    public long getDuration() {
        return 0;
    }
}
