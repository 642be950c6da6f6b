package cn.jiguang.share.facebook.messenger;

import cn.jiguang.share.android.api.Platform;

/** Stand-in for the JShare SDK's FbMessenger platform. */
public class FbMessenger extends Platform {

    public static final String Name = "FbMessenger";

    public FbMessenger() {
        super(Name);
    }
}
