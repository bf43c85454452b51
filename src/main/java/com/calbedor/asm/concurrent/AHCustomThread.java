/*
 * A Thread subclass that, on construction, records where it was created and notifies an optional
 * static listener. It also stamps the time its run() begins. Every constructor delegates to super
 * and then calls initCustomThread, which fills mCustomThreadInfo from the stack and passes this
 * thread to the listener.
 */
package com.calbedor.asm.concurrent;

public class AHCustomThread extends Thread {

    private static final String TAG = "CustomThread";

    /**
     * Example of the captured stack with the default startIndex of 2: frame 0 is
     * CustomThreadInfo.init, 1 is initCustomThread, 2 is this constructor and 3 is its caller.
     * mCustomThreadName therefore names the constructor and the code that created the thread.
     */
    public AHCustomThread() {
        super();
        initCustomThread();
    }

    public AHCustomThread(Runnable target) {
        super(target);
        initCustomThread();
    }

    public AHCustomThread(Runnable target, String name) {
        super(target, name);
        initCustomThread();
    }

    public AHCustomThread(String name) {
        super(name);
        initCustomThread();
    }

    public AHCustomThread(ThreadGroup group, Runnable target) {
        super(group, target);
        initCustomThread();
    }

    public AHCustomThread(ThreadGroup group, Runnable target, String name) {
        super(group, target, name);
        initCustomThread();
    }

    public AHCustomThread(ThreadGroup group, Runnable target, String name, long stackSize) {
        super(group, target, name, stackSize);
        initCustomThread();
    }

    public AHCustomThread(ThreadGroup group, String name) {
        super(group, name);
        initCustomThread();
    }

    /**
     * This field is initialised after super() and before the constructor body, so it is never null
     * when initCustomThread runs.
     */
    CustomThreadInfo mCustomThreadInfo = new CustomThreadInfo();

    /**
     * Only run is overridden, not start. The time is taken on the new thread as it begins
     * executing, and a thread that is never started keeps 0.
     */
    @Override
    public void run() {
        if (mCustomThreadInfo != null) {
            mCustomThreadInfo.mStartRunTime = System.currentTimeMillis();
        }
        super.run();
    }

    /**
     * 自定义Thread初始化
     * */
    public void initCustomThread() {
        if (mCustomThreadInfo != null) {
            mCustomThreadInfo.init();
        }


        // The listener runs on the creating thread, inside the constructor, before start.
        if (staticCreateCustomThread != null) {
            staticCreateCustomThread.onCreateCustomThread(this);
        }
    }

    public CustomThreadInfo getCustomThreadInfo() {
        return mCustomThreadInfo;
    }

    /**
     * Shared by every AHCustomThread. The last value set wins, and null disables the callback.
     */
    private static CreateCustomThread staticCreateCustomThread = null;

    public static CreateCustomThread getStaticCreateCustomThread() {
        return staticCreateCustomThread;
    }

    public static void setStaticCreateCustomThread(CreateCustomThread staticCreateCustomThread) {
        AHCustomThread.staticCreateCustomThread = staticCreateCustomThread;
    }

    public interface CreateCustomThread {
        void onCreateCustomThread(Thread thread);
    }
}
