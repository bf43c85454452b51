/*
 * Passes OpenGL texture frames (id, size and timestamp) from a producer to a consumer through a
 * FIFO list guarded by one lock. Producers wait on the full condition and consumers on the empty
 * condition, each for at most 200 ms and only once, so neither side blocks indefinitely. A
 * process-wide instance is available through instance(), and the notify methods let other code
 * wake any waiters early. clearBuffer deletes the GL textures of frames that are still queued.
 */
package com.braretia.microvideo.video;

import android.opengl.GLES20;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class VideoTextureQueue {
    public static final String TAG = "VideoTextureQueue";
    private static VideoTextureQueue sBuffer ;
    private LinkedList<TextureFrame> mTexFrames;
    private ReentrantLock mPushLock ;
    private Condition mFullCondition  ;
    private Condition mEmptyCondition  ;
    private int mMaxSize = 10;
    private volatile int nDataCount;

    public VideoTextureQueue() {
        mTexFrames = new LinkedList<TextureFrame>();
        mPushLock = new ReentrantLock();
        mFullCondition = mPushLock.newCondition();
        mEmptyCondition = mPushLock.newCondition();
        mMaxSize = 10;
        nDataCount = 0;
    }

    public VideoTextureQueue(int count) {
        mTexFrames = new LinkedList<TextureFrame>();
        mPushLock = new ReentrantLock();
        mFullCondition = mPushLock.newCondition();
        mEmptyCondition = mPushLock.newCondition();
        mMaxSize = count;
        nDataCount = 0;
    }

    /**
     * The first call creates the shared queue; later calls return that same queue and ignore any
     * count passed in.
     */
    public static VideoTextureQueue instance() {
        if (sBuffer == null) {
            sBuffer = new VideoTextureQueue();
        }

        return sBuffer;
    }

    public static VideoTextureQueue instance(int count) {
        if (sBuffer == null) {
            sBuffer = new VideoTextureQueue(count);
        }

        return sBuffer;
    }

    /**
     * Wraps the id in a new frame before taking the lock, so the allocation happens outside the
     * critical section.
     */
    public void pushData(int textureId, long pts, int width, int height) {
        TextureFrame temp = cloneData(textureId, pts, width, height);
        mPushLock.lock();
        try {
            // This is a single timed wait. After 200 ms or a signal, the frame is added even if
            // the list is still at mMaxSize. If the wait is interrupted, the frame is not added.
            if (mMaxSize == mTexFrames.size()) {
                mFullCondition.await(200, TimeUnit.MILLISECONDS);
            }
            mTexFrames.add(temp);
            nDataCount++;
            mEmptyCondition.signalAll();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            mPushLock.unlock();
        }
    }

    public void pushData(TextureFrame frame) {
        mPushLock.lock();
        try {
            if (mMaxSize == mTexFrames.size()) {
                mFullCondition.await(200, TimeUnit.MILLISECONDS);
            }
            mTexFrames.add(frame);
            nDataCount++;
            mEmptyCondition.signalAll();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            mPushLock.unlock();
        }
    }
    /**
     * Reads the head without removing it. Returns null if the list is still empty after the wait,
     * or if the wait is interrupted.
     */
    public TextureFrame peekData() {
        mPushLock.lock();
        TextureFrame tmp = null;
        try {
            if (mTexFrames.size() < 1) {
                mEmptyCondition.await(200, TimeUnit.MILLISECONDS);
            }
            tmp = mTexFrames.peek();
            mFullCondition.signalAll();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        } finally {
            mPushLock.unlock();
        }

        return tmp;
    }

    public TextureFrame pollData() {
        mPushLock.lock();
        TextureFrame tmp = null;
        try {
            if (mTexFrames.size() < 1) {
                mEmptyCondition.await(200, TimeUnit.MILLISECONDS);
            }
            // poll returns null when nothing arrived during the wait, and nDataCount is then
            // clamped so that it never goes below zero.
            tmp = mTexFrames.poll();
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

        return tmp;
    }

    public int size() {
        int len = 0;
        mPushLock.lock();
        len = mTexFrames.size();
        mPushLock.unlock();
        return len;
    }

    public void clearBuffer() {
        mPushLock.lock();
        TextureFrame tmp;
        // Each queued texture is deleted through GLES, so this must run on a thread where the GL
        // context that owns those textures is current.
        while (mTexFrames.size() != 0) {
            tmp = mTexFrames.poll();
            if (tmp != null)
                deleteGLExtTexture(tmp.textureId);
        }
        mTexFrames.clear();
        mPushLock.unlock();
    }

    private void deleteGLExtTexture(int textureID) {
        int textures[] = new int[1];
        textures[0] = textureID;
        GLES20.glDeleteTextures(1, textures, 0);
    }

    /**
     * Records only the id and its metadata; the texture is not copied, so the frame refers to the
     * same GL object as the caller.
     */
    public TextureFrame cloneData(int textureId, long pts, int width, int height){
        TextureFrame tmp = new TextureFrame();
        tmp.pts = pts;
        tmp.textureId = textureId;
        tmp.width = width;
        tmp.height = height;
        return tmp;
    }

    /**
     * Wakes both waiting producers and waiting consumers, so that their timed waits end at once.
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
}
