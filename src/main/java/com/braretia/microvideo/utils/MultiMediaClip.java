package com.braretia.microvideo.utils;

import android.net.Uri;

import com.braretia.microvideo.entrance.AhVideoResolution;

/**
 * One clip of a multi-clip timeline: a video (fileType 1) or a picture (fileType 2). Times are in
 * microseconds. Clips are linked to their neighbours so transitions can reach the adjacent clip.
 */
public class MultiMediaClip {
    public int fileType;
    public String filepath;
    public Uri fileContentUri;
    /**
     * Where the clip is rendered to on its own before the clips are joined.
     */
    public String outputFilePath;
    public long inpoint;
    public long trimin;
    public long trimout;
    public float speed = 1.0f;
    public int framerate;
    public int rotationAngle;
    public AhVideoResolution videoRes;

    public int picAnimationType;
    public long picStartAnimationTimeUs;
    public long picAnimationDurationUs;

    public TransitionClip transitions = new TransitionClip();
    public MultiMediaClip previousMultiMediaClip;
    public MultiMediaClip nextMultiMediaClip;

    public boolean hasTransition() {
        return transitions != null
                && (transitions.headTransitionType != -1 || transitions.tailTransitionType != -1);
    }
}
