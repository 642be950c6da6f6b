/*
 * Checks user-entered text against a pattern that is compiled once for the class.
 */
package com.jalrobex.common.commonutils;

import java.util.regex.Pattern;

/**
 * Format checks of user input.
 */
public class FormatUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** A mainland China mobile number: 11 digits starting with 13..19. */
    public static boolean isMobileNO(String mobile) {
        // Null is rejected first. matches() requires the whole string to fit, so leading or
        // trailing spaces fail.
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
