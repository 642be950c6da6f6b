package cn.jiguang.share.wechat;

import cn.jiguang.share.android.api.Platform;

/** Stand-in for the JShare SDK's Wechat platform. */
public class Wechat extends Platform {

    public static final String Name = "Wechat";

    public Wechat() {
        super(Name);
    }
}
