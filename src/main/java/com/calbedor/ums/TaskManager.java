/*
 * Queues analytics task runnables onto one shared background thread, so tasks run one at a time in
 * submission order. The class is a process-wide singleton reached through getInstance.
 */
package com.calbedor.ums;

import com.calbedor.ums.tasks.TaskRunnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * task manager for doing some requesting.
 */

public class TaskManager {

	private static final TaskManager mTaskManager = new TaskManager();

	private ExecutorService mSingleService = Executors.newSingleThreadExecutor(new TaskThreadFactory());

	private TaskManager() {
	}

	public static TaskManager getInstance() {
		return mTaskManager;
	}

	public void addTask(TaskRunnable r) {
		// Sets back to true the shared flag that onKillProcess clears, so every task queued
		// afterwards sees it set.
		TaskRunnable.sNormal = true;
		mSingleService.execute(r);
	}

	public class TaskThreadFactory implements ThreadFactory {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r);
			t.setPriority(Thread.NORM_PRIORITY - 1);
			return t;
		}
	}
}
