/*
 * Callback telling a listener which position a multi-player started playing.
 */
package com.braretia.microvideo.video;

public interface onMultiPlayerListener {
    public void onMultiPlayerPlay(int pos);
}
