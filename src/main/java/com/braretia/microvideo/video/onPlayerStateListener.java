/*
 * Callback fired when playback ends, saying whether a stop was requested and whether the video was
 * valid.
 */
package com.braretia.microvideo.video;

public interface onPlayerStateListener {
	public void onPlayerEnd(boolean requestStop, boolean videoValid);
}
