/*
 * Reads the display height in pixels from the metrics of the given context's resources.
 */
package com.jalrobex.common.weight;

import android.content.Context;

/**
 * Screen dimensions.
 */
public class ScreenUtil {

    /** Screen height in pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
