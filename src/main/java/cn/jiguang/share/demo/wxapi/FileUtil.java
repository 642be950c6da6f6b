/*
 * Loads a file fully into memory by copying 8 KB chunks into a growing buffer until the end of the
 * stream.
 */
package cn.jiguang.share.demo.wxapi;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole file, for the recognition request.
 */
public class FileUtil {

    public static byte[] readFileByBytes(String filePath) throws IOException {
        InputStream in = new FileInputStream(filePath);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            // The finally block also closes the stream when a read fails; a missing file throws
            // from the constructor, before the try is reached.
            in.close();
        }
    }
}
