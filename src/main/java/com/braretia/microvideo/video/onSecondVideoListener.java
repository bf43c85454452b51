/*
 * Callback reporting the timestamp of each texture output by a second video.
 */
package com.braretia.microvideo.video;

public interface onSecondVideoListener {
    public void onSecondVideoOutputTexture(long pts);
}
