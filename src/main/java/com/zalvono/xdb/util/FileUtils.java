/*
 * md5File streams a file through MD5 and returns its hex form. copyAssetToCache copies a bundled
 * asset into the app's cache directory and returns the path. Both read in 8 KB blocks, so the
 * file's size does not set memory use.
 */
package com.zalvono.xdb.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件工具类
 */
public class FileUtils {

    /** md5 of a file's bytes, as lower-case hex. */
    public static String md5File(String path) throws IOException {
        MessageDigest digest;
        try {
            // Wrapped in IOException so callers handle a single checked exception type.
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        InputStream in = new FileInputStream(path);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
        } finally {
            // Closed in finally so the stream is released even when a read throws; that
            // IOException still goes on to the caller.
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // b & 0xff turns the signed byte into 0..255, and %02x pads it to two digits: byte -1
            // gives "ff" and 10 gives "0a". A 16-byte digest becomes 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** Copies an asset into the cache dir under the same name; null when there is no such asset. */
    public static String copyAssetToCache(Context context, String assetName) {
        File file = new File(context.getCacheDir(), assetName);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetName);
            // An assetName with folders, such as "a/b.txt", needs those folders under the cache
            // dir before the output file can be opened.
            file.getParentFile().mkdirs();
            // FileOutputStream truncates, so an existing copy of that name is overwritten on every
            // call.
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return file.getPath();
        } catch (IOException e) {
            // A missing asset and a failed write both end here and return null.
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
