// Stand-in for the video player library's ControlWrapper: what a control component may ask of the player and its controller.
package com.dueeeke.videoplayer.controller;

import com.dueeeke.videoplayer.player.VideoView;

/**
 * Offers only these calls; the library's wrapper also covers screen mode, playback speed, locking
 * and the controller's progress and fade-out timers.
 */
public class ControlWrapper {
    private final VideoView player;
    private final BaseVideoController controller;

    public ControlWrapper(VideoView player, BaseVideoController controller) {
        this.player = player;
        this.controller = controller;
    }

    /** Pauses a playing video, else starts or resumes it. */
    public void togglePlay() {
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void replay(boolean resetPosition) {
        player.replay(resetPosition);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public int getDuration() {
        return player.getDuration();
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public void seekTo(int position) {
        player.seekTo(position);
    }

    public int getBufferedPercentage() {
        return player.getBufferedPercentage();
    }

    public boolean isShowing() {
        return controller != null && controller.isShowing();
    }

    public void show() {
        if (controller != null) {
            controller.show();
        }
    }

    public void hide() {
        if (controller != null) {
            controller.hide();
        }
    }

    public void toggleShowState() {
        if (isShowing()) {
            hide();
        } else {
            show();
        }
    }
}
