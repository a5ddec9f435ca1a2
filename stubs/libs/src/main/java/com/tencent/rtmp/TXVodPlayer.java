/*
 * Stand-in for the LiteAV SDK's video-on-demand player (com.tencent.rtmp), a native renderer that
 * no registry serves for the JVM. Nothing is decoded or drawn: the player holds its stream, its
 * play/pause state and position on the clock, and raises the SDK's play events on the main
 * thread (prepared, begin, first frame, progress each second, end), as the real player does. Each
 * stream lasts LENGTH seconds here.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {
    static final float LENGTH = 10f;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::progress;
    private ITXVodPlayListener listener;
    private TXCloudVideoView view;
    private String url;
    private boolean autoPlay = true, loop, prepared, playing, begun;
    private float position;
    private long since;

    public TXVodPlayer(Context context) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setRenderMode(int mode) {
    }

    public void setRenderRotation(int rotation) {
    }

    /** Loads the stream; it is prepared on the main thread, and plays then if auto-play is on. */
    public int startPlay(String url) {
        stopPlay(true);
        String loading = this.url = url;
        main.post(() -> {
            if (loading.equals(this.url)) {
                prepared = true;
                event(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, new Bundle());
                if (autoPlay && !playing) {
                    resume();
                } else if (playing) {
                    play();
                }
            }
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        pause();
        url = null;
        prepared = begun = false;
        position = 0;
        return 0;
    }

    public void pause() {
        if (playing) {
            position = getCurrentPlaybackTime();
            playing = false;
            main.removeCallbacks(tick);
            show(false);
        }
    }

    /** Plays from the held position; before the stream is prepared, playing starts once it is. */
    public void resume() {
        if (url != null && !playing) {
            playing = true;
            since = SystemClock.uptimeMillis();
            if (prepared) {
                play();
            }
        }
    }

    public int seek(int seconds) {
        position = Math.min(seconds, LENGTH);
        since = SystemClock.uptimeMillis();
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public float getDuration() {
        return prepared ? LENGTH : 0;
    }

    public float getCurrentPlaybackTime() {
        return playing ? Math.min(LENGTH, position + (SystemClock.uptimeMillis() - since) / 1000f) : position;
    }

    private void play() {
        main.removeCallbacks(tick);
        show(true);
        if (!begun) {
            begun = true;
            event(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
            event(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, new Bundle());
        }
        main.postDelayed(tick, 1000);
    }

    private void progress() {
        if (!playing) {
            return;
        }
        float now = getCurrentPlaybackTime();
        Bundle p = new Bundle();
        p.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, (int) now);
        p.putInt(TXLiveConstants.EVT_PLAY_DURATION, (int) LENGTH);
        event(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, p);
        if (now >= LENGTH) {
            event(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
            if (!loop) {
                pause();
                position = 0;
                return;
            }
            seek(0);
        }
        main.postDelayed(tick, 1000);
    }

    private void show(boolean on) {
        if (view != null) {
            view.setKeepScreenOn(on);
        }
    }

    private void event(int code, Bundle param) {
        String stream = url;
        main.post(() -> {
            if (listener != null && stream != null && stream.equals(url)) {
                listener.onPlayEvent(this, code, param);
            }
        });
    }
}
