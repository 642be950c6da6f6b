/*
 * Saves a bitmap as a JPEG named with the current time, in the images folder of the cache dir, on
 * a new background thread. The path then goes back through OnFileSaveListener on the main thread.
 */
package com.jalrobex.common.compressorutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saving bitmaps to files.
 */
public class FileUtil {

    /**
     * Writes the bitmap as JPEG (quality 90) to a new file in the app's cache dir, off the main thread;
     * the listener hears the file's path on the main thread (not at all when writing fails).
     */
    public static void saveBitmap(Context context, final Bitmap bitmap, final OnFileSaveListener listener) {
        final File dir = new File(context.getCacheDir(), "images");
        // Bound to the main looper, so the callback lands on the main thread whichever thread
        // called saveBitmap.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                dir.mkdirs();
                // The name is the current time in milliseconds, e.g. img_1234567890123.jpg.
                final File file = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Returning inside try still runs finally, so the stream is closed before the
                    // thread ends without calling the listener.
                    return;
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                // Reached only after the write and close succeeded. Posting moves the callback off
                // the worker thread, so the listener may touch views.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSaveFinish(file.getAbsolutePath());
                    }
                });
            }
        }).start();
    }
}
