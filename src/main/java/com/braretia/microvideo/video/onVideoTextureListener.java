/*
 * Callback delivering an output texture id with its width, height and timestamp.
 */
package com.braretia.microvideo.video;

public interface onVideoTextureListener {
    public void onVideoOutputTexture(int textureid, int width, int height, long pts);
}
