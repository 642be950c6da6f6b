/*
 * Turns a string into its MD5 digest as lowercase hex text; any failure surfaces as an unchecked
 * exception.
 */
package com.jalrobex.common.security;

import java.security.MessageDigest;

/**
 * MD5 digests.
 */
public class Md5Security {

    /** MD5 of the UTF-8 bytes of text, as 32 lowercase hex digits. */
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask maps each byte to 0..255, so -1 prints as ff; %02x pads small values,
                // so 10 prints as 0a and every digest is 32 characters long.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A null text also ends up here, because its getBytes call throws inside the try;
            // callers see a RuntimeException in every failing case.
            throw new RuntimeException(e);
        }
    }
}
