// Stand-in for the video player library's VideoView: plays a URL with android.media.MediaPlayer on a TextureView and tells listeners and its controller each state.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;

import java.util.ArrayList;
import java.util.List;

/**
 * start() prepares the URL asynchronously and plays it once prepared; pause/resume/replay/release
 * act on the same player. Each change of state goes to the controller and to every listener.
 */
public class VideoView extends FrameLayout {
    /**
     * Plays one URL through a platform MediaPlayer drawn on an inner TextureView, and keeps
     * currentPlayState as the single record of progress. startPrepare builds a fresh player. Its
     * prepared callback starts playback, and its info, completion and error callbacks move the
     * state on. Every change passes through setPlayState, which sets the field before telling the
     * controller and a copy of the listener list, so a listener may remove itself while being
     * told. The render view's callback may deliver the surface before or after the player exists,
     * and whichever comes second connects the two.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;
    /** start() was called without anything to play. */
    public static final int STATE_START_ABORT = 8;

    /**
     * Normal is the only screen mode here, and onPlayerStateChanged is never sent to listeners.
     * The library also has full-screen and tiny-screen modes and reports each switch between them.
     */
    public static final int PLAYER_NORMAL = 10;

    public static final int SCREEN_SCALE_DEFAULT = 0;
    public static final int SCREEN_SCALE_16_9 = 1;
    public static final int SCREEN_SCALE_4_3 = 2;
    public static final int SCREEN_SCALE_MATCH_PARENT = 3;
    public static final int SCREEN_SCALE_ORIGINAL = 4;
    public static final int SCREEN_SCALE_CENTER_CROP = 5;

