package cn.jiguang.share.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.jiguang.share.facebook.Facebook;
import cn.jiguang.share.facebook.messenger.FbMessenger;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatFavorite;
import cn.jiguang.share.wechat.WechatMoments;
import cn.jiguang.share.weibo.SinaWeibo;
import cn.jiguang.share.weibo.SinaWeiboMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the JShare SDK's JShareInterface: only the members the app calls. No platform app
 * or server is reached: share checks the params as the SDK does before handing them to a platform,
 * and the platform's answer (complete, or error with the SDK's error code) comes back through the
 * listener on the main thread, after share has returned.
 */
public class JShareInterface {

    private static boolean debugMode;
    private static Context appContext;
    private static final Map<String, Platform> PLATFORMS = new LinkedHashMap<String, Platform>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        PLATFORMS.clear();
        Platform[] all = {new Wechat(), new WechatMoments(), new WechatFavorite(), new SinaWeibo(),
                new SinaWeiboMessage(), new QQ(), new QZone(), new Facebook(), new FbMessenger()};
        for (Platform platform : all) {
            PLATFORMS.put(platform.getName(), platform);
        }
        log("init: " + PLATFORMS.keySet());
    }

    /** Names of the platforms that can be shared to. */
    public static List<String> getPlatformList() {
        return new ArrayList<String>(PLATFORMS.keySet());
    }

    public static void share(final String name, final ShareParams params, final PlatActionListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Platform platform = PLATFORMS.get(name);
                int code = check(platform, params);
                if (platform == null) {
                    platform = new Platform(name);
                }
                if (code == 0) {
                    log("shared to " + name);
                    listener.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
                } else {
                    log("share to " + name + " failed: " + code);
                    listener.onError(platform, Platform.ACTION_SHARE, code, new Throwable("error code " + code));
                }
            }
        });
    }

    /** 0 when the params are complete for their share type, else the SDK's error code. */
    private static int check(Platform platform, ShareParams params) {
        if (appContext == null) {
            return 40010;
        }
        if (platform == null) {
            return 40007;
        }
        if (params == null) {
            return 40011;
        }
        switch (params.getShareType()) {
            case Platform.SHARE_TEXT:
                return TextUtils.isEmpty(params.getText()) ? 41022 : 0;
            case Platform.SHARE_IMAGE:
                return params.getImageData() == null ? 41014 : 0;
            case Platform.SHARE_WEBPAGE:
                return TextUtils.isEmpty(params.getUrl()) ? 41021 : 0;
            default:
                return 40005;
        }
    }

    private static void log(String msg) {
        if (debugMode) {
            Log.d("JShare", msg);
        }
    }
}
