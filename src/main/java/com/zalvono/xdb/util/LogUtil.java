/*
 * Gates every Android log call behind one static switch and finds a directory for log files. The
 * five log methods forward to the matching android.util.Log level only while logSuppressed is
 * false. It starts as true, so nothing is printed until a caller sets it to false.
 */
package com.zalvono.xdb.util;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class LogUtil {
    public static boolean logSuppressed = true;//是否不打印日志


    /**
     * Uses the external cache directory when there is one, else BASE_DIR plus log, creating it if
     * absent. Returns null when external storage is not mounted, and the returned path has no
     * trailing separator.
     */
    public static String getLogDir(Context context) {
        String path = null;
        if (PhotoFileUtil.isSdcardMounted()) {

            if (context.getExternalCacheDir() != null) {
                path = context.getExternalCacheDir().toString();
            } else {
                path = PhotoFileUtil.BASE_DIR + "log";
                File dirFile = new File(path);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
            }
        }
        return path;
    }

    public static void logError(String tag, String content) {
        if (!logSuppressed) {
            Log.e(tag, content);
        }
    }

    public static void logWarn(String tag, String content) {
        if (!logSuppressed) {
            Log.w(tag, content);
        }
    }

    public static void logInfo(String tag, String content) {
        if (!logSuppressed) {
            Log.i(tag, content);
        }
    }

    public static void logDebug(String tag, String content) {
        if (!logSuppressed) {
            Log.d(tag, content);
        }
    }

    public static void logVerbose(String tag, String content) {
        if (!logSuppressed) {
            Log.v(tag, content);
        }
    }
}
