/*
 * Checks whether a package is installed by asking PackageManager for its info and treating
 * NameNotFoundException as not installed.
 */
package com.jalrobex.common.commonutils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Questions about installed apps.
 */
public class AppUtil {

    /** Whether the app with this package name is installed. */
    public static boolean isInstallApp(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra details; only whether the lookup succeeds matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
