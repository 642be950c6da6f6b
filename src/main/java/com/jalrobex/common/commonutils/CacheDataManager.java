/*
 * Reports and clears the combined contents of the internal and external cache directories, walking
 * each tree recursively. Only at the top level of the internal directory is the entry named ACache
 * skipped, both when sizes are summed and when files are deleted, so the size shown matches what a
 * clear removes.
 */
package com.jalrobex.common.commonutils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's caches (internal and external cache dirs). The ACache directory is
 * left out: it holds the session (user, last mobile), not disposable cache.
 */
public class CacheDataManager {

    private static final String KEPT = "ACache";

    public static String getTotalCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir(), true);
        // getExternalCacheDir can return null when external storage is unavailable; sizeOf then
        // counts 0.
        size += sizeOf(context.getExternalCacheDir(), false);
        return formatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir(), true);
        deleteContents(context.getExternalCacheDir(), false);
    }

    private static long sizeOf(File file, boolean top) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                // top is true only on the first level of the internal directory, so a nested entry
                // named ACache is still counted.
                if (top && KEPT.equals(f.getName())) {
                    continue;
                }
                size += sizeOf(f, false);
            }
        }
        return size;
    }

    private static void deleteContents(File dir, boolean top) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (top && KEPT.equals(f.getName())) {
                    continue;
                }
                // Directories are emptied first because File.delete fails on a directory that is
                // not empty.
                if (f.isDirectory()) {
                    deleteContents(f, false);
                }
                f.delete();
            }
        }
    }

    /** e.g. "0Byte", "12.50KB", "3.20MB". */
    private static String formatSize(long size) {
        // Example: 12800 bytes gives kb 12.5 and mb about 0.012, so the result is "12.50KB"; 500
        // bytes gives kb below 1 and "500Byte".
        double kb = size / 1024.0;
        if (kb < 1) {
            return size + "Byte";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            // Locale.US keeps a dot as the decimal separator whatever the device locale.
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", gb);
    }
}
