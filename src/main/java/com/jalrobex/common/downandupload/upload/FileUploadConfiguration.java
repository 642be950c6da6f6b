/*
 * Immutable upload timeouts in seconds, built with a Builder that starts at 15 s connect and 60 s
 * read. FileUploadManager reads the package-private fields when it builds its client.
 */
package com.jalrobex.common.downandupload.upload;

import android.content.Context;

/**
 * Settings of the upload manager: connect and read timeouts.
 */
public class FileUploadConfiguration {

    final int connectTimeoutSeconds;
    final int readTimeoutSeconds;

    private FileUploadConfiguration(Builder builder) {
        this.connectTimeoutSeconds = builder.connectTimeoutSeconds;
        this.readTimeoutSeconds = builder.readTimeoutSeconds;
    }

    public static class Builder {
        private int connectTimeoutSeconds = 15;
        private int readTimeoutSeconds = 60;

        public Builder(Context context) {
        }

        public FileUploadConfiguration build() {
            return new FileUploadConfiguration(this);
        }
    }
}
