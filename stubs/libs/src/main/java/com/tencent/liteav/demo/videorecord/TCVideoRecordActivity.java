/*
 * Stand-in for the recording screen of Tencent's short-video demo (LiteAV UGC, a camera module that
 * no registry serves): a plain screen that says what it was asked for.
 */
package com.tencent.liteav.demo.videorecord;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class TCVideoRecordActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("录制视频");
        setContentView(text);
    }
}
