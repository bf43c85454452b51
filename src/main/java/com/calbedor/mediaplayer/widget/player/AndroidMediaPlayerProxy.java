/*
 * Adapts the platform MediaPlayer to the IMediaPlayer contract and keeps a current and a target
 * state in the base class on top of it. Data-source calls first reset the tracked play state and
 * record the source string. If they fail, they mark state -1, release the proxy and rethrow. All
 * seven platform callbacks go through one static holder, which reaches the proxy through a weak
 * reference and forwards to the base class notify methods. release runs once, guarded by
 * mIsReleased, and hands the platform release to the base class's release handler.
 */
package com.calbedor.mediaplayer.widget.player;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.calbedor.mediaplayer.utils.AHVideoPlayerUtils;
import com.calbedor.mediaplayer.utils.LogUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

public class AndroidMediaPlayerProxy extends AbsMediaPlayer
		implements
			IMediaPlayer {
	private static final String TAG = "[LFF]"
			+ AndroidMediaPlayerProxy.class.getSimpleName();

	/**
	 * Guards creation of the platform player and setDisplay, which touches the player only while
	 * mIsReleased is false.
	 */
	private final Object mInitLock = new Object();
	private final MediaPlayer mInternalMediaPlayer;
	private String mDataSource;

	/**
	 * One adapter serves every platform callback; attachInternalListeners registers it again after
	 * reset and release.
	 */
	private final AndroidMediaPlayerListenerHolder mInternalListenerAdapter;

	public AndroidMediaPlayerProxy() {
		synchronized (mInitLock) {
			mInternalMediaPlayer = new MediaPlayer();
		}
		// The music stream is set before any source is given; setAudioStreamType can change it
		// later.
		mInternalMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mInternalListenerAdapter = new AndroidMediaPlayerListenerHolder(this);
		attachInternalListeners();
		resetMediaPlayState();
	}

	public MediaPlayer getInternalMediaPlayer() {
		return mInternalMediaPlayer;
	}

	@Override
	public void setDisplay(SurfaceHolder sh) {
		synchronized (mInitLock) {
			if (!mIsReleased) {
				mInternalMediaPlayer.setDisplay(sh);
			}
		}
	}

	@Override
	public void setSurface(Surface surface) {
		mInternalMediaPlayer.setSurface(surface);
	}

	@Override
	public void setDataSource(Context context, Uri uri)
			throws IOException,
				IllegalArgumentException,
				SecurityException,
				IllegalStateException {
		setDataSource(context, uri, null);
	}

	@Override
	public void setDataSource(Context context, Uri uri,
			Map<String, String> headers) throws IOException,
			IllegalArgumentException, SecurityException, IllegalStateException {
		// On any failure the state becomes -1 and the proxy is released before the exception is
		// rethrown, so a later release call returns at once because mIsReleased is already set.
		try {
			resetMediaPlayState();
			// The source string is stored before the platform call, so getDataSource returns it
			// even when that call throws.
			this.mDataSource = uri.toString();

			mInternalMediaPlayer.setDataSource(context, uri, headers);
			// initialized
			setCurrentState(1);
		} catch (Exception e) {
			// error
			setCurrentState(-1);
			this.release();
			throw e;
		}
	}

	@Override
	public void setDataSource(String path) throws IOException,
			IllegalArgumentException, SecurityException, IllegalStateException {
		try {
			resetMediaPlayState();
			this.mDataSource = path;

			Uri uri = Uri.parse(path);
			String scheme = uri.getScheme();
			if (TextUtils.isEmpty(scheme)
					|| !scheme.equalsIgnoreCase(ContentResolver.SCHEME_FILE)) {
				mInternalMediaPlayer.setDataSource(path);
			} else {
				mInternalMediaPlayer.setDataSource(uri.getPath());
			}

			// initialized
			setCurrentState(1);
		} catch (Exception e) {
			// error
			setCurrentState(-1);
			this.release();
			throw e;
		}
	}

	@Override
	public String getDataSource() {
		return mDataSource;
	}

	@Override
	public void prepareAsync() throws IllegalStateException {
		mInternalMediaPlayer.prepareAsync();
	}

	@Override
	public void start() throws IllegalStateException {
		// When the base class reports ready, both states move to 3 before the platform start. In
		// state 1 only target 3 is recorded and the platform player is not started here. Any other
		// state does nothing.
		if (isReadyForStart()) {
			setTargetState(3);
			changeToPlayingState();
			mInternalMediaPlayer.start();
		} else if (getCurrentState() == 1) {
			setTargetState(3);
		}
	}

	@Override
	public void stop() throws IllegalStateException {
		// The current state is set to 0 before the platform stop, so it changes even if stop
		// throws.
		setCurrentState(0);
		mInternalMediaPlayer.stop();
	}

	@Override
	public void pause() throws IllegalStateException {
		// Acts only in state 3. In state 1 only target 4 is recorded, and other states are
		// ignored.
		if (getCurrentState() == 3) {
			setTargetState(4);
			setCurrentState(4);
			mInternalMediaPlayer.pause();
		} else if (getCurrentState() == 1) {
			setTargetState(4);
		}
	}

	@Override
	public void setWakeMode(Context context, int mode) {
		mInternalMediaPlayer.setWakeMode(context, mode);
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		mInternalMediaPlayer.setScreenOnWhilePlaying(screenOn);
	}

	@Override
	public int getVideoWidth() {
		return mInternalMediaPlayer.getVideoWidth();
	}

	@Override
	public int getVideoHeight() {
		return mInternalMediaPlayer.getVideoHeight();
	}

	@Override
	public boolean isPlaying() {
		boolean ret = false;
		try {
			// Any exception, such as from a player in the wrong state, is swallowed and reported
			// as not playing.
			ret = mInternalMediaPlayer.isPlaying();
		} catch (Exception e) {
		}
		return ret;
	}

	@Override
	public boolean seekTo(int msec) throws IllegalStateException {
		boolean ret = false;
		if (canSeek()) {
			// The current state drops to 1 and mSeekWhenPrepared keeps msec. The true result means
			// the seek was handed to the platform player, not that it finished; completion arrives
			// through onSeekComplete.
			setCurrentState(1);
			LogUtil.d(TAG, String.format("seekTO:%d", msec));
			mInternalMediaPlayer.seekTo(msec);
			mSeekWhenPrepared = msec;

			ret = true;
		} else {
			LogUtil.e(TAG, "cannot seek！current state: "
					+ AHVideoPlayerUtils.convertPlayState(getCurrentState()));
		}
		return ret;
	}

	@Override
	public int getCurrentPosition() {
		int currentPosition = 0;
		try {
			// Returns 0 unless the player is prepared and in a playback state, and also returns 0
			// when the platform call throws.
			if (mIsPrepared && isInPlaybackState()) {
				currentPosition = mInternalMediaPlayer.getCurrentPosition();
			}
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentPosition;
	}

	@Override
	public int getDuration() {
		// Returns -1 when the player is not prepared, not in a playback state, or the platform
		// call throws.
		if (mIsPrepared && isInPlaybackState()) {
			try {
				return mInternalMediaPlayer.getDuration();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	@Override
	public void release() {
		if (mIsReleased)
			return;
		mIsReleased = true;

		setTargetState(0);
		setCurrentState(0);
		// Listeners are reset and then the internal adapter is attached again, so late platform
		// callbacks still route through the holder.
		resetMediaPlayState();
		resetListeners();
		attachInternalListeners();

		// The platform release and releaseHandlerThread run later on the base class's release
		// handler, not on the caller's thread. Anything they throw is printed and never reaches
		// the caller.
		getReleaseHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					LogUtil.e(TAG, "Android mediaPlayer.release()");
					mInternalMediaPlayer.release();
					releaseHandlerThread();
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
		});
	}

	@Override
	public void reset() {
		try {
			// Errors from the platform reset are printed; the states still go to 0 and listeners
			// are attached again. mIsReleased and mDataSource are left as they were.
			mInternalMediaPlayer.reset();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		setTargetState(0);
		setCurrentState(0);
		resetListeners();
		attachInternalListeners();
	}

	@Override
	public void setLooping(boolean looping) {
		mInternalMediaPlayer.setLooping(looping);
	}

	@Override
	public boolean isLooping() {
		return mInternalMediaPlayer.isLooping();
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		mInternalMediaPlayer.setVolume(leftVolume, rightVolume);
	}

	@Override
	public int getAudioSessionId() {
		return mInternalMediaPlayer.getAudioSessionId();
	}

	@Override
	public void setAudioStreamType(int streamtype) {
		mInternalMediaPlayer.setAudioStreamType(streamtype);
	}

	private void attachInternalListeners() {
		mInternalMediaPlayer.setOnPreparedListener(mInternalListenerAdapter);
		mInternalMediaPlayer
				.setOnBufferingUpdateListener(mInternalListenerAdapter);
		mInternalMediaPlayer.setOnCompletionListener(mInternalListenerAdapter);
		mInternalMediaPlayer
				.setOnSeekCompleteListener(mInternalListenerAdapter);
		mInternalMediaPlayer
				.setOnVideoSizeChangedListener(mInternalListenerAdapter);
		mInternalMediaPlayer.setOnErrorListener(mInternalListenerAdapter);
		mInternalMediaPlayer.setOnInfoListener(mInternalListenerAdapter);
	}

	/**
	 * Static, and holds the proxy only weakly, so the platform player's listener slots don't keep
	 * the proxy alive. Once the proxy is collected, boolean callbacks return false and the others
	 * do nothing.
	 */
	private static class AndroidMediaPlayerListenerHolder
			implements
				MediaPlayer.OnPreparedListener,
				MediaPlayer.OnCompletionListener,
				MediaPlayer.OnBufferingUpdateListener,
				MediaPlayer.OnSeekCompleteListener,
				MediaPlayer.OnVideoSizeChangedListener,
				MediaPlayer.OnErrorListener,
				MediaPlayer.OnInfoListener {
		public final WeakReference<AndroidMediaPlayerProxy> mWeakMediaPlayer;

		public AndroidMediaPlayerListenerHolder(AndroidMediaPlayerProxy mp) {
			mWeakMediaPlayer = new WeakReference<AndroidMediaPlayerProxy>(mp);
		}

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			AndroidMediaPlayerProxy pv = mWeakMediaPlayer.get();
			if (pv == null)
				return false;

			return pv.notifyOnInfo(what, extra);
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			AndroidMediaPlayerProxy pv = mWeakMediaPlayer.get();
			if (pv == null)
				return false;

			// The third argument is always 1 for this backend.
			return pv.notifyOnError(what, extra, 1);
		}

		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			AndroidMediaPlayerProxy pv = mWeakMediaPlayer.get();
			if (pv == null)
				return;

			// The platform reports no sample aspect ratio, so 1/1 is passed, matching
			// getVideoSarNum and getVideoSarDen.
			pv.notifyOnVideoSizeChanged(width, height, 1, 1);
		}

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			AndroidMediaPlayerProxy pv = mWeakMediaPlayer.get();
			if (pv == null)
				return;

			pv.notifyOnSeekComplete();
		}

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			AndroidMediaPlayerProxy pv = mWeakMediaPlayer.get();
			if (pv == null)
				return;

			pv.notifyOnBufferingUpdate(percent);
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			AndroidMediaPlayerProxy pv = mWeakMediaPlayer.get();
			if (pv == null)
				return;

			pv.notifyOnCompletion();
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			AndroidMediaPlayerProxy pv = mWeakMediaPlayer.get();
			if (pv == null)
				return;

			pv.notifyOnPrepared();
		}
	}

	@Override
	public int getVideoSarNum() {
		return 1;
	}

	@Override
	public int getVideoSarDen() {
		return 1;
	}

	/**
	 * These five calls have no effect with the platform player.
	 */
	@Override
	public void setBufferMaxSize(int maxSize) {
	}

	@Override
	public void setSpeed(float speed) {
	}

	@Override
	public void setCacheKey(String cacheKey) {
	}

	@Override
	public void prepareCache() {
	}

	@Override
	public void cacheShare() {
	}
}
