package cn.jiguang.share.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Stand-in for the JShare SDK's BitmapUtil: the member the app calls. */
public class BitmapUtil {

    /** The image file at path, decoded; null when it cannot be read. */
    public static Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
