/*
 * Holds play-state observers in a sorted concurrent set and broadcasts each state change with its
 * url to all of them. Registration, removal, broadcast and clearing all lock on the set itself, so
 * a broadcast cannot interleave with a change to the list.
 */
package com.calbedor.common.littlevideo.player.musicplayer;

import java.util.Iterator;
import java.util.concurrent.ConcurrentSkipListSet;

public class MusicPlayStateObserverable {

    /**
     * Sorted by compareTo, so two observers count as the same entry when their hash codes are
     * equal. They are notified in hash-code order, not in registration order.
     */
    private ConcurrentSkipListSet<MusicPlayStateObserver> mObservers = new ConcurrentSkipListSet<>();

    public void registerObserver(MusicPlayStateObserver observer) {
        synchronized (mObservers) {
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    public void unregisterObserver(MusicPlayStateObserver observer) {
        synchronized (mObservers) {
            if (mObservers.contains(observer)) {
                mObservers.remove(observer);
            }
        }
    }

    public void notifyObserver(int state, String musicUrl) {

        synchronized (mObservers) {
            // Callbacks run on the caller's thread while the lock is held, so a slow observer
            // delays registration on other threads.
            for (MusicPlayStateObserver observer : mObservers) {
                observer.updateState(state, musicUrl);
            }
        }
    }

    public void unregisterAll() {
        synchronized (mObservers) {
            mObservers.clear();
        }
    }

    /**
     * 移除所有非空的播放状态观察者
     */
    public void unregisterBgmListChoosePlayStateObserver() {
        // Uses the iterator's remove, which is allowed during iteration of this concurrent set.
        synchronized (mObservers) {
            Iterator<MusicPlayStateObserver> iterator = mObservers.iterator();
            while (iterator.hasNext()) {
                MusicPlayStateObserver observer = iterator.next();
                if (observer != null) {
                    iterator.remove();
                }
            }
        }
    }
}
