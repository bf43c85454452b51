/*
 * Formats playback times and numeric player state codes into display text for the video player.
 */
package com.calbedor.mediaplayer.utils;

import java.util.Formatter;
import java.util.Locale;

public class AHVideoPlayerUtils {

	public static String stringForTime(int timeMs) {

		// Zero, negative, or a full day or more all show "00:00".
		if (timeMs <= 0 || timeMs >= 24 * 60 * 60 * 1000) {
			return "00:00";
		}

		// Example: 3,725,000 ms gives 3725 s, so 1 h, 2 min, 5 s and "1:02:05"; 65,000 ms gives
		// "01:05".
		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		StringBuilder stringBuilder = new StringBuilder();
		// Digits are rendered according to the device's default locale.
		Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());

		if (hours > 0) {
			return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
		} else {
			return mFormatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}

    /**
     * Each label is padded to nine characters so states line up in logs; unknown codes give "".
     */
    public static final String  convertPlayState(int playerState){
        String result;
        switch (playerState) {
            case 3:
                result = "  playing";
                break;
            case 0:
                result = "     idle";
                break;
            case 1:
                result = "preparing";
                break;
            case 2:
                result = " prepared";
                break;
            case 4:
                result = "    pause";
                break;
            case 5:
                result = "completed";
                break;
            case -1:
                result = "    error";
                break;
            default:
                result = "";
        }
        return result;
    }
}
