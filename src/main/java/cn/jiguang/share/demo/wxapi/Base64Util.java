/*
 * Produces Base64 text on a single line: NO_WRAP leaves out the line breaks that the default mode
 * adds.
 */
package cn.jiguang.share.demo.wxapi;

import android.util.Base64;

/**
 * Base64 of the image bytes sent to the recognition service.
 */
public class Base64Util {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
