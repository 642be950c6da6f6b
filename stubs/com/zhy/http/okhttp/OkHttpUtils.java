// Stand-in for okhttputils' OkHttpUtils (com.zhy.http.okhttp, not served by any registry): holds the
// application's shared OkHttpClient.
package com.zhy.http.okhttp;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static volatile OkHttpUtils sInstance;
    private final OkHttpClient mOkHttpClient;

    private OkHttpUtils(OkHttpClient client) {
        mOkHttpClient = client != null ? client : new OkHttpClient();
    }

    public static OkHttpUtils initClient(OkHttpClient client) {
        synchronized (OkHttpUtils.class) {
            // Every call replaces the instance, unlike okhttputils, which keeps the first client
            // it was given.
            sInstance = new OkHttpUtils(client);
        }
        return sInstance;
    }
}
