package cn.jiguang.share.weibo;

import cn.jiguang.share.android.api.Platform;

/** Stand-in for the JShare SDK's SinaWeibo platform. */
public class SinaWeibo extends Platform {

    public static final String Name = "SinaWeibo";

    public SinaWeibo() {
        super(Name);
    }
}
