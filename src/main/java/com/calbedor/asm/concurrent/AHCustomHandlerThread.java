/*
 * A HandlerThread that records the call stack of its creation and its start time, and reports each
 * new instance to an optional process-wide listener. Every constructor calls initCustomThread
 * after super, which fills a CustomThreadInfo from the current stack and then calls the static
 * listener. Both start() and run() stamp mStartRunTime, so the value from run() overwrites the one
 * from start().
 */
package com.calbedor.asm.concurrent;

import android.os.HandlerThread;

public class AHCustomHandlerThread extends HandlerThread {

    /**
     * Field initializers run right after super(), so this object already exists when the
     * constructor reaches initCustomThread.
     */
    private CustomThreadInfo mCustomThreadInfo = new CustomThreadInfo();

    public AHCustomHandlerThread(String name) {
        super(name);
        initCustomThread();
    }

    public AHCustomHandlerThread(String name, int priority) {
        super(name, priority);
        initCustomThread();
    }

    /**
     * This runs on the new thread, after start() has returned on the caller's thread.
     * mStartRunTime therefore ends up as the moment the looper thread actually begins.
     */
    @Override
    public void run() {
        if (mCustomThreadInfo != null) {
            mCustomThreadInfo.mStartRunTime = System.currentTimeMillis();
        }
        super.run();
    }

    @Override
    public synchronized void start() {
        if (mCustomThreadInfo != null) {
            mCustomThreadInfo.mStartRunTime = System.currentTimeMillis();
        }
        super.start();
    }

    /**
     * 自定义HandlerThread初始化
     * */
    public void initCustomThread() {
        if (mCustomThreadInfo != null) {
            mCustomThreadInfo.init();
        }

        // The listener is called from inside the constructor, on the creating thread, before the
        // thread has been started.
        if (staticCreateCustomHandlerThread != null) {
            staticCreateCustomHandlerThread.onCreateCustomHandlerThread(this);
        }
    }

    public CustomThreadInfo getCustomThreadInfo() {
        return mCustomThreadInfo;
    }

    /**
     * Shared by all instances. Setting it replaces any previous listener, and null turns
     * notification off.
     */
    private static CreateCustomHandlerThread staticCreateCustomHandlerThread = null;

    public static CreateCustomHandlerThread getStaticCreateCustomHandlerThread() {
        return staticCreateCustomHandlerThread;
    }

    public static void setStaticCreateCustomHandlerThread(CreateCustomHandlerThread staticCreateCustomHandlerThread) {
        AHCustomHandlerThread.staticCreateCustomHandlerThread = staticCreateCustomHandlerThread;
    }

    public interface CreateCustomHandlerThread {
        void onCreateCustomHandlerThread(Thread thread);
    }
}
