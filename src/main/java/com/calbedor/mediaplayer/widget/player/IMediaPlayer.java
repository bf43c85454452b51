package com.calbedor.mediaplayer.widget.player;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

/**
 * Media player interface.
 */
public interface IMediaPlayer {
	/**
	 * Unspecified error.
	 */
	public static final int MEDIA_ERROR_UNKNOWN = 1;

	/**
	 * The video is streamed and its container is not valid for progressive
	 * playback i.e the video's index (e.g moov atom) is not at the start of the
	 * file.
	 */
	public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;

	/**
	 * Media server died.
	 */
	public static final int MEDIA_ERROR_SERVER_DIED = 100;

	/**
	 * Some operation takes too long to complete.
	 */
	public static final int MEDIA_ERROR_TIMED_OUT = -110;

	/**
	 * Bitstream is not conforming to the related coding standard or file spec.
	 */
	public static final int MEDIA_ERROR_MALFORMED = -1007;

	/**
	 * Content is supported by the container, but not by the player.
	 */
	public static final int MEDIA_ERROR_UNSUPPORTED = -1010;

	/**
	 * File or network related operation error.
	 */
	public static final int MEDIA_ERROR_IO = -1004;

	/**
	 * Info codes arrive as the what argument of onInfo. AndroidMediaPlayerProxy forwards platform
	 * codes unchanged, so these values are compared with raw platform numbers.
	 */
	public static final int MEDIA_INFO_UNKNOWN = 1;

	public static final int MEDIA_INFO_STARTED_AS_NEXT = 2;

	/**
	 * The player just pushed the very first video frame for rendering.
	 */
	public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

	/**
	 * The video is too complex for the decoder: it can't decode frames fast
	 * enough. Possibly only the audio plays fine at this stage.
	 */
	public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;

	/**
	 * MediaPlayer is temporarily pausing playback internally in order to buffer
	 * more data.
	 */
	public static final int MEDIA_INFO_BUFFERING_START = 701;

	/**
	 * MediaPlayer is resuming playback after filling buffers.
	 */
	public static final int MEDIA_INFO_BUFFERING_END = 702;

	public static final int MEDIA_INFO_NETWORK_BANDWIDTH = 703;

	/**
	 * Bad interleaving means that a media has been improperly interleaved or
	 * not interleaved at all, e.g has all the video samples first then all the
	 * audio ones. Video is playing but a lot of disk seek may be happening.
	 */
	public static final int MEDIA_INFO_BAD_INTERLEAVING = 800;

	/**
	 * The media is not seekable (e.g live stream).
	 */
	public static final int MEDIA_INFO_NOT_SEEKABLE = 801;

	/**
	 * A new set of metadata is available.
	 */
	public static final int MEDIA_INFO_METADATA_UPDATE = 802;

	/**
	 * Timed text and subtitle info codes.
	 */
	public static final int MEDIA_INFO_TIMED_TEXT_ERROR = 900;
	public static final int MEDIA_INFO_UNSUPPORTED_SUBTITLE = 901;
	public static final int MEDIA_INFO_SUBTITLE_TIMED_OUT = 902;

	public static final int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;

	public static final int MEDIA_INFO_AUDIO_RENDERING_START = 10002;

	/**
	 * AndroidMediaPlayerProxy ignores this after release.
	 */
	public abstract void setDisplay(SurfaceHolder sh);

	public abstract void setDataSource(Context context,
			Uri uri) throws IOException,
			IllegalArgumentException,
			SecurityException,
			IllegalStateException;

	public abstract void setDataSource(Context context, Uri uri,
			Map<String, String> headers) throws IOException,
			IllegalArgumentException, SecurityException, IllegalStateException;

	public abstract void setDataSource(String path) throws IOException,
			IllegalArgumentException, SecurityException, IllegalStateException;

	public abstract String getDataSource();

	public abstract void prepareAsync() throws IllegalStateException;

	public abstract void start() throws IllegalStateException;

	public abstract void stop() throws IllegalStateException;

	public abstract void pause() throws IllegalStateException;

	public abstract void setWakeMode(Context context, int mode);

