/*
 * Bounded blocking queue of ImageReaderInfo items, reached through a lazily created singleton.
 * Producers block under the lock while the list holds mMaxSize or more items, and each push wakes
 * consumers. Consumers wait at most 200 ms for data and return null if the list is still empty, so
 * a reader never blocks without limit. Both peek and poll signal waiting producers.
 */
package com.braretia.microvideo.video;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class VideoDataQueue {
    public static final String TAG = "VideoDataQueue";
    private static VideoDataQueue sBuffer;
    private LinkedList<ImageReaderInfo> mTexFrames = new LinkedList<>();
    private ReentrantLock mPushLock = new ReentrantLock();
    private Condition mFullCondition = mPushLock.newCondition();
    private Condition mEmptyCondition = mPushLock.newCondition();
    private int mMaxSize = 10;
    private volatile int nDataCount = 0;

    public VideoDataQueue(){

    }

    public VideoDataQueue(int nMaxSize){
        this.mMaxSize = nMaxSize;
    }

    public static VideoDataQueue instance(){
        if (sBuffer == null){
            sBuffer = new VideoDataQueue();
        }

        return sBuffer;
    }

    /**
     * The first instance call fixes the size; later calls return the existing queue.
     */
    public static VideoDataQueue instance(int nMaxSize){
        if (sBuffer == null){
            sBuffer = new VideoDataQueue(nMaxSize);
        }

        return sBuffer;
    }


    public void pushData(ImageReaderInfo frame){
        mPushLock.lock();

        try {
            // The loop rechecks after each wakeup, so a producer adds only when the size is below
            // mMaxSize.
            while (mMaxSize <= mTexFrames.size()) {
                mFullCondition.await();
            }
            mTexFrames.add(frame);
            nDataCount++;
            mEmptyCondition.signalAll();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        } finally {
            mPushLock.unlock();
        }
    }

    //读取但不删除
    public ImageReaderInfo peekData() {
        ImageReaderInfo frame = null;

        mPushLock.lock();

        try {
            //等待超时仍为空时返回null
            if (mTexFrames.size() < 1) {
                mEmptyCondition.await(200, TimeUnit.MILLISECONDS);
            }

            frame = mTexFrames.peek();
            // Signals producers even though nothing was removed; they recheck and keep waiting
            // while the list is full.
            mFullCondition.signalAll();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            mPushLock.unlock();
        }

        return frame;
    }

    public ImageReaderInfo pollData() {
        ImageReaderInfo frame = null;

        mPushLock.lock();

        try {
            if (mTexFrames.size() < 1) {
                mEmptyCondition.await(200, TimeUnit.MILLISECONDS);
            }

            // Null when the timed wait ended with the list still empty. The count is then clamped
            // at zero instead of going negative.
            frame = mTexFrames.poll();

            nDataCount--;
            if (nDataCount < 0){
                nDataCount = 0;
            }

            mFullCondition.signalAll();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            mPushLock.unlock();
        }

        return frame;
    }

    public int size(){
        int nSize = 0;

        mPushLock.lock();
        nSize = mTexFrames.size();
        mPushLock.unlock();

        return nSize;
    }

    public void clearBuffer(){
        mPushLock.lock();

        // Clears without signalling mFullCondition, so a blocked producer goes on only at the next
        // peek or poll signal.
        mTexFrames.clear();
        mPushLock.unlock();
    }
}
