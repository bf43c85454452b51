/*
 * Checks the executors in AHExecutors and ThreadPool. One test runs a task on each of two pools
 * and inspects the fixed pool's keep-alive settings. The other checks that a task that throws is
 * removed from AHPlatformCPUExecutor's list of running tasks.
 */
package com.calbedor.commontools.android.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calbedor.commontools.java.ThreadPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AHExecutorsTest {

    @Test
    public void poolsRunTasksAndLetIdleCoreThreadsExit() throws Exception {
        // Counts down once for each pool, so the await succeeds only when both tasks have run.
        final CountDownLatch latch = new CountDownLatch(2);
        // A one-element array carries the worker's thread name out of the anonymous Runnable.
        final String[] cpuThread = new String[1];
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                cpuThread[0] = Thread.currentThread().getName();
                latch.countDown();
            }
        });
        ExecutorService fixed = AHExecutors.newFixedThreadPool(2);
        fixed.execute(new Runnable() {
            @Override
            public void run() {
                latch.countDown();
            }
        });

        assertTrue(latch.await(5, TimeUnit.SECONDS));
        // The shared ThreadPool must run its tasks on threads named "AHCPUExecutor".
        assertEquals("AHCPUExecutor", cpuThread[0]);
        // A fixed pool's stock keep-alive is 0; it is raised before core threads may time out.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) fixed;
        // A keep-alive of 20 s together with core-thread timeout lets an idle fixed pool shrink to
        // no threads.
        assertEquals(20, pool.getKeepAliveTime(TimeUnit.SECONDS));
        assertTrue(pool.allowsCoreThreadTimeOut());
        fixed.shutdown();
    }

    @Test
    public void taskThatThrowsIsNoLongerCountedAsRunning() throws Exception {
        final CountDownLatch started = new CountDownLatch(1);
        AHPlatformCPUExecutor pool = AHPlatformCPUExecutor.getInstance();
        pool.execute(new Runnable() {
            @Override
            public void run() {
                started.countDown();
                throw new IllegalStateException("task failed");
            }
        });

        assertTrue(started.await(5, TimeUnit.SECONDS));
        // The entry is removed on the worker thread after the exception, so the test polls for up
        // to 5 s instead of checking at once.
        long end = System.currentTimeMillis() + 5000;
        while (!pool.mCustomRunnableList.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // A task left in the list would count as overtime after 30 s and grow the pool.
        assertTrue(pool.mCustomRunnableList.isEmpty());
    }
}
