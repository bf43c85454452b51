/*
 * Root of an edit. Video and audio tracks sit in the attachment map under "videotrack" or
 * "audiotrack" plus an index, and their counts only grow. The timeline also holds the output video
 * and audio settings and the frame rate. getDuration adds up the trimmed clip lengths of the first
 * track.
 */
package com.braretia.microvideo.entrance;

public class AhTimeline extends AhObject {
    public static final int AhTimelineWatermarkPosition_TopRight = 0; ///<右上
    public static final int AhTimelineWatermarkPosition_TopLeft = 1; ///<左上
    public static final int AhTimelineWatermarkPosition_BottomLeft = 2; ///<左下
    public static final int AhTimelineWatermarkPosition_BottomRight = 3; ///<右下

    private AhVideoResolution mVideoRes;
    private AhAudioResolution mAudioRes;
    private AhRational mVideoFps;

    private int mVideoTrackCount = 0;
    private int mAudioTrackCount = 0;

    /**
     * The new track's index is the current count, so the first track is stored as "videotrack0".
     */
    public AhVideoTrack appendVideoTrack() {
        AhVideoTrack track = new AhVideoTrack();
        setAttachment(AhCommonSet.VIDEOTRACK + String.valueOf(mVideoTrackCount), track);
        ++ mVideoTrackCount;
        return track;
    }

    public AhAudioTrack appendAudioTrack() {
        AhAudioTrack track = new AhAudioTrack();
        setAttachment(AhCommonSet.AUDIOTRACK + String.valueOf(mAudioTrackCount), track);
        ++ mAudioTrackCount;
        return track;
    }

    public void setVideoResolution(AhVideoResolution video) {
        mVideoRes = video;
    }

    public void setAudioResolution(AhAudioResolution audio) {
        mAudioRes = audio;
    }

    public void setVideoFps(AhRational fps) {
        mVideoFps = fps;
    }

    /**
     * Returns null for any index that was never appended.
     */
    public AhVideoTrack getVideoTrackByIndex(int index) {
        return (AhVideoTrack) getAttachment(AhCommonSet.VIDEOTRACK + String.valueOf(index));
    }

    public AhAudioTrack getAudioTrackByIndex(int index) {
        return (AhAudioTrack) getAttachment(AhCommonSet.AUDIOTRACK + String.valueOf(index));
    }

    public int audioTrackCount() {
        return mAudioTrackCount;
    }
    public int videoTrackCount() {
        return mVideoTrackCount;
    }

    public AhVideoResolution getVideoRes(){
        return mVideoRes;
    }

    public AhAudioResolution getAudioRes(){
        return mAudioRes;
    }

    /**
     * Only track 0 is read. Video clips are used when there are any, otherwise audio clips.
     * Example: trims 0 to 2,000,000 and 500,000 to 1,500,000 sum to 3,000,000. Track 0 of the
     * chosen kind must have been appended first.
     */
    public long getDuration() {
        long duration = 0;
        int clipCount = getVideoTrackByIndex(0).getClipCount();
        if (clipCount > 0) {
            for (int i = 0; i < clipCount; i ++) {
                AhVideoClip videoClip = getVideoTrackByIndex(0).getClipByIndex(i);
                duration += videoClip.getTrimOut() - videoClip.getTrimIn();
            }
        } else {
            int audioClipCount = getAudioTrackByIndex(0).getClipCount();
            for (int i = 0; i < audioClipCount; i ++) {
                AhAudioClip audioClip = getAudioTrackByIndex(0).getClipByIndex(i);
                duration += audioClip.getTrimOut() - audioClip.getTrimIn();
            }
        }
        return duration;
    }
}
