/*
 * Wraps Glide in static helpers that load an image URL into an ImageView or hand back the decoded
 * Bitmap. Each helper builds its own RequestOptions with full disk caching, and most default to a
 * color resource as both placeholder and error image. The Bitmap variants load into a SimpleTarget
 * and report through ImageManagerCallBack. The class has a private constructor, and all loading
 * runs through the companion object.
 */
package com.rennerio.frame.img

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.rennerio.frame.R
import com.rennerio.frame.utils.LogManager

class GlideImageManager private constructor() {
    init {
        LogManager.d("GlideImageManager")
    }
    companion object {
        /**
         * Glide's RequestOptions setters change and return the same object, so dropping the
         * chain's result still configures options; dontTransform clears the first centerCrop and
         * the last centerCrop adds it back, so the image ends up center-cropped.
         */
        private fun getRequestOptions(placeholderId: Int = R.color.color_edeeef): RequestOptions {
            val options = RequestOptions()
            options.diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(placeholderId).centerCrop().dontTransform()
                    .error(placeholderId).centerCrop()
            return options
        }
        /**
         * Load圆形图片
         */
        fun loadCircleImage(context: Context,
                            imgUrl: String, imgView: ImageView,
                            placeholderId: Int = R.color.color_edeeef) {
            val options = RequestOptions()
            options.circleCrop()
                    .placeholder(placeholderId).error(placeholderId)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
            Glide.with(context).load(imgUrl).apply(options).into(imgView)
        }

        /**
         * Load圆角矩形图片
         */
        fun loadCornerImage(context: Context, imgUrl: String, imgView: ImageView,
                            placeholderId: Int = R.color.color_edeeef, radius: Int, margin: Int, cornerType: GlideRoundedCornersTransformation.CornerType) {
            // Only the rounded-corner transform is applied, with no crop; radius, margin and
            // cornerType are passed straight to GlideRoundedCornersTransformation.
            val options = RequestOptions()
            options.placeholder(placeholderId)
                    .error(placeholderId).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(GlideRoundedCornersTransformation(context, radius, margin, cornerType))
            Glide.with(context).load(imgUrl).apply(options).into(imgView)
        }

        /**
         * Load ORIGIN图片5个选项
         */
        fun loadImage(context: Context, imgUrl: String, imgView: ImageView, placeholderId: Int = R.color.color_edeeef) {
            val options = getRequestOptions(placeholderId)
            Glide.with(context).load(imgUrl).apply(options).into(imgView)
        }

        /**
         * Load ORIGIN图片获得图片
         */
        fun loadImageCallBack(context: Context, imgUrl: String, imgView: ImageView, placeholderId: Int = R.color.color_edeeef, back: ImageManagerCallBack?) {
            // Glide sends the Bitmap to the SimpleTarget, not to the view, so the code sets it on
            // imgView itself; the placeholder and error images go to the target, whose default
            // handlers do nothing, so the view never shows them.
            val options = getRequestOptions(placeholderId)
            Glide.with(context).asBitmap()
                    .load(imgUrl).apply(options)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            imgView.setImageBitmap(resource)
                            // With a null callback, only the view is updated.
                            if (null != back) {
                                back.setBitmap(resource)
                            }
                        }
                    })
        }
        /**
         * 取得图片的bitmap
         */
        fun loadImageCallBack(context: Context, imgUrl: String, back: ImageManagerCallBack?) {
            // Only disk caching is set, so no crop, placeholder or error image is applied; with a
            // null callback the Bitmap is loaded and then dropped.
            val options = RequestOptions()
            options.diskCacheStrategy(DiskCacheStrategy.ALL)
            Glide.with(context).asBitmap()
                    .load(imgUrl).apply(options)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            if (null != back) {
                                back.setBitmap(resource)
                            }
                        }
                    })
        }
    }

    /**
     * Called from either loadImageCallBack overload once the Bitmap is decoded; never called when
     * loading fails, since neither target handles failure.
     */
    interface ImageManagerCallBack {
        /**
         * 图片加载完成后回调
         */
        fun setBitmap(bitmap: Bitmap)
    }

}
