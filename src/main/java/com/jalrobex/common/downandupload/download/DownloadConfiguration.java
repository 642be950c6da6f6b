/*
 * Immutable settings built through its Builder, which sets the download directory to a download
 * folder inside the application's cache directory.
 */
package com.jalrobex.common.downandupload.download;

import android.content.Context;

import java.io.File;

/**
 * Settings of the download manager: where downloaded files go.
 */
public class DownloadConfiguration {

    private final File downloadDir;

    private DownloadConfiguration(Builder builder) {
        this.downloadDir = builder.downloadDir;
    }

    public File getDownloadDir() {
        return downloadDir;
    }

    public static class Builder {
        private File downloadDir;

        public Builder(Context context) {
            // This only makes a path; DownloadManager.init creates the directory.
            this.downloadDir = new File(context.getApplicationContext().getCacheDir(), "download");
        }

        public DownloadConfiguration build() {
            return new DownloadConfiguration(this);
        }
    }
}
