/*
 * Keeps a set of music-play observers and passes two events to each of them: a change of the
 * playing track, and a successful link of a track's online URL to a local path. Register,
 * unregister, notify and clear all lock on the set itself, so a notification never overlaps a
 * change to the set.
 */
package com.calbedor.microvideo.bgm;

import java.util.concurrent.ConcurrentSkipListSet;

/**
 * 音乐播放的被观察者
 */
public class MusicPlayChangeObserverable {

    /**
     * No comparator is given, so each observer must implement Comparable. Iteration order and the
     * duplicate check both follow compareTo, not equals.
     */
    private ConcurrentSkipListSet<MusicPlayChangeObserver> mObservers = new ConcurrentSkipListSet<>();

    public void registerObserver(MusicPlayChangeObserver observer) {
        synchronized (mObservers) {
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    public void unregisterObserver(MusicPlayChangeObserver observer) {
        synchronized (mObservers) {
            if (mObservers.contains(observer)) {
                mObservers.remove(observer);
            }
        }
    }

    public void notifyMusicChanged(int position, String musicName) {
        synchronized (mObservers) {
            for (MusicPlayChangeObserver observer : mObservers) {
                observer.changePlayMusic(position, musicName);
            }
        }
    }

    public void notifyTrackLinkSucess(int position, String onlineUrl, String localPath) {
        synchronized (mObservers) {
            for (MusicPlayChangeObserver observer : mObservers) {
                observer.onTrackLinkSuccess(position, onlineUrl, localPath);
            }
        }
    }

    public void unregisterAll() {
        synchronized (mObservers) {
            mObservers.clear();
        }
    }

}
