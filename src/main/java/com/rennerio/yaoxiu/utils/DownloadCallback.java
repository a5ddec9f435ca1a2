/*
 * Callbacks that FileDownloader sends: onStart before enqueuing, onSuccess with the local file
 * path, and onError on failure.
 */
package com.rennerio.yaoxiu.utils;

public interface DownloadCallback {
    void onStart();

    void onSuccess(String path);

    void onError(Throwable e);
}
