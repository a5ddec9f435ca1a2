/*
 * Stand-in for the LiteAV SDK's video surface (see TXVodPlayer). Nothing is drawn here: the view
 * keeps the screen on while its player plays, as a video surface does.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onDestroy() {
        setKeepScreenOn(false);
    }
}
