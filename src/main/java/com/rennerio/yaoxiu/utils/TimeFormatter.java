package com.rennerio.yaoxiu.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * des 评论时间: how long ago (刚刚, n分钟前, n小时前, n天前), then the date after a week.
 */
public class TimeFormatter {
    private final long millis;

    public TimeFormatter(Context context, long millis) {
        this.millis = millis;
    }

    public String format() {
        long seconds = (System.currentTimeMillis() - millis) / 1000;
        if (seconds < 60) {
            return "刚刚";
        } else if (seconds < 3600) {
            return seconds / 60 + "分钟前";
        } else if (seconds < 86400) {
            return seconds / 3600 + "小时前";
        } else if (seconds < 7 * 86400) {
            return seconds / 86400 + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }
}
