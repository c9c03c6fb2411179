/*
 * Formats a millisecond timestamp, or the current time, as year-month-day hours:minutes:seconds
 * text in the default time zone.
 */
package com.telvalix.xzmscreenshare.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    public static String getCurrentTime() {
        return getTime(System.currentTimeMillis());
    }

    public static String getTime(long millis) {
        // A new formatter is built on every call, so no SimpleDateFormat instance is shared
        // between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
