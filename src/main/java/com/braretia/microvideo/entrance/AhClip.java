/*
 * Base clip whose data (file path, in point, trim in and out, media duration, picture and
 * transition durations) lives as strings in the inherited attachment map. The getters parse the
 * strings back to long, and a missing, empty or unparseable value reads as 0. Speed and pitch
 * choices are kept in plain fields.
 */
package com.braretia.microvideo.entrance;

import android.net.Uri;
import android.text.TextUtils;

public class AhClip extends AhObject {
    public static final int CLIP_TYPE_VIDEO = 0;
    public static final int CLIP_TYPE_AUDIO = 1;
    private double mPlaySpeed;
    private boolean mKeepAudioPitch;

    public void changeSpeed(double playSpeed) {
        mPlaySpeed = playSpeed;
    }

    public void changeSpeed(double playSpeed, boolean keepAudioPitch) {
        mPlaySpeed = playSpeed;
        mKeepAudioPitch = keepAudioPitch;
    }

    /**
     * Negative values become 0, and there is no upper bound; the stored value is returned.
     */
    public long changeTrimInPoint(long trimInPoint, boolean twoMode) {
        getDuration();
        if (trimInPoint < 0) {
            trimInPoint = 0;
        }
        setAttachment(AhCommonSet.TRIMIN, String.valueOf(trimInPoint));
        return trimInPoint;
    }

    /**
     * A value beyond the media duration becomes duration - 1 (3,000,000 gives 2,999,999); there is
     * no lower bound.
     */
    public long changeTrimOutPoint(long trimOutPoint, boolean twoMode) {
        long duration = getDuration();
        if (trimOutPoint > duration) {
            trimOutPoint = duration-1;
        }
        setAttachment(AhCommonSet.TRIMOUT, String.valueOf(trimOutPoint));
        return trimOutPoint;
    }

    public long getTrimOut() {
        return parseLong((String) getAttachment(AhCommonSet.TRIMOUT));
    }

    public long getTrimIn() {
        return parseLong((String) getAttachment(AhCommonSet.TRIMIN));
    }

    public long getInPoint() {
        return parseLong((String) getAttachment(AhCommonSet.INPOINT));
    }

    public long getDuration() {
        return parseLong((String) getAttachment(AhCommonSet.MEDIADURATION));
    }

    public long getPicDuration() {
        return parseLong((String) getAttachment(AhCommonSet.PICDURATION));
    }

    public long getTranstionDuration() {
        return parseLong((String) getAttachment(AhCommonSet.TRANSTIONDURATION));
    }

    public String getFilePath() {
        return (String) getAttachment(AhCommonSet.FILEPATH);
    }

    /**
     * Unlike the other attachments, the Uri is stored as a Uri object, not as a string.
     */
    public Uri getFileContentUri() {
        return (Uri) getAttachment(AhCommonSet.FILEURI);
    }

    /**
     * Returns 0 for null or empty input; a malformed number prints its stack trace and also gives
     * 0.
     */
    private long parseLong(String value) {
        long time = 0;
        try {
            if (!TextUtils.isEmpty(value)) {
                time = Long.parseLong(value);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return time;
    }
}
