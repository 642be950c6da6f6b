package cn.jiguang.share.android.auth;

import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;

/**
 * Stand-in for the JShare SDK's AuthorizeHelper: carries one authorization of a platform and
 * answers its listener. Only the cancel its authorize page reports is called.
 */
public class AuthorizeHelper {

    private Platform platform;
    private PlatActionListener listener;

    public void onAuthCancle() {
        listener.onCancel(platform, Platform.ACTION_AUTHORIZING);
    }
}
