/*
 * Bounded producer-consumer queue of TextureFrame records, shared through a lazily created
 * singleton or used as separate instances. Every list access happens under one ReentrantLock.
 * Producers wait on mFullCondition while the list holds mMaxSize frames, and consumers wait on
 * mEmptyCondition while it is empty. Each push signals waiting consumers and each poll signals
 * waiting producers. The notify methods wake either side from outside, so a blocked producer or
 * consumer can return even though the queue is still full or empty.
 */
package com.braretia.microvideo.video;

import com.braretia.microvideo.utils.EglUtils;
import com.braretia.microvideo.utils.MicroVideoLog;

import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class MultiVideoTextureQueue {
    private static MultiVideoTextureQueue sBuffer;
    private LinkedList<TextureFrame> mTexFrames = new LinkedList<>();
    private ReentrantLock mPushLock = new ReentrantLock();
    private Condition mFullCondition = mPushLock.newCondition();
    private Condition mEmptyCondition = mPushLock.newCondition();
    /**
     * Capacity; 10 unless set through the int constructor.
     */
    private int mMaxSize = 10;
    /**
     * Incremented on each push and decremented on each poll, never going below zero.
     */
    private volatile int nDataCount = 0;
    // Counts notifyAllMedia/notifyFullMedia calls; guarded by mPushLock.
    private int mWakeCount = 0;

    public MultiVideoTextureQueue(){

    }

    public MultiVideoTextureQueue(int nMaxSize){
        this.mMaxSize = nMaxSize;
    }

    public static synchronized MultiVideoTextureQueue instance(){
        if (sBuffer == null){
            sBuffer = new MultiVideoTextureQueue();
        }

        return sBuffer;
    }

    /**
     * Only the first call creates the singleton, so nMaxSize is ignored once an instance exists,
     * including one made by instance().
     */
    public static synchronized MultiVideoTextureQueue instance(int nMaxSize){
        if (sBuffer == null){
            sBuffer = new MultiVideoTextureQueue(nMaxSize);
        }

        return sBuffer;
    }

    //获取队列中的最后一帧
    public TextureFrame getLast(){
        mPushLock.lock();

        // An empty queue gives null, and the lock is released on this early return as well.
        if (mTexFrames.size() < 1){
            mPushLock.unlock();
            return null;
        }

        TextureFrame frame = null;
        try {
            frame = mTexFrames.getLast();
        } catch (NoSuchElementException e) {
            e.printStackTrace();
        }

        mPushLock.unlock();

        return frame;
    }

    //先补帧使pts连续，再添加新帧
    public void pushDataAddFrame(int nType, int nClipIndex, int textureId, long pts,
                                 long nPicPts, int width, int height, TextureFrame frame) {
        // The lock is held across the whole fill loop and the final push, so other producers can
        // slip frames in only while this one is waiting for room inside awaitNotFull.
        mPushLock.lock();

        //使texture pts连续
        long nTmpPts = frame.pts;
        //差值超过45000时插帧，每帧pts增加33333
        while(pts - nTmpPts > 45000) {
            // Example: with frame.pts 0 and pts 100000, the fillers are 33333 (isDelFrame false)
            // and 66666 (isDelFrame true, since 100000 - 66666 is not over 45000), then the new
            // frame at 100000 is added.
            nTmpPts += 33333;

            TextureFrame frame2;
            if (pts - nTmpPts > 45000){
                // Fillers copy the source frame's type, clip index, textureId, picPts and size;
                // only pts differs.
                frame2 = cloneData(frame.type, frame.clipIndex, frame.textureId, nTmpPts, frame.picPts, frame.width, frame.height, false);
            }
            else {
                frame2 = cloneData(frame.type, frame.clipIndex, frame.textureId, nTmpPts, frame.picPts, frame.width, frame.height, true);
            }

            try {
                awaitNotFull();

                mTexFrames.add(frame2);

                nDataCount++;
                mEmptyCondition.signalAll();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }

        // frame is rebound to the new frame, which always has isDelFrame true.
        frame = cloneData(nType, nClipIndex, textureId, pts, nPicPts, width, height, true);//nIsDelFrame 1
        try {
            awaitNotFull();

            mTexFrames.add(frame);

            nDataCount++;
            mEmptyCondition.signalAll();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        finally {
            mPushLock.unlock();
        }
    }


    public void pushData(int nType, int nClipIndex, int textureId, long pts, long nPicPts, int width, int height){
        // The frame is built before taking the lock, so only the wait and the add run under it.
        TextureFrame frame = cloneData(nType, nClipIndex, textureId, pts, nPicPts, width, height,true);//nIsDelFrame 1

        mPushLock.lock();
        try {
            awaitNotFull();

            mTexFrames.add(frame);

            nDataCount++;
            mEmptyCondition.signalAll();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        finally {
            mPushLock.unlock();
        }
    }

    /**
     * Adds the caller's object itself, not a copy.
     */
    public void pushData(TextureFrame frame){
        mPushLock.lock();

        try {
            awaitNotFull();

            mTexFrames.add(frame);

            nDataCount++;
            mEmptyCondition.signalAll();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        finally {
            mPushLock.unlock();
        }
    }

    /**
     * Waits while the queue is full. A poll wakes the producer only once there is room; a notify
     * call lets it go on even when full, so stop and seek can release it.
     */
    private void awaitNotFull() throws InterruptedException {
        // The snapshot is taken before waiting, so any notifyAllMedia or notifyFullMedia call made
        // during the wait changes mWakeCount and ends the loop, while spurious wakeups go back to
        // await.
        int wakeCount = mWakeCount;
        while (mMaxSize == mTexFrames.size() && wakeCount == mWakeCount) {
            mFullCondition.await();
        }
    }

    //读取但不删除
    public TextureFrame peekData() {
        TextureFrame frame = null;

        mPushLock.lock();

        try {
            // Waits only once, so after notifyAllMedia or notifyEmptyMedia on an empty queue, peek
            // returns null.
            if (mTexFrames.size() < 1) {
                mEmptyCondition.await();
            }

            frame = mTexFrames.peek();
        }
        catch(InterruptedException e){
            e.printStackTrace();
        }
        finally
        {
            mPushLock.unlock();
        }

        return frame;
    }

    public TextureFrame pollData() {
        TextureFrame frame = null;

        mPushLock.lock();

        try {
            // Single wait: if woken while the list is still empty, poll returns null, and the
            // count below is still decremented and then clamped.
            if (mTexFrames.size() < 1) {
                long nStartTime = System.currentTimeMillis();
                mEmptyCondition.await();
                // Logs how long the consumer blocked, in milliseconds, at error level.
                MicroVideoLog.e("pollData", "pollData, waitTime:%d", System.currentTimeMillis() - nStartTime);
            }

            frame = mTexFrames.poll();

            nDataCount--;
            if (nDataCount < 0){
                nDataCount = 0;
            }
            // Wakes producers in awaitNotFull, which recheck the size before adding.
            mFullCondition.signalAll();
        }
        catch(InterruptedException e){
            e.printStackTrace();
        }
        finally
        {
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

        int size = mTexFrames.size();
        for(int i = 0; i < size; i++) {
            TextureFrame frame = mTexFrames.get(i);
            // Deletes the GL texture named by each queued frame before the list is cleared.
            // nDataCount and any waiting producers are left as they are.
            EglUtils.deleteGLExtTexture(frame.textureId);
        }

        mTexFrames.clear();

        mPushLock.unlock();
    }

    //id保证不变
    private TextureFrame cloneData(int type, int nClipIndex, int id, long pts, long picPts, int width, int height, boolean IsDelFrame) {
        TextureFrame frame = new TextureFrame();
        frame.type = type;
        frame.clipIndex = nClipIndex;

        frame.pts = pts;
        frame.textureId = id;
        frame.width = width;
        frame.height = height;
        frame.picPts = picPts;
        frame.isDelFrame = IsDelFrame;

        return frame;
    }

    public void notifyAllMedia() {
        mPushLock.lock();
        // Raising the counter lets producers in awaitNotFull leave even if the queue is still
        // full; consumers are woken too.
        mWakeCount++;
        mEmptyCondition.signalAll();
        mFullCondition.signalAll();
        mPushLock.unlock();
    }

    public void notifyFullMedia() {
        mPushLock.lock();
        mWakeCount++;
        mFullCondition.signalAll();
        mPushLock.unlock();
    }

    /**
     * Wakes consumers only. mWakeCount stays unchanged, since only producers check it.
     */
    public void notifyEmptyMedia(){
        mPushLock.lock();
        mEmptyCondition.signalAll();
        mPushLock.unlock();
    }
}
