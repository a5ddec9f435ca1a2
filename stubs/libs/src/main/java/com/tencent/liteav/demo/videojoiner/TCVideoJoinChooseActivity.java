/*
 * Stand-in for the material chooser of Tencent's short-video demo (LiteAV UGC, an editor module that
 * no registry serves): a plain screen that says what it was asked for, by the extra TYPE
 * (1 视频拼接, 2 视频上传, 3 图片转场).
 */
package com.tencent.liteav.demo.videojoiner;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class TCVideoJoinChooseActivity extends Activity {
    private static final String[] TYPES = {"", "视频拼接", "视频上传", "图片转场"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra("TYPE", 0);
        TextView text = new TextView(this);
        text.setText((type > 0 && type < TYPES.length ? TYPES[type] : "") + " TYPE " + type);
        setContentView(text);
    }
}
