/*
 * Base observer for collect-state changes: subclasses override updateState, and ordering by
 * hashCode lets instances sit in MusicCollectObserverable's sorted set.
 */
package com.calbedor.microvideo.bgm;

public class MusicCollectObserver implements Comparable {

    /**
     * 状态发生变化
     *
     * @param musicId
     * @param isCollect
     */
    public void updateState(String musicId, boolean isCollect) {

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
