package com.hy.universal.app;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Server times are "yyyy-MM-dd HH:mm:ss" in the device's time zone.
 */
public class HYDateUtil {
    private static final String SERVER_TIME = "yyyy-MM-dd HH:mm:ss";

    public static long getCurrentTimeInTimeZone() {
        return System.currentTimeMillis();
    }

    /**
     * Gives 0 for text that is not a server time.
     */
    public static long unwrapTimeToTimestamp(String time) {
        try {
            return new SimpleDateFormat(SERVER_TIME, Locale.US).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static String wrapDateTime1(long time) {
        return new SimpleDateFormat(SERVER_TIME, Locale.US).format(new Date(time));
    }

    /**
     * Digits only, safe in a file name.
     */
    public static String wrapDateTime3(long time) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(time));
    }
}
