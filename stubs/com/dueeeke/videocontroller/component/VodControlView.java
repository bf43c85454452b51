// Stand-in for the video controller library's VodControlView: the bottom bar with play/pause, times and a seek bar.
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

import java.util.Locale;

/** Shown with the controller while a video is loaded; dragging the bar seeks. */
public class VodControlView extends FrameLayout implements IControlComponent {
    private ControlWrapper controlWrapper;
    private final LinearLayout bottomBar;
    private final ImageView playButton;
    private final TextView currentTime;
    private final TextView totalTime;
    private final SeekBar seekBar;
    private boolean dragging;
    private int playState = VideoView.STATE_IDLE;

    public VodControlView(Context context) {
        this(context, null);
    }

    public VodControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VodControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setBackgroundColor(0x99000000);
        bottomBar.setPadding(padding, padding, padding, padding);
        bottomBar.setVisibility(GONE);
        // Taps on the bar stay on the bar instead of toggling the controller.
        bottomBar.setClickable(true);
        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(v -> {
            if (controlWrapper != null) {
                controlWrapper.togglePlay();
            }
        });
        bottomBar.addView(playButton, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        currentTime = timeText(context, padding);
        bottomBar.addView(currentTime);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    currentTime.setText(format(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                dragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                if (controlWrapper != null) {
                    controlWrapper.seekTo(bar.getProgress());
                    controlWrapper.show();
                }
            }
        });
        bottomBar.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        totalTime = timeText(context, padding);
        bottomBar.addView(totalTime);
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private static TextView timeText(Context context, int padding) {
        TextView text = new TextView(context);
        text.setTextColor(0xFFFFFFFF);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setPadding(padding, 0, padding, 0);
        text.setText(format(0));
        return text;
    }

    private static String format(int millis) {
        int seconds = Math.max(millis, 0) / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        boolean loaded = playState != VideoView.STATE_IDLE && playState != VideoView.STATE_PREPARING
                && playState != VideoView.STATE_ERROR && playState != VideoView.STATE_START_ABORT;
        // anim is not used, so the bar appears and goes at once, unlike the library's, which
        // animates it.
        bottomBar.setVisibility(isVisible && loaded ? VISIBLE : GONE);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        this.playState = playState;
        switch (playState) {
            case VideoView.STATE_PLAYING:
            case VideoView.STATE_BUFFERING:
            case VideoView.STATE_BUFFERED:
                playButton.setImageResource(android.R.drawable.ic_media_pause);
                break;
            case VideoView.STATE_IDLE:
            case VideoView.STATE_ERROR:
            case VideoView.STATE_PLAYBACK_COMPLETED:
                bottomBar.setVisibility(GONE);
                seekBar.setProgress(0);
                playButton.setImageResource(android.R.drawable.ic_media_play);
                break;
            default:
                playButton.setImageResource(android.R.drawable.ic_media_play);
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
        if (dragging) {
            return;
        }
        // With no duration (0 or less) the bar keeps its old max and stays draggable, where the
        // library's bar is disabled.
        if (duration > 0) {
            // The bar's max is the duration in milliseconds, so its progress is the position
            // itself and onStopTrackingTouch seeks to it as is; the library's bar keeps a fixed
            // scale and converts both ways.
            seekBar.setMax(duration);
            seekBar.setProgress(position);
        }
        currentTime.setText(format(position));
        totalTime.setText(format(duration));
        if (controlWrapper != null) {
            seekBar.setSecondaryProgress(duration * controlWrapper.getBufferedPercentage() / 100);
        }
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
