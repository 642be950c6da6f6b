// Stand-in for okhttputils' log.LoggerInterceptor (com.zhy.http.okhttp, not served by any registry): an
// okhttp3 interceptor that logs each request and its response status under the given tag.
package com.zhy.http.okhttp.log;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggerInterceptor implements Interceptor {
    private final String tag;

    public LoggerInterceptor(String tag) {
        this.tag = tag;
    }

    /**
     * Logs only method, URL and status line, where okhttputils also logs headers and text bodies.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(tag, "request: " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        Log.d(tag, "response: " + response.code() + " " + response.message() + " " + request.url());
        return response;
    }
}
