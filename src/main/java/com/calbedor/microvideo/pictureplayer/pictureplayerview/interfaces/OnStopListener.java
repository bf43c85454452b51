package com.calbedor.microvideo.pictureplayer.pictureplayerview.interfaces;

/**
 * Hears when playback stops.
 */
public interface OnStopListener {
    void onStop();
}
