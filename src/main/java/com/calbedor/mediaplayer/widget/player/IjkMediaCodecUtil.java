/*
 * Answers whether media codec decoding is enabled by reading the shared AHMediaPlayerConfig flag;
 * the MIME type is not consulted.
 */
package com.calbedor.mediaplayer.widget.player;

import com.calbedor.mediaplayer.widget.AHMediaPlayerConfig;

public class IjkMediaCodecUtil {
	private static final String TAG = "[LFF]"
			+ IjkMediaCodecUtil.class.getSimpleName();

	public static boolean isMediaCodecEnable(String mimeType) {
		return AHMediaPlayerConfig.getInstance().isMediaCodecEnable();
	}
}
