/*
 * Stores the running Application in a static field during onCreate, so static helpers such as
 * ToastUitl can get a Context.
 */
package com.jalrobex.common.baseapp;

import android.app.Application;
import android.content.Context;

/**
 * Application base: keeps the application context reachable from static code.
 */
public class BaseApplication extends Application {

    private static BaseApplication baseApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        baseApplication = this;
    }

    /**
     * Returns null if called before Application.onCreate has run.
     */
    public static Context getAppContext() {
        return baseApplication;
    }
}
