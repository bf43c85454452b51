/*
 * Package-private constants that number the four quarter-turn rotations from 0 to 3.
 */
package com.braretia.microvideo.entrance;

public class AhVideoStreamInfo {
    static final int VIDEO_ROTATION_0 = 0;
    static final int VIDEO_ROTATION_90 = 1;
    static final int VIDEO_ROTATION_180 = 2;
    static final int VIDEO_ROTATION_270 = 3;
}
