/*
 * Stand-in for the UGC demo's video publish screen (LiteAV's demo sources, which no registry
 * serves). SelectAddressActivity names it as the receiver of the address it picks; publishing
 * itself is not rebuilt.
 */
package com.tencent.liteav.demo.videouploader.videopublish;

import android.app.Activity;

public class TCVideoPublishActivity extends Activity {
}
