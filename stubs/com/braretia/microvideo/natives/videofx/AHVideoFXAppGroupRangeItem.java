// Stand-in for the native video effects renderer (libahvideofx), which is not available to this build.
package com.braretia.microvideo.natives.videofx;

/**
 * The frames, inclusive, over which the named effect package is applied.
 */
public class AHVideoFXAppGroupRangeItem {
    public String name;
    public int start_frame_index;
    public int end_frame_index;
}
