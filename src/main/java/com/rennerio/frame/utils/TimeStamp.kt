package com.rennerio.frame.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Formats a time in milliseconds with a SimpleDateFormat pattern.
 */
class TimeStamp {
    fun transToString(time: Long, pattern: String): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))
    }
}
