package com.braretia.microvideo.entrance;

/**
 * Size of a captured video frame handed to a frame grabber callback.
 */
public class AhVideoFrameInfo {
    public int frameWidth;
    public int frameHeight;
}
