/*
 * Every call fetches the private preferences file named config, so readers and writers share one
 * store without holding a reference to it.
 */
package cn.jalrobex.newagriculture.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags kept in the app's SharedPreferences.
 */
public class SpUtils {
    private static final String SP_NAME = "config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        // A key that was never written reads as false.
        return getSp(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() writes to disk in the background, but getBoolean sees the new value at once.
        getSp(context).edit().putBoolean(key, value).apply();
    }
}
