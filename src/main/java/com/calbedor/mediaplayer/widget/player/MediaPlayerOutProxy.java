/*
 * Wraps another IMediaPlayer and forwards every interface call to it unchanged, returning its
 * results and letting its exceptions propagate. The wrapper keeps no state besides the wrapped
 * player, so play state, listeners and release behaviour all belong to the inner player.
 * Subclasses can reach the wrapped instance through the protected field to change selected calls
 * while the rest keep delegating.
 */
package com.calbedor.mediaplayer.widget.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

public class MediaPlayerOutProxy implements IMediaPlayer {
	/**
	 * Set once in the constructor and never checked for null; a null player surfaces as a
	 * NullPointerException on the first delegated call.
	 */
	protected final IMediaPlayer mInnerMediaPlayer;

	public MediaPlayerOutProxy(IMediaPlayer mediaPlayer) {
		mInnerMediaPlayer = mediaPlayer;
	}

	/**
	 * The returned player may itself be a MediaPlayerOutProxy, so each call unwraps only one
	 * layer.
	 */
	public IMediaPlayer getInternalMediaPlayer() {
		return mInnerMediaPlayer;
	}

	@Override
	public void setDisplay(SurfaceHolder sh) {
		mInnerMediaPlayer.setDisplay(sh);
	}

	@Override
	public void setDataSource(Context context,
			Uri uri) throws IOException,
			IllegalArgumentException,
			SecurityException,
			IllegalStateException {
		// Goes to the inner two-argument overload rather than this class's three-argument one, so
		// the inner player chooses the headers; AndroidMediaPlayerProxy passes null.
		mInnerMediaPlayer.setDataSource(context, uri);
	}

	@Override
	public void setDataSource(Context context, Uri uri,
			Map<String, String> headers) throws IOException,
			IllegalArgumentException, SecurityException, IllegalStateException {
		mInnerMediaPlayer.setDataSource(context, uri, headers);
	}

	@Override
	public void setDataSource(String path) throws IOException,
			IllegalArgumentException, SecurityException, IllegalStateException {
		mInnerMediaPlayer.setDataSource(path);
	}

	@Override
	public String getDataSource() {
		return mInnerMediaPlayer.getDataSource();
	}

	@Override
	public void prepareAsync() throws IllegalStateException {
		mInnerMediaPlayer.prepareAsync();
	}

	@Override
	public void start() throws IllegalStateException {
		mInnerMediaPlayer.start();
	}

	@Override
	public void stop() throws IllegalStateException {
		mInnerMediaPlayer.stop();
	}

	@Override
	public void pause() throws IllegalStateException {
		mInnerMediaPlayer.pause();
	}

	@Override
	public void setWakeMode(Context context, int mode) {
		mInnerMediaPlayer.setWakeMode(context, mode);
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		mInnerMediaPlayer.setScreenOnWhilePlaying(screenOn);
	}

	@Override
	public int getVideoWidth() {
		return mInnerMediaPlayer.getVideoWidth();
	}

	@Override
	public int getVideoHeight() {
		return mInnerMediaPlayer.getVideoHeight();
	}

	@Override
	public boolean isPlaying() {
		return mInnerMediaPlayer.isPlaying();
	}

	@Override
	public boolean canSeek() {
		// AndroidMediaPlayerProxy's seekTo checks canSeek on itself, so overriding canSeek here
		// does not change whether the inner seek runs.
		return mInnerMediaPlayer.canSeek();
	}

	@Override
	public boolean seekTo(int msec) throws IllegalStateException {
		return mInnerMediaPlayer.seekTo(msec);
	}

	@Override
	public int getCurrentPosition() {
		return mInnerMediaPlayer.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return mInnerMediaPlayer.getDuration();
	}

	@Override
	public void release() {
		// The wrapper keeps no released flag, so repeated release calls rely on the inner player's
		// own guard.
		mInnerMediaPlayer.release();
	}

	@Override
	public void reset() {
		mInnerMediaPlayer.reset();
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		mInnerMediaPlayer.setVolume(leftVolume, rightVolume);
	}

	@Override
	public int getAudioSessionId() {
		return mInnerMediaPlayer.getAudioSessionId();
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		// Listeners are registered on the inner player, so the player argument each callback
		// receives is chosen by the inner player, not by this wrapper.
		mInnerMediaPlayer.setOnPreparedListener(listener);
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		mInnerMediaPlayer.setOnCompletionListener(listener);
	}

	@Override
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		mInnerMediaPlayer.setOnBufferingUpdateListener(listener);
	}

	@Override
	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		mInnerMediaPlayer.setOnSeekCompleteListener(listener);
	}

	@Override
	public void setOnVideoSizeChangedListener(
			OnVideoSizeChangedListener listener) {
		mInnerMediaPlayer.setOnVideoSizeChangedListener(listener);
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		mInnerMediaPlayer.setOnErrorListener(listener);
	}

	@Override
	public void setOnInfoListener(OnInfoListener listener) {
		mInnerMediaPlayer.setOnInfoListener(listener);
	}

	@Override
	public void setOnTimedTextListener(OnTimedTextListener listener) {
		mInnerMediaPlayer.setOnTimedTextListener(listener);
	}

	@Override
	public void setOnPlayStateChangedListener(
			OnPlayStateChangedListener listener) {
		mInnerMediaPlayer.setOnPlayStateChangedListener(listener);
	}

	@Override
	public void setOnBufferStateChangedListener(
			OnBufferStateChangedListener listener) {
		mInnerMediaPlayer.setOnBufferStateChangedListener(listener);
	}

	@Override
	public void setOnTcpSpeedStatusChangeListener(
			OnTcpSpeedStatusChangeListener listener) {
		mInnerMediaPlayer.setOnTcpSpeedStatusChangeListener(listener);
	}

	@Override
	public void setAudioStreamType(int streamtype) {
		mInnerMediaPlayer.setAudioStreamType(streamtype);
	}

	@Override
	public int getVideoSarNum() {
		return mInnerMediaPlayer.getVideoSarNum();
	}

	@Override
	public int getVideoSarDen() {
		return mInnerMediaPlayer.getVideoSarDen();
	}

	@Override
	public void setLooping(boolean looping) {
		mInnerMediaPlayer.setLooping(looping);
	}

	@Override
	public boolean isLooping() {
		return mInnerMediaPlayer.isLooping();
	}

	@Override
	public void setSurface(Surface surface) {
		mInnerMediaPlayer.setSurface(surface);
	}

	@Override
	public void setBufferMaxSize(int maxSize) {
		// Forwarded even where the inner player ignores it, as AndroidMediaPlayerProxy does for
		// buffer size, cache and speed calls.
		mInnerMediaPlayer.setBufferMaxSize(maxSize);
	}

	@Override
	public void setCacheKey(String cacheKey) {
		mInnerMediaPlayer.setCacheKey(cacheKey);
	}

	@Override
	public void prepareCache() {
		mInnerMediaPlayer.prepareCache();
	}

	@Override
	public void cacheShare() {
		mInnerMediaPlayer.cacheShare();
	}

	@Override
	public void setSpeed(float speed) {
		mInnerMediaPlayer.setSpeed(speed);
	}
}
