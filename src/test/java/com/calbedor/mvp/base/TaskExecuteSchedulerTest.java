/*
 * Tests the TaskExecuteScheduler singleton. A task must run off the main thread and report on the
 * main thread, and a task whose tag is cancelled while it runs must report nothing. UpperTask uses
 * three latches: started shows the worker has entered executeTask, gate holds it until the test
 * releases it, and done shows onSuccess has been called. run() releases the gate, waits for done
 * and then idles the main looper, because the scheduler's callback only reaches the Recorder
 * through a message posted there.
 */
package com.calbedor.mvp.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaskExecuteSchedulerTest {

    static class Request implements BaseTask.RequestValues {
        String text;
    }

    static class Response implements BaseTask.ResponseValue {
        String text;
    }

    /** Upper-cases its input in the background, once the gate opens. */
    static class UpperTask extends BaseTask<Request, Response> {
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch gate = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(1);
        Thread worker;

        @Override
        protected void executeTask(Request request) {
            // The worker thread is recorded so run() can check that it is not the main thread.
            worker = Thread.currentThread();
            started.countDown();
            try {
                // The timed wait keeps a missed countDown from hanging the test. If it times out,
                // the task simply continues.
                gate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Response response = new Response();
            response.text = request.text.toUpperCase();
            onSuccess(response);
            // done is counted only after onSuccess, so once run() sees it the result has already
            // been handed to the scheduler.
            done.countDown();
        }
    }

    static class Recorder implements Callback<Response> {
        String result;
        Thread thread;

        @Override
        public void onSuccess(Response response) {
            result = response.text;
            thread = Thread.currentThread();
        }

        @Override
        public void onError(Response response, String message) {
            result = "error " + message;
        }

        @Override
        public void doWhat(Response response) {
        }
    }

    private Recorder run(String tag, boolean cancelWhileRunning) throws Exception {
        UpperTask task = new UpperTask();
        Request request = new Request();
        request.text = "clip";
        Recorder recorder = new Recorder();
        TaskExecuteScheduler.getInstance().execute(tag, task, request, recorder);
        // Waiting for started makes the cancel hit a running task rather than one still queued.
        if (cancelWhileRunning) {
            assertTrue(task.started.await(5, TimeUnit.SECONDS));
            TaskExecuteScheduler.getInstance().cancelTask(tag);
        }
        task.gate.countDown();
        assertTrue(task.done.await(5, TimeUnit.SECONDS));
        assertTrue(task.worker != Looper.getMainLooper().getThread());
        shadowOf(Looper.getMainLooper()).idle();
        return recorder;
    }

    @Test
    public void runsTaskInBackgroundAndReportsOnMainThread() throws Exception {
        Recorder recorder = run("presenterA", false);
        assertEquals("CLIP", recorder.result);
        assertSame(Looper.getMainLooper().getThread(), recorder.thread);
    }

    @Test
    public void cancelledTagReportsNothing() throws Exception {
        // A null result means neither onSuccess nor onError reached the Recorder.
        assertNull(run("presenterB", true).result);
    }
}
