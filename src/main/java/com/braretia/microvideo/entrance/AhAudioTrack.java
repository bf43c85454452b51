/*
 * Keeps audio clips in the inherited attachment map under the keys "audioclip0", "audioclip1" and
 * so on, with mAudioClipCount as the next free index. addClip probes the file for its audio
 * duration, clamps the trim range to it, and stores every time as a decimal string on the new
 * clip.
 */
package com.braretia.microvideo.entrance;

public class AhAudioTrack extends AhTrack {
    private int mAudioClipCount = 0;

    public AhAudioClip getClipByIndex(int index) {
        // Index 0 up to count - 1 is valid; any higher index returns null.
        if (index >= mAudioClipCount) {
            return null;
        }
        return (AhAudioClip) getAttachment(AhCommonSet.AUDIOCLIP +String.valueOf(index));
    }

    public AhAudioClip addClip(String filePath, long insertPoint, long startTime, long endTime) {
        AhAVFileInfo avFileInfo = new AhAVFileInfo();
        avFileInfo.setFilePath(filePath);
        long durationUs = avFileInfo.getAudioDuration();
        avFileInfo.release();
        // Example: with a 5,000,000 us file, an end of 6,000,000 becomes 4,999,999, a start of -10
        // becomes 0, and a start past the end is pulled back to the end.
        if (endTime > durationUs) {
            endTime = durationUs - 1;
        }
        if (startTime < 0) {
            startTime = 0;
        }
        if (startTime > endTime) {
            startTime = endTime;
        }
        AhAudioClip clip = new AhAudioClip();
        clip.setAttachment(AhCommonSet.FILEPATH, filePath);
        clip.setAttachment(AhCommonSet.INPOINT, String.valueOf(insertPoint));
        clip.setAttachment(AhCommonSet.TRIMIN, String.valueOf(startTime));
        clip.setAttachment(AhCommonSet.TRIMOUT, String.valueOf(endTime));
        clip.setAttachment(AhCommonSet.MEDIADURATION, String.valueOf(durationUs));
        setAttachment(AhCommonSet.AUDIOCLIP + String.valueOf(mAudioClipCount), clip);

        mAudioClipCount ++;
        return clip;
    }

    public boolean removeAllClips() {
        if (mAudioClipCount > 0) {
            // clearMapData empties the whole map, so every clip key goes and new clips restart at
            // index 0.
            clearMapData();
            mAudioClipCount = 0;
        }
        return true;
    }

    public int getClipCount() {
        return mAudioClipCount;
    }
}
