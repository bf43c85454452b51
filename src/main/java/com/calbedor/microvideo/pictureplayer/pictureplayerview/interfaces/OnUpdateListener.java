package com.calbedor.microvideo.pictureplayer.pictureplayerview.interfaces;

/**
 * Hears each frame drawn.
 */
public interface OnUpdateListener {
    void onUpdate(int frameIndex);
}
