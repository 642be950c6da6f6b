/*
 * Tracks open activities in a static stack that BaseActivity adds to and removes from, and
 * finishes every tracked one on demand. The single AppManager is created lazily on first access.
 * The stack itself is static, so all callers share it.
 */
package com.jalrobex.common.baseapp;

import android.app.Activity;

import java.util.Stack;

/**
 * Stack of the open activities (fed by BaseActivity), so all of them can be closed at once.
 */
public class AppManager {

    private static Stack<Activity> activityStack = new Stack<Activity>();
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void finishAllActivity() {
        // Loops over a copy, so removeActivity calls made while activities finish cannot change
        // the collection being iterated.
        for (Activity activity : new java.util.ArrayList<Activity>(activityStack)) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
