// Stand-in for the video player library's IControlComponent: a view that a video controller shows over the picture.
package com.dueeeke.videoplayer.controller;

import android.view.View;
import android.view.animation.Animation;

/** A part of a controller's UI; the controller hands it the player and every change of state. */
public interface IControlComponent {

    void attach(ControlWrapper controlWrapper);

    View getView();

    /** The controller was shown or hidden; anim may be null. */
    void onVisibilityChanged(boolean isVisible, Animation anim);

    /** One of the VideoView.STATE_ values. */
    void onPlayStateChanged(int playState);

    /** One of the VideoView.PLAYER_ values. */
    void onPlayerStateChanged(int playerState);

    /** Playback position and length, in milliseconds, about once a second while playing. */
    void setProgress(int duration, int position);

    void onLockStateChanged(boolean isLocked);
}
