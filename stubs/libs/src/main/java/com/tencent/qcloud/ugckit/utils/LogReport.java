/*
 * Stand-in for UGCKit's LogReport (a source module of Tencent's short-video demo, served by no
 * registry), which reports play results to Tencent: here they go to the platform log.
 */
package com.tencent.qcloud.ugckit.utils;

import android.util.Log;

public class LogReport {
    private static final LogReport INSTANCE = new LogReport();

    public static LogReport getInstance() {
        return INSTANCE;
    }

    public void reportVodPlaySucc(int event) {
        Log.i("LogReport", "vod play success " + event);
    }

    public void reportVodPlayFail(int event) {
        Log.w("LogReport", "vod play failure " + event);
    }
}
