/*
 * Bounded producer/consumer queue of decoded music samples, shared process-wide through
 * instance(). A producer calls pushData, which copies each sample and blocks while the queue is
 * full. A consumer takes the metadata with pollBufferInfoData and the bytes with pollBufferData,
 * and each of these blocks while its list is empty. Every list change happens under one
 * ReentrantLock with two conditions, and the notify methods wake waiting threads without changing
 * any data.
 */
package com.braretia.microvideo.audio;

import android.media.MediaCodec;

import com.braretia.microvideo.utils.MediaUtil;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MusicDataBuffer {
    /**
     * The two lists are filled together, so the nth info belongs to the nth buffer as long as the
     * consumer polls one of each per sample.
     */
    private LinkedList<ByteBuffer> mPendingAudioBuffers = new LinkedList<ByteBuffer>();
    private LinkedList<MediaCodec.BufferInfo> mPendingAudioBufferInfos = new LinkedList<MediaCodec.BufferInfo>();
    private Lock mPushLock = new ReentrantLock();
    private Condition mFullCondition = mPushLock.newCondition();
    private Condition mEmptyCondition = mPushLock.newCondition();
    /**
     * Goes up by one per pushData and down by one per pollBufferData, and never drops below zero.
     */
    private volatile int nDataCount = 0;

    private static MusicDataBuffer sBuffer;

    /**
     * Lazily creates the shared buffer with the default capacity of 15.
     */
    public static synchronized MusicDataBuffer instance() {
        if (null == sBuffer) {
            sBuffer = new MusicDataBuffer();
        }
        return sBuffer;
    }

    /**
     * maxSize only applies if this call creates the singleton; otherwise the existing buffer keeps
     * its capacity.
     */
    public static synchronized MusicDataBuffer instance(int maxSize){
        if (null == sBuffer) {
            sBuffer = new MusicDataBuffer(maxSize);
        }
        return sBuffer;
    }
    public MusicDataBuffer(){
        mMaxSize = 15;
        nDataCount = 0;
    }
    public MusicDataBuffer(int maxSize) {
        mMaxSize = maxSize;
        nDataCount = 0;
    }

    /**
     * Copies the data before queueing, so the caller may reuse the codec buffer once this returns.
     * Blocks while mMaxSize entries are queued, and drops the sample if interrupted, keeping the
     * interrupt status.
     */
    public void pushData(ByteBuffer data, MediaCodec.BufferInfo bufferInfo) {
        AudioData audioData = MediaUtil.clone(data, bufferInfo);
        mPushLock.lock();
        try {
            // Capacity is counted on the buffers list, so space is freed only when pollBufferData
            // removes a buffer.
            if (mMaxSize == mPendingAudioBuffers.size()) {
                mFullCondition.await();
            }

            mPendingAudioBufferInfos.add(audioData.bufferInfo);
            mPendingAudioBuffers.add(audioData.buffer);
            nDataCount++;
            // Wakes consumers waiting in either poll method.
            mEmptyCondition.signalAll();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        } finally {
            mPushLock.unlock();
        }
    }


    /**
     * Does not block; returns null when nothing is queued.
     */
    public MediaCodec.BufferInfo peekBufferInfoData() {
        MediaCodec.BufferInfo val = null;
        mPushLock.lock();
        val = mPendingAudioBufferInfos.peek();
        mPushLock.unlock();
        return val;
    }

    /**
     * If woken while the list is still empty, for example by notifyEmptyMedia, poll returns null.
     * An interrupt also returns null.
     */
    public MediaCodec.BufferInfo pollBufferInfoData() {
        MediaCodec.BufferInfo val = null;
        mPushLock.lock();
        try {
            if (mPendingAudioBufferInfos.size() < 1) {
                mEmptyCondition.await();
            }
            val = mPendingAudioBufferInfos.poll();
            mFullCondition.signalAll();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        } finally {
            mPushLock.unlock();
        }
        return val;
    }


    public ByteBuffer pollBufferData() {
        ByteBuffer val = null;
        mPushLock.lock();
        try {
            if (mPendingAudioBuffers.size() < 1) {
                mEmptyCondition.await();
            }
            val = mPendingAudioBuffers.poll();
            nDataCount--;
            // Keeps the counter at zero when a wake-up polls null from an empty list.
            if(nDataCount<0) nDataCount=0;
            mFullCondition.signalAll();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        } finally {
            mPushLock.unlock();
        }
        return val;
    }

    public void clearBuffer() {
        mPushLock.lock();
        mPendingAudioBufferInfos.clear();
        mPendingAudioBuffers.clear();
        mPushLock.unlock();
    }

    /**
     * A consumer released this way gets null from an empty queue, and a released producer queues
     * its sample even when the queue is full.
     */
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

    public int size() { return mPendingAudioBuffers.size(); }


    /**
     * Field initializers run before the constructor body, so the value set in either constructor
     * replaces this 15.
     */
    private int mMaxSize = 15;

}
