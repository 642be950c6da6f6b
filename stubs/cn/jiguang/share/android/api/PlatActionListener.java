package cn.jiguang.share.android.api;

import java.util.HashMap;

/** Stand-in for the JShare SDK's PlatActionListener: the answer of a platform to an action. */
public interface PlatActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> data);

    void onError(Platform platform, int action, int errorCode, Throwable error);

    void onCancel(Platform platform, int action);
}
