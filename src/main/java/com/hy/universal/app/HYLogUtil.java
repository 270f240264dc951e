package com.hy.universal.app;

import android.util.Log;

public class HYLogUtil {
    private static final String TAG = "HYLog";

    /**
     * Joins the arguments without separators; null entries are skipped.
     */
    public static void debug(Object... objs) {
        if (objs == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Object obj : objs) {
            if (obj != null) sb.append(obj);
        }
        Log.d(TAG, sb.toString());
    }
}
