// Stand-in for GSYVideoPlayer 2.x utils.Debuger (com.shuyu.gsyvideoplayer, not served by any registry).
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {
    public static void printfError(String message) {
        Log.e("GSYVideoPlayer", message);
    }
}
