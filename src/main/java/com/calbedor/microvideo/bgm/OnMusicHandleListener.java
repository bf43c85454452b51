/*
 * Callbacks a music list row raises when the user collects, uncollects, uses or plays a track.
 */
package com.calbedor.microvideo.bgm;

import com.calbedor.microvideo.entity.Music;

public interface OnMusicHandleListener {

    void onMusicCollect(int position, Music music);

    void onCancelMusicCollect(int position, Music music);

    void onUseMusic(Music music);

    void onPlayMusic(Music music);
}
