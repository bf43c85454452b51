/*
 * Wraps the standard Executors factory methods so that each pool they create lets idle threads,
 * core threads included, time out after 20 seconds. Each factory builds the executor, passes it to
 * initExecutorService, and only then returns it. A ThreadPoolExecutor is configured directly. Any
 * other executor is searched by reflection for a field named "e" on its class or its direct
 * superclass, and the pool inside is configured. A reflection failure is printed and the executor
 * is returned with its default idle behaviour.
 */
package com.calbedor.asm.concurrent;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AHCustomExecutors {

    /**
     * Every factory below follows the same order: create, configure, return. Callers therefore get
     * the executor only after its timeout settings are applied.
     */
    public static ExecutorService newFixedThreadPool(int nThreads) {
        ExecutorService executorService = Executors.newFixedThreadPool(nThreads);
        initExecutorService(executorService);
        return executorService;
    }

    public static ExecutorService newFixedThreadPool(int nThreads, ThreadFactory threadFactory) {
        ExecutorService executorService = Executors.newFixedThreadPool(nThreads, threadFactory);
        initExecutorService(executorService);
        return executorService;
    }

    public static ExecutorService newSingleThreadExecutor() {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        initExecutorService(executorService);
        return executorService;
    }

    public static ExecutorService newSingleThreadExecutor(ThreadFactory threadFactory) {
        ExecutorService executorService = Executors.newSingleThreadExecutor(threadFactory);
        initExecutorService(executorService);
        return executorService;
    }

    public static ExecutorService newCachedThreadPool() {
        ExecutorService executorService = Executors.newCachedThreadPool();
        initExecutorService(executorService);
        return executorService;
    }

    public static ExecutorService newCachedThreadPool(ThreadFactory threadFactory) {
        ExecutorService executorService = Executors.newCachedThreadPool(threadFactory);
        initExecutorService(executorService);
        return executorService;
    }

    public static ScheduledExecutorService newSingleThreadScheduledExecutor() {
        ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        initExecutorService(scheduledExecutorService);
        return scheduledExecutorService;
    }

    public static ScheduledExecutorService newSingleThreadScheduledExecutor(ThreadFactory threadFactory){
        ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor(threadFactory);
        initExecutorService(scheduledExecutorService);
        return scheduledExecutorService;
    }

    public static ScheduledExecutorService newScheduledThreadPool(int corePoolSize){
        ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(corePoolSize);
        initExecutorService(scheduledExecutorService);
        return scheduledExecutorService;
    }

    public static ScheduledExecutorService newScheduledThreadPool(int corePoolSize, ThreadFactory threadFactory){
        ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(corePoolSize, threadFactory);
        initExecutorService(scheduledExecutorService);
        return scheduledExecutorService;
    }

    /**
     * The keep-alive is set before allowCoreThreadTimeOut(true) because that call throws
     * IllegalArgumentException when the keep-alive is not positive. Once both are set, an idle
     * pool can shrink to zero threads, and later tasks start new ones.
     */
    private static void initExecutorService(ExecutorService executorService) {
        if (executorService instanceof ThreadPoolExecutor) {
            ((ThreadPoolExecutor) executorService).setKeepAliveTime(20, TimeUnit.SECONDS);
            ((ThreadPoolExecutor) executorService).allowCoreThreadTimeOut(true);
        } else {
            // Wrapped executors keep the real pool in a field named "e"
            try {
                // getDeclaredField sees only fields declared on that exact class. A miss here is
                // swallowed so that the superclass can be tried next.
                Field field = null;
                try {
                    field = executorService.getClass().getDeclaredField("e");
                } catch (Exception ex) {

                }

                if(field == null){
                    // Only one level up is searched. If the superclass also lacks "e",
                    // NoSuchFieldException goes to the outer catch.
                    field = executorService.getClass().getSuperclass().getDeclaredField("e");
                }

                // The field is not public, so access has to be forced. Runtimes that refuse this
                // throw, and the outer catch handles it.
                field.setAccessible(true);
                Object obj = field.get(executorService);
                // If the inner object is not a ThreadPoolExecutor, it is left unchanged without
                // any message.
                if (obj instanceof ThreadPoolExecutor) {
                    ((ThreadPoolExecutor) obj).setKeepAliveTime(20, TimeUnit.SECONDS);
                    ((ThreadPoolExecutor) obj).allowCoreThreadTimeOut(true);
                }
            } catch (Exception e) {
                // Errors are only printed. The executor is still returned to the caller, just
                // without the 20-second timeout.
                e.printStackTrace();
            }
        }
    }
}
