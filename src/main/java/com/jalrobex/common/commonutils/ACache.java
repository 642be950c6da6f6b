/*
 * Stores string and Serializable values as one file per key, named after the key's hashCode.
 * ACache.get hands out one instance per absolute directory path, kept in a static map. Writes
 * replace the whole file and reads load it fully into memory. I/O errors are printed and
 * swallowed, so callers see null or no effect instead of exceptions. Strings and objects share one
 * key space: reading a key with the accessor of the other kind gives garbled text or null.
 */
package com.jalrobex.common.commonutils;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Small key/value cache on disk, one file per key under the app's cache dir ("ACache"). Strings are
 * stored as UTF-8 text, other values as serialized objects. Values outlive the process.
 */
public class ACache {

    /**
     * Keyed by absolute path, so every Context of the app gets the same instance and thus the same
     * monitor for the synchronized methods.
     */
    private static final Map<String, ACache> instances = new HashMap<String, ACache>();
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized ACache get(Context ctx) {
        // The directory is not created here; write creates it on the first put.
        File dir = new File(ctx.getCacheDir(), "ACache");
        ACache cache = instances.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            instances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    private File fileOf(String key) {
        // The file name is the decimal hashCode of the key and may start with a minus sign; a null
        // key throws NullPointerException.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    /**
     * Synchronized like read, remove and clear, so on one instance a file is never read while
     * another thread is rewriting it.
     */
    private synchronized void write(String key, byte[] data) {
        // Called on every write, so a cache directory deleted in the meantime is recreated before
        // the file is opened.
        cacheDir.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileOf(key));
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    private synchronized byte[] read(String key) {
        File file = fileOf(key);
        // A missing file means the key was never stored or was removed, and the caller gets null.
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public void put(String key, String value) {
        // A null value deletes the key instead of storing anything.
        if (value == null) {
            remove(key);
            return;
        }
        try {
            // UTF-8 matches the decoding done in getAsString.
            write(key, value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, Serializable value) {
        if (value == null) {
            remove(key);
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing the object stream before taking the bytes flushes its buffered data into the
            // byte array.
            out.close();
            write(key, bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getAsString(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try {
            return new String(data, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new ByteArrayInputStream(data));
            // Any failure, including a stored class that no longer matches its serialized form,
            // gives null.
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public synchronized boolean remove(String key) {
        // Returns false when no file existed for the key.
        return fileOf(key).delete();
    }

    public synchronized void clear() {
        // Deletes only the files directly in the directory. listFiles gives null when the
        // directory is missing, which leaves nothing to do.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
