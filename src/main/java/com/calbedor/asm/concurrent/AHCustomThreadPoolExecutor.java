/*
 * A ThreadPoolExecutor whose constructors all pass their arguments to the superclass and then
 * force a 20-second keep-alive with core-thread timeout. The keep-alive the caller passes is
 * replaced, so an idle pool always drains to zero threads after 20 seconds.
 */
package com.calbedor.asm.concurrent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AHCustomThreadPoolExecutor extends ThreadPoolExecutor {

    /**
     * The superclass still validates the caller's keepAliveTime and throws on a negative value,
     * even though ahInit replaces that value afterwards.
     */
    public AHCustomThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        ahInit();
    }

    public AHCustomThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        ahInit();
    }

    public AHCustomThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
        ahInit();
    }

    public AHCustomThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        ahInit();
    }

    private void ahInit() {

        // This must come first. allowCoreThreadTimeOut(true) throws IllegalArgumentException when
        // the keep-alive is zero, and a caller may have passed zero.
        setKeepAliveTime(20, TimeUnit.SECONDS);

        allowCoreThreadTimeOut(true);
    }
}
