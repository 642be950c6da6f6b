/*
 * Throttles clicks for each listener instance: onClick forwards to onDoubleClick at most once per
 * MIN_INTERVAL milliseconds of elapsedRealtime. That clock keeps counting during sleep and is not
 * moved by wall-clock changes.
 */
package com.jalrobex.common.commonwidget;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener guarding against double clicks: a click within a second of the last one handled is
 * ignored, so one tap opens one screen.
 */
public abstract class OnDoubleClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL = 1000;
    /**
     * Starting at minus the interval lets the first click pass even right after boot. Example: now
     * 500 gives 500 - (-1000) = 1500.
     */
    private long lastClickTime = -MIN_INTERVAL;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Example: a click at 5000 ms runs, one at 5600 is dropped without updating the time, and
        // one at 6000 runs.
        if (now - lastClickTime >= MIN_INTERVAL) {
            lastClickTime = now;
            onDoubleClick(v);
        }
    }

    protected abstract void onDoubleClick(View v);
}
