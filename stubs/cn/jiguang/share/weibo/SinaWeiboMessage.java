package cn.jiguang.share.weibo;

import cn.jiguang.share.android.api.Platform;

/** Stand-in for the JShare SDK's SinaWeiboMessage platform. */
public class SinaWeiboMessage extends Platform {

    public static final String Name = "SinaWeiboMessage";

    public SinaWeiboMessage() {
        super(Name);
    }
}
