package cn.jiguang.share.qqmodel;

import cn.jiguang.share.android.api.Platform;

/** Stand-in for the JShare SDK's QZone platform. */
public class QZone extends Platform {

    public static final String Name = "QZone";

    public QZone() {
        super(Name);
    }
}
