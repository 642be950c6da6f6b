/*
 * Helpers that accept null: isEmpty treats null and zero length alike. The parse methods trim
 * first and fall back to 0 for null, blank, overflowing or non-numeric text.
 */
package com.jalrobex.common.commonutils;

/**
 * String helpers: emptiness tests and number parsing that yields 0 for text that is not a number.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static int parseInt(String str) {
        try {
            // Example: " 42 " gives 42, while "4.2" and "3000000000" throw inside and give 0.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long parseLong(String str) {
        try {
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return 0L;
        }
    }
}