    /** Told of each change of the playback state and of the screen mode. */
    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    /** An OnStateChangeListener whose methods do nothing until overridden. */
    public static class SimpleOnStateChangeListener implements OnStateChangeListener {
        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
        }
    }

    private final FrameLayout playerContainer;
    private final RenderView renderView;
    private BaseVideoController videoController;
    private final List<OnStateChangeListener> listeners = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private String url;
    private boolean urlChanged;
    private int currentPlayState = STATE_IDLE;
    private int bufferedPercentage;
    private boolean looping;
    private boolean mute;
    private boolean enableAudioFocus = true;
    private int screenScaleType = SCREEN_SCALE_DEFAULT;
    private final int[] videoSize = {0, 0};
    /**
     * Only loss of focus is handled, by pausing. The library's audio focus handling also lowers
     * the volume when asked to duck and resumes when focus comes back.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener = change -> {
        if (change == AudioManager.AUDIOFOCUS_LOSS || change == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            pause();
        }
    };

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr < 0 ? 0 : defStyleAttr);
        playerContainer = new FrameLayout(context);
        playerContainer.setBackgroundColor(0xFF000000);
        addView(playerContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        renderView = new RenderView(context);
        playerContainer.addView(renderView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** The next start() plays this URL; a different one from the loaded video starts afresh. */
    public void setUrl(String url) {
        if (mediaPlayer != null && (url == null ? this.url != null : !url.equals(this.url))) {
            urlChanged = true;
        }
        this.url = url;
    }

    /** Puts the controller over the picture; null removes the current one. */
    public void setVideoController(BaseVideoController controller) {
        if (videoController != null) {
            playerContainer.removeView(videoController);
        }
        videoController = controller;
        if (controller != null) {
            if (controller.getParent() instanceof ViewGroup) {
                ((ViewGroup) controller.getParent()).removeView(controller);
            }
            controller.setMediaPlayer(this);
            playerContainer.addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            controller.setPlayState(currentPlayState);
        }
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnStateChangeListener(OnStateChangeListener listener) {
        listeners.remove(listener);
    }

    /** Replaces every listener with this one. */
    public void setOnStateChangeListener(OnStateChangeListener listener) {
        listeners.clear();
        addOnStateChangeListener(listener);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        if (mediaPlayer != null) {
            float volume = mute ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public boolean isMute() {
        return mute;
    }

    public void setEnableAudioFocus(boolean enableAudioFocus) {
        this.enableAudioFocus = enableAudioFocus;
    }

    public void setScreenScaleType(int screenScaleType) {
        this.screenScaleType = screenScaleType;
        renderView.requestLayout();
    }

    /** The video's width and height in pixels, 0 until they are known. */
    public int[] getVideoSize() {
        return videoSize;
    }

    public int getCurrentPlayState() {
        return currentPlayState;
    }

    private boolean isInPlaybackState() {
        return mediaPlayer != null && currentPlayState != STATE_ERROR && currentPlayState != STATE_IDLE
                && currentPlayState != STATE_PREPARING && currentPlayState != STATE_START_ABORT;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public int getDuration() {
        return isInPlaybackState() ? mediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getBufferedPercentage() {
        return mediaPlayer != null ? bufferedPercentage : 0;
    }

    public void seekTo(int position) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(position);
        }
    }

    /** Starts from the beginning, or resumes when prepared, paused or finished. */
    public void start() {
        if (mediaPlayer == null || urlChanged || currentPlayState == STATE_ERROR
                || currentPlayState == STATE_START_ABORT) {
            startPrepare();
        } else if (isInPlaybackState() && !mediaPlayer.isPlaying()) {
            startInPlaybackState();
        }
    }

    private void startPrepare() {
        if (url == null || url.trim().isEmpty()) {
            setPlayState(STATE_START_ABORT);
            return;
        }
        releasePlayer();
        urlChanged = false;
        // The player kind is fixed here. In the library a player factory set in its configuration
        // chooses the player.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setLooping(looping);
        float volume = mute ? 0f : 1f;
        mediaPlayer.setVolume(volume, volume);
        mediaPlayer.setOnPreparedListener(mp -> {
            setPlayState(STATE_PREPARED);
            startInPlaybackState();
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            setKeepScreenOn(false);
            setPlayState(STATE_PLAYBACK_COMPLETED);
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            setKeepScreenOn(false);
            setPlayState(STATE_ERROR);
            return true;
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                setPlayState(STATE_BUFFERING);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                setPlayState(STATE_BUFFERED);
                if (mp.isPlaying()) {
                    setPlayState(STATE_PLAYING);
                }
            }
            return false;
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> bufferedPercentage = percent);
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            videoSize[0] = width;
            videoSize[1] = height;
            renderView.requestLayout();
        });
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        try {
            Uri uri = Uri.parse(url);
            if (uri.getScheme() == null) {
                mediaPlayer.setDataSource(url);
            } else {
                mediaPlayer.setDataSource(getContext(), uri);
            }
            setPlayState(STATE_PREPARING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            setPlayState(STATE_ERROR);
        }
    }

    private void startInPlaybackState() {
        if (enableAudioFocus) {
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        }
        mediaPlayer.start();
        setKeepScreenOn(true);
        setPlayState(STATE_PLAYING);
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            setKeepScreenOn(false);
            abandonAudioFocus();
            setPlayState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (isInPlaybackState() && !mediaPlayer.isPlaying() && currentPlayState != STATE_PLAYBACK_COMPLETED) {
            startInPlaybackState();
        }
    }

    /** Plays again, from the start when resetPosition is set. */
    public void replay(boolean resetPosition) {
        if (!isInPlaybackState()) {
            startPrepare();
            return;
        }
        if (resetPosition) {
            mediaPlayer.seekTo(0);
        }
        startInPlaybackState();
    }

    /** Frees the player; the view goes back to idle. */
    public void release() {
        if (currentPlayState == STATE_IDLE && mediaPlayer == null) {
            return;
        }
        releasePlayer();
        setKeepScreenOn(false);
        abandonAudioFocus();
        videoSize[0] = 0;
        videoSize[1] = 0;
        setPlayState(STATE_IDLE);
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.release();
            mediaPlayer = null;
        }
        bufferedPercentage = 0;
    }

    private void abandonAudioFocus() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    /** Whether the back key was used here (by the controller); there is no full screen to leave. */
    public boolean onBackPressed() {
        return videoController != null && videoController.onBackPressed();
    }

    private void setPlayState(int playState) {
        currentPlayState = playState;
        if (videoController != null) {
            videoController.setPlayState(playState);
        }
        for (OnStateChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPlayStateChanged(playState);
        }
    }

    /** Shows the video frames, sized to the video by the screen scale type. */
    private final class RenderView extends TextureView implements TextureView.SurfaceTextureListener {
        RenderView(Context context) {
            super(context);
            setSurfaceTextureListener(this);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int videoWidth = videoSize[0];
            int videoHeight = videoSize[1];
            int measuredWidth = width;
            int measuredHeight = height;
            switch (screenScaleType) {
                case SCREEN_SCALE_MATCH_PARENT:
                    break;
                case SCREEN_SCALE_16_9:
                    measuredHeight = Math.min(height, width * 9 / 16);
                    measuredWidth = measuredHeight * 16 / 9;
                    break;
                case SCREEN_SCALE_4_3:
                    measuredHeight = Math.min(height, width * 3 / 4);
                    measuredWidth = measuredHeight * 4 / 3;
                    break;
                case SCREEN_SCALE_ORIGINAL:
                    if (videoWidth > 0 && videoHeight > 0) {
                        measuredWidth = videoWidth;
                        measuredHeight = videoHeight;
                    }
                    break;
                case SCREEN_SCALE_CENTER_CROP:
                    if (videoWidth > 0 && videoHeight > 0) {
                        if ((long) videoWidth * height > (long) width * videoHeight) {
                            measuredWidth = (int) ((long) height * videoWidth / videoHeight);
                        } else {
                            measuredHeight = (int) ((long) width * videoHeight / videoWidth);
                        }
                    }
                    break;
                default:
                    if (videoWidth > 0 && videoHeight > 0) {
                        if ((long) videoWidth * height > (long) width * videoHeight) {
                            measuredHeight = (int) ((long) width * videoHeight / videoWidth);
                        } else {
                            measuredWidth = (int) ((long) height * videoWidth / videoHeight);
                        }
                    }
                    break;
            }
            setMeasuredDimension(measuredWidth, measuredHeight);
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            surface = new Surface(texture);
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(surface);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(null);
            }
            if (surface != null) {
                surface.release();
                surface = null;
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    }
}
