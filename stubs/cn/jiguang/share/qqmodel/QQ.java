package cn.jiguang.share.qqmodel;

import cn.jiguang.share.android.api.Platform;

/** Stand-in for the JShare SDK's QQ platform. */
public class QQ extends Platform {

    public static final String Name = "QQ";

    public QQ() {
        super(Name);
    }
}
