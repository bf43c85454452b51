/*
 * A lazily created, process-wide single instance holds the activity stack. Callers push with
 * addActivity and drop with removeActivity, currentActivity reads the top, and finishAllActivity
 * closes every entry and empties the stack.
 */
package com.veldadex.android.Utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Stack of the app's open activities, top last.
 */
public class AppDavikActivityMgr {
    private static AppDavikActivityMgr instance;
    private final Stack<Activity> activityStack = new Stack<>();

    public static synchronized AppDavikActivityMgr getScreenManager() {
        if (instance == null) {
            instance = new AppDavikActivityMgr();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public Activity currentActivity() {
        // Null when no activity is registered, instead of the exception lastElement would throw on
        // an empty stack.
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    public void finishAllActivity() {
        // Loops over a copy, so changes to the stack made while activities finish cannot break the
        // iteration.
        for (Activity activity : new java.util.ArrayList<>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
    }
}
