/*
 * Each call makes one synchronous request and blocks the calling thread until the whole answer has
 * been read.
 */
package cn.jiguang.share.demo.wxapi;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Form POST to the recognition service: the access token goes in the query, the parameters in the
 * body; returns the body of the answer as text.
 */
public class HttpUtil {

    public static String post(String requestUrl, String accessToken, String params) throws Exception {
        URL url = new URL(requestUrl + "?access_token=" + accessToken);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setDoOutput(true);
        try {
            OutputStream out = connection.getOutputStream();
            // params must already be form-encoded text such as a=1&b=2; it is sent unchanged as
            // UTF-8 bytes.
            out.write(params.getBytes("UTF-8"));
            out.close();
            // getInputStream throws an IOException for error status codes, so a failed request
            // reaches the caller as an exception rather than as a body.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs on success and failure alike, releasing the connection.
            connection.disconnect();
        }
    }
}
