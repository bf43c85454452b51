// Stand-in for the video player library's BaseVideoController: lays its control components over a VideoView and keeps them told of the player's state.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Tapping the picture shows the components, which hide again after a few seconds of playback.
 * While playing, the components get the position once a second.
 */
public class BaseVideoController extends FrameLayout {
    private static final long AUTO_HIDE_MS = 4000;
    private static final long PROGRESS_INTERVAL_MS = 1000;

    protected ControlWrapper mControlWrapper;
    private final Set<IControlComponent> components = new LinkedHashSet<>();
    private boolean showing;
    private int playState = VideoView.STATE_IDLE;
    private final Runnable fadeOut = this::hide;
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mControlWrapper == null) {
                return;
            }
            int duration = mControlWrapper.getDuration();
            int position = mControlWrapper.getCurrentPosition();
            for (IControlComponent component : components) {
                component.setProgress(duration, position);
            }
            if (mControlWrapper.isPlaying()) {
                postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Called by VideoView.setVideoController. */
    public void setMediaPlayer(VideoView player) {
        mControlWrapper = new ControlWrapper(player, this);
        for (IControlComponent component : components) {
            component.attach(mControlWrapper);
        }
    }

    /** Adds the components' views over the picture, in order, each filling the controller. */
    public void addControlComponent(IControlComponent... controlComponents) {
        for (IControlComponent component : controlComponents) {
            if (component == null || !components.add(component)) {
                continue;
            }
            if (mControlWrapper != null) {
                component.attach(mControlWrapper);
            }
            View view = component.getView();
            if (view != null && view.getParent() == null) {
                addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            component.onPlayStateChanged(playState);
        }
    }

    public void removeControlComponent(IControlComponent component) {
        if (components.remove(component) && component.getView() != null) {
            removeView(component.getView());
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        if (!showing) {
            showing = true;
            for (IControlComponent component : components) {
                component.onVisibilityChanged(true, null);
            }
        }
        removeCallbacks(fadeOut);
        if (playState == VideoView.STATE_PLAYING) {
            postDelayed(fadeOut, AUTO_HIDE_MS);
        }
    }

    public void hide() {
        removeCallbacks(fadeOut);
        if (showing) {
            showing = false;
            for (IControlComponent component : components) {
                component.onVisibilityChanged(false, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any finger lift toggles the components, including the end of a drag, and every state but
        // idle counts; the library's controller waits for a confirmed single tap and toggles only
        // while a video is in a playback state.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mControlWrapper != null
                && playState != VideoView.STATE_IDLE) {
            mControlWrapper.toggleShowState();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Called by the VideoView on each change of playback state. */
    public void setPlayState(int playState) {
        this.playState = playState;
        for (IControlComponent component : components) {
            component.onPlayStateChanged(playState);
        }
        removeCallbacks(progressTask);
        switch (playState) {
            case VideoView.STATE_PLAYING:
                post(progressTask);
                if (showing) {
                    show();
                }
                break;
            case VideoView.STATE_PAUSED:
                show();
                break;
            case VideoView.STATE_IDLE:
            case VideoView.STATE_ERROR:
                hide();
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
                post(progressTask);
                hide();
                break;
            default:
                break;
        }
    }

    /** Called by the VideoView when its screen mode changes. */
    public void setPlayerState(int playerState) {
        for (IControlComponent component : components) {
            component.onPlayerStateChanged(playerState);
        }
    }

    /** Whether the controller used the back key; this one has nothing to close. */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(progressTask);
        removeCallbacks(fadeOut);
        super.onDetachedFromWindow();
    }
}
