package com.rennerio.yaoxiu.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rennerio.frame.utils.ToastUtils;

/**
 * des 网络状态监听: MainActivity registers it for the connectivity change; a lost network is told
 * to the user.
 */
public class NetWorkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            ToastUtils.INSTANCE.show("网络连接已断开");
        }
    }
}
