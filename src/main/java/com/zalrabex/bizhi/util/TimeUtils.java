/*
 * Turns a millisecond timestamp held as text into a formatted date string for display.
 */
package com.zalrabex.bizhi.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * Formats a millisecond timestamp; a null format means "yyyy-MM-dd HH:mm:ss". Text that is not
     * a number (an empty vipTime, for example) gives "".
     */
    public static String timeStamp2Date2(String timestamp, String format) {
        if (format == null || format.isEmpty()) format = "yyyy-MM-dd HH:mm:ss";
        try {
            // Locale.CHINA fixes the locale of the formatter, and a null timestamp throws inside
            // the try, so it also gives "".
            return new SimpleDateFormat(format, Locale.CHINA).format(new Date(Long.parseLong(timestamp.trim())));
        } catch (Exception e) {
            return "";
        }
    }
}
