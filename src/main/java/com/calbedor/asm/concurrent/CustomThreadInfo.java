/*
 * Captures the call stack at thread creation as two strings plus a flag. init walks at most the
 * first 20 frames of a fresh Throwable and appends each one as "class:method-" to
 * mCustomThreadStackTrace. The frames at startIndex and startIndex+1 also go into
 * mCustomThreadName, and isThreadPoolCreate is set if any walked frame's class name contains the
 * ThreadPoolExecutor class name.
 */
package com.calbedor.asm.concurrent;

public class CustomThreadInfo {

    //默认两个类，包括自己本身和生成方法本身，如果再往上多封装几个类可以进行偏移，例如封装方法上再封装一层startIndex需要偏移，就是4,依次类推
    public int startIndex = 2;
    public long mStartRunTime;// 线程锁运行时间，执行了run()的就做初始化
    public String mCustomThreadName;// 自定义生成的Thread名字
    public String mCustomThreadStackTrace;// 自定义初始化Thread的堆栈信息,记录20次引用
    public boolean isThreadPoolCreate = false;

    public CustomThreadInfo() {

    }

    /**
     * Lets callers that add extra wrapper layers shift which frames form the name.
     */
    public CustomThreadInfo(int startIndex) {
        this.startIndex = startIndex;
    }

    public void init() {
        // Frame 0 of this stack is init itself, so startIndex counts from here.
        StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();

        StringBuilder customThreadName = new StringBuilder();
        StringBuilder customThreadStackTrace = new StringBuilder();
        if (stackTraceElements != null) {
            for (int i = 0; i < stackTraceElements.length && i < 20; i++) {
                // Example: with startIndex 2 and frames A.a, B.b, C.c, D.d, the name is
                // "C:c-D:d-". If the stack has fewer frames, the name is shorter or empty.
                if (i >= startIndex && i < startIndex + 2) {// 这里如果岑不会冲突，千万不能写 return。否则影响大局
                    customThreadName.append(stackTraceElements[i].getClassName());
                    customThreadName.append(":");
                    customThreadName.append(stackTraceElements[i].getMethodName());
                    customThreadName.append("-");
                }
                customThreadStackTrace.append(stackTraceElements[i].getClassName());
                customThreadStackTrace.append(":");
                customThreadStackTrace.append(stackTraceElements[i].getMethodName());
                customThreadStackTrace.append("-");

                // A substring test, so nested classes such as a pool's worker class also match.
                // The flag is only ever set to true and never reset on a later init.
                if (stackTraceElements[i].getClassName().contains("java.util.concurrent.ThreadPoolExecutor")) {
                    isThreadPoolCreate = true;
                }
            }
        }

        mCustomThreadName = customThreadName.toString();
        mCustomThreadStackTrace = customThreadStackTrace.toString();

    }
}
