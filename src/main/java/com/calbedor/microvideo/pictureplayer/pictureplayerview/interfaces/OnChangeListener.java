package com.calbedor.microvideo.pictureplayer.pictureplayerview.interfaces;

/**
 * Hears when the player view's surface is created and destroyed.
 */
public interface OnChangeListener {
    void onCreated();

    void onDestroyed();
}
