package com.braretia.microvideo.utils;

import android.net.Uri;

/**
 * The transitions at the head and tail of a clip in a multi-clip timeline. A type of -1 means no
 * transition; a texture id of -1 means its picture is not uploaded yet. Times are in microseconds.
 * The head picture is the frame (or picture clip) the transition comes from, the tail picture the
 * one it goes to.
 */
public class TransitionClip {
    public int headTransitionType = -1;
    public long headTransitionStartAnimationTimeUs;
    public long headTransitionDurationUs;
    public String headPicPath;
    public Uri headPicUri;
    public int headPicAngle;
    public int headPicAnimationType;
    public long headPicAnimationStartTime;
    public long headPicAnimationDuration;
    public long headPicAnimationFrameIndex;
    public int headTextureID = -1;
    public int headTextureWidth;
    public int headTextureHeight;

    public int tailTransitionType = -1;
    public long tailTransitionStartAnimationTimeUs;
    public long tailTransitionDurationUs;
    public String tailPicPath;
    public Uri tailPicUri;
    public int tailPicAngle;
    public int tailPicAnimationType;
    public long tailPicAnimationStartTime;
    public long tailPicAnimationDuration;
    public long tailPicAnimationFrameIndex;
    public int tailTextureID = -1;
    public int tailTextureWidth;
    public int tailTextureHeight;
}
