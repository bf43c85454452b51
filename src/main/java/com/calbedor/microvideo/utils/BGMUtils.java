/*
 * Formats durations as clock text and tells local audio URIs from remote ones. It also reads a
 * media file's duration with MediaExtractor and turns player state codes into fixed-width log
 * labels.
 */
package com.calbedor.microvideo.utils;

import android.content.ContentResolver;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.common.littlevideo.utils.TrackUtils;

import java.util.Formatter;
import java.util.Locale;

public class BGMUtils {

	/**
	 * Accepts 1 ms up to just under 24 hours; other values give "00:00". Example: 3,725,000 ms is
	 * 3725 s, giving "1:02:05", while 65,000 ms gives "01:05". Digits follow the default locale.
	 */
	public static String formatMsecTime(long msec) {
		if (0 >= msec || msec >= 24 * 60 * 60 * 1000) {
			return "00:00";
		}
		long totalSeconds = msec / 1000;
		long seconds = totalSeconds % 60;
		long minutes = (totalSeconds / 60) % 60;
		long hours = totalSeconds / 3600;

		StringBuilder stringBuilder = new StringBuilder();
		Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());
		return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
				: mFormatter.format("%02d:%02d", minutes, seconds).toString();
	}

	/**
	 * Same layout for whole seconds; zero, negative or 86,400 and above give "00:00".
	 */
	public static String formatSecondTime(long totalSeconds) {

		if (0 >= totalSeconds || totalSeconds >= 24 * 60 * 60) {
			return "00:00";
		}
		long seconds = totalSeconds % 60;
		long minutes = (totalSeconds / 60) % 60;
		long hours = totalSeconds / 3600;

		StringBuilder stringBuilder = new StringBuilder();
		Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());
		return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
				: mFormatter.format("%02d:%02d", minutes, seconds).toString();
	}

	public static boolean isLocalMusicResource(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		// A bare path such as "/sdcard/a.mp3" has no scheme and counts as local, as do the file,
		// content and android.resource schemes; http gives false.
		if (TextUtils.isEmpty(scheme) || scheme.equals(ContentResolver.SCHEME_FILE)
				|| scheme.equals(ContentResolver.SCHEME_CONTENT) || scheme.equals(ContentResolver.SCHEME_ANDROID_RESOURCE)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Uses the video track, falling back to audio when the video lookup gives -1. Returns
	 * KEY_DURATION in microseconds, or 0 when there is no track, no duration key or an exception.
	 * The extractor is released in finally, even on early returns.
	 */
	public static long getDuration(String path){
		long duration = 0;
		MediaExtractor extractor = null;
		try {
			extractor = new MediaExtractor();
			extractor.setDataSource(path);
			int videoTrack = TrackUtils.selectVideoTrack(extractor);
			if (videoTrack == -1) {
				videoTrack = TrackUtils.selectAudioTrack(extractor);
				if (videoTrack == -1) {
					return 0;
				}
			}
			MediaFormat format = extractor.getTrackFormat(videoTrack);
			if (format.containsKey(MediaFormat.KEY_DURATION)) {
				duration = format.getLong(MediaFormat.KEY_DURATION);
			}
		} catch (Exception e) {
			return 0;
		} finally {
			if (extractor != null) {
				extractor.release();
			}
		}
		return duration;
	}

	/**
	 * Labels are padded to nine characters so state columns line up in logs; codes outside -1 to 5
	 * give "".
	 */
	public static final String convertPlayState(int playState) {
		String ret = "";
		switch (playState) {
		case -1:
			ret = "    error";
			break;
		case 0:
			ret = "     idle";
			break;
		case 1:
			ret = "preparing";
			break;
		case 2:
			ret = " prepared";
			break;
		case 3:
			ret = "  playing";
			break;
		case 4:
			ret = "    pause";
			break;
		case 5:
			ret = "completed";
			break;
		}
		return ret;
	}

}
