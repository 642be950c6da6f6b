package cn.jiguang.share.wechat;

import cn.jiguang.share.android.api.Platform;

/** Stand-in for the JShare SDK's WechatFavorite platform. */
public class WechatFavorite extends Platform {

    public static final String Name = "WechatFavorite";

    public WechatFavorite() {
        super(Name);
    }
}