	public abstract void setScreenOnWhilePlaying(boolean screenOn);

	public abstract int getVideoWidth();

	public abstract int getVideoHeight();

	public abstract boolean isPlaying();

	/**
	 * When false, AndroidMediaPlayerProxy.seekTo() logs and returns false without seeking.
	 */
	public abstract boolean canSeek();

	/**
	 * True means the seek was issued, not finished; completion is reported through
	 * OnSeekCompleteListener.
	 */
	public abstract boolean seekTo(int msec) throws IllegalStateException;

	/**
	 * AndroidMediaPlayerProxy returns 0 before preparation or when the platform call fails.
	 */
	public abstract int getCurrentPosition();

	/**
	 * AndroidMediaPlayerProxy returns -1 when the duration is unknown or cannot be read.
	 */
	public abstract int getDuration();

	/**
	 * Repeated calls are no-ops in AndroidMediaPlayerProxy, which frees the platform player
	 * asynchronously.
	 */
	public abstract void release();

	public abstract void reset();

	public abstract void setVolume(float leftVolume, float rightVolume);

	public abstract int getAudioSessionId();

	public interface OnPreparedListener {
		void onPrepared(IMediaPlayer mp);
	}

	public abstract void setOnPreparedListener(OnPreparedListener listener);

	public interface OnCompletionListener {
		void onCompletion(IMediaPlayer mp);
	}

	public abstract void setOnCompletionListener(OnCompletionListener listener);

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(IMediaPlayer mp, int percent);
	}

	public abstract void setOnBufferingUpdateListener(
			OnBufferingUpdateListener listener);

	public interface OnSeekCompleteListener {
		void onSeekComplete(IMediaPlayer mp);
	}

	public abstract void setOnSeekCompleteListener(
			OnSeekCompleteListener listener);

	public interface OnVideoSizeChangedListener {
		/**
		 * sar_num and sar_den are the sample aspect ratio numerator and denominator. 1 and 1 mean
		 * square pixels.
		 */
		void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
				int sar_num, int sar_den);
	}

	public abstract void setOnVideoSizeChangedListener(
			OnVideoSizeChangedListener listener);

	public interface OnErrorListener {
		boolean onError(IMediaPlayer mp, int what, int extra);
	}

	public abstract void setOnErrorListener(OnErrorListener listener);

	public interface OnInfoListener {
		boolean onInfo(IMediaPlayer mp, int what, int extra);
	}

	public abstract void setOnInfoListener(OnInfoListener listener);

	public interface OnTimedTextListener {
		void onTimedText(IMediaPlayer mp, AHTimedText text);
	}

	public abstract void setOnTimedTextListener(OnTimedTextListener listener);

	public interface OnPlayStateChangedListener {
		void onPlayStateChanged(IMediaPlayer mp, int changeType, int state,
				Bundle extras);
	}

	public abstract void setOnPlayStateChangedListener(
			OnPlayStateChangedListener listener);

	public interface OnBufferStateChangedListener {
		void onBufferStateChanged(IMediaPlayer mp, int bufferState);
	}

	public abstract void setOnBufferStateChangedListener(
			OnBufferStateChangedListener listener);

	public interface OnTcpSpeedStatusChangeListener {
		void onSpeedStatusChanged(int tcpSpeed, float kbpsSpeed);
	}

	public abstract void setOnTcpSpeedStatusChangeListener(
			OnTcpSpeedStatusChangeListener listener);

	public abstract void setAudioStreamType(int streamtype);

	/**
	 * Sample aspect ratio numerator and denominator. AndroidMediaPlayerProxy always returns 1 for
	 * both.
	 */
	public int getVideoSarNum();

	public int getVideoSarDen();

	public void setLooping(boolean looping);

	public boolean isLooping();

	public void setSurface(Surface surface);

	/**
	 * Optional features. AndroidMediaPlayerProxy ignores these calls, so callers cannot rely on
	 * them taking effect.
	 */
	public void setBufferMaxSize(int maxSize);

	public void setCacheKey(String cacheKey);

	public void prepareCache();

	public void cacheShare();

	public void setSpeed(float speed);
}
