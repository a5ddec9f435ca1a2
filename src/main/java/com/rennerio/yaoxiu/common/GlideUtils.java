/*
 * Loads a remote image into an ImageView with Glide, or sets the fallback drawable when the URL is
 * null or empty; it does nothing when the context or view is null.
 */
package com.rennerio.yaoxiu.common;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideUtils {

    /**
     * 使用glide加载图片，地址为空时显示默认图
     */
    public static void loadImage(Context context, ImageView imageView, String imgUrl, int defaultIcon) {
        if (context == null || imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(imgUrl)) {
            imageView.setImageResource(defaultIcon);
        } else {
            // Glide is bound to the application context, not to an activity.
            Glide.with(context.getApplicationContext())
                    .load(imgUrl)
                    .into(imageView);
        }
    }
}
