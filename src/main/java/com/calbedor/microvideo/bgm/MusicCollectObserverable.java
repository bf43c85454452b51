/*
 * Process-wide registry that keeps MusicCollectObserver instances in a skip-list set ordered by
 * their hashCode-based compareTo, and calls updateState on each one when a track's collect state
 * changes. Register, unregister, notify and clear all lock the same set.
 */
package com.calbedor.microvideo.bgm;

import java.util.concurrent.ConcurrentSkipListSet;

public class MusicCollectObserverable {

    /**
     * 单例
     */
    private static volatile MusicCollectObserverable mInstance;

    /**
     * 观察者
     */
    private ConcurrentSkipListSet<MusicCollectObserver> mObservers = new ConcurrentSkipListSet<>();

    /**
     * 获取实例
     *
     * @return
     */
    public static MusicCollectObserverable getInstance() {
        // Double-checked locking: volatile mInstance lets the first unlocked check see a fully
        // built instance, and the second check inside the lock stops two threads from each
        // creating one.
        if (mInstance == null) {
            synchronized (MusicCollectObserverable.class) {
                if (mInstance == null) {
                    mInstance = new MusicCollectObserverable();
                }
            }
        }
        return mInstance;
    }

    /**
     * 私有构造
     */
    private MusicCollectObserverable() {

    }

    /**
     * 注册观察者
     *
     * @param observer
     */
    public void registerObserver(MusicCollectObserver observer) {
        synchronized (mObservers) {
            // Membership is decided by compareTo, so two observers with equal hash codes count as
            // one element.
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    /**
     * 取消注册
     *
     * @param observer
     */
    public void unregisterObserver(MusicCollectObserver observer) {
        synchronized (mObservers) {
            if (mObservers.contains(observer)) {
                mObservers.remove(observer);
            }
        }
    }

    /**
     * 发送通知
     *
     * @param musicId
     * @param isCollect
     */
    public void notifyObserver(String musicId, boolean isCollect) {
        synchronized (mObservers) {
            // Observers are called in hashCode order while the lock is held.
            for (MusicCollectObserver observer : mObservers) {
                observer.updateState(musicId, isCollect);
            }
        }
    }

    /**
     * 取消全部注册
     */
    public void unregisterAll() {
        synchronized (mObservers) {
            mObservers.clear();
        }
    }

}
