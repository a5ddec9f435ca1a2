/*
 * Formats a Unix timestamp given in seconds as text in a caller-supplied SimpleDateFormat pattern,
 * using the default time zone.
 */
package com.rennerio.yaoxiu.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * des 时间格式转换
 */

public class DateFormatter {
    /**
     * param timestamp 时间戳 单位：s
     * param pattern   时间格式 yyyy-MM-dd HH:mm:ss
     */
    public static String formatTimestamp(long timestamp, String pattern) {
        // Negative timestamps return a fixed zero placeholder whatever the pattern.
        if (timestamp < 0) return "0000-00-00 00:00:00";
        // Seconds are scaled to milliseconds for Date, so 1 becomes 1000 ms.
        Date date = new Date(timestamp * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String result = sdf.format(date);
        SimpleDateFormat sdf2 = new SimpleDateFormat(pattern);
        Date last = null;
        try {
            // The formatted text is parsed back and formatted again with a fresh formatter, and
            // that second formatting is returned.
            last = sdf2.parse(result);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        sdf2 = new SimpleDateFormat(pattern);
        result = sdf2.format(last);
        return result;
    }
}
