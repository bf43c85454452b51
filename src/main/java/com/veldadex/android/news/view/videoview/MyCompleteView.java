/*
 * Becomes visible only while the play state equals STATE_PLAYBACK_COMPLETED and hides for every
 * other state, so a replay that restarts playback removes it. The button's tap calls replay(true)
 * on the ControlWrapper stored by attach; before attach, a tap does nothing. The other component
 * callbacks are empty.
 */
package com.veldadex.android.news.view.videoview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.veldadex.android.R;

/**
 * Covers the player once the video has played to its end, with a button that plays it again.
 */
public class MyCompleteView extends FrameLayout implements IControlComponent {

    private ControlWrapper mControlWrapper;

    public MyCompleteView(Context context) {
        super(context);
        // Starts hidden so it does not cover the player before any play state arrives.
        setVisibility(GONE);
        // ARGB with alpha 0x99, which is 153 of 255, about 60% opaque black.
        setBackgroundColor(Color.parseColor("#99000000"));
        TextView replayView = new TextView(context);
        replayView.setText(R.string.video_replay);
        replayView.setTextColor(Color.WHITE);
        replayView.setBackgroundResource(R.drawable.button_focus_bg);
        // Converts 12dp to pixels. At density 2.0, for example, this gives 24 px side padding and
        // 12 px top and bottom.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        replayView.setPadding(padding, padding / 2, padding, padding / 2);
        replayView.setOnClickListener(v -> {
            if (mControlWrapper != null) {
                mControlWrapper.replay(true);
            }
        });
        addView(replayView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Taps on the cover must not reach the controller below, which would show its own controls.
        setClickable(true);
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Every state other than completed, including the playing state after a replay, hides the
        // cover.
        setVisibility(playState == VideoView.STATE_PLAYBACK_COMPLETED ? VISIBLE : GONE);
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
