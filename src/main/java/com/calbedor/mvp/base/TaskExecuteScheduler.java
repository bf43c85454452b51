package com.calbedor.mvp.base;

import com.calbedor.commontools.android.concurrent.AHPlatformCPUExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Runs BaseTasks on the shared CPU pool and keeps them by tag, so that a screen can cancel all
 * of its tasks at once. A task leaves its tag's list when executeTask returns; one that reports
 * later, from its own thread, is then no longer cancelled by cancelTask.
 */
public class TaskExecuteScheduler {

    private static final TaskExecuteScheduler sInstance = new TaskExecuteScheduler();

    private final Map<String, List<BaseTask<?, ?>>> mTasks = new HashMap<String, List<BaseTask<?, ?>>>();

    private TaskExecuteScheduler() {
    }

    public static TaskExecuteScheduler getInstance() {
        return sInstance;
    }

    /**
     * Runs the task in the background under tag. The callback may be null.
     */
    public <Q extends BaseTask.RequestValues, P extends BaseTask.ResponseValue> void execute(
            final String tag, final BaseTask<Q, P> task, final Q requestValues, final Callback<P> callback) {
        if (task == null) {
            return;
        }
        add(tag, task);
        AHPlatformCPUExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run(requestValues, callback);
                } finally {
                    remove(tag, task);
                }
            }
        });
    }

    /**
     * Cancels every task started under tag that is still waiting or running: a waiting task does
     * not start, and no task reports to its callback any more.
     */
    public void cancelTask(String tag) {
        List<BaseTask<?, ?>> tasks;
        synchronized (mTasks) {
            tasks = mTasks.remove(tag);
        }
        if (tasks == null) {
            return;
        }
        for (BaseTask<?, ?> task : tasks) {
            task.cancel();
        }
    }

    private void add(String tag, BaseTask<?, ?> task) {
        synchronized (mTasks) {
            List<BaseTask<?, ?>> tasks = mTasks.get(tag);
            if (tasks == null) {
                tasks = new ArrayList<BaseTask<?, ?>>();
                mTasks.put(tag, tasks);
            }
            tasks.add(task);
        }
    }

    private void remove(String tag, BaseTask<?, ?> task) {
        synchronized (mTasks) {
            List<BaseTask<?, ?>> tasks = mTasks.get(tag);
            if (tasks == null) {
                return;
            }
            for (Iterator<BaseTask<?, ?>> iterator = tasks.iterator(); iterator.hasNext(); ) {
                if (iterator.next() == task) {
                    iterator.remove();
                }
            }
            if (tasks.isEmpty()) {
                mTasks.remove(tag);
            }
        }
    }
}
