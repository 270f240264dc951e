/*
 * Logs messages under one tag at debug, info, warn or error level, each public method joining the
 * string forms of its non-null arguments into one message. Nothing is logged while the debug flag
 * is off; that flag is read once from ApiClientHelper when the class loads, and being public and
 * non-final it can be changed afterwards. Messages longer than 4096 characters are cut into
 * consecutive pieces, each written as its own log line.
 */
package com.valmevik.catnetsdk.util;

import android.util.Log;

import com.valmevik.catnetsdk.ApiClientHelper;

public class CatNetLogUtil {
    private static final String TAG = "catnetsdk";
    public static boolean debug = ApiClientHelper.Companion.isDebug();
    private static final int LOG_TEXT_MAX_LEN = 4096;


    /**
     * A null array returns early and null elements are skipped, so debug("a", null, 1) logs "a1".
     */
    public static void debug(Object... objs) {
        if (!debug || objs == null)
            return;
        StringBuilder sb = new StringBuilder();
        for (Object obj : objs) {
            if (obj != null) sb.append(obj.toString());
        }
        print(Log.DEBUG, sb.toString());
    }

    public static void error(Object... objs) {
        if (!debug || objs == null)
            return;
        StringBuilder sb = new StringBuilder();
        for (Object obj : objs) {
            if (obj != null) sb.append(obj.toString());
        }
        print(Log.ERROR, sb.toString());
    }

    public static void info(Object... objs) {
        if (!debug || objs == null)
            return;
        StringBuilder sb = new StringBuilder();
        for (Object obj : objs) {
            if (obj != null) sb.append(obj.toString());
        }
        print(Log.INFO, sb.toString());
    }

    public static void warn(Object... objs) {
        if (!debug || objs == null)
            return;
        StringBuilder sb = new StringBuilder();
        for (Object obj : objs) {
            if (obj != null) sb.append(obj.toString());
        }
        print(Log.WARN, sb.toString());
    }

    // Splits long messages into chunks that fit the logcat line limit
    private static void print(int level, String logInfo) {
        if (logInfo.length() <= LOG_TEXT_MAX_LEN) {
            printText(level, logInfo);
        } else {
            // A 9000-character message prints as 4096, then 4096, then the remaining 808
            // characters.
            while (logInfo.length() > LOG_TEXT_MAX_LEN) {
                String sub = logInfo.substring(0, LOG_TEXT_MAX_LEN);
                logInfo = logInfo.substring(LOG_TEXT_MAX_LEN);
                printText(level, sub);
            }
            // A length that is an exact multiple of 4096 leaves an empty remainder, which is not
            // printed.
            if (!logInfo.isEmpty()) {
                printText(level, logInfo);
            }
        }
    }

    private static void printText(int level, String text) {
        switch (level) {
            case Log.ERROR:
                Log.e(TAG, text);
                break;
            case Log.WARN:
                Log.w(TAG, text);
                break;
            case Log.INFO:
                Log.i(TAG, text);
                break;
            case Log.DEBUG:
                Log.d(TAG, text);
                break;
            case Log.VERBOSE:
                Log.v(TAG, text);
                break;
            // Any other level value logs nothing.
            default:
                break;
        }
    }
}
