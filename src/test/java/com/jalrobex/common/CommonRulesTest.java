/*
 * Robolectric tests that pin two behaviours of the shared base code. A BaseActivity subclass that
 * calls finish() in initPresenter must never reach initView. An upload the server rejects must
 * reach the listener's onError with the HTTP status and response body, on the main looper. The
 * upload test starts a local HttpServer whose handler records what the request carried, then polls
 * the main looper until the listener answers or ten seconds pass.
 */
package com.jalrobex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.downandupload.upload.FileUploadInfo;
import com.jalrobex.common.downandupload.upload.FileUploadManager;
import com.jalrobex.common.downandupload.upload.listener.OnUploadListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import cn.jalrobex.newagriculture.R;

/** Rules of the base library the screens rest on that their tests do not reach. */
@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

    /** A screen that closes itself in initPresenter (as MyCardListActivity does without a user). */
    public static class ClosingActivity extends BaseActivity {
        /**
         * Set only by initView, so it stays false if the base class skips that step after
         * finish().
         */
        boolean viewInitialised;

        @Override
        public int getLayoutId() {
            return R.layout.common_toolbar;
        }

        @Override
        public void initPresenter() {
            finish();
        }

        @Override
        public void initView() {
            viewInitialised = true;
        }
    }

    @Test
    public void initViewDoesNotRunAfterFinishInInitPresenter() {
        // create() drives onCreate; the asserts require finish() to have taken effect and initView
        // to have been skipped.
        ClosingActivity activity = Robolectric.buildActivity(ClosingActivity.class).create().get();
        assertTrue(activity.isFinishing());
        assertFalse(activity.viewInitialised);
    }

    @Test
    public void uploadRejectedByServerReportsStatusAndBodyOnMainThread() throws Exception {
        // Written on the server's handler thread and read after the wait loop: [0] the request
        // Content-Type, [1] the request body as UTF-8.
        final String[] received = new String[2];
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort() to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                received[0] = exchange.getRequestHeaders().getFirst("Content-Type");
                received[1] = readAll(exchange.getRequestBody());
                byte[] body = "storage full".getBytes("UTF-8");
                // A 500 with a known body, so the test can check that both reach onError
                // unchanged.
                exchange.sendResponseHeaders(500, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        try {
            File file = File.createTempFile("photo", ".png");
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(new byte[]{1, 2, 3});
            fos.close();
            Map<String, String> params = new HashMap<>();
            params.put("resultPicSums", "15");
            // [0] the error code or "success", [1] the message, [2] whether the callback ran on
            // the main looper; a null [0] means no callback yet.
            final Object[] result = new Object[3];
            FileUploadManager.getInstance().uploadFile(params, "file", file.getPath(), "image/png",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/upload", new OnUploadListener<String>() {
                        @Override
                        public void onError(FileUploadInfo fileInfo, int errorCode, String msg) {
                            result[0] = errorCode;
                            result[1] = msg;
                            result[2] = Looper.myLooper() == Looper.getMainLooper();
                        }

                        @Override
                        public void onSuccess(FileUploadInfo fileInfo, String response) {
                            result[0] = "success";
                        }
                    });
            // Under Robolectric the main looper runs posted work only when idled, so the loop
            // idles it until the listener writes a result. The 10 s deadline stops a hung upload
            // from blocking the test; after it, result[0] is still null and the first assert
            // fails.
            long end = System.currentTimeMillis() + 10000;
            while (result[0] == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // The int 500 boxes to an Integer, so this passes only if errorCode is the HTTP status
            // itself.
            assertEquals(500, result[0]);
            assertEquals("storage full", result[1]);
            assertEquals(true, result[2]);
            assertTrue(received[0].startsWith("multipart/form-data"));
            assertTrue(received[1].contains("name=\"resultPicSums\""));
            assertTrue(received[1].contains("name=\"file\"; filename=\"" + file.getName() + "\""));
        } finally {
            // Stopping with no delay in finally frees the port even when an assert fails.
            server.stop(0);
        }
    }

    /**
     * Reads to end of stream in 4 KB chunks, then decodes all bytes at once, so a multi-byte
     * character split across two chunks is not broken.
     */
    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
