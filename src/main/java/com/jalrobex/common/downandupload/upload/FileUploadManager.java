/*
 * Lazily created singleton around one OkHttpClient that posts a local file plus optional text
 * fields as multipart form data. uploadFile checks the file, builds the body and queues the call
 * on OkHttp's threads. Every outcome, including early check failures, reaches the listener through
 * mainHandler, on the main thread. Error codes are -1 for local or network failures and the HTTP
 * status otherwise.
 */
package com.jalrobex.common.downandupload.upload;

import android.os.Handler;
import android.os.Looper;

import com.jalrobex.common.downandupload.upload.listener.OnUploadListener;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a file as multipart/form-data with OkHttp; the listener hears the body text or the error
 * on the main thread.
 */
public class FileUploadManager {

    private static FileUploadManager instance;
    /**
     * Null until init runs; uploadFile calls init with default timeouts if nothing set it up
     * first.
     */
    private OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FileUploadManager getInstance() {
        if (instance == null) {
            instance = new FileUploadManager();
        }
        return instance;
    }

    public void init(FileUploadConfiguration configuration) {
        // Each call replaces the client; the write timeout reuses the read timeout value.
        client = new OkHttpClient.Builder()
                .connectTimeout(configuration.connectTimeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(configuration.readTimeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(configuration.readTimeoutSeconds, TimeUnit.SECONDS)
                .build();
    }

    /**
     * @param params    extra form fields sent with the file
     * @param fieldName form field of the file
     * @param filePath  file to send
     * @param mimeType  content type given to the file part
     * @param url       where to POST
     */
    public void uploadFile(Map<String, String> params, String fieldName, String filePath, String mimeType,
                           String url, final OnUploadListener<String> listener) {
        final FileUploadInfo info = new FileUploadInfo(url, filePath, fieldName, mimeType);
        File file = filePath == null ? null : new File(filePath);
        // A null path, a missing file or a directory is reported with code -1 before any network
        // work.
        if (file == null || !file.isFile()) {
            postError(listener, info, -1, "file not found: " + filePath);
            return;
        }
        if (client == null) {
            // The Builder ignores its Context, so null is accepted here; the defaults are 15 s
            // connect and 60 s read.
            init(new FileUploadConfiguration.Builder(null).build());
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Null values are sent as empty strings.
                body.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        // The part's filename is the file's own name, e.g. a path ending in photo.jpg is sent as
        // photo.jpg.
        body.addFormDataPart(fieldName, file.getName(), RequestBody.create(MediaType.parse(mimeType), file));
        Request request;
        try {
            // An unusable url makes Request.Builder throw IllegalArgumentException, which reaches
            // the listener instead of crashing the caller.
            request = new Request.Builder().url(url).post(body.build()).build();
        } catch (IllegalArgumentException e) {
            postError(listener, info, -1, e.getMessage());
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Covers connection failures, timeouts and cancellation; the message is the
                // exception's toString.
                postError(listener, info, -1, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read fully on OkHttp's thread before the response is closed.
                final String text = response.body() == null ? "" : response.body().string();
                response.close();
                // Statuses outside 200 to 299 go to onError with the real status and the server's
                // body text as the message, e.g. 500 with its error page.
                if (!response.isSuccessful()) {
                    postError(listener, info, code, text);
                    return;
                }
                // Success hands over the raw body text; parsing it is left to the listener.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(info, text);
                    }
                });
            }
        });
    }

    /**
     * Every error path goes through here, so callers never get callbacks on OkHttp's threads or on
     * a worker thread.
     */
    private void postError(final OnUploadListener<String> listener, final FileUploadInfo info, final int code,
                           final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(info, code, msg);
            }
        });
    }
}
