package com.rennerio.yaoxiu.utils

import android.content.Context
import com.rennerio.frame.utils.TimeStamp

/**
 * A comment's time (millis) as people say it: 刚刚, n分钟前, n小时前, n天前, then the date.
 */
class TimeFormatter(context: Context, private val time: Long) {
    fun format(): String {
        val minutes = (System.currentTimeMillis() - time) / 60000
        return when {
            minutes < 1 -> "刚刚"
            minutes < 60 -> "${minutes}分钟前"
            minutes < 24 * 60 -> "${minutes / 60}小时前"
            minutes < 7 * 24 * 60 -> "${minutes / (24 * 60)}天前"
            else -> TimeStamp().transToString(time, "yyyy-MM-dd")
        }
    }
}
