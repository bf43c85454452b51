package com.calbedor.microvideo.pictureplayer.pictureplayerview.interfaces;

/**
 * Hears when a picture cannot be played.
 */
public interface OnErrorListener {
    void onError(String errorInfo);
}
