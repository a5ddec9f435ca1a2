/* Stand-in for the LiteAV SDK's TXLog: the SDK's log goes to the platform log. */
package com.tencent.rtmp;

import android.util.Log;

public final class TXLog {
    private TXLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
