package com.calbedor.common.littlevideo.player.musicplayer;

/**
 * Base observer with a no-op callback; subclasses override it. Ordering by hash code lets it sit
 * in a sorted set.
 */
public class MusicPlayStateObserver implements Comparable {

    public void updateState(int state, String url) {

    }


    @Override
    public int compareTo(Object o) {
        return hashCode() == o.hashCode() ? 0 : (hashCode() > o.hashCode() ? 1 : -1);
    }
}
