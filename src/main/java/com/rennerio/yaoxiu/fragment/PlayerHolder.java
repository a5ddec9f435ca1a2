/*
 * Bundles a video URL with its view, TXVodPlayer instance, playing flag and list position.
 */
package com.rennerio.yaoxiu.fragment;

import android.view.View;

import com.tencent.rtmp.TXVodPlayer;

/**
 * des 播放器holder
 */

public class PlayerHolder {

    public String url;
    public View view;
    public TXVodPlayer player;
    public boolean playing;
    public int position;
}
