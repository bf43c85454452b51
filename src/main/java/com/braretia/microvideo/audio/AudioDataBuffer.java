/*
 * Bounded producer-consumer queue of encoded audio output, shared as a process-wide singleton.
 * pushData stores a cloned buffer and its BufferInfo in two parallel FIFO lists under one lock.
 * Consumers take the info with peekBufferInfoData or pollBufferInfoData and the bytes with
 * pollBufferData, and must poll both lists once per frame to keep them paired. Producers wait on
 * mFullCondition when the byte list reaches mMaxSize, consumers wait on mEmptyCondition when their
 * list is empty, and the notify methods wake either side during release.
 */
package com.braretia.microvideo.audio;

import android.media.MediaCodec;

import com.braretia.microvideo.utils.MediaUtil;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * audio编码输出数据缓存
 *
 */
public class AudioDataBuffer {

    /**
     * pending audio data buffer
     */
    private LinkedList<ByteBuffer> mPendingAudioBuffers = new LinkedList<>();
    /**
     * Parallel to mPendingAudioBuffers: entry i here describes byte buffer i there, so adds and
     * polls on the two lists must stay matched.
     */
    private LinkedList<MediaCodec.BufferInfo> mPendingAudioBufferInfos = new LinkedList<>();

    /**
     * Lock to make sure only one thread can access to the
     * pending audio queue.
     */
    private Lock mPushLock = new ReentrantLock();
    /**
     * Signalled whenever a consumer peeks or removes an entry; pushData waits on it while the byte
     * list is full.
     */
    private Condition mFullCondition = mPushLock.newCondition();
    /**
     * Signalled after each push and by the notify methods; consumers wait on it while their list
     * is empty.
     */
    private Condition mEmptyCondition = mPushLock.newCondition();

    /**
     * 在这里缓存的最大音频帧
     */
    private int mMaxSize;

    /**
     * Counts pushes minus pollBufferData calls, clamped at zero.
     */
    private volatile int nDataCount;

    private static AudioDataBuffer sBuffer;

    public static synchronized AudioDataBuffer instance() {
        if (null == sBuffer) {
            sBuffer = new AudioDataBuffer();
        }
        return sBuffer;
    }

    /**
     * maxSize only applies when this call creates the singleton; if instance() ran first, the
     * existing buffer with its limit of 15 is returned.
     */
    public static synchronized AudioDataBuffer instance(int maxSize) {
        if (null == sBuffer) {
            sBuffer = new AudioDataBuffer(maxSize);
        }
        return sBuffer;
    }

    public AudioDataBuffer(int maxSize) {
        mMaxSize = maxSize;
        nDataCount = 0;
    }

    public AudioDataBuffer() {
        mMaxSize = 15;
        nDataCount = 0;
    }

    public void pushData(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {

        AudioData audioData = MediaUtil.clone(buffer, bufferInfo);// must clone here

        mPushLock.lock();

        try {
            // Waits at most once: after any signal, including notifyAllMedia, the entry is
            // appended without the size being checked again.
            if (mPendingAudioBuffers.size() >= mMaxSize) {
                mFullCondition.await();
            }

            mPendingAudioBufferInfos.add(audioData.bufferInfo);
            mPendingAudioBuffers.add(audioData.buffer);
            nDataCount++;

            mEmptyCondition.signalAll();

        } catch (InterruptedException e) {
            // On interrupt the frame is dropped and the interrupt flag is restored for the caller.
            e.printStackTrace();
            Thread.currentThread().interrupt();
        } finally {
            mPushLock.unlock();
        }
    }


    public MediaCodec.BufferInfo peekBufferInfoData() {

        mPushLock.lock();
        try {
            if (mPendingAudioBufferInfos.size() < 1) {
                mEmptyCondition.await();
            }

            // Leaves the entry in place, so a later pollBufferInfoData returns this same info.
            MediaCodec.BufferInfo bufferInfo = mPendingAudioBufferInfos.peek();

            mFullCondition.signalAll();
            return bufferInfo;

        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            mPushLock.unlock();
        }
        return null;
    }


    public MediaCodec.BufferInfo pollBufferInfoData() {

        mPushLock.lock();
        try {
            if (mPendingAudioBufferInfos.size() < 1) {
                mEmptyCondition.await();
            }

            // If a notify method wakes this waiter while the list is still empty, LinkedList.poll
            // returns null and that null is returned.
            MediaCodec.BufferInfo bufferInfo = mPendingAudioBufferInfos.poll();
            mFullCondition.signalAll();
            return bufferInfo;

        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            mPushLock.unlock();
        }
        return null;
    }

    public ByteBuffer pollBufferData() {

        ByteBuffer audioBuffer;

        mPushLock.lock();
        try {
            if (mPendingAudioBuffers.size() < 1) {
                mEmptyCondition.await();
            }

            audioBuffer = mPendingAudioBuffers.poll();
            // Decremented even when poll returned null after a release wake-up; the clamp keeps
            // the count from going negative.
            nDataCount--;
            if (nDataCount < 0) {
                nDataCount = 0;
            }

            mFullCondition.signalAll();

        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        } finally {
            mPushLock.unlock();
        }

        return audioBuffer;
    }

    public void clearBuffer() {
        mPushLock.lock();
        // Both lists are cleared under the lock together so no info is left without its bytes;
        // waiters are not woken.
        mPendingAudioBufferInfos.clear();
        mPendingAudioBuffers.clear();
        mPushLock.unlock();
    }


    /**
     * for release
     */
    public void notifyAllMedia() {
        mPushLock.lock();
        mEmptyCondition.signalAll();
        mFullCondition.signalAll();
        mPushLock.unlock();
    }

    /**
     * for release
     */
    public void notifyFullMedia() {
        mPushLock.lock();
        mFullCondition.signalAll();
        mPushLock.unlock();
    }

    /**
     * for release
     */
    public void notifyEmptyMedia() {
        mPushLock.lock();
        mEmptyCondition.signalAll();
        mPushLock.unlock();
    }

    /**
     * return size
     */
    public int size() {
        return mPendingAudioBuffers.size();
    }
}
