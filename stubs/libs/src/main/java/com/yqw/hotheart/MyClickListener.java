/*
 * Stand-in for HotHeart's tap listener (com.yqw.hotheart, served by no registry): tells a single
 * tap from a double tap. A second tap within TIMEOUT ms is a double tap; a lone tap is reported
 * once that time has passed.
 */
package com.yqw.hotheart;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

public class MyClickListener implements View.OnTouchListener {
    static final int TIMEOUT = 300;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MyClickCallBack callBack;
    private final Runnable single;
    private long lastUp = -TIMEOUT;

    public MyClickListener(MyClickCallBack callBack) {
        this.callBack = callBack;
        single = callBack::onSimpleClick;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            main.removeCallbacks(single);
            if (event.getEventTime() - lastUp < TIMEOUT) {
                lastUp = -TIMEOUT;
                callBack.onDoubleClick();
            } else {
                lastUp = event.getEventTime();
                main.postDelayed(single, TIMEOUT);
            }
        }
        // The layout under it sees the taps too (it draws the heart).
        return false;
    }

    public interface MyClickCallBack {
        void onSimpleClick();

        void onDoubleClick();
    }
}
