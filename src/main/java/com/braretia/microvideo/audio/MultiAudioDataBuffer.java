/*
 * Bounded FIFO of AudioData shared between producers and consumers, guarded by one lock with a
 * full and an empty condition. pushData waits while the list holds mMaxSize items and then wakes
 * pollers; pollData waits while the list is empty and then wakes pushers. The notify methods let
 * other code wake either side without any data moving.
 */
package com.braretia.microvideo.audio;

import android.media.MediaCodec;

import com.braretia.microvideo.utils.MediaUtil;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MultiAudioDataBuffer {
    private static MultiAudioDataBuffer sBuffer;
    private LinkedList<AudioData> mAudioBuffers = new LinkedList<AudioData>();
    private Lock mPushLock = new ReentrantLock();
    private Condition mFullCondition = mPushLock.newCondition();
    private Condition mEmptyCondition = mPushLock.newCondition();
    private int mMaxSize;
    /**
     * Count of pushes minus polls, never below zero; clearBuffer does not change it.
     */
    private volatile int nDataCount;

    public MultiAudioDataBuffer() {
        mMaxSize = 15;
        nDataCount = 0;
    }

    public MultiAudioDataBuffer(int maxSize) {
        mMaxSize = maxSize;
        nDataCount = 0;
    }

    public static synchronized MultiAudioDataBuffer instance() {
        // The lazy singleton is synchronized, and instance(maxSize) ignores maxSize once an
        // instance exists.
        if (sBuffer == null) sBuffer = new MultiAudioDataBuffer();
        return sBuffer;
    }

    public static synchronized MultiAudioDataBuffer instance(int maxSize) {
        if (sBuffer == null) sBuffer = new MultiAudioDataBuffer(maxSize);
        return sBuffer;
    }

    /**
     * 往缓冲区里放数据
     */
    public void pushData(ByteBuffer src, MediaCodec.BufferInfo srcInfo) {
        AudioData audioData = MediaUtil.clone(src, srcInfo);
        mPushLock.lock();
        try {
            // The wait is checked once, so a wake from notifyAllMedia or notifyFullMedia lets the
            // add go ahead while full (the player's stop and seek free a blocked pusher this way),
            // and the size can then exceed mMaxSize. On interrupt the data is dropped and the
            // interrupt status is restored.
            if (mMaxSize == mAudioBuffers.size()) {
                mFullCondition.await();
            }
            mAudioBuffers.add(audioData);
            nDataCount++;
            mEmptyCondition.signalAll();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        } finally {
            mPushLock.unlock();
        }
    }

    /**
     * 获取数据
     */
    public AudioData pollData() {
        AudioData audioData = null;
        mPushLock.lock();
        try {
            if (mAudioBuffers.size() < 1) {
                mEmptyCondition.await();
            }
            // If woken while still empty, as notifyAllMedia or notifyEmptyMedia can do, poll finds
            // nothing; an interrupt during the wait also skips this, so callers must handle a null
            // AudioData.
            audioData = mAudioBuffers.poll();
            nDataCount--;
            if(nDataCount < 0) {
                nDataCount = 0;
            }
            mFullCondition.signalAll();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            mPushLock.unlock();
        }

        return audioData;
    }


    /**
     * ByteBuffer.clear only resets each buffer's position and limit before the list is emptied;
     * pushers waiting on a full list are not signalled here, so notifyFullMedia is needed to
     * release them.
     */
    public void clearBuffer() {
        mPushLock.lock();
        for (int i = 0, size = mAudioBuffers.size(); i < size; ++i) {
            AudioData data = mAudioBuffers.get(i);
            data.buffer.clear();
        }
        mAudioBuffers.clear();
        mPushLock.unlock();
    }

    public void notifyAllMedia() {
        mPushLock.lock();
        mEmptyCondition.signalAll();
        mFullCondition.signalAll();
        mPushLock.unlock();
    }

    public void notifyFullMedia() {
        mPushLock.lock();
        mFullCondition.signalAll();
        mPushLock.unlock();
    }

    public void notifyEmptyMedia() {
        mPushLock.lock();
        mEmptyCondition.signalAll();
        mPushLock.unlock();
    }

    /**
     * Snapshot taken under the lock; it may change as soon as the lock is released.
     */
    public int size() {
        mPushLock.lock();
        int size = mAudioBuffers.size();
        mPushLock.unlock();
        return size;
    }
}
