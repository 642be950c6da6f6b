// Stand-in for GSYVideoPlayer 2.x utils.GSYVideoType (com.shuyu.gsyvideoplayer, not served by any registry):
// the global picture scaling mode; this stand-in has no picture, so it is only kept.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    private static int sShowType;

    public static void setShowType(int type) {
        sShowType = type;
    }
}
