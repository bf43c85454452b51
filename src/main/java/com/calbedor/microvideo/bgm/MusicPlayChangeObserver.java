/*
 * Base observer for playback changes: subclasses override changePlayMusic and onTrackLinkSuccess,
 * and compare by hashCode the same way MusicCollectObserver does, so they can be kept in sorted
 * sets.
 */
package com.calbedor.microvideo.bgm;

public class MusicPlayChangeObserver implements Comparable {

    /**
     * 切换播放的音频
     *
     * @param position
     * @param id
     */
    public void changePlayMusic(int position, String id) {

    }

    /**
     * 播放地址获取成功
     *
     * @param position
     * @param id
     * @param playUrl
     */
    public void onTrackLinkSuccess(int position, String id, String playUrl) {

    }

    @Override
    public int compareTo(Object obj) {
        if (this.hashCode() == obj.hashCode()) {
            return 0;
        } else if (this.hashCode() > obj.hashCode()) {
            return 1;
        } else {
            return -1;
        }
    }
}
