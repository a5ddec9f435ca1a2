/*
 * Stand-in for UGCKit's ToastUtil (a source module of Tencent's short-video demo, served by no
 * registry): a short toast on the application's context.
 */
package com.tencent.qcloud.ugckit.utils;

import android.app.ActivityThread;
import android.widget.Toast;

public class ToastUtil {

    public static void toastShortMessage(String message) {
        Toast.makeText(ActivityThread.currentApplication(), message, Toast.LENGTH_SHORT).show();
    }
}
