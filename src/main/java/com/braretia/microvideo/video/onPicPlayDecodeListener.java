/*
 * Callbacks reporting decoded picture positions during playback, then a final success flag.
 */
package com.braretia.microvideo.video;

public interface onPicPlayDecodeListener {
	public void onPicDecodeData(int pos);
	public void onPicDecodeFinished(boolean ret);
}
