/*
 * Holds progress observers in registration order and passes each position tick on to all of them.
 * Every operation locks on the list, and membership is checked with equals, which keeps out
 * duplicates.
 */
package com.calbedor.common.littlevideo.player.musicplayer;

import java.util.concurrent.CopyOnWriteArrayList;

public class MusicProgressChangeObserverable {

    /**
     * Copy-on-write list, so iteration sees a snapshot that stays stable even while the list is
     * changed.
     */
    private CopyOnWriteArrayList<MusicProgressChangeObserver> mObservers = new CopyOnWriteArrayList<>();

    public void registerObserver(MusicProgressChangeObserver observer) {
        synchronized (mObservers) {
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    public void unregisterObserver(MusicProgressChangeObserver observer) {
        synchronized (mObservers) {
            if (mObservers.contains(observer)) {
                mObservers.remove(observer);
            }
        }
    }

    public void notifyObserver(int curPosition, int duration, String musicUrl) {
        synchronized (mObservers) {
            // Observers are called in the order they registered, on the caller's thread, while the
            // list lock is held.
            for (MusicProgressChangeObserver observer : mObservers) {
                observer.updateProgress(curPosition, duration, musicUrl);
            }
        }
    }

    public void unregisterAll() {
        synchronized (mObservers) {
            mObservers.clear();
        }
    }
}
