/*
 * Shows toasts through the application context stored by BaseApplication, so callers need no
 * Activity.
 */
package com.jalrobex.common.commonutils;

import android.widget.Toast;

import com.jalrobex.common.baseapp.BaseApplication;

/**
 * Toast from anywhere, over the application context.
 */
public class ToastUitl {

    /** duration: Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
    public static void show(CharSequence text, int duration) {
        // Must run on a thread with a Looper, normally the main thread, as Toast requires.
        Toast.makeText(BaseApplication.getAppContext(), text, duration).show();
    }
}
