/*
 * Countdown button driven by a main-looper Handler. startTime fixes an end time and runs the tick
 * Runnable, which rewrites the label and reposts itself until the time is up. The setters set text
 * and length and are meant to be called before startTime. onDestroy removes any pending tick so
 * none runs after the host is gone.
 */
package com.jalrobex.common.weight;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that counts down after startTime(): disabled, showing "<seconds left><textAfter>" each
 * second, then enabled again with textBefore.
 */
public class TimerButton extends Button {

    private String textBefore = "";
    private String textAfter = "";
    private long length = 60 * 1000;
    private long endTime;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Time left is measured against the uptime clock that startTime also used for endTime,
            // so both readings share one time base.
            long left = endTime - android.os.SystemClock.uptimeMillis();
            if (left <= 0) {
                setEnabled(true);
                setText(textBefore);
                return;
            }
            // Rounds up: 59001 ms left shows 60 and 1 ms left shows 1, so 0 never appears while
            // counting.
            setText(((left + 999) / 1000) + textAfter);
            // Waits at most a second and never past the end; with 400 ms left the next run lands
            // on the end time and re-enables the button.
            handler.postDelayed(this, Math.min(1000, left));
        }
    };

    public TimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Text shown while counting, after the seconds left. */
    public TimerButton setTextAfter(String text) {
        this.textAfter = text;
        return this;
    }

    /** Text shown before and after the countdown. */
    public TimerButton setTextBefore(String text) {
        this.textBefore = text;
        setText(text);
        return this;
    }

    /** Countdown length in milliseconds. */
    public TimerButton setLength(long length) {
        this.length = length;
        return this;
    }

    public void startTime() {
        // Drops a pending tick, so a restart during a countdown doesn't leave two chains updating
        // the label.
        handler.removeCallbacks(tick);
        endTime = android.os.SystemClock.uptimeMillis() + length;
        setEnabled(false);
        // The first tick runs now, so the label changes immediately rather than after a second.
        tick.run();
    }

    /** Stops the countdown (the screen is going away). */
    public void onDestroy() {
        handler.removeCallbacks(tick);
    }
}
