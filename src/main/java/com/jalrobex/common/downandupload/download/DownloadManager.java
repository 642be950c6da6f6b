/*
 * Lazily created, synchronized singleton that keeps the application context and the configuration
 * passed to init. init also creates the configured download directory.
 */
package com.jalrobex.common.downandupload.download;

import android.content.Context;

/**
 * Holds the download settings given at app start (the app downloads nothing through it yet).
 */
public class DownloadManager {

    private static DownloadManager instance;
    private final Context context;
    private DownloadConfiguration configuration;

    private DownloadManager(Context context) {
        // Keeps the application context instead of the caller's, so the singleton holds no
        // Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public void init(DownloadConfiguration configuration) {
        this.configuration = configuration;
        // A null configuration is stored first and then throws NullPointerException here.
        configuration.getDownloadDir().mkdirs();
    }
}
