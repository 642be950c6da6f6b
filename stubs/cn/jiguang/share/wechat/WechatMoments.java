package cn.jiguang.share.wechat;

import cn.jiguang.share.android.api.Platform;

/** Stand-in for the JShare SDK's WechatMoments platform. */
public class WechatMoments extends Platform {

    public static final String Name = "WechatMoments";

    public WechatMoments() {
        super(Name);
    }
}
