/*
 * Callback receiving each decoded video frame as an android.media.Image.
 */
package com.braretia.microvideo.video;

import android.media.Image;

public interface onVideoDecodeToFrameListener {
    public void onVideoDecodeData(Image image);
}
