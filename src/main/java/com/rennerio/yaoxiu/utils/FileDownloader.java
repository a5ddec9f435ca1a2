/*
 * Downloads one URL through Android's DownloadManager into the app-specific external Downloads
 * directory and reports progress to an optional DownloadCallback. Callers set the listener and
 * then call start, which builds the request, records the target path, enqueues it, keeps the
 * returned id and registers downloadReceiver for completion broadcasts. The receiver looks up that
 * id, calls onSuccess with the saved path or onError on failure, and unregisters itself. The
 * listener must be set before start to hear onStart.
 */
package com.rennerio.yaoxiu.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * des 通过系统DownloadManager下载文件
 */

public class FileDownloader {

    private Context context;
    private String url;
    private String fileName;
    /**
     * Id returned by enqueue; the receiver uses it to pick this download out of every completion
     * broadcast.
     */
    private long downloadId;
    private DownloadCallback listener;
    private DownloadManager downloadManager;
    private String localPath;
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);

            // The broadcast fires for any finished download, so the status is read from the row
            // matching downloadId rather than from the intent.
            Cursor cursor = downloadManager.query(query);
            if (cursor.moveToFirst()) {
                // 获取下载状态。
                int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // Statuses other than successful or failed leave the receiver registered to wait
                // for a later broadcast.
                switch (downloadStatus) {
                    case DownloadManager.STATUS_SUCCESSFUL:
                        if (listener != null) {
                            listener.onSuccess(localPath);
                        }
                        cursor.close();
                        context.unregisterReceiver(downloadReceiver);
                        break;
                    case DownloadManager.STATUS_FAILED:
                        if (listener != null) {
                            listener.onError(new Exception("下载失败"));
                        }
                        cursor.close();
                        context.unregisterReceiver(downloadReceiver);
                        break;
                }
            } else {
                // The download was removed, so no completion will come for it.
                context.unregisterReceiver(downloadReceiver);
            }
            // Closes the cursor on any path that did not already close it.
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    };

    private final static String getFileNameFromUrl(String url) {
        // Takes the text after the last slash and drops any query, so x/y/a.apk?v=1 gives a.apk; a
        // URL with no slash is used whole.
        String filename = url.substring(url.lastIndexOf("/") + 1);
        int endIndex = filename.indexOf("?") != -1 ? filename.indexOf("?") : filename.length();
        filename = filename.substring(0, endIndex);
        return filename;
    }

    public FileDownloader(Context context, String url) {
        this(context, url, getFileNameFromUrl(url));
    }

    public FileDownloader(Context context, String url, String fileName) {
        this.context = context;
        this.url = url;
        this.fileName = fileName;
    }

    public FileDownloader setListener(DownloadCallback listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // 漫游网络下不允许下载
        request.setAllowedOverRoaming(false);
        // 默认显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // 进行下载时候显示的标题。
        request.setTitle(fileName);
        // 进行下载时候显示的描述。
        request.setDescription("文件正在下载中......");
        // 设置在Download界面是否显示
        request.setVisibleInDownloadsUi(true);
        // 设置文件的保存位置。
        // 第一个参数是路径，第二个参数是文件名
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        request.setDestinationUri(Uri.fromFile(file));
        // Recorded before enqueue so the receiver can report it in onSuccess.
        localPath = file.getAbsolutePath();

        // 获取下载请求并开始下载。
        if (downloadManager == null) {
            // The manager is fetched once and reused on later start calls.
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }

        if (downloadManager != null) {
            if (listener != null) {
                // onStart fires before enqueue, and only when the download service is available.
                listener.onStart();
            }
            downloadId = downloadManager.enqueue(request);
        }

        // 注册广播接收者，监听下载状态。
        context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager
                .ACTION_DOWNLOAD_COMPLETE));
    }
}
