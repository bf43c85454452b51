package com.braretia.microvideo.utils;

import android.net.Uri;

/**
 * One clip of a media file on a track. Times are in microseconds: the clip plays the file from
 * trimin to trimout and starts at inpoint on the track.
 */
public class MediaClip {
    public String filepath;
    /**
     * Content URI of the file; when set it is used instead of filepath.
     */
    public Uri contentUri;
    public long inpoint;
    public long trimin;
    public long trimout;
}
