package cn.jiguang.share.facebook;

import cn.jiguang.share.android.api.Platform;

/** Stand-in for the JShare SDK's Facebook platform. */
public class Facebook extends Platform {

    public static final String Name = "Facebook";

    public Facebook() {
        super(Name);
    }
}
