package com.rennerio.frame.utils

import android.util.Log

object LogManager {
    private const val TAG = "frame"

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
